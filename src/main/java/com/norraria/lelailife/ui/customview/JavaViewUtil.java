/*
 * Fills a container with clickable items built from list data. Categories become rows of three
 * icon-and-title cells, and time strings become one text item each, with the matching one
 * highlighted. Both methods clear the container first and attach a CategoryClickListener to each
 * item, so the caller learns only the tapped index through categoryClick.
 */
package com.norraria.lelailife.ui.customview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.CategoryBean;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.DisplayUtil;

import java.util.ArrayList;

public class JavaViewUtil {


    public static void addCategoryViews(Activity activity,LinearLayout linearLayoutC,ArrayList<CategoryBean> cates,JaveViewCategoryClickListener clickListener) {
        // A null or empty list returns before removeAllViews, so the container keeps whatever it
        // already held.
        if(cates==null || cates.size()<1){
            return;
        }
        LayoutInflater linf = activity.getLayoutInflater();
        LinearLayout linear =null;
        linearLayoutC.removeAllViews();

        int size = cates.size();
        int margin  =DisplayUtil.dip2px(activity,10);
        for(int i=0;i<size;i++){
            // A new horizontal row starts before items 0, 3, 6 and so on. linear is always set at
            // i==0, so the items in between reuse the current row.
            if(i%3==0){
                linear = new LinearLayout(activity);
                linear.setPadding(0, 0, 0, 0);
                linear.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutC.addView(linear);
            }

            CategoryBean category = cates.get(i);

            // Inflated with no parent, the item has no layout params until addView supplies the
            // container's defaults, which is why they are read only after adding it.
            View view = linf.inflate(R.layout.item_fragment_index_category, null);
            linear.addView(view);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            // Each cell takes a third of the screen width and its square icon half of that, so
            // 1080 px gives 360 px cells with 180 px icons and a 10 dp margin.
            layoutParams.width= NorrariaLifeActivity.screenWidth/3;
            layoutParams.bottomMargin = margin;
            view.setLayoutParams(layoutParams);

            ImageView imageView = (ImageView)view.findViewById(R.id.item_fragmengt_index_category_icon);
            LinearLayout.LayoutParams imageViewLayoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
            imageViewLayoutParams.width=layoutParams.width*2/4;
            imageViewLayoutParams.height=  imageViewLayoutParams.width;
            imageViewLayoutParams.setMargins(margin,margin,margin,margin);
            imageView.setLayoutParams(imageViewLayoutParams);

            TextView textView = (TextView)view.findViewById(R.id.item_fragmengt_index_category_name);
            // The bundled resource is used only when its id is nonzero and no URL is set; in every
            // other case the URL is passed.
            if(category.getImageResId()!=0 && category.getImageUrl()==null){
                BitmapUtil.setImageBitmap(imageView, category.getImageResId());
            }else{
                BitmapUtil.setImageBitmap(imageView, category.getImageUrl());
            }

            textView.setText(category.getTitle());

            view.setOnClickListener(new CategoryClickListener(i,clickListener));
        }
    }


    /**
     * The index is fixed when the item view is built. A null callback makes taps do nothing.
     */
    private static class CategoryClickListener implements View.OnClickListener{
        private int position;
        private JaveViewCategoryClickListener clickListener;
        public CategoryClickListener(int position,JaveViewCategoryClickListener clickListener){
            this.position=position;
            this.clickListener=clickListener;
        }
        @Override
        public void onClick(View v) {
            if(clickListener!=null){
                clickListener.categoryClick(this.position);
            }
        }
    }

    public interface JaveViewCategoryClickListener{
        public void categoryClick(int position);
    }


    /**
     * Each time string becomes its own item added straight into the container. The one equal to
     * istTimeBegin gets the highlight colour and the rest the normal text colour, and a tap
     * reports its index through categoryClick.
     */
    public static void addTimeViews(Activity activity, LinearLayout linearLayoutC,
            ArrayList<String> times,  JaveViewCategoryClickListener clickListener,String istTimeBegin) {
        if (times == null || times.size() < 1) {
            return;
        }
        LayoutInflater linf = activity.getLayoutInflater();
        linearLayoutC.removeAllViews();

        int size = times.size();
        for (int i = 0; i < size; i++) {
            View view = linf.inflate(R.layout.item_spinner_list, null);
            linearLayoutC.addView(view);

            TextView textView = (TextView) view.findViewById(R.id.item_spinner_text);
            if (times.get(i).equals(istTimeBegin)) {
                textView.setTextColor(activity.getResources().getColor(R.color.highlight));
            } else {
                textView.setTextColor(activity.getResources().getColor(R.color.app_text));
            }
            textView.setText(times.get(i));


            view.setOnClickListener(new CategoryClickListener(i, clickListener));
        }
    }
}
