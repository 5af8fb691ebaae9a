/*
 * Builds a bar of equal-width tabs from Tab4Main entries and keeps their icons and title colours
 * in step with the selected index. The constructor inflates one item per tab and stores its icon
 * and title views in iconImages and textViews at the same index as in tabs, which selectTab and
 * setTabParam rely on. Tab 0 starts selected. A tap asks the NorrariaTabOnClick callback, and only
 * a true answer moves the selection. setTabParam later swaps one tab's icons and title and redraws
 * it in its current state.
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
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.fragment.tab4main.Tab4Main;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

public class NorrariaTabView {

    private Activity activity;
    private ArrayList<Tab4Main> tabs;
    private LinearLayout linearLayout;
    private ArrayList<ImageView> iconImages;
    private ArrayList<TextView> textViews;
    private int width;
    /**
     * Stays 0 while the constructor builds the views, so the first tab is drawn selected.
     */
    private int selectPosition =0;
    private NorrariaTabOnClick norrariaTabOnClick;
    private LayoutInflater layoutInflater;

    public NorrariaTabView(ArrayList<Tab4Main> tabs,LinearLayout linearLayout,Activity activity,NorrariaTabOnClick norrariaTabOnClick){
        this.tabs=tabs;
        this.linearLayout=linearLayout;
        this.activity=activity;
        this.norrariaTabOnClick=norrariaTabOnClick;
        this.layoutInflater=activity.getLayoutInflater();
        int size = tabs.size();

        // Splits the screen width evenly, so 1080 px with 4 tabs gives 270 px per tab.
        this.width=NorrariaLifeActivity.screenWidth/size;

        this.iconImages= new ArrayList<ImageView>();
        this.textViews= new ArrayList<TextView>();

        for(int i=0;i<size;i++){
            addView(this.activity,i);
        }
    }

    private void addView(Activity act, int position) {

        Tab4Main tab4Main = this.tabs.get(position);
        View view = layoutInflater.inflate(R.layout.item_tab4main, null);
        linearLayout.addView(view);

        TextView textView = (TextView) view.findViewById(R.id.item_tab4main_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_tab4main_icon);
        textView.setText(tab4Main.getTitle());

        if(position ==this.selectPosition){
            setIcon(imageView, tab4Main,true);
            textView.setTextColor(tab4Main.getTitleColorSelected());
        }else{
            textView.setTextColor(tab4Main.getTitleColor());
            setIcon(imageView, tab4Main,false);
        }

         // Added in position order, so the list index matches the tab index.
         this.iconImages.add(imageView);
         this.textViews.add(textView);

        // Read after addView, which supplied params for the item inflated without a parent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = this.width;
        view.setLayoutParams(layoutParams);

        BadgeView badge = new BadgeView(act,imageView);
        badge.setBadgePosition(2);
        badge.setBadgeMargin(DisplayUtil.dip2px(act,0), DisplayUtil.dip2px(act,0));

        // position is this tab's index, captured here. A missing callback, or one returning false,
        // leaves the current highlight unchanged, so the caller can veto a switch.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(norrariaTabOnClick!=null && norrariaTabOnClick.tabClick(position)){
                    selectTab(position);
                }
            }
        });
    }


    /**
     * Choosing the tab that is already selected does nothing. Otherwise every tab is redrawn, with
     * the chosen one in its selected icon and colour and the others in normal state.
     */
    public void selectTab(int position){
        if(this.selectPosition !=position){
            this.selectPosition =position;
            int size = this.tabs.size();
            for(int i=0;i<size;i++){
               Tab4Main tab4Main = this.tabs.get(i);
                 if(position==i){
                    setIcon(this.iconImages.get(i), tab4Main,true);
                    textViews.get(i).setTextColor(tab4Main.getTitleColorSelected());
                 }else{
                     textViews.get(i).setTextColor(tab4Main.getTitleColor());
                     setIcon(this.iconImages.get(i), tab4Main,false);
                 }
            }
        }
    }

    public void setTabParam(int position,String icon_nor,String icon_sel,String label){
        // Only the upper bound is checked here.
        if(position<this.tabs.size()){
            Tab4Main tab4Main = this.tabs.get(position);
            tab4Main.setIcon_nor(icon_nor);
            tab4Main.setIcon_sel(icon_sel);
            if(!StringUtil.isEmptyString(HomeFactory.appConfig.getText())){
                tab4Main.setTitle(HomeFactory.appConfig.getText());
            }
            tab4Main.setTitle(label);
            textViews.get(position).setText(tab4Main.getTitle());
            if(position ==this.selectPosition){
              setIcon(this.iconImages.get(position), tab4Main,true);
            }else {
                setIcon(this.iconImages.get(position), tab4Main,false);
            }
        }
    }

    /**
     * Hands BitmapUtil the selected or normal URL together with the matching resource id, chosen
     * by the selected flag.
     */
    private void setIcon(ImageView imageView,Tab4Main tab4Main,boolean selected){
        if(selected){
            String url = tab4Main.getIcon_sel();
            BitmapUtil.setImageBitmap(imageView,url,tab4Main.getResIdSelected());
        }else{
            String url = tab4Main.getIcon_nor();
            BitmapUtil.setImageBitmap(imageView,url,tab4Main.getResId());
        }
    }

    public interface NorrariaTabOnClick{
        public boolean tabClick(int position);
    }
}
