/*
 * Binds each Coupon to an item_coupon row. bindView fills the texts, the logo and a background
 * chosen from the rule's color. It then passes the rule's corner and the coupon's state to the
 * helpers that set the corner tip and the used/expired overlay, and finally resizes the card for
 * the optional remark. A coupon without rule info gets blank texts, the first background, and a
 * null logo with share_image as fallback.
 */
package com.norraria.lelailife.ui.activity.wallet;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.List;

public class CouponAdapter extends NorrariaBaseAdapter<Coupon> {

	/**
	 * Card backgrounds, indexed by the rule color minus one, modulo six.
	 */
	int[] bgResId = new int[] { R.drawable.coupon_type_1,
			R.drawable.coupon_type_2, R.drawable.coupon_type_3,
			R.drawable.coupon_type_4, R.drawable.coupon_type_5,
			R.drawable.coupon_type_6 };

	/* 活动即将开始,活动即将结束 */
	int[] stateResId = new int[] { R.drawable.coupon_tip_1,
			R.drawable.coupon_tip_2 };

	/**
	 * Overlay icons: index 0 for an expired coupon, index 1 for a used one.
	 */
	int[] notUseResId = new int[] { R.drawable.coupon_timeout,
			R.drawable.coupon_used };

	public CouponAdapter(Context context, List<Coupon> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_coupon;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, Coupon coupon) {

		CouponRule ruleInfo = coupon.getRule_info();
		// 背景
		ImageView bg = (ImageView) viewHolder
				.findViewById(R.id.item_coupon_top_bg);
		// logo
		ImageView ivLogo = (ImageView) viewHolder
				.findViewById(R.id.item_coupon_icon);
		// 覆盖到优惠劵上面的view
		View view4State = viewHolder
				.findViewById(R.id.item_coupon_not_use_view);
		// 使用状态图标
		ImageView image4State = (ImageView) viewHolder
				.findViewById(R.id.item_coupon_not_use_icon);
		String stateTip = coupon.getState();

		// 使用限制
		TextView text4Condition = (TextView) viewHolder
				.findViewById(R.id.item_coupon_condition);
		// 优惠金额
		TextView text4Amount = (TextView) viewHolder
				.findViewById(R.id.item_coupon_amount);
		// 使用店家
		TextView text4Pro = (TextView) viewHolder
				.findViewById(R.id.item_coupon_pro_text);
		// 使用时间
		TextView text4date = (TextView) viewHolder
				.findViewById(R.id.item_coupon_date);
		// Stays null when there is no rule info, so setCouponState then decides from the coupon
		// state alone.
		String corner = null;
		ImageView stateTipImage = (ImageView) viewHolder
				.findViewById(R.id.item_coupon_state);
		/* 注释 */
		TextView text4Remarks = (TextView) viewHolder
				.findViewById(R.id.item_coupon_remarks);
		/* 注释布局 */
		View view4Remarks = viewHolder
				.findViewById(R.id.item_coupon_remarks_view);
		/* 布局 */
		View view = viewHolder.findViewById(R.id.item_coupon_view);
		// Set only when the rule has a non-empty front note. It controls the remark view's
		// visibility and the card height.
		boolean hasRemarks = false;
		if (ruleInfo != null) {
			// 抵用金额
			text4Amount.setText(ruleInfo.getDiscount_amount());
			// getPromote_min_amount substitutes "0" for an empty value, so a missing minimum reads
			// as 满0元使用 and a minimum of "50" as 满50元使用.
			text4Condition.setText("满" + ruleInfo.getPromote_min_amount() + "元使用");
			text4Pro.setText(ruleInfo.getPromoteText());

			text4date.setText(ruleInfo.getFrom_date() + "至"
					+ ruleInfo.getTo_date());
			corner = ruleInfo.getCorner();
			setCouponStateTip(stateTipImage, corner);
			// The value is moved from 1-based to 0-based and wrapped around the six backgrounds.
			// Color "3" gives (3-1)%6 = 2 (coupon_type_3), and "7" gives 0 (coupon_type_1). "0",
			// empty or non-numeric give -1 and take coupon_type_1.
			int resId = (StringUtil.str2Int(ruleInfo.getColor()) - 1)
					% bgResId.length;
			bg.setImageResource(bgResId[Math.max(resId, 0)]);
			// 图片
			BitmapUtil.setImageBitmap(ivLogo, ruleInfo.getLogo(),
					R.drawable.share_image);

			String remarkString = ruleInfo.getFrontNote();
			// When the note is empty, text4Remarks keeps its earlier text, but its layout is
			// hidden because hasRemarks stays false.
			if (!StringUtil.isEmptyString(remarkString)) {
				text4Remarks.setText(remarkString);
				hasRemarks = true;
			}

		} else {
			text4Amount.setText("");
			text4Condition.setText("");
			text4Pro.setText("");
			text4date.setText("");
			stateTipImage.setVisibility(View.GONE);
			bg.setImageResource(bgResId[0]);
			BitmapUtil.setImageBitmap(ivLogo, null, R.drawable.share_image);
		}

		setCouponState(view4State, image4State, stateTip, corner);

		setRemarkLayoutParams(view4Remarks, view4State, view, hasRemarks);

	}

