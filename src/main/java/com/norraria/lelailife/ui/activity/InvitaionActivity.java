/*
 * Shows the user's invited friends with their count and the total of their amounts. initData opens
 * a loading dialog and asks a HomeFactory, created with this activity as its callback, for the
 * invite list; the reply comes back through onHttpSuccess or onHttpFailed, both of which close the
 * dialog first.
 */
package com.norraria.lelailife.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.InvtaionBuddyAdapter;
import com.norraria.lelailife.entity.BuddyBean;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;

/**
 * 我的小伙伴
 */
public class InvitaionActivity extends NorrariaLifeActivity implements
		UIRequestDataCallBack {

	private ListView listView = null;
	private TextView invitation_count = null;
	private TextView count_num = null;
	private TextView noInvitaion = null;
	private InvtaionBuddyAdapter adapter;
	private Dialog dialog = null;
	private TextView tv = null;

	private HomeFactory factory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invitation);
	}

	@Override
	public void initView() {
		tv = (TextView) findViewById(R.id.about_us_text);

		setNorrariaTitle("我的小伙伴");
		invitation_count = (TextView) findViewById(R.id.invitation_count);
		count_num = (TextView) findViewById(R.id.count_num);
		listView = (ListView) findViewById(R.id.invitaion_layout);
		noInvitaion = (TextView) findViewById(R.id.no_invitaion);
	}

	@Override
	public void initData() {
		// Closing any open dialog first keeps a second one from stacking on it if initData runs
		// again.
		if (null != dialog) {
			dialog.dismiss();
		}
		dialog = DialogUtil.showToastDialogNoClose(InvitaionActivity.this,
				"正在加载", 1, true);
		factory = new HomeFactory(this);
		factory.getInviteCustomerList();

	}

	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		if (null != dialog) {
			dialog.dismiss();
		}
		switch (requestId) {
		// Only request id 6080 is handled; its object is cast to a list of BuddyBean.
		case 6080:
			ArrayList<BuddyBean> list = (ArrayList<BuddyBean>) object;
			// An empty list shows a count of 0 and a zero total, hides the list and shows the
			// no-invitation text instead.
			if (list.size() == 0) {
				invitation_count.setText(list.size() + "");
				count_num.setText("￥" + MathUtil.dot2(0.0));
				listView.setVisibility(View.GONE);
				noInvitaion.setVisibility(View.VISIBLE);
				return;
			}
			adapter = new InvtaionBuddyAdapter(InvitaionActivity.this, list);
			listView.setAdapter(adapter);
			invitation_count.setText(list.size() + "");
			double count = 0.00f;
			// The total sums every friend's amount, e.g. 1.5 and 2.25 give 3.75 before
			// MathUtil.dot2 formats it.
			for (int i = 0; i < list.size(); i++) {
				count += list.get(i).getAmount();
			}

			count_num.setText("￥" + MathUtil.dot2(count));
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		if (null != dialog) {
			dialog.dismiss();
		}
		// The failure object is cast to String and shown as a toast only when it is not empty.
		if (!StringUtil.isEmptyString((String) object)) {
			ToastUtil.showToast(getApplicationContext(), object.toString());
		}
	}

}
