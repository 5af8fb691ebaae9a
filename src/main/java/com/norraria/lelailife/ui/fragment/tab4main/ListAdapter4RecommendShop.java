/*
 * Binds each recommended shop to a row of item_recommend_re_shop: a new badge, the shop image and
 * title, a VIP grade icon, three promotion icons read as bits of the sale grade, the sale info and
 * a star rating, with the review count always hidden. Tapping a row logs an analytics event and
 * opens ShopDetailActivity with the shop's id and title as extras. The three bit-mask fields are
 * read only through the isCu, isTuan and isDing helpers, and setLenvelBackground maps the grade to
 * its icon.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.ui.activity.ShopDetailActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class ListAdapter4RecommendShop  extends NorrariaBaseAdapter<Shop>{
	
	//特价
	private int IsCu = 1;
	//团购
	private int IsTuan = 4;
	//订
	private int IsDing = 8;
	
	public ListAdapter4RecommendShop(Context context,List<Shop> list) {
		super(context, list);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_recommend_re_shop;
	}

	@Override
	public void bindView(ViewHolder holder, int position, final Shop item) {
		ImageView isNew = (ImageView) holder.findViewById(R.id.attention_is_newimg);//是否是新的
		ImageView img = (ImageView) holder.findViewById(R.id.attention_img);
		TextView name = (TextView) holder.findViewById(R.id.attention_name);
		ImageView lenvel = (ImageView) holder.findViewById(R.id.attention_name_lenvel);//等级图标
		ImageView isZhu = (ImageView) holder.findViewById(R.id.attention_type1);
		ImageView isTuan = (ImageView) holder.findViewById(R.id.attention_type2);
		ImageView isDing = (ImageView)holder.findViewById(R.id.attention_type3);	
		TextView detai = (TextView)holder.findViewById(R.id.attention_detail);
		TextView ratBarNum = (TextView)holder.findViewById(R.id.attention_ratingbar_num);
		RatingBar ratBar = (RatingBar)holder.findViewById(R.id.attention_ratingbar_star);
		TextView count_review=(TextView) holder.findViewById(R.id.attention_comments);
		final Shop shop = item;
		// Only the exact value 1 shows the badge; any other value hides it.
		if(item.getIsNew() == 1){
			isNew.setVisibility(View.VISIBLE);
		}else{
			isNew.setVisibility(View.GONE);
		}
		BitmapUtil.setImageBitmap(img,shop.getImageUrl());
		name.setText(shop.getTitle());
		//商铺等级
		setLenvelBackground(lenvel,item.getVipGrade());
		
    	// Each icon is set both ways, not just shown, so a row view reused from another shop keeps
    	// no stale icon.
    	if (!isCu(item.getSaleGrade())) {
    		isZhu.setVisibility(View.GONE);
		}else{
			isZhu.setVisibility(View.VISIBLE);
		}
    	if (!isTuan(item.getSaleGrade())) {
    		isTuan.setVisibility(View.GONE);
		}else{
			isTuan.setVisibility(View.VISIBLE);
		}
    	if (!isDing(item.getSaleGrade())) {
    		isDing.setVisibility(View.GONE);
		}else{
			isDing.setVisibility(View.VISIBLE);
		}
    	detai.setText(item.getSaleInfo());
    	ratBarNum.setText(String.valueOf(item.getStartNum()) + "分");
    	// The rating bar gets the same star number as the text beside it, converted to float
    	// through its string form.
    	ratBar.setRating(Float.valueOf(item.getStartNum() +""));
    	count_review.setVisibility(View.GONE);
		
		// A new listener is set on each bind, replacing any earlier one, so a tap opens the shop
		// bound last to this view.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(context, "进入商品列表", "推荐店铺");
				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra(HttpStringConstant.StoreId, item.getId());
				intent.putExtra(HttpStringConstant.StoreName, item.getTitle());
				context.startActivity(intent);
			}
		});
		
	}
	
	/**
	 * 按商铺等级设置等级图标，等级为 0 或未知时隐藏
	 * @param lenvel
	 */
	private void setLenvelBackground(ImageView img,int lenvel)
	{
		// Made visible first because the view may have been hidden for an earlier row; grades 1 to
		// 6 pick icon_vip1 to icon_vip6 as background, while 0, negatives and values above 6 hide
		// it again.
		img.setVisibility(View.VISIBLE);
		if (lenvel == 0)
		{ 
			
			img.setVisibility(View.GONE);

		}
		else if (lenvel == 1)
		{ 
			
			img.setBackgroundResource(R.drawable.icon_vip1);

		}
		else if (lenvel == 2)
		{ 
			
			img.setBackgroundResource(R.drawable.icon_vip2);

		}
		else if (lenvel == 3)
		{ 
			
			img.setBackgroundResource(R.drawable.icon_vip3);

		}
		else if (lenvel == 4)
		{ 
			
			img.setBackgroundResource(R.drawable.icon_vip4);

		}
		else if (lenvel == 5)
		{ 
			
			img.setBackgroundResource(R.drawable.icon_vip5);

		}
		else if (lenvel == 6)
		{ 
			
			img.setBackgroundResource(R.drawable.icon_vip6);

		}
		else
		{
			img.setVisibility(View.GONE);

		}
	}

	
	
	// 按位判断优惠类型：特价、团购、订
		 private boolean isCu(int ischu) {
		        // True when the mask's bit is set in the grade; for grade 12 (4|8), isCu is false
		        // and isTuan and isDing are true.
		        return (IsCu & ischu) > 0 ? true : false;
		    }

		    private boolean isTuan(int istuan) {
		        return (IsTuan & istuan) > 0 ? true : false;
		    }

		    private boolean isDing(int isding) {
		        return (IsDing & isding) > 0 ? true : false;
		    }

}
