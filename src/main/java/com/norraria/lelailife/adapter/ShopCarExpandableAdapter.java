/*
 * Shows the shopping cart as rule groups, each holding a list of products, and handles selection,
 * quantity changes and deletion in place. getGroupView draws each group's rule tag, title and
 * button text and hides the header when the group has no products. getChildView draws one product,
 * including its selected, sold-out and stock-limit states, and attaches a ProductClickListener and
 * a ProductOnLongClickListener bound to that product and its positions. The listeners change the
 * product object directly. They then either refresh only this adapter or call
 * ShopCarActivity.update, so mContext must be a ShopCarActivity. One delete-confirmation Dialog at
 * a time is kept in the dialog field: showDialog creates it and disDialog dismisses it.
 */
package com.norraria.lelailife.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.ShopCarProdGroup;
import com.norraria.lelailife.entity.ShopCarProduct;
import com.norraria.lelailife.ui.activity.product.ShopCarActivity;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.Utils;

import java.util.List;

public class ShopCarExpandableAdapter extends BaseExpandableListAdapter {

	private Activity mContext;
	/**
	 * The groups are held by reference, so removals made by the confirm button change the caller's
	 * list as well.
	 */
	private List<ShopCarProdGroup> groupList;
	private LayoutInflater mInflater;
	// 对话框
	private Dialog dialog;

