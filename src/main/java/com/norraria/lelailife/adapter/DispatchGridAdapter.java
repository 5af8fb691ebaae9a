/*
 * Binds each CategoryBean to a grid cell that shows the category name and thumbnail. Tapping the
 * icon opens DispatchProductActivity.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.CategoryBean;
import com.norraria.lelailife.ui.activity.lifeservice.DispatchProductActivity;

import java.util.ArrayList;

public class DispatchGridAdapter extends NorrariaBaseAdapter<CategoryBean>
{

    public DispatchGridAdapter(Context context, ArrayList<CategoryBean> list)
    {
        super(context, list);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.item_fragment_index_category;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, final CategoryBean item)
    {
        TextView textView4Name = (TextView) viewHolder.findViewById(R.id.item_fragmengt_index_category_name);
        ImageView imageView = (ImageView) viewHolder.findViewById(R.id.item_fragmengt_index_category_icon);

        textView4Name.setText(item.getName());
        BitmapUtil.setImageBitmap(imageView, item.getThumbnail());

        // The listener is attached to the icon only, so tapping the name text does nothing.
        imageView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // The intent carries no extras, so every cell opens the same screen whatever
                // category it shows.
                Intent intent = new Intent(context, DispatchProductActivity.class);
                context.startActivity(intent);
            }
        });
    }

}
