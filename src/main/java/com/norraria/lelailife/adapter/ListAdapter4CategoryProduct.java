/*
 * Shows a shop's products grouped by category in a single list. Category breaks are found by
 * comparing each item's category with its neighbours'. Plus and minus buttons change the cart
 * quantity stored on the Product itself. The list is then rebound and the host activity is told
 * about the change, so the context must be a ShopCategoryProductActivity.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.CategoryInShop;
import com.norraria.lelailife.entity.Product;
import com.norraria.lelailife.ui.activity.ProductDetailsActivity;
import com.norraria.lelailife.ui.activity.ShopCategoryProductActivity;
import com.norraria.lelailife.util.StringUtil;

import java.util.List;

/**
 * 店铺详情--商品页--分类下的产品列表adapter
 */
public class ListAdapter4CategoryProduct extends NorrariaBaseAdapter<Product>
{
    /**
     * mProducts holds the same list passed to the base class, so position lookups here line up
     * with getCount.
     */
    List<Product> mProducts;
    private Context context;

    public ListAdapter4CategoryProduct(Context context, List<Product> products)
    {
        super(context, products);
        mProducts = products;
        this.context = context;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.item_category_product_list;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, Product item)
    {
        CategoryProductClickListener listener = new CategoryProductClickListener(item);
        TextView text4CategoryName = (TextView) viewHolder.findViewById(R.id.item_category_product_category_name);
        CategoryInShop category = item.getCategory();//当前商品的分类

        // At position 0 there is no earlier item, so categoryPre stays null and the first product
        // always counts as starting a category.
        CategoryInShop categoryPre = null;//上一条数据的分类
        if (position != 0)
        {
            categoryPre = mProducts.get(position - 1).getCategory();
        }

        // The == check compares references, so products count as being in the same category only
        // if they share the same CategoryInShop instance.
        if (category == categoryPre)
        {//同一个分类，不用显示标题
            text4CategoryName.setVisibility(View.GONE);
        }
        // Both branches set the header to GONE, so the header title is updated but never shown.
        if (category != categoryPre)
        {//不是同一个分类，设置分类标题（标题仍隐藏）
            text4CategoryName.setVisibility(View.GONE);
            text4CategoryName.setText(category.getTitle());
        }

        View view4Product = viewHolder.findViewById(R.id.item_category_product_view);

        // For the last row categoryNext stays null, so that row always gets the last-in-group
        // background.
        CategoryInShop categoryNext = null;//下一条数据的分类
        if (position != getCount() - 1)
        {
            categoryNext = mProducts.get(position + 1).getCategory();
        }

        // Example with categories A, A, B: row 0 sees A next and gets the normal background; row 1
        // sees B next and row 2 sees null, so both get the last-in-group background.
        if (category == categoryNext)
        {
            view4Product.setBackgroundResource(R.drawable.bg_shoppingcar_product);
        } else
        {
            view4Product.setBackgroundResource(R.drawable.bg_shoppingcar_product_last);
        }
        view4Product.setOnClickListener(new CategoryProductItemClickListener(item));

        Product product = item;
        TextView text4ProductName = (TextView) viewHolder.findViewById(R.id.item_category_product_name);
        TextView text4ProductNewprice = (TextView) viewHolder.findViewById(R.id.item_category_product_newprice);
        text4ProductNewprice.setText(StringUtil.getString4ResId(R.string.money_sign)
                + product.getNewPrice());
        text4ProductName.setText(product.getTitle());
        ImageView image4ProductIcon = (ImageView) viewHolder.findViewById(R.id.item_category_product_icon);
        BitmapUtil.setImageBitmap(image4ProductIcon, product.getImageUrl());

        TextView text4ProductOldprice = (TextView) viewHolder.findViewById(R.id.item_category_product_oldprice);
        TextView text4ProductNum = (TextView) viewHolder.findViewById(R.id.item_category_product_num);
        View view4ProductNumAdd = viewHolder.findViewById(R.id.item_category_product_num_add);
        View view4ProductNumMinus = viewHolder
                .findViewById(R.id.item_category_product_num_minus);

        text4ProductOldprice.setText(StringUtil.getString4ResId(R.string.money_sign)
                + product.getOldPrice());
        int num = product.getNumOnShoppingCar();
        text4ProductNum.setText("" + product.getNumOnShoppingCar());
        // When the quantity is zero or less, the count and the minus button become INVISIBLE
        // rather than GONE, so the row keeps its layout space.
        if (num <= 0)
        {
            text4ProductNum.setVisibility(View.INVISIBLE);
            view4ProductNumMinus.setVisibility(View.INVISIBLE);
        } else
        {
            text4ProductNum.setVisibility(View.VISIBLE);
            view4ProductNumMinus.setVisibility(View.VISIBLE);
        }
        view4ProductNumAdd.setOnClickListener(listener);
        view4ProductNumMinus.setOnClickListener(listener);
    }

    /**
     * Lowers the quantity by one but never below zero; at zero the product is left unchanged.
     */
    private void minusNum(Product product)
    {
        int num = product.getNumOnShoppingCar();
        if (num >= 1)
        {
            product.setNumOnShoppingCar(--num);
        }
    }

    /**
     * Opens ProductDetailsActivity with the product's shop id, product id and title. getShop must
     * not return null.
     */
    class CategoryProductItemClickListener implements View.OnClickListener
    {
        private Product mProduct;

        public CategoryProductItemClickListener(Product product)
        {
            mProduct = product;
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.item_category_product_view:
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra(HttpStringConstant.StoreId, mProduct.getShop().getId());
                    intent.putExtra(HttpStringConstant.ProductId, mProduct.getId());
                    intent.putExtra(HttpStringConstant.ProductName, mProduct.getTitle());
                    context.startActivity(intent);
                    break;

                default:
                    break;
            }
        }

    }

    class CategoryProductClickListener implements View.OnClickListener
    {
        private Product mProduct;

        public CategoryProductClickListener(Product product)
        {
            mProduct = product;
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Minus goes through minusNum, which keeps the quantity at zero or more, while
                // plus increments with no upper limit.
                case R.id.item_category_product_num_minus:
                    minusNum(mProduct);
                    break;
                case R.id.item_category_product_num_add:
                    int num = mProduct.getNumOnShoppingCar();
                    mProduct.setNumOnShoppingCar(++num);
                    break;

                default:
                    break;
            }
            // notifyDataSetChanged rebinds the rows, which refreshes the count text and the minus
            // button's visibility; the activity is then updated with the changed product.
            notifyDataSetChanged();
            ((ShopCategoryProductActivity) context).setOrderView(mProduct);
        }

    }

}
