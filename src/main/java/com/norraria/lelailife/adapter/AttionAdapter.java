/*
 * Binds Store rows: the name, optional HTML promo text, a follow toggle, the store icon and up to
 * four square promotion images. Following is toggled on the row's own Store: the flag and button
 * text change at once, and AttentionFactory is sent addAttention or removeAttention with type 2
 * and the store id. UserFactory.currentUser's favorites_count is adjusted to match. Unfollowing
 * goes through a confirmation dialog first. A promotion click writes shared state in MainActivity
 * (stores and tempStore) before opening its URL.
 */
package com.norraria.lelailife.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.ImageBean;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.factory.AttentionFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.Utils;

import java.util.List;

public class AttionAdapter extends NorrariaBaseAdapter<Store> {

    /**
     * The adapter keeps its own context, which setPromoteClick and okDialog use; setPromoteClick
     * casts it to Activity, so the adapter must be built with one. The factory callback ignores
     * every result, so local state is updated without waiting for the server.
     */
    public AttionAdapter(Context context, List<Store> datas) {
        super(context, datas);
        this.context = context;
        factory = new AttentionFactory(new UIRequestDataCallBack() {

            @Override
            public void onHttpSuccess(int requestId, Object obj) {

            }

            @Override
            public void onHttpFailed(int requestId, int errorCode, Object obj) {

            }

            @Override
            public void onDBSuccess(int requestId, Object obj) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_switch_market;
    }

    @Override
    public void bindView(ViewHolder holder, int index, final Store data) {
        ImageView market_img = (ImageView) holder.findViewById(R.id.market_img);
        TextView marketName = (TextView) holder.findViewById(R.id.market_name);
        TextView current_market_name = (TextView) holder.findViewById(R.id.current_market_name);
        TextView marketChecked = (TextView) holder.findViewById(R.id.market_checked);
        TextView promoteTxt = (TextView) holder.findViewById(R.id.promote_text);
        View separatedLineView = (View) holder.findViewById(R.id.separated_line);

        LinearLayout market_promote_img_layout = (LinearLayout) holder.findViewById(R.id.market_promote_img_layout);
        ImageView market_promoteImg1 = (ImageView) holder.findViewById(R.id.market_promoteImg1);
        LinearLayout.LayoutParams imgLp1 = (LinearLayout.LayoutParams) market_promoteImg1.getLayoutParams();
        // Four promo slots share the width, less 3 pixels. For example, screenWidth 1080 gives
        // 1077 / 4 = 269 with integer division, and that becomes each image's height.
        int imgWidth = (NorrariaLifeActivity.screenWidth - 3) / 4;
        imgLp1.height = imgWidth;
        market_promoteImg1.setLayoutParams(imgLp1);

        ImageView market_promoteImg2 = (ImageView) holder.findViewById(R.id.market_promoteImg2);
        LinearLayout.LayoutParams imgLp2 = (LinearLayout.LayoutParams) market_promoteImg2.getLayoutParams();
        imgLp2.height = imgWidth;
        market_promoteImg2.setLayoutParams(imgLp2);

        ImageView market_promoteImg3 = (ImageView) holder.findViewById(R.id.market_promoteImg3);
        LinearLayout.LayoutParams imgLp3 = (LinearLayout.LayoutParams) market_promoteImg3.getLayoutParams();
        imgLp3.height = imgWidth;
        market_promoteImg3.setLayoutParams(imgLp3);

        ImageView market_promoteImg4 = (ImageView) holder.findViewById(R.id.market_promoteImg4);
        LinearLayout.LayoutParams imgLp4 = (LinearLayout.LayoutParams) market_promoteImg4.getLayoutParams();
        imgLp4.height = imgWidth;
        market_promoteImg4.setLayoutParams(imgLp4);

        //设置标题
        if (StringUtil.isNull(data.getStore_name())) {
            marketName.setText("未知");
        } else {
            marketName.setText(data.getStore_name());
        }

        // The promo text is rendered as HTML, and it is shown or hidden together with its
        // separator line.
        if (!StringUtil.isNull2(data.getPromote_text())) {
            promoteTxt.setVisibility(View.VISIBLE);
            separatedLineView.setVisibility(View.VISIBLE);
            promoteTxt.setText(Html.fromHtml(data.getPromote_text()));
        } else {
            promoteTxt.setVisibility(View.GONE);
            separatedLineView.setVisibility(View.GONE);
        }

        // In this adapter the current-store label is always hidden and the follow button is always
        // shown.
        current_market_name.setVisibility(View.GONE);
        marketChecked.setVisibility(View.VISIBLE);

        // The listener is set again on every bind because rows are recycled, so it must capture
        // this row's Store.
        storeOnClickLister(marketChecked, data);

        // 是否已关注
        if (data.isAttion()) {
            marketChecked.setText("已关注");
        } else {
            marketChecked.setText("关注");
        }

        //设置图片
        BitmapUtil.setImageBitmap(market_img,
                data.getStore_icon());
        // A null or empty promote list hides the whole image strip.
        if (data.getPromote() == null || data.getPromote().size() <= 0) {
            market_promote_img_layout.setVisibility(View.GONE);
        } else {
            market_promote_img_layout.setVisibility(View.VISIBLE);

            // Slots 2 to 4 are reset to INVISIBLE, which keeps their space, so a recycled row
            // never shows stale images. Each size check below then reveals one more slot. For
            // example, size 2 shows slots 1 and 2 and leaves 3 and 4 invisible.
            market_promoteImg2.setVisibility(View.INVISIBLE);
            market_promoteImg3.setVisibility(View.INVISIBLE);
            market_promoteImg4.setVisibility(View.INVISIBLE);

            // Each promote element is cast to ImageBean, and its image and url feed one slot.
            BitmapUtil.setImageBitmap(market_promoteImg1,
                    ((ImageBean) data.getPromote().get(0)).getImage());
            setPromoteClick(market_promoteImg1,
                    ((ImageBean) data.getPromote().get(0)).getUrl(), data);

            if (data.getPromote().size() >= 2) {
                market_promoteImg2.setVisibility(View.VISIBLE);

                market_promoteImg3.setVisibility(View.INVISIBLE);
                market_promoteImg4.setVisibility(View.INVISIBLE);

                BitmapUtil.setImageBitmap(market_promoteImg2,
                        ((ImageBean) data.getPromote().get(1)).getImage());
                setPromoteClick(market_promoteImg2,
                        ((ImageBean) data.getPromote().get(1)).getUrl(), data);
            }

            if (data.getPromote().size() >= 3) {
                market_promoteImg3.setVisibility(View.VISIBLE);
                market_promoteImg4.setVisibility(View.INVISIBLE);
                BitmapUtil.setImageBitmap(market_promoteImg3,
                        ((ImageBean) data.getPromote().get(2)).getImage());
                setPromoteClick(market_promoteImg3,
                        ((ImageBean) data.getPromote().get(2)).getUrl(), data);
            }

            if (data.getPromote().size() >= 4) {
                market_promoteImg4.setVisibility(View.VISIBLE);
                BitmapUtil.setImageBitmap(market_promoteImg4,
                        ((ImageBean) data.getPromote().get(3)).getImage());
                setPromoteClick(market_promoteImg4,
                        ((ImageBean) data.getPromote().get(3)).getUrl(), data);
            }
        }
    }

    /**
     * The listener is cleared when the url is blank. A click makes this store the only one marked "1"
     * in MainActivity.stores and stores it as tempStore. It then refreshes the list and opens the
     * url.
     */
    public void setPromoteClick(View view, final String url, final Store store) {
        // The else branch clears the listener so that a recycled view does not keep a click target
        // from an earlier row.
        if (view != null && !StringUtil.isNull2(url)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < MainActivity.stores.size(); i++) {
                        MainActivity.stores.get(i).setCurrent("0");
                    }
                    MainActivity.tempStore = store;
                    store.setCurrent("1");
                    notifyDataSetChanged();
                    // The cast throws if the adapter was built with a context that is not an
                    // Activity.
                    Utils.fromWetResult((Activity) context, url);
                }
            });
        } else if (view != null) {
            view.setOnClickListener(null);
        }
    }

    private Context context;
    /**
     * Holds only the most recently opened confirmation dialog; the dismiss calls go through this
     * field.
     */
    private Dialog dialog;
    private AttentionFactory factory;

    /**
     * A tap when not following sets the text and flag first, then sends addAttention with the user
     * id, 2 and the store id. It then raises favorites_count by one, so "5" becomes "6". A tap
     * when already following only opens the confirmation. UserFactory.currentUser must be
     * non-null.
     */
    private void storeOnClickLister(final TextView textview, final Store item) {
        if (textview != null) {
            textview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    if (!item.isAttion()) {
                        textview.setText("已关注");
                        item.setAttion(true);
                        factory.addAttention(UserFactory.currentUser.getId(),
                                2, new StringBuilder(String.valueOf(item
                                        .getStore_id())).toString());
                        int store_num = StringUtil
                                .str2Int(UserFactory.currentUser
                                        .getFavorites_count());
                        store_num++;
                        UserFactory.currentUser.setFavorites_count(new StringBuilder(
                                        String.valueOf(store_num)).toString());
                    } else {
                        okDialog(textview, item);
                    }

                }
            });
        }
    }

    /**
     * Cancel only dismisses. Confirm dismisses, resets the text and flag, sends removeAttention
     * with the same arguments as addAttention and lowers the favorites count.
     */
    private void okDialog(final TextView textview, final Store item) {
        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_title_2buttons, null);
        dialog.setContentView(view);
        TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
        titleTv.setText("确定取消关注店铺");
        Button cancelView = (Button) view.findViewById(R.id.dialog_cancel);
        Button confirmView = (Button) view.findViewById(R.id.dialog_confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                textview.setText("关注");
                item.setAttion(false);
                factory.removeAttention(UserFactory.currentUser.getId(), 2,
                        new StringBuilder(String.valueOf(item.getStore_id()))
                                .toString());
                int store_num = StringUtil
                        .str2Int(UserFactory.currentUser.getFavorites_count());
                // The count only drops while it is positive, so "0" stays "0" and never becomes
                // negative.
                if (store_num > 0) {
                    store_num--;
                    UserFactory.currentUser
                            .setFavorites_count(new StringBuilder(String
                                    .valueOf(store_num)).toString());
                }
            }
        });
        dialog.show();
    }

}
