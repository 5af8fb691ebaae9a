/*
 * Binds cart products to rows showing name, price and quantity, and lets each row's plus and minus
 * controls change that product's count in place. After a change the list is redrawn and the owning
 * fragment, which must be an OrderCarFragment, is told through setOrderView to refresh its own
 * view. Products whose sold_out value is "1" ignore both controls.
 */
package com.norraria.lelailife.ui.activity.order;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * 订单车列表的适配器
 */
public class ListAdapter4OrderCar extends NorrariaBaseAdapter<ShopDetailBean> {
    /**
     * Cast to OrderCarFragment after every count change, so the fragment passed in must be of that
     * type.
     */
    NorrariaFragment mFragment;

    List<ShopDetailBean> mProducts;

    public ListAdapter4OrderCar(Context context, List<ShopDetailBean> products, NorrariaFragment fragment) {
        super(context, products);
        mProducts = products;
        mFragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_car;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, ShopDetailBean item) {

        ShopDetailBean product = item;

        TextView text4ProductName = (TextView) viewHolder.findViewById(
                R.id.item_order_car_product_name);
        TextView text4ProductNewprice = (TextView) viewHolder.findViewById(
                R.id.item_order_car_product_price);
        // The price is parsed from a String, formatted with MathUtil.dot2 and prefixed with the
        // money sign resource.
        text4ProductNewprice.setText(StringUtil.getString4ResId(R.string.money_sign)
                + MathUtil.dot2(StringUtil.str2Double(product.getPrice())));
        text4ProductName.setText(product.getName());

        TextView text4ProductNum = (TextView) viewHolder.findViewById(
                R.id.item_order_car_product_num);
        View view4ProductNumAdd = viewHolder.findViewById(R.id.item_order_car_product_num_add);
        View view4ProductNumMinus = viewHolder.findViewById(R.id.item_order_car_product_num_minus);
        text4ProductNum.setText("" + product.getCount());

        // A listener is made on each bind and carries this row's product, so the plus and minus
        // taps change the product the row currently shows.
        ShoppingCarClickListener shoppingCarClickListener = new ShoppingCarClickListener(item);
        view4ProductNumAdd.setOnClickListener(shoppingCarClickListener);
        view4ProductNumMinus.setOnClickListener(shoppingCarClickListener);
    }

    class ShoppingCarClickListener implements View.OnClickListener {

        private ShopDetailBean mProduct;

        public ShoppingCarClickListener(ShopDetailBean item) {
            mProduct = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_order_car_product_num_add:
                    // A sold-out product returns early, which skips both the redraw and the
                    // fragment refresh below.
                    if (!"1".equals(mProduct.getSold_out())) {
                        TCAgent.onEvent(context, "购物车操作", "增加商品数量");
                        int num = mProduct.getCount();
                        mProduct.setCount(++num);
                    } else {
                        return;
                    }
                    break;
                case R.id.item_order_car_product_num_minus:
                    if (!"1".equals(mProduct.getSold_out())) {
                        TCAgent.onEvent(context, "购物车操作", "减少商品数量");
                        minusNum(mProduct);
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }

            // This also runs for any other view id that reaches the default branch, redrawing and
            // refreshing without changing a count.
            notifyDataSetChanged();
            ((OrderCarFragment) mFragment).setOrderView();
        }
    }

    /**
     * Lowers the count by one but leaves a count of 1 as it is, so tapping minus on 1 redraws with
     * 1, while 3 becomes 2.
     */
    private void minusNum(ShopDetailBean item) {
        int num = item.getCount();
        if (num != 1) {
            item.setCount(--num);
        }
    }
}
