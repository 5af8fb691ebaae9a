/*
 * Binds each Product to a card in a shop's recommended-products list. The card shows an image
 * loaded through BitmapUtil, the title, sold and review counts, the current price and a star
 * rating.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.Product;

import java.util.List;

public class MerchantDetailsRecommendAdapter extends NorrariaBaseAdapter<Product>
{

    public MerchantDetailsRecommendAdapter(Context context, List<Product> data)
    {
        super(context, data);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.item_shop_details_recommend;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, Product pro)
    {
        ImageView img = (ImageView) viewHolder.findViewById(R.id.img_shop_details_recommend);
        ImageView view = (ImageView) viewHolder.findViewById(R.id.img_shop_details_recommend_add);
        TextView tv_pro_name = (TextView) viewHolder.findViewById(R.id.tv_shop_details_recommend_name);
        TextView tv_pro_sold_num = (TextView) viewHolder.findViewById(R.id.tv_shop_details_recommend_sold_order);
        TextView tv_pro_comment_num = (TextView) viewHolder.findViewById(R.id.tv_shop_details_comment_num);
        TextView tv_pro_price = (TextView) viewHolder.findViewById(R.id.tv_shop_details_recommend_price);
        RatingBar rg_star = (RatingBar) viewHolder.findViewById(R.id.shop_details_recommend_ratingbar_star);
        BitmapUtil.setImageBitmap(img, pro.getImageUrl());
        tv_pro_name.setText(pro.getTitle());
        // The sold count is placed between the prefix 已售 and the suffix 單; for example, 12 sold
        // gives 已售12單.
        tv_pro_sold_num.setText("已售" + pro.getSoldProNum() + "單");
        tv_pro_comment_num.setText(pro.getProEvaluateNum() + "評價");
        // Appending "" turns the new price into a String before it is set as text.
        tv_pro_price.setText(pro.getNewPrice() + "");
        // The star count goes straight to RatingBar.setRating; how far it fills depends on the
        // bar's star count and step set in the layout.
        rg_star.setRating(pro.getProStarNum());
    }

}
