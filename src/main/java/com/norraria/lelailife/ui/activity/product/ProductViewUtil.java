/*
 * Fills a LinearLayout with one inflated topic row per ProductTopic, and hides the container when
 * the list is null or empty. Each row shows the topic's title and tag text, colors the tag from
 * the topic's normalized colors, and opens the topic URL on click through IndexTopicClickListener.
 */
package com.norraria.lelailife.ui.activity.product;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.customview.CornerTextView;
import com.norraria.lelailife.ui.fragment.tab4main.IndexMarketUtil;
import com.norraria.lelailife.ui.fragment.tab4main.IndexTopicClickListener;

import java.util.ArrayList;

public class ProductViewUtil {

    public static void addTopicUrlViews(Activity context, LinearLayout topicContainer, ArrayList<ProductTopic> topicList,
                                        IndexTopicClickListener.UrlClickListener urlClickListener,
                                        IndexMarketUtil.IndexMarketProductClickListener clickListener) {
        // Clearing first makes repeated calls replace the rows rather than append to them.
        topicContainer.removeAllViews();
        if (topicList == null) {
            topicContainer.setVisibility(View.GONE);
        } else {
            int size = topicList.size();
            if (size == 0) {
                topicContainer.setVisibility(View.GONE);
            } else {
                topicContainer.setVisibility(View.VISIBLE);
                LayoutInflater inflater = context.getLayoutInflater();
                for (int i = 0; i < size; i++) {
                    ProductTopic topic = topicList.get(i);
                    // Inflated with no parent and then added, so each topic gets its own row view.
                    View category_none = inflater.inflate(R.layout.topic_url, null);
                    topicContainer.addView(category_none);

                    View view4Go = category_none.findViewById(R.id.topic_url_view);
                    // Only the URL listener and the topic's URL are passed; the first argument is
                    // null.
                    view4Go.setOnClickListener(new IndexTopicClickListener(null, urlClickListener, topic.getUrl()));

                    CornerTextView topic_url_type = (CornerTextView) category_none.findViewById(R.id.topic_url_type);
                    TextView topic_url_tip = (TextView) category_none.findViewById(R.id.topic_url_tip);
                    topic_url_tip.setText(topic.getTitle());
                    topic_url_type.setVisibility(View.VISIBLE);
                    topic_url_type.setText(topic.getName());
                    // Color.parseColor throws on a malformed color. Both setters share one try, so
                    // a bad text color also skips the background color. The row stays in the
                    // container either way.
                    try {
                        topic_url_type.setTextColor(Color.parseColor(topic.getTag_font_color()));
                        topic_url_type.setBgColor(Color.parseColor(topic.getTag_bg_color()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

    }

}
