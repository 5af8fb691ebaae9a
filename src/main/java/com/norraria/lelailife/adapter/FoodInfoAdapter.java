/*
 * Binds each Shop to a row that shows the shop's name, its feature text and its first two
 * products. Each product gets an image, a title, a new and an old price, and a sold count. One
 * FoodClickListener per row holds that row's shop. Tapping the shop area goes to the shop detail
 * page through IntentUtil, and tapping either product area goes to the shop's product list. Every
 * shop's product list must hold at least two entries, because the code reads indexes 0 and 1.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.Product;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.util.IntentUtil;

import java.util.List;

public class FoodInfoAdapter extends NorrariaBaseAdapter<Shop>
{

    public FoodInfoAdapter(Context context, List<Shop> products)
    {
        super(context, products);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.item_food_info;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, Shop shop)
    {
        // A new listener is created on every bind, so the listener always points at the shop now
        // shown in this recycled row.
        FoodClickListener listener = new FoodClickListener(shop);
        viewHolder.findViewById(R.id.item_food_info_shop_view).setOnClickListener(listener);
        viewHolder.findViewById(R.id.item_food_info_product_one_view).setOnClickListener(listener);
        viewHolder.findViewById(R.id.item_food_info_product_two_view).setOnClickListener(listener);

        TextView tv_food_shop_name = (TextView) viewHolder.findViewById(R.id.tv_food_shop_name);
        TextView tv_food_shop_feature = (TextView) viewHolder.findViewById(R.id.tv_food_shop_feature);
        ImageView img_pro_one = (ImageView) viewHolder.findViewById(R.id.img_food_pro_one);
        TextView tv_food_pro_name_one = (TextView) viewHolder.findViewById(R.id.tv_food_pro_name_one);
        TextView tv_food_new_price_one = (TextView) viewHolder.findViewById(R.id.tv_food_new_price_one);
        TextView tv_food_old_price_one = (TextView) viewHolder.findViewById(R.id.tv_food_old_price_one);
        TextView tv_food_sold_num_one = (TextView) viewHolder.findViewById(R.id.tv_food_sold_num_one);
        ImageView img_pro_two = (ImageView) viewHolder.findViewById(R.id.img_food_pro_two);
        TextView tv_food_pro_name_two = (TextView) viewHolder.findViewById(R.id.tv_food_pro_name_two);
        TextView tv_food_new_price_two = (TextView) viewHolder.findViewById(R.id.tv_food_new_price_two);
        TextView tv_food_old_price_two = (TextView) viewHolder.findViewById(R.id.tv_food_old_price_two);
        TextView tv_food_sold_num_two = (TextView) viewHolder.findViewById(R.id.tv_food_sold_num_two);

        tv_food_shop_name.setText(shop.getTitle());
        // The feature text is joined directly after the 本店特色 prefix, with no separator.
        tv_food_shop_feature.setText("本店特色" + shop.getShopFeature());
        // The list elements are cast to Product, so the entries in getProducts must be Product
        // instances or a ClassCastException is thrown.
        BitmapUtil.setImageBitmap(img_pro_one, ((Product) shop.getProducts().get(0)).getImageUrl());
        tv_food_pro_name_one.setText(((Product) shop.getProducts().get(0)).getTitle());
        // Appending "" turns the price into a String before it is set as text.
        tv_food_new_price_one.setText(((Product) shop.getProducts().get(0)).getNewPrice() + "");
        tv_food_old_price_one.setText(((Product) shop.getProducts().get(0)).getOldPrice() + "元");
        tv_food_sold_num_one.setText("已售" + ((Product) shop.getProducts().get(0)).getSoldProNum() + "份");
        BitmapUtil.setImageBitmap(img_pro_two, ((Product) shop.getProducts().get(1)).getImageUrl());
        tv_food_pro_name_two.setText(((Product) shop.getProducts().get(1)).getTitle());
        tv_food_new_price_two.setText(((Product) shop.getProducts().get(1)).getNewPrice() + "");
        tv_food_old_price_two.setText(((Product) shop.getProducts().get(1)).getOldPrice() + "元");
        tv_food_sold_num_two.setText("已售" + ((Product) shop.getProducts().get(1)).getSoldProNum() + "份");

    }

    class FoodClickListener implements View.OnClickListener
    {
        private Shop mShop;

        public FoodClickListener(Shop shop)
        {
            this.mShop = shop;
        }

        @Override
        public void onClick(View v)
        {
            // The two product areas lead to the same screen; the shop as a whole is passed, not
            // the product that was tapped.
            switch (v.getId())
            {
                case R.id.item_food_info_shop_view:
                    IntentUtil.toShopDetail(context, mShop);
                    break;
                case R.id.item_food_info_product_one_view:
                    IntentUtil.toFoodShopProducts(context, mShop);
                    break;
                case R.id.item_food_info_product_two_view:
                    IntentUtil.toFoodShopProducts(context, mShop);
                    break;

            }

        }
    }


}
