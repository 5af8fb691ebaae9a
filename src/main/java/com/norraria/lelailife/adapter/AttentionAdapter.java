/*
 * Binds followed-store entries into item_attention_layout rows through the bindView hook of
 * NorrariaBaseAdapter. An entry whose store id is null or empty becomes a placeholder row. That
 * row shows a login button or a no-content notice, depending on UserFactory.hasLogin(). Any other
 * entry fills the store card: the promotion field is a bit mask read by the three flag helpers,
 * and the vip grade picks a badge. Tapping a card logs a TCAgent event and opens
 * ShopDetailActivity with the store id and name.
 */
package com.norraria.lelailife.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.AttentionBean;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.ShopDetailActivity;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.StringUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * 我的关注 adapter
 * 
 */
public class AttentionAdapter extends NorrariaBaseAdapter<AttentionBean> {

	/**
	 * Kept as an Activity because the listeners start activities with it; the constructor cast
	 * throws ClassCastException if given a Context that is not an Activity.
	 */
	private Activity context;
	/**
	 * Bit masks tested against getIs_promote(): 1 marks a promotion, 4 a group buy and 8 a
	 * reservation; bit 2 is tested by no helper.
	 */
	private int IsCu = 1;
	private int IsTuan = 4;
	private int IsDing = 8;

	public AttentionAdapter(Context context, List<AttentionBean> datas) {
		super(context, datas);
		this.context = (Activity) context;
	}

	public int getLayoutId() {
		return R.layout.item_attention_layout;
	}

