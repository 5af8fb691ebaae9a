/*
 * Fills one cell of a two-column product row. It sizes the cell and its image from the screen
 * width and picks the view ids for the left (index 0) or right (index 1) cell. It then writes the
 * name, prices, corner badge, cart count and icon, and attaches one click listener to both the
 * cell and its cart icon. The cell's layout params are cast to `LinearLayout` params and the
 * icon's to `RelativeLayout` params, so the views must sit in those parents.
 */
package com.norraria.lelailife.topic;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.ProductDetailOtherBean;
import com.norraria.lelailife.manager.NumCornerManager;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

public class Topic2ViewUtil {

    public static void setProductView(Activity mActivity, int view_index, ProductDetailOtherBean competityInfo, View view, TopicProductClickListener.TopicClickListener clickListener) {

        ImageView imageView = null;
        TextView textName = null;
        TextView textPrice = null;
        TextView textPriceOrig = null;
        ImageView car = null;
        ImageView cornerImgeView = null;
        TextView text4Num = null;

        int width = 0;
        int margin = DisplayUtil.dip2px(mActivity, 5);
        // Two cells plus the margin between them span the screen width. At density 1 on a 360px
        // screen, width = (360 - 5) / 2 = 177.
        width = (NorrariaLifeActivity.screenWidth - margin) / 2;
        int image_h = DisplayUtil.dip2px(mActivity, 160);
        int image_w = DisplayUtil.dip2px(mActivity, 150);
        int p_h = DisplayUtil.dip2px(mActivity, 5);
        int p_w = 0;
        // A cell narrower than 160dp gets an image height equal to its width plus top and bottom
        // padding, with no side padding. Otherwise the 150dp image is centred, for example p_w =
        // (177 - 150) / 2 = 13 at density 1.
        if (width<image_h) {
            image_h = width+p_h*2;
        }else {
            p_w = (width-image_w)/2;
        }
        
        LinearLayout.LayoutParams viewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        viewLayoutParams.width =width;
        // `view_index` must be 0 or 1, because only those two id sets are looked up. Only the left
        // cell keeps a right margin, and that margin forms the gap between the two cells.
        switch (view_index) {
            case 0:
                textName = (TextView) view.findViewById(R.id.item_topic_2_0_name);
                textPrice = (TextView) view.findViewById(R.id.item_topic_2_0_price);
                textPriceOrig = (TextView) view.findViewById(R.id.item_topic_2_0_orig_price);
                cornerImgeView = (ImageView) view.findViewById(R.id.item_topic_2_0_corner);
                text4Num = (TextView) view.findViewById(R.id.item_topic_2_0_num);
                car = (ImageView) view.findViewById(R.id.item_topic_2_0_car);
                imageView = (ImageView) view.findViewById(R.id.item_topic_2_0_icon);
                
                viewLayoutParams.rightMargin=margin;
                break;
            case 1:
                textName = (TextView) view.findViewById(R.id.item_topic_2_1_name);
                textPrice = (TextView) view.findViewById(R.id.item_topic_2_1_price);
                textPriceOrig = (TextView) view.findViewById(R.id.item_topic_2_1_orig_price);
                cornerImgeView = (ImageView) view.findViewById(R.id.item_topic_2_1_corner);
                text4Num = (TextView) view.findViewById(R.id.item_topic_2_1_num);
                car = (ImageView) view.findViewById(R.id.item_topic_2_1_car);
                imageView = (ImageView) view.findViewById(R.id.item_topic_2_1_icon);
                
                viewLayoutParams.rightMargin=0;
                break;
        }
        view.setLayoutParams(viewLayoutParams);
        
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageLayoutParams.width=width;
        imageLayoutParams.height=image_h;
        
        imageView.setPadding(p_w, p_h, p_w, p_h);
        imageView.setLayoutParams(imageLayoutParams);
        
        textName.setText(competityInfo.getName());

        textPrice.setText("\uffe5" + MathUtil.dot2(StringUtil.str2Double(competityInfo.getPrice())));
        double price = StringUtil.str2Double(competityInfo.getPrice());
        double original_price = StringUtil.str2Double(competityInfo.getOriginal_price());
        
        // The original price is shown only when it is strictly above the current price; an equal
        // or lower one blanks the field.
        if (price >= original_price) {
            textPriceOrig.setText("");
        } else {
            textPriceOrig.setText("\uffe5" + MathUtil.dot2(original_price));
        }

        BitmapUtil.setImageBitmap(cornerImgeView, competityInfo.getCorner_img(), -1);

        // 实时刷新添加的商品数量
        NumCornerManager.getInstance().addNumText(competityInfo.getProduct_id(), null, null);
        // The cart count is read from the shared `NumCornerManager` and copied into the bean, and
        // the count badge is hidden when the count is zero.
        int num = NumCornerManager.getInstance().getNum(competityInfo.getProduct_id());
        competityInfo.setNum(num);
        text4Num.setText(num + "");
        if (num == 0) {
            text4Num.setVisibility(View.GONE);
        } else {
            text4Num.setVisibility(View.VISIBLE);
        }

        // One listener instance handles clicks on both the whole cell and the cart icon, and it is
        // handed the icon and count views.
        TopicProductClickListener productClickListener = new TopicProductClickListener(view_index, clickListener, imageView, competityInfo, text4Num);

        // A sold-out value of exactly "1" selects the alternative cart drawable; any other value
        // selects the normal one.
        if (StringUtil.equals("1", competityInfo.getSold_out())) {
            car.setImageResource(R.drawable.topic_car_not);
        } else {
            car.setImageResource(R.drawable.topic_car);
        }
        car.setOnClickListener(productClickListener);
        view.setOnClickListener(productClickListener);

        BitmapUtil.setImageBitmap(imageView, competityInfo.getImage(), R.drawable.img_default_388);

        int[] location = new int[2];
        imageView.getLocationInWindow(location);

    }

}
