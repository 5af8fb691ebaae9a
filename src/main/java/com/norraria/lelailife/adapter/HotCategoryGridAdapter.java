package com.norraria.lelailife.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.CategoryBean;

import java.util.List;

/**
 * 热门店铺分类的GridView
 */
public class HotCategoryGridAdapter extends NorrariaBaseAdapter<CategoryBean>
{

    /**
     * Binds the icon and name only; this adapter sets no click listeners.
     */
    public HotCategoryGridAdapter(Context context, List<CategoryBean> category)
    {
        super(context, category);
    }


    @Override
    public int getLayoutId()
    {
        return R.layout.item_category_gridview_layout;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, CategoryBean item)
    {
        ImageView cateIcon = (ImageView) viewHolder.findViewById(R.id.gridview_cate_icon);
        TextView gCateName = (TextView) viewHolder.findViewById(R.id.gridview_cate_name);
        // The thumbnail is loaded by BitmapUtil into an ImageView that may be recycled.
        BitmapUtil.setImageBitmap(cateIcon, item.getThumbnail());
        gCateName.setText(item.getName());
    }

}
