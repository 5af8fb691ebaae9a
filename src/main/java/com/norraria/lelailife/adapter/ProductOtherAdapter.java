/*
 * Lists related products from ProductDetailOtherBean: image, name, current price, an original
 * price shown only when higher, and a sold count. Price strings are parsed by StringUtil and
 * passed through MathUtil.dot2.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.ProductDetailOtherBean;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.List;

public class ProductOtherAdapter extends NorrariaBaseAdapter<ProductDetailOtherBean> {
	public ProductOtherAdapter(Context context,List<ProductDetailOtherBean> datas){
		super(context, datas);
	}
	@Override
	public int getLayoutId() {
		return R.layout.item_product_other_layout;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,ProductDetailOtherBean item) {
		ImageView img = (ImageView) viewHolder.findViewById(R.id.img_pro_details_one);
		TextView name = (TextView) viewHolder.findViewById(R.id.tv_pro_details_name_one);
		TextView price = (TextView) viewHolder.findViewById(R.id.tv_pro_details_new_price_one);
		TextView organle_price = (TextView) viewHolder.findViewById(R.id.tv_pro_details_old_price);
		TextView sold = (TextView) viewHolder.findViewById(R.id.tv_pro_details_num_one);
		
		BitmapUtil.setImageBitmap(img, item.getImage());
		name.setText(item.getName());
		// The current price is shown without a currency sign; only the original price below gets
		// the money_sign prefix.
		price.setText(MathUtil.dot2(StringUtil.str2Double(item.getPrice())));
		// The original price is hidden when missing or not above the current one. For example,
		// "30" against "25" shows it, while "25" against "25" hides it. Both branches set
		// visibility because rows are reused.
		if (StringUtil.isNull(item.getOriginal_price())
				|| (StringUtil.str2Double(item.getOriginal_price()) <= StringUtil
						.str2Double(item.getPrice()))) {
			organle_price.setVisibility(View.GONE);
		} else {
			organle_price.setVisibility(View.VISIBLE);
			organle_price.setText(StringUtil.getString4ResId(R.string.money_sign)
					+ MathUtil.dot2(StringUtil.str2Double(item.getOriginal_price())));
		}
		// The sold count sits between two Chinese text pieces, so a count of 12 reads "已售12件".
		sold.setText("已售" + item.getSold() + "件");
	}

}
