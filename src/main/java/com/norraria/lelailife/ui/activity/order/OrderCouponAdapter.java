/*
 * Binds coupons into a selectable list for the order page. Each row shows either the coupon's rule
 * details or, for a coupon with an empty code, a placeholder row. The row whose code equals
 * selectId is marked as selected, and setSelectId rebinds the visible rows.
 */
package com.norraria.lelailife.ui.activity.order;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.ui.activity.wallet.Coupon;
import com.norraria.lelailife.ui.activity.wallet.CouponRule;
import com.norraria.lelailife.util.StringUtil;

import java.util.List;

public class OrderCouponAdapter extends NorrariaBaseAdapter<Coupon> {

	/**
	 * Code of the selected coupon. Writing the field directly skips the rebind that setSelectId
	 * triggers.
	 */
	public String selectId;

	public String getSelectId() {
		return selectId;
	}

	public void setSelectId(String selectId) {
		this.selectId = selectId;
		notifyDataSetChanged();
	}

	public OrderCouponAdapter(Context context, List<Coupon> datas, String id) {
		super(context, datas);
		selectId = id;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_order_coupon;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, Coupon coupon) {
		View view4Coupon = viewHolder.findViewById(R.id.item_order_coupon_view);
		View view4Time = viewHolder.findViewById(R.id.item_order_coupon_value_view);
		TextView text4Type = (TextView) viewHolder.findViewById(R.id.item_order_coupon_type);
		TextView text4Amount = (TextView) viewHolder.findViewById(R.id.item_order_coupon_amount);
		TextView text4Time = (TextView) viewHolder.findViewById(R.id.item_order_coupon_value_time);
		TextView text4Condition = (TextView) viewHolder.findViewById(R.id.item_order_coupon_condition);
		ImageView select = (ImageView) viewHolder.findViewById(R.id.item_order_coupon_select);
		View view4Null = viewHolder.findViewById(R.id.item_order_coupon_null_view);
		ImageView nullSelect = (ImageView) viewHolder.findViewById(R.id.item_order_coupon_null_select);
		String id = coupon.getCode();
		// An empty code selects the placeholder layout and hides the condition, coupon and
		// validity views.
		if (StringUtil.equals("", id)) {
			view4Null.setVisibility(View.VISIBLE);
			text4Condition.setVisibility(View.GONE);
			view4Coupon.setVisibility(View.GONE);
			view4Time.setVisibility(View.GONE);
		} else {
			view4Null.setVisibility(View.GONE);
			text4Condition.setVisibility(View.VISIBLE);
			view4Coupon.setVisibility(View.VISIBLE);
			view4Time.setVisibility(View.VISIBLE);
			CouponRule rule = coupon.getRule_info();
			// With a null rule, the text views are cleared.
			if (rule != null) {
				text4Type.setText(rule.getPromoteText());
				// For example, a rule with discount_amount 10 and promote_min_amount 100 shows
				// "10元" and "满100元可用", meaning usable from a total of 100 yuan.
				text4Amount.setText(rule.getDiscount_amount() + "元");
				text4Condition.setText("满" + rule.getPromote_min_amount() + "元可用");
				text4Time.setText("有效期：" + rule.getFrom_date() + "至" + rule.getTo_date());
			} else {
				text4Type.setText("");
				text4Amount.setText("");
				text4Condition.setText("");
				text4Time.setText("");
			}
		}
		// Both check images are set together, so whichever of the two layouts is visible shows the
		// right state.
		if (StringUtil.equals(selectId, id)) {
			select.setImageResource(R.drawable.car_selected);
			nullSelect.setImageResource(R.drawable.car_selected);
		} else {
			select.setImageResource(R.drawable.car_not_selected);
			nullSelect.setImageResource(R.drawable.car_not_selected);
		}
	}

}
