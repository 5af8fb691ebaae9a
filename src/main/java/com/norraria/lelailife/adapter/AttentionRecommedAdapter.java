/*
 * Binds each AttentionRecommenBean to one row of a recommendation list. The row shows an image
 * loaded through BitmapUtil from the item's image path, plus the name, time, two prices and detail
 * text.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.AttentionRecommenBean;

import java.util.List;

public class AttentionRecommedAdapter extends NorrariaBaseAdapter<AttentionRecommenBean>
{
    public AttentionRecommedAdapter(Context context, List<AttentionRecommenBean> data)
    {
        super(context, data);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.item_attention_recommened_layout;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, AttentionRecommenBean item)
    {
        ImageView mImage = (ImageView) viewHolder.findViewById(R.id.attention_recommed_img);
        TextView mName = (TextView) viewHolder.findViewById(R.id.attention_recommed_name);
        TextView mTime = (TextView) viewHolder.findViewById(R.id.attention_recommed_time);
        TextView mPrice = (TextView) viewHolder.findViewById(R.id.price);
        TextView mSpecialPrice = (TextView) viewHolder.findViewById(R.id.special_price);
        TextView mDetail = (TextView) viewHolder.findViewById(R.id.attention_recommened_detail);
        BitmapUtil.setImageBitmap(mImage, item.getImgPath());
        mName.setText(item.getName());
        mTime.setText(item.getTime());
        // The view with id price gets the old price, and special_price gets the current price, so
        // both are shown side by side.
        mPrice.setText(item.getOldPrice());
        mSpecialPrice.setText(item.getPrice());
        mDetail.setText(item.getDetail());
    }
}
