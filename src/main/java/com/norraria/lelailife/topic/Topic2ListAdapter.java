/*
 * Lays out products two per row. `getCount` turns the product count into a row count and keeps the
 * count, quotient and remainder in fields. `bindView` reads those fields to choose between a
 * one-cell and a two-cell row, and fills each cell through `Topic2ViewUtil`. `bindView` therefore
 * relies on `getCount` having run against the current list.
 */
package com.norraria.lelailife.topic;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.entity.ProductDetailOtherBean;

import java.util.List;

public class Topic2ListAdapter extends NorrariaBaseAdapter<ProductDetailOtherBean> {

    int                                               mod;
    int                                               size;
    int                                               value;
    private Activity                                  activity;
    private TopicProductClickListener.TopicClickListener topicClickListener;
    List<ProductDetailOtherBean>                      products;

    public Topic2ListAdapter(Context context, List<ProductDetailOtherBean> datas, TopicProductClickListener.TopicClickListener topicClickListener) {
        super(context, datas);
        this.products = datas;
        this.activity = (Activity) context;
        this.topicClickListener = topicClickListener;
    }

    @Override
    public int getCount() {
        if (products == null) {
            return 0;
        }
        // With 5 products, `value` is 2 and `mod` is 1, so the odd branch below returns 3 rows.
        size = products.size();
        value = size / 2;
        mod = size % 2;
        if (mod == 0) {
            return value;
        }
        // an odd count needs one extra row for the last product
        value++;
        return value;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_2;
    }

    @Override
    public void bindView(ViewHolder viewHolder, final int positionF, ProductDetailOtherBean t) {

        View view0 = viewHolder.findViewById(R.id.item_topic_2_0_view);
        View view1 = viewHolder.findViewById(R.id.item_topic_2_1_view);
        // Only the last row of an odd-sized list takes this branch. With 5 products, row 2 shows
        // product 4 in the left cell and hides the right cell.
        if (positionF == value - 1 && mod != 0) {
            view1.setVisibility(View.GONE);
            switch (mod) {
                case 1:
                    Topic2ViewUtil.setProductView(activity, 0, products.get(positionF * 2), view0, topicClickListener);
                    break;

            }

        } else {
            // Row r maps to products 2r and 2r+1, so a full row at r = 1 shows products 2 and 3.
            Topic2ViewUtil.setProductView(activity, 0, products.get(positionF * 2), view0, topicClickListener);

            view1.setVisibility(View.VISIBLE);
            Topic2ViewUtil.setProductView(activity, 1, products.get(positionF * 2 + 1), view1, topicClickListener);

        }
    }

}
