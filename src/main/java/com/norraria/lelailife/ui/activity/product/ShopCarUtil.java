/*
 * Builds the footer shown under the cart list from a reply's flat rules: one vertical layout
 * holding a row per rule, followed by a thin spacer.
 */
package com.norraria.lelailife.ui.activity.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.ShopCarFlatRule;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.Utils;

import java.util.List;

public class ShopCarUtil {

    /**
     * Each rule becomes an inflated shop_car_bottom row showing its title and tag, and tapping the
     * row passes the activity and the rule's url to Utils.fromWetResult. After the rows, a 10dp
     * view with the app background colour is added, so an empty list yields the spacer alone.
     */
    @SuppressLint("NewApi")
    public static View addShopCarBottom(final Activity mAct,List<ShopCarFlatRule> tags) {
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout view  = new LinearLayout(mAct);
        view.setLayoutParams(lp);
        view.setOrientation(LinearLayout.VERTICAL);
        
        for (int i = 0; i < tags.size(); i++) {
            
            // rule is final so each row's click listener keeps its own rule.
            final ShopCarFlatRule rule = tags.get(i);
            View bottom = LayoutInflater.from(mAct).inflate(R.layout.shop_car_bottom, null);
            LinearLayout  layout = (LinearLayout) bottom.findViewById(R.id.shop_car_bottom_layout);
            TextView tag = (TextView) bottom.findViewById(R.id.shop_car_bottom_name);
            TextView tips = (TextView) bottom.findViewById(R.id.shop_car_bottom_tips);
            tips.setText(rule.getTitle());
            tag.setText(rule.getTag());
            layout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    Utils.fromWetResult(mAct, rule.getUrl());
                    
                }
            });
            
            view.addView(bottom);
        }
        TextView textView = new TextView(mAct);
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(mAct,10.0F));
        textView.setLayoutParams(params);
        textView.setBackgroundResource(R.color.app_bg);
        view.addView(textView);
        return view;

    }

}
