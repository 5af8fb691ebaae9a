/*
 * Builds one tab of equal width per OrderState into a given LinearLayout and keeps the highlight
 * on a single tab. Each tab is inflated with a name view and a bottom line, and both are kept in
 * lists indexed like the states, which selectTab walks to color the chosen name and show only its
 * line. A click first asks the OrderTabOnClick owner and moves the highlight only if the owner
 * returns true.
 */
package com.norraria.lelailife.ui.activity.order;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.OrderState;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;

import java.util.ArrayList;

public class OrderTabView {
    private LinearLayout linearLayout;
    private ArrayList<OrderState> tabs;
    private LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * Read only while the tabs are built, so tab 0 starts highlighted; selectTab does not update
     * it.
     */
    private int selectPosition = 0;
    /**
     * Name color of unselected tabs; the next field is the color of the selected one.
     */
    private int color = Color.rgb(0x33, 0x33, 0x33);
    private int color4Selected = Color.rgb(0xff, 0x55, 0x55);
    private int width;
    private OrderTabOnClick tabOnClick;
    private ArrayList<TextView> bottomLines;
    private ArrayList<TextView> textViews;

    public OrderTabView(ArrayList<OrderState> tabs, LinearLayout linearLayout,
                        Activity activity, OrderTabOnClick tabOnClick) {
        this.tabs = tabs;
        this.linearLayout = linearLayout;
        this.activity = activity;
        this.tabOnClick = tabOnClick;
        this.layoutInflater = this.activity.getLayoutInflater();
        int size = tabs.size();
        // Splits the screen width evenly with integer division: 1080 px over 5 states gives 216 px
        // per tab, and any remainder is dropped. An empty state list throws ArithmeticException
        // here.
        width = NorrariaLifeActivity.screenWidth / size;
        bottomLines = new ArrayList<TextView>();
        textViews = new ArrayList<TextView>();

        for (int i = 0; i < size; i++) {
            addView(i);
        }
    }

    private void addView(final int position) {
        OrderState fragment = tabs.get(position);
        View view = layoutInflater.inflate(R.layout.item_order_state, null);
        // Added to the parent before the layout params are read, so getLayoutParams returns the
        // LinearLayout params whose width is set below.
        linearLayout.addView(view);
        TextView textView4Name = (TextView) view.findViewById(R.id.item_order_state_name);
        TextView bottomLine = (TextView) view.findViewById(R.id.item_order_state_bottom_line);
        textView4Name.setText(fragment.getTitle());
        if (position == selectPosition) {
            bottomLine.setVisibility(View.VISIBLE);
            textView4Name.setTextColor(color4Selected);
        } else {
            textView4Name.setTextColor(color);
            bottomLine.setVisibility(View.GONE);
        }

        // Added in position order, so index i in both lists is the tab of state i.
        bottomLines.add(bottomLine);
        textViews.add(textView4Name);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tabOnClick != null) {
                    // The owner can refuse a click by returning false, which leaves the highlight
                    // where it is.
                    if (tabOnClick.tabClick(position)) {
                        selectTab(position);
                    }
                }
            }
        });

    }

    /**
     * Highlights only the given index and resets every other tab; an index outside the list leaves
     * all tabs unselected.
     */
    public void selectTab(int position) {
        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            if (position == i) {
                bottomLines.get(i).setVisibility(View.VISIBLE);
                textViews.get(i).setTextColor(color4Selected);
            } else {
                textViews.get(i).setTextColor(color);
                bottomLines.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the tab owner; returning true accepts the click.
     */
    public interface OrderTabOnClick {
        boolean tabClick(int position);
    }
}
