/*
 * Describes one entry of a user-menu list: an icon resource, a flag saying whether the entry
 * requires login, and the activity class it opens, with the title held by the inherited
 * NorrariaInfo setTitle. getUserClickInfos assembles the fixed seven-entry menu in display order.
 */
package com.norraria.lelailife.entity;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.SettingActivity;
import com.norraria.lelailife.ui.activity.address.SelectAddressActivity;
import com.norraria.lelailife.ui.activity.user.FeedBackActivity;
import com.norraria.lelailife.ui.activity.wallet.ExchangeCodeActivity;

import java.util.ArrayList;

public class UserClickInfo extends NorrariaInfo {
	private int iconResId;
	private boolean isNeedLogin;
	/**
	 * Activity to open for this entry; null for entries that have no screen of their own, such as
	 * share, customer service and help in the built-in list.
	 */
	private Class<?> toClass;

	public UserClickInfo(int iconResId, boolean isNeedLogin, Class<?> toClass) {
		super();
		this.iconResId = iconResId;
		this.isNeedLogin = isNeedLogin;
		this.toClass = toClass;
	}

	public boolean isNeedLogin() {
		return isNeedLogin;
	}

	public void setNeedLogin(boolean isNeedLogin) {
		this.isNeedLogin = isNeedLogin;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public Class<?> getToClass() {
		return toClass;
	}

	public void setToClass(Class<?> toClass) {
		this.toClass = toClass;
	}

	/**
	 * Builds a new list on every call. The order is address, exchange code, share, feedback,
	 * customer service, help, settings, and only the address and share entries are flagged as
	 * needing login.
	 */
	public static ArrayList<UserClickInfo> getUserClickInfos() {
		ArrayList<UserClickInfo> userClickInfos = new ArrayList<UserClickInfo>();
		UserClickInfo userClickInfo = new UserClickInfo(
				R.drawable.icon_me_address, true, SelectAddressActivity.class);
		userClickInfo.setTitle("常用地址");
		userClickInfos.add(userClickInfo);

		UserClickInfo exchangeCodeInfo = new UserClickInfo(
				R.drawable.icon_me_exchange_code, false,
				ExchangeCodeActivity.class);
		exchangeCodeInfo.setTitle("兑换码");
		userClickInfos.add(exchangeCodeInfo);

		UserClickInfo shareInfo = new UserClickInfo(R.drawable.icon_me_share,
				true, null);
		shareInfo.setTitle("分享应用");
		userClickInfos.add(shareInfo);

		UserClickInfo feedBackInfo = new UserClickInfo(
				R.drawable.icon_me_feedback, false, FeedBackActivity.class);
		feedBackInfo.setTitle("意见反馈");
		userClickInfos.add(feedBackInfo);

		UserClickInfo serviceInfo = new UserClickInfo(
				R.drawable.setting_phone, false, null);
		serviceInfo.setTitle("联系客服");
		userClickInfos.add(serviceInfo);

		UserClickInfo helpInfo = new UserClickInfo(R.drawable.icon_me_help,
				false, null);
		helpInfo.setTitle("帮助中心");
		userClickInfos.add(helpInfo);

		UserClickInfo settingInfo = new UserClickInfo(
				R.drawable.icon_me_settings, false, SettingActivity.class);
		settingInfo.setTitle("设置");
		userClickInfos.add(settingInfo);
		return userClickInfos;
	}
}