	/* 显示注释布局 */
	private void setRemarkLayoutParams(View view4Remarks, View view4State,
			View view, boolean hasRemarks) {
		RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		RelativeLayout.LayoutParams stateLayoutParams = (RelativeLayout.LayoutParams) view4State
				.getLayoutParams();
		if (hasRemarks) {
			view4Remarks.setVisibility(View.VISIBLE);
			// The card and the overlay get the same height, 164dp with remarks and 144dp without,
			// so the used/expired mask covers the whole card. The context field is inherited from
			// NorrariaBaseAdapter.
			viewLayoutParams.height = DisplayUtil.dip2px(context, 164);
			stateLayoutParams.height = DisplayUtil.dip2px(context, 164);
			view4State.setLayoutParams(stateLayoutParams);
			view.setLayoutParams(viewLayoutParams);
		} else {
			view4Remarks.setVisibility(View.GONE);
			viewLayoutParams.height = DisplayUtil.dip2px(context, 144);
			view.setLayoutParams(viewLayoutParams);
			stateLayoutParams.height = DisplayUtil.dip2px(context, 144);
			view4State.setLayoutParams(stateLayoutParams);
		}
	}

	// 已使用或已过期时显示遮罩
	private void setCouponState(View view4State, ImageView image4State,
			String stateTip, String corner) {
		// The used state is checked first, so a used coupon whose corner is also EXPIRED shows the
		// used icon, notUseResId[1].
		if ("COUPON_STATE_USED".equals(stateTip)) {
			view4State.setVisibility(View.VISIBLE);
			image4State.setImageResource(notUseResId[1]);
		} else if ("EXPIRED".equals(corner)) {
			view4State.setVisibility(View.VISIBLE);
			image4State.setImageResource(notUseResId[0]);
		} else {
			view4State.setVisibility(View.GONE);
		}
	}

	// 活动即将开始,活动即将结束index：0：NOT_STARTED，1：SOON_EXPIRE;
	private void setCouponStateTip(ImageView stateImageView, String corner) {
		// Any other corner, including EXPIRED and null, hides the tip. EXPIRED is shown by the
		// overlay in setCouponState instead.
		if ("NOT_STARTED".equals(corner)) {
			stateImageView.setVisibility(View.VISIBLE);
			stateImageView.setImageResource(stateResId[0]);
		} else if ("SOON_EXPIRE".equals(corner)) {
			stateImageView.setVisibility(View.VISIBLE);
			stateImageView.setImageResource(stateResId[1]);
		} else {
			stateImageView.setVisibility(View.GONE);
		}
	}
}