	/**
	 * Every view is looked up again and both its shown and hidden states are set, since the row
	 * may be reused from another entry.
	 */
	public void bindView(ViewHolder viewHolder, final int position,
			AttentionBean item) {
		// 新品
		ImageView isNew = (ImageView) viewHolder
				.findViewById(R.id.attention_is_newimg);
		// 图片
		ImageView img = (ImageView) viewHolder
				.findViewById(R.id.attention_img);
		// 名称
		TextView name = (TextView) viewHolder
				.findViewById(R.id.attention_name);
		// 等级
		ImageView lenvel = (ImageView) viewHolder
				.findViewById(R.id.attention_name_lenvel);
		// 营销推广
		ImageView isZhu = (ImageView) viewHolder
				.findViewById(R.id.attention_type1);
		// 团购
		ImageView isTuan = (ImageView) viewHolder
				.findViewById(R.id.attention_type2);
		// 预订
		ImageView isDing = (ImageView) viewHolder
				.findViewById(R.id.attention_type3);
		// 营销简介
		TextView detai = (TextView) viewHolder
				.findViewById(R.id.attention_detail);
		// 评分数字
		TextView ratBarNum = (TextView) viewHolder
				.findViewById(R.id.attention_ratingbar_num);
		// 评分
		RatingBar ratBar = (RatingBar) viewHolder
				.findViewById(R.id.attention_ratingbar_star);
		// 评论数
		TextView count_review = (TextView) viewHolder
				.findViewById(R.id.attention_comments);
		// 关注显示layout
		RelativeLayout hintLayout = (RelativeLayout) viewHolder
				.findViewById(R.id.hint_layout);
		RelativeLayout contentLayout = (RelativeLayout) viewHolder
				.findViewById(R.id.attention_layout);
		// 添加item点击事件
		ItemLayoutOnClickListener listener = new ItemLayoutOnClickListener(
				item);
		// A new listener holding this item replaces the one a previous entry left on a reused row.
		contentLayout.setOnClickListener(listener);
		Button login = (Button)viewHolder.findViewById(R.id.attion_login);
		LinearLayout layout = (LinearLayout)viewHolder.findViewById(R.id.no_content_layout);

		login.setOnClickListener(new AttentionOnClickListener());
		// TextUtils.isEmpty treats both null and "" store ids as placeholder entries, so the card
		// is hidden and the hint area shown.
		if (item != null && TextUtils.isEmpty(item.getStore_id())) {
			contentLayout.setVisibility(View.GONE);
			hintLayout.setVisibility(View.VISIBLE);
			// Signed in: the login button is hidden and the no-content layout shown; signed out:
			// the reverse.
			if(UserFactory.hasLogin()){
				login.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
			}else{
				login.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
			}
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			hintLayout.setVisibility(View.GONE);
			// 处理是否是新品
			if (item.getIs_new() == 0) {
				// Any non-zero is_new shows the badge, so 2 counts as new as well as 1.
				isNew.setVisibility(View.GONE);
			} else {
				isNew.setVisibility(View.VISIBLE);
			}
			// 文件图片
			BitmapUtil.setImageBitmap(img, item.getShop_image());
			// 供应商名称
			name.setText(item.getStore_name());
			// 供应商级别
			setLenvelBackground(lenvel, item.getVip());
			// 供应商营销推广 Promotion Information
			if (!isCu(item.getIs_promote())) {
				// With is_promote 5, 1 & 5 = 1 and 4 & 5 = 4 show the promotion and group-buy
				// badges, while 8 & 5 = 0 hides the reservation badge.
				isZhu.setVisibility(View.GONE);
			} else {
				isZhu.setVisibility(View.VISIBLE);
			}
			// 团购
			if (!isTuan(item.getIs_promote())) {
				isTuan.setVisibility(View.GONE);
			} else {
				isTuan.setVisibility(View.VISIBLE);
			}
			// 预订
			if (!isDing(item.getIs_promote())) {
				isDing.setVisibility(View.GONE);
			} else {
				isDing.setVisibility(View.VISIBLE);
			}
			// 营销快捷描述
			detai.setText(item.getPromo_info());
			// 评分分数
			ratBarNum.setText(String.valueOf(item.getRating()));
			// 评论数
			count_review.setText(item.getCount_review());
			// 评分星
			ratBar.setRating(item.getRating());
			// The review-count view ends hidden whatever text was set above.
			count_review.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置供应商等级背景
	 * 
	 * @param img
	 *            背景
	 * @param lenvel
	 *            等级
	 */
	private void setLenvelBackground(ImageView img, int lenvel) {
		// Made visible first so a badge hidden for an earlier entry comes back; grades 1 to 6 each
		// pick a drawable, and 0 or any other value hides it with INVISIBLE, which keeps its
		// space.
		img.setVisibility(View.VISIBLE);
		if (lenvel == 0) {
			img.setVisibility(View.INVISIBLE);
		} else if (lenvel == 1) {
			img.setBackgroundResource(R.drawable.icon_vip1);
		} else if (lenvel == 2) {
			img.setBackgroundResource(R.drawable.icon_vip2);
		} else if (lenvel == 3) {
			img.setBackgroundResource(R.drawable.icon_vip3);
		} else if (lenvel == 4) {
			img.setBackgroundResource(R.drawable.icon_vip4);
		} else if (lenvel == 5) {
			img.setBackgroundResource(R.drawable.icon_vip5);
		} else if (lenvel == 6) {
			img.setBackgroundResource(R.drawable.icon_vip6);
		} else {
			img.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 判断是否显示促销
	 * 
	 * @param value
	 * @return
	 */
	private boolean isCu(int value) {
		return (IsCu & value) > 0;
	}

	/**
	 * 判断是否显示团购
	 * 
	 * @param value
	 * @return
	 */
	private boolean isTuan(int value) {
		return (IsTuan & value) > 0;
	}

	/**
	 * 判断是否显示预订
	 * 
	 * @param value
	 * @return
	 */
	private boolean isDing(int value) {
		return (IsDing & value) > 0;
	}

	/**
	 * Captures the bound entry, so the click opens that store even if the row later shows another
	 * entry.
	 */
	private class ItemLayoutOnClickListener implements View.OnClickListener {

		private AttentionBean bean;

		public ItemLayoutOnClickListener(AttentionBean item) {
			bean = item;
		}

		@Override
		public void onClick(View arg0) {
			// A null store id makes the click do nothing; otherwise the string id is turned into
			// an int by StringUtil.str2Int for the detail screen.
			if (bean != null && bean.getStore_id() != null) {
				TCAgent.onEvent(context, "进入商品列表", "推荐关注店铺");
				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra(HttpStringConstant.StoreId, StringUtil.str2Int(bean.getStore_id()));
				intent.putExtra(HttpStringConstant.StoreName, bean.getStore_name());
				context.startActivity(intent);
			}
		}

	}

	private class AttentionOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			IntentUtil.toQuickLogin(context);
		}

	}
}
