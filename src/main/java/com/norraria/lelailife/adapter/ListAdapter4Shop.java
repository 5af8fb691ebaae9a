/*
 * Binds nearby recommended Shop entries into item_recommend_re_shop rows that use the same view
 * ids as the followed-store layout. Each bind sets the new badge, image, title, vip badge and the
 * three promotion badges read from the sale-grade bit mask. It also sets the sale text, the rating
 * and a distance label built by parseDistance. The whole row is clickable and opens
 * ShopDetailActivity with the shop id and title after a TCAgent event. The isSearch flag is only
 * stored and returned by its accessors here.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.ui.activity.ShopDetailActivity;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 附近推荐店铺
 * 
 */
public class ListAdapter4Shop extends NorrariaBaseAdapter<Shop> {

	/**
	 * Formats kilometre distances with exactly one decimal, e.g. 1.5 or 2.0.
	 */
	private static final DecimalFormat df = new DecimalFormat("0.0");
	private boolean isSearch = false;

	public ListAdapter4Shop(Context context, List<Shop> shops) {
		super(context, shops);
	}

	public boolean isSearch() {
		return isSearch;
	}

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_recommend_re_shop;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			final Shop item) {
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

		Shop shop = item;
		// 处理是否是新品
		if (item.getIsNew() == 1) {
			// Only an isNew of exactly 1 shows the badge; any other value hides it.
			isNew.setVisibility(View.VISIBLE);
		} else {
			isNew.setVisibility(View.GONE);
		}
		// 文件图片
		BitmapUtil.setImageBitmap(img, shop.getImageUrl());
		// 供应商名称
		name.setText(shop.getTitle());
		// 供应商级别
		setLenvelBackground(lenvel, item.getVipGrade());
		// 供应商营销推广 Promotion Information
		if (!isCu(item.getSaleGrade())) {
			// Uses the same masks as the followed-store list: sale grade 9 gives 1 & 9 = 1 and 8 &
			// 9 = 8, which show the promotion and reservation badges, while 4 & 9 = 0 hides the
			// group-buy badge.
			isZhu.setVisibility(View.GONE);
		} else {
			isZhu.setVisibility(View.VISIBLE);
		}
		// 团购
		if (!isTuan(item.getSaleGrade())) {
			isTuan.setVisibility(View.GONE);
		} else {
			isTuan.setVisibility(View.VISIBLE);
		}
		// 预订
		if (!isDing(item.getSaleGrade())) {
			isDing.setVisibility(View.GONE);
		} else {
			isDing.setVisibility(View.VISIBLE);
		}
		// 营销快捷描述
		detai.setText(item.getSaleInfo());
		// 评分分数
		ratBarNum.setText(String.valueOf(item.getStartNum())+"分");
		// 评分星
		ratBar.setRating(Float.valueOf(String.valueOf(item.getStartNum())));
		// 距离
		if(item.getDistance() != null){
			// The distance label reuses the review-count view; with no distance it is hidden, so a
			// reused row does not keep an old distance.
			count_review.setVisibility(View.VISIBLE);
			count_review.setText(parseDistance(item.getDistance()));
		}else{
			count_review.setVisibility(View.GONE);
		}



		// Set on the row's root view at each bind, replacing the earlier listener, so a reused row
		// opens the shop now bound to it.
		viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TCAgent.onEvent(context, "进入商品列表", "推荐店铺");
				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra(HttpStringConstant.StoreId, item.getId());
				intent.putExtra(HttpStringConstant.StoreName, item.getTitle());
				context.startActivity(intent);
			}

		});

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
		// Grades 1 to 6 pick a badge; 0 and any other value hide it with INVISIBLE after it is
		// first made visible for reuse.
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

	/** 促销标志 */
	private int IsCu = 1;
	/** 团购标志 */
	private int IsTuan = 4;
	/** 预定标志 */
	private int IsDing = 8;
	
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
	 * Turns a metre count in string form into a label: "850" gives 850米, "1000" stays 1000米
	 * because the test is inclusive, and "1500" gives 1500 / 1000 = 1.5, formatted as 1.5千米.
	 */
	private String parseDistance(String mdistance){
		// The literal text "null" yields an empty label, while a real null is already filtered out
		// by the caller.
		if(mdistance.equals("null")){
			return "";
		}
		
		// Parsed as an integer, so a string with a decimal point throws NumberFormatException.
		float distance = Integer.valueOf(mdistance);
		if(distance <= 1000){
			return (int)distance + "米";
		}else{
			return df.format(distance/1000) + "千米";
		}
	}
}
