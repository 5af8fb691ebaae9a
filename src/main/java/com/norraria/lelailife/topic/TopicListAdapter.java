/*
 * Lays out a flat product list three to a row. getCount works out the number of rows by rounding
 * up a division by three and keeps the quotient and remainder in fields. bindView reads those
 * cached fields to tell whether a row is the last, partly filled one and how many of its three
 * slots to fill through TopicViewUtil. bindView therefore relies on getCount having run for the
 * current list. Each slot passes its own index, 0 to 2, so TopicViewUtil picks the matching child
 * views.
 */
package com.norraria.lelailife.topic;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.entity.ProductDetailOtherBean;

import java.util.List;

public class TopicListAdapter extends NorrariaBaseAdapter<ProductDetailOtherBean> {
	private Activity activity;
	private TopicProductClickListener.TopicClickListener topicClickListener;
	int value;
	int mod;
	int size;
	List<ProductDetailOtherBean> products;

	public TopicListAdapter(Context context, List<ProductDetailOtherBean> datas,
			TopicProductClickListener.TopicClickListener itemClickListener) {
		super(context, datas);
		this.products = datas;
		activity = (Activity) context;
		this.topicClickListener = itemClickListener;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_topic;
	}

	@Override
	public int getCount() {
		if (products == null) {
			return 0;
		}
		size = products.size();
		// value and mod stay in fields because bindView reuses them; for example 7 products give
		// value 2 and mod 1, so the count becomes 3 rows.
		value = size / 3;
		mod = size % 3;
		if (mod == 0) {
			return value;
		} else {
			value++;
			return value;
		}

	}

	@Override
	public void bindView(ViewHolder holder, final int position,
			ProductDetailOtherBean competityInfo) {
		View aboutView0 = holder.findViewById(R.id.item_topic_0_view);
		View aboutView1 = holder.findViewById(R.id.item_topic_1_view);
		View aboutView2 = holder.findViewById(R.id.item_topic_2_view);
		// Only the final row of a list whose size is not a multiple of three is partial; slots 1
		// and 2 are hidden first and then shown again as needed.
		if (position == value - 1 && mod != 0) {
			aboutView2.setVisibility(View.GONE);
			aboutView1.setVisibility(View.GONE);
			switch (mod) {
			// Case 2 falls through into case 1, so two leftover products fill slots 1 and 0; with
			// 8 products, row 2 shows products 7 and 6.
			case 2:
				aboutView1.setVisibility(View.VISIBLE);
				TopicViewUtil.setProductView(activity, 1,
						products.get(position * 3 + 1), aboutView1,
						topicClickListener);
			case 1:
				TopicViewUtil.setProductView(activity, 0,
						products.get(position * 3), aboutView0,
						topicClickListener);
				break;
			}
		} else {
			TopicViewUtil.setProductView(activity, 0,
					products.get(position * 3), aboutView0, topicClickListener);
			aboutView1.setVisibility(View.VISIBLE);
			TopicViewUtil.setProductView(activity, 1,
					products.get(position * 3 + 1), aboutView1,
					topicClickListener);
			aboutView2.setVisibility(View.VISIBLE);
			TopicViewUtil.setProductView(activity, 2,
					products.get(position * 3 + 2), aboutView2,
					topicClickListener);
		}
	}

}
