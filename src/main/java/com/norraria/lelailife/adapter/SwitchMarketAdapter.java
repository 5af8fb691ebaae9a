/*
 * Binds one Store per row of the store-switching list: name, icon, optional HTML promote text, a
 * label or button showing whether the store is current, and up to four promotional images. Every
 * image gets the same height, a quarter of the screen width. Tapping a promote image that has a
 * URL makes that store the only current one in MainActivity.stores and stores it in
 * MainActivity.tempStore. It then redraws the list and passes the URL to Utils.fromWetResult.
 */
package com.norraria.lelailife.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.ImageBean;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.Utils;

import java.util.List;

public class SwitchMarketAdapter extends NorrariaBaseAdapter<Store> {

    public SwitchMarketAdapter(Context context, List<Store> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_switch_market;
    }

    @Override
    public void bindView(final ViewHolder holder, int position, final Store item) {

        ImageView storeImg = holder.findViewById(R.id.market_img);
        TextView storeName = holder.findViewById(R.id.market_name);
        TextView entryTv = holder.findViewById(R.id.current_market_name);
        TextView entryBtn = holder.findViewById(R.id.market_checked);
        TextView promote = holder.findViewById(R.id.promote_text);
        View line = holder.findViewById(R.id.separated_line);
        LinearLayout imgLayout = holder.findViewById(R.id.market_promote_img_layout);

        ImageView promoteImg1 = holder.findViewById(R.id.market_promoteImg1);
        LinearLayout.LayoutParams image1LayoutParams = (LinearLayout.LayoutParams) promoteImg1.getLayoutParams();
        // Integer division sets the height. For example, screenWidth 1080 gives (1080 - 3) / 4 =
        // 1077 / 4 = 269 pixels. All four images get this height on every bind, so they stay the
        // same size as each other.
        int height = (NorrariaLifeActivity.screenWidth - 3) / 4;
        image1LayoutParams.height = height;
        promoteImg1.setLayoutParams(image1LayoutParams);

        ImageView promoteImg2 = holder.findViewById(R.id.market_promoteImg2);
        LinearLayout.LayoutParams image2LayoutParams = (LinearLayout.LayoutParams) promoteImg2.getLayoutParams();
        image2LayoutParams.height = height;
        promoteImg2.setLayoutParams(image2LayoutParams);

        ImageView promoteImg3 = holder.findViewById(R.id.market_promoteImg3);
        LinearLayout.LayoutParams image3LayoutParams = (LinearLayout.LayoutParams) promoteImg3.getLayoutParams();
        image3LayoutParams.height = height;
        promoteImg3.setLayoutParams(image3LayoutParams);

        ImageView promoteImg4 = holder.findViewById(R.id.market_promoteImg4);
        LinearLayout.LayoutParams image4LayoutParams = (LinearLayout.LayoutParams) promoteImg4.getLayoutParams();
        image4LayoutParams.height = height;
        promoteImg4.setLayoutParams(image4LayoutParams);

        // When StringUtil.isNull reports the name missing, the literal placeholder is shown
        // instead, so the name view never keeps an earlier value.
        if (StringUtil.isNull(item.getStore_name())) {
            storeName.setText("未知");
        } else {
            storeName.setText(item.getStore_name());
        }
        // The promote text is parsed as HTML. The separator line appears and disappears together
        // with it.
        if (!StringUtil.isNull2(item.getPromote_text())) {
            promote.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            promote.setText(Html.fromHtml(item.getPromote_text()));
        } else {
            promote.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        // Only the exact string "1" counts as current, and that shows the current-store label. Any
        // other value, or a missing value, shows the entry button instead. These are the same
        // "1"/"0" values the click handler writes.
        if (!StringUtil.isNull(item.getCurrent())) {
            if (item.getCurrent().equals("1")) {
                entryTv.setVisibility(View.VISIBLE);
                entryBtn.setVisibility(View.GONE);
            } else {
                entryTv.setVisibility(View.GONE);
                entryBtn.setVisibility(View.VISIBLE);
            }
        } else {
            entryTv.setVisibility(View.GONE);
            entryBtn.setVisibility(View.VISIBLE);
        }

        BitmapUtil.setImageBitmap(storeImg, item.getStore_icon());

        // Slots fill cumulatively: a promote list of size n shows images 1 to n. For example, size
        // 2 shows images 1 and 2, while 3 and 4 stay INVISIBLE, which keeps their space in the
        // layout. Entries beyond the fourth are ignored. Slots 2 to 4 are reset to INVISIBLE
        // before filling, so images from an earlier bind of the same views are hidden.
        if (item.getPromote() != null && item.getPromote().size() > 0) {
            imgLayout.setVisibility(View.VISIBLE);
            promoteImg2.setVisibility(View.INVISIBLE);
            promoteImg3.setVisibility(View.INVISIBLE);
            promoteImg4.setVisibility(View.INVISIBLE);
            BitmapUtil.setImageBitmap(promoteImg1, item.getPromote().get(0).getImage());
            setPromoteClick(promoteImg1, item.getPromote().get(0).getUrl(), item);

            if (item.getPromote().size() >= 2) {
                promoteImg2.setVisibility(View.VISIBLE);
                promoteImg3.setVisibility(View.INVISIBLE);
                promoteImg4.setVisibility(View.INVISIBLE);
                BitmapUtil.setImageBitmap(promoteImg2, item.getPromote().get(1).getImage());
                setPromoteClick(promoteImg2, item.getPromote().get(1).getUrl(), item);
            }

            if (item.getPromote().size() >= 3) {
                promoteImg3.setVisibility(View.VISIBLE);
                promoteImg4.setVisibility(View.INVISIBLE);
                BitmapUtil.setImageBitmap(promoteImg3, item.getPromote().get(2).getImage());
                setPromoteClick(promoteImg3, item.getPromote().get(2).getUrl(), item);
            }

            if (item.getPromote().size() >= 4) {
                promoteImg4.setVisibility(View.VISIBLE);
                BitmapUtil.setImageBitmap(promoteImg4, item.getPromote().get(3).getImage());
                setPromoteClick(promoteImg4, item.getPromote().get(3).getUrl(), item);
            }
        } else {
            // With a null or empty promote list, the whole image row is GONE and takes no space.
            imgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null view is left alone. A non-null view with a URL that StringUtil.isNull2 treats as
     * missing has its listener removed and is made non-clickable. This way a view keeps no handler
     * from a previous bind.
     */
    public void setPromoteClick(View v, final String url, final Store store) {
        if (v != null && !StringUtil.isNull2(url)) {
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every store in MainActivity.stores is reset to "0" before the tapped store
                    // is set to "1". This leaves the tapped store as the one marked current.
                    for (int i = 0; i < MainActivity.stores.size(); i++) {
                        MainActivity.stores.get(i).setCurrent("0");
                    }
                    MainActivity.tempStore = store;
                    store.setCurrent("1");
                    // Redrawing the list makes bindView switch each row's label and button to
                    // match the new flags.
                    SwitchMarketAdapter.this.notifyDataSetChanged();
                    // The cast requires the adapter's context to be an Activity; any other Context
                    // throws ClassCastException.
                    Utils.fromWetResult((Activity) context, url);
                }
            });
        } else if (v != null) {
            v.setOnClickListener(null);
            v.setClickable(false);
        }
    }
}
