/*
 * Binds each Product to a row in the refund-reason list, showing its title and a
 * quantity-times-price line.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.Product;

import java.util.List;

public class ChooseReasonOfRefundAdapter extends NorrariaBaseAdapter<Product>
{

    public ChooseReasonOfRefundAdapter(Context context, List<Product> data)
    {
        super(context, data);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.item_choose_reason_of_refund;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, Product pro)
    {
        TextView tv_pro_name = (TextView) viewHolder.findViewById(R.id.tv_refund_pro_name);
        TextView tv_pro_num_and_price = (TextView) viewHolder.findViewById(R.id.tv_refund_pro_num_and_price);

        // Appending "" turns the title into a String, so a null title is shown as the text "null".
        tv_pro_name.setText(pro.getTitle() + "");
        // Html.fromHtml renders the price in colour; for example, 2 sold at 9.9 gives 2份 x 9.9元,
        // with 9.9 in orange.
        String price = pro.getSoldProNum() + "份" + "    x    " + "<font color=#ffb53d>"
                + pro.getNewPrice() + "</font>元";
        tv_pro_num_and_price.setText(Html.fromHtml(price));

    }

}