	public ShopCarExpandableAdapter(Activity context,
			List<ShopCarProdGroup> list) {
		this.mContext = context;
		this.groupList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).getProduct_list().size();
	}

	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getProduct_list().get(childPosition);
	}

	/**
	 * Group and child ids are their positions, so an item's id changes when items before it are
	 * removed.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder holder = new GroupViewHolder();

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.head_shop_car, null);
			holder.view = convertView.findViewById(R.id.head_shop_car_view);
			holder.rule_tag = (TextView) convertView
					.findViewById(R.id.shop_car_head_title);
			holder.rule_title = (TextView) convertView
					.findViewById(R.id.shop_car_head_tips);
			holder.button_text = (TextView) convertView
					.findViewById(R.id.shop_car_store_tips);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		holder.rule_tag.setText(groupList.get(groupPosition).getRule_tag());
		holder.rule_title
				.setText(groupList.get(groupPosition).getRule_title());

		// Rule type 0 gets the plain tag background; any other number gets the corner background.
		if (StringUtil.str2Int(groupList.get(groupPosition).getRule_type()) == 0) {
			holder.rule_tag
					.setBackgroundResource(R.drawable.car_top_normal_bg);
		} else {
			holder.rule_tag.setBackgroundResource(R.drawable.shop_car_head_corner);
		}

		holder.button_text.setText(groupList.get(groupPosition)
				.getButton_text());
		// A group with no products hides its header view.
		if (groupList.get(groupPosition).getProduct_list().size() > 0) {
			holder.view.setVisibility(View.VISIBLE);
		} else {
			holder.view.setVisibility(View.GONE);
		}

		holder.view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping a header passes the group's button url and the "FROM_CAR" tag to
				// Utils.fromWetResult.
				Utils.fromWetResult(
						mContext,
						groupList.get(groupPosition).getButton_url(),
						"FROM_CAR");
			}
		});
		return convertView;
	}

	class GroupViewHolder {
		View view;
		TextView rule_tag;
		TextView rule_title;
		TextView button_url;
		TextView rule_type;
		TextView button_text;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = new ChildViewHolder();

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shop_car, null);
			holder.bg = (RelativeLayout) convertView
					.findViewById(R.id.item_shop_car_bg);
			holder.check = (ImageView) convertView
					.findViewById(R.id.item_shop_car_product_state);
			holder.checkView = (LinearLayout) convertView
					.findViewById(R.id.item_shop_car_product_state_view);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_shop_car_product_img);
			holder.corner_img = (ImageView) convertView
					.findViewById(R.id.item_shop_car_product_corner_img);

			holder.stock = (TextView) convertView
					.findViewById(R.id.item_shop_car_product_stock);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_order_submit_detail_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.item_shop_car_product_price);
			holder.special_price = (TextView) convertView
					.findViewById(R.id.item_shop_car_product_oldprice);

			holder.num = (TextView) convertView
					.findViewById(R.id.item_shop_car_product_num);
			holder.minusImg = (ImageView) convertView
					.findViewById(R.id.item_shop_car_product_minus);
			holder.addImg = (ImageView) convertView
					.findViewById(R.id.item_shop_car_product_add);
			holder.minusView = (LinearLayout) convertView
					.findViewById(R.id.item_shop_car_product_minus_view);
			holder.addView = (LinearLayout) convertView
					.findViewById(R.id.item_shop_car_product_add_view);
			holder.soldNum = (TextView) convertView
					.findViewById(R.id.item_shop_car_sold_out_num);
			holder.opterView = (LinearLayout) convertView
					.findViewById(R.id.item_shop_car_product_opter_layout);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// 获得产品对象
		ShopCarProduct product = (ShopCarProduct) getChild(groupPosition,
				childPosition);

		// 是否选中
		if (StringUtil.str2Int(product.getSelected()) == 0) { // 否
			holder.check.setBackgroundResource(R.drawable.index_market_not_selected);
		} else if (StringUtil.str2Int(product.getSelected()) == 1) { // 是
			holder.check.setBackgroundResource(R.drawable.index_market_selected);
		}

		// 若商品被抢光
		if ("1".equals(product.getSold_out())) {
			holder.bg.setBackgroundColor(mContext.getResources().getColor(
					R.color.app_bg));
			holder.soldNum.setVisibility(View.VISIBLE);
			holder.soldNum.setText("x " + product.getQty());
			holder.opterView.setVisibility(View.GONE);
			holder.check
					.setBackgroundResource(R.drawable.index_market_not_enable);
		} else {
			holder.bg.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
			holder.soldNum.setVisibility(View.GONE);
			holder.opterView.setVisibility(View.VISIBLE);
		}

		// 产品(+-|勾)事件监听
		ProductClickListener mListener = new ProductClickListener(product,
				groupPosition, childPosition);
		// 长按删除产品
		ProductOnLongClickListener listener = new ProductOnLongClickListener(
				product, groupPosition, childPosition);

		// 产品图片、名称、原价、价格
		BitmapUtil.setImageBitmap(holder.img, product.getImage());

		holder.name.setText(product.getName());

		// The struck-through original price shows only when it is present and higher than the
		// price: original "8" and price "5" shows it, while "5" and "5" hides it.
		if (!StringUtil.isNull(product.getOriginal_price())
				&& !(StringUtil.str2Double(product.getOriginal_price()) <= StringUtil
						.str2Double(product.getPrice()))) {
			holder.special_price.setVisibility(View.VISIBLE);
			holder.special_price.setText(new StringBuilder(String.valueOf(StringUtil
					.getString4ResId(R.string.money_sign))).append(
					MathUtil.dot2(StringUtil.str2Double(product
							.getOriginal_price()))).toString());

		} else {
			holder.special_price.setVisibility(View.GONE);
		}
		holder.price.setText("¥"
				+ MathUtil.dot2(StringUtil.str2Double(product.getPrice())));

		// 购买数量
		holder.num.setText(new StringBuilder(String.valueOf(product.getQty())).toString());

		// 判断是否满足限购
		if (product.getQty() >= StringUtil.double2Int(product.getStock())) { // 限购
			holder.stock.setVisibility(View.VISIBLE);
			holder.stock.setText("仅剩"
					+ StringUtil.double2Int(product.getStock()) + "件");
			holder.addImg.setBackgroundResource(R.drawable.shop_car_no_add);
		} else {
			holder.stock.setVisibility(View.GONE);
			holder.addImg.setBackgroundResource(R.drawable.shop_car_add);
		}

		// 产品已抢光
		if (!StringUtil.equals("1", product.getSold_out())) {
			holder.corner_img.setVisibility(View.GONE);
		} else {
			holder.corner_img.setVisibility(View.VISIBLE);
			holder.stock.setVisibility(View.GONE);
			BitmapUtil.setImageBitmap(holder.corner_img,
					product.getCorner_img());
		}

		// 设置-

		holder.minusView.setOnClickListener(mListener);
		// 设置+

		holder.addView.setOnClickListener(mListener);
		// 选择

		holder.img.setOnClickListener(mListener);
		// 选择(展示其状态值)

		holder.checkView.setOnClickListener(mListener);
		// 删除

		holder.bg.setOnLongClickListener(listener);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 购物车产品项，减少重用开销，将该View作为Item存入缓存
	class ChildViewHolder {
		RelativeLayout bg;
		// 选择（有无选择）
		ImageView check;
		LinearLayout checkView;
		// 图标
		ImageView img;
		// 图标右上角（抢光了）图标
		ImageView corner_img;
		// 仅剩件数（限购）
		TextView stock;
		// 已售完件数（抢光了）
		TextView soldNum;
		// 名称
		TextView name;
		// 价格
		TextView price;
		TextView num;
		// 特价
		TextView special_price;
		ImageView minusImg;
		ImageView addImg;
		LinearLayout minusView;
		LinearLayout addView;
		LinearLayout opterView;
	}

	/**
	 * 监听产品项行为
	 */
	class ProductClickListener implements View.OnClickListener {

		private ShopCarProduct mProduct;
		private int childPosition;
		private int groupPosition;

		public ProductClickListener(ShopCarProduct product,
				int groupPosition, int childPosition) {
			this.mProduct = product;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		/**
		 * The same listener serves the row views and the dialog's buttons, told apart by view id;
		 * cancel returns without telling the activity.
		 */
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.dialog_cancel:
				disDialog();
				return;
			case R.id.dialog_confirm:
				// 数量改为0，移除产品并刷新UI
				mProduct.setQty(0);
				groupList.get(0).getProduct_list().remove(view);
				// Removes the child by the position captured when the row was bound, and then the
				// activity is updated with the product's quantity at zero.
				groupList.get(groupPosition).getProduct_list()
						.remove(childPosition);
				disDialog();
				break;
			case R.id.item_shop_car_product_state_view: // 状态
			case R.id.item_shop_car_product_img:// 产品图片
				// A sold-out product is always set to unselected; otherwise the selection flips
				// between "0" and "1".
				if ("1".equals(mProduct.getSold_out())) {
					mProduct.setSelected("0");
				} else if (StringUtil.str2Int(mProduct.getSelected()) == 1) {
					mProduct.setSelected("0");
				} else {
					mProduct.setSelected("1");
				}
				break;
			case R.id.item_shop_car_product_minus_view: // 减少

				// Above one, a quantity that exceeds stock is clamped to it (5 with stock 3
				// becomes 3); otherwise it drops by one. A quantity of one or less asks before
				// deleting instead.
				if (mProduct.getQty() > 1) {
					if (mProduct.getQty() > StringUtil.double2Int(mProduct
							.getStock())) {
						mProduct.setQty(StringUtil.double2Int(mProduct
								.getStock()));
					} else {
						mProduct.setQty(mProduct.getQty() - 1);
						// An unselected product only redraws the list and skips
						// ShopCarActivity.update.
						if (!"1".equals(mProduct.getSelected())) {
							notifyDataSetChanged();
							return;
						}
					}
				} else {
					showDialog(mProduct, groupPosition, childPosition);
				}
				break;
			case R.id.item_shop_car_product_add_view: // 增加
				// The quantity is capped at 99 and may only rise while it is below the stock, so 3
				// with stock 3 returns with nothing changed.
				if (mProduct.getQty() >= 99) {
					return;
				}
				if (mProduct.getQty() < StringUtil.double2Int(mProduct
						.getStock())) {
					mProduct.setQty(mProduct.getQty() + 1);
					if (!"1".equals(mProduct.getSelected())) {
						notifyDataSetChanged();
						return;
					}
				} else {
					return;
				}
				break;
			default:
				break;
			}
			((ShopCarActivity) mContext).update(mProduct, true);
		}
	}

	/**
	 * 长按删除产品，调用对话框
	 */
	class ProductOnLongClickListener implements View.OnLongClickListener {
		private ShopCarProduct mProduct;

		private int groupPosition;
		private int childPosition;

		public ProductOnLongClickListener(ShopCarProduct mProduct, int groupPosition,
				int childPosition) {
			this.mProduct = mProduct;

			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		/**
		 * Returning false reports the long click as not consumed.
		 */
		public boolean onLongClick(View arg0) {
			showDialog(mProduct, groupPosition, childPosition);
			return false;
		}

	}

	/**
	 * disDialog runs first so only one dialog is kept in the field; both dialog buttons get a new
	 * listener that holds this product's positions.
	 */
	private void showDialog(ShopCarProduct product, int groupPosition,
			int childPosition) {
		disDialog();
		dialog = new Dialog(mContext, R.style.DialogStyle);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_title_2buttons, null);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.dialog_title)).setText("确认要删除商品吗？");

		ProductClickListener shoppingCarClickListener = new ProductClickListener(
				product, groupPosition, childPosition);
		view.findViewById(R.id.dialog_confirm).setOnClickListener(
				shoppingCarClickListener);

		view.findViewById(R.id.dialog_cancel).setOnClickListener(
				shoppingCarClickListener);
		dialog.show();
	}

	/**
	 * The field is cleared only when the dialog was showing; a dialog that is already closed stays
	 * referenced until the next showDialog.
	 */
	public void disDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
