/*
 * Store recommendation screen that lists seven hard-coded AttentionRecommenBean items with images
 * taken from ImageUrlConstant. initView binds the header views, sets the titles and swaps the
 * right-hand icon area for a text area. initData builds the list, attaches
 * AttentionRecommedAdapter and wires two header actions: the text area closes the screen, and the
 * right title text opens ShopDetailActivity. initView must run before initData, since initData
 * uses listView, activity_tv and titleRight.
 */
package com.norraria.lelailife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.AttentionRecommedAdapter;
import com.norraria.lelailife.constant.ImageUrlConstant;
import com.norraria.lelailife.entity.AttentionRecommenBean;
import com.norraria.lelailife.ui.adapterview.SimpleSectionedListAdapter;

import java.util.ArrayList;

public class AttentionReommendActivity extends NorrariaLifeActivity {

	private AttentionRecommedAdapter adapter;

	private ListView listView;

	private TextView title, titleRight;

	private RelativeLayout activity_back, activity_right, activity_tv;

	private ArrayList<SimpleSectionedListAdapter.Section> sections = new ArrayList<SimpleSectionedListAdapter.Section>();
	private Integer[] mHeaderPositions = { 0, 1 };
	private String[] mHeaderNames = { "进行中的活动", "已结束活动" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_recommend_layout);
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.attention_recommended_listview);
		activity_back = (RelativeLayout) findViewById(R.id.activity_back);
		activity_right = (RelativeLayout) findViewById(R.id.activity_right);
		activity_tv = (RelativeLayout) findViewById(R.id.activity_right_tv);
		title = (TextView) findViewById(R.id.textview_activity_title);
		titleRight = (TextView) findViewById(R.id.textview_activity_title_right);
		titleRight.setText("进店看看");
		title.setText("宝安店");
		// Hiding the icon container and showing the text container makes the header offer the text
		// action in that place.
		activity_right.setVisibility(View.GONE);
		activity_tv.setVisibility(View.VISIBLE);

	}

	@Override
	public void initData() {
		// Each bean takes an image address followed by five strings, in the argument order that
		// the AttentionRecommenBean constructor defines.
		ArrayList<AttentionRecommenBean> mAttentionRecommenBean = new ArrayList<AttentionRecommenBean>();

		AttentionRecommenBean mAttentionRecommenBean1 = new AttentionRecommenBean(ImageUrlConstant.getImageUrl(0),
				"蛋糕", "6", "15", "25", "疯狂但是发射点发射点发大水");
		mAttentionRecommenBean.add(mAttentionRecommenBean1);

		AttentionRecommenBean mAttentionRecommenBean2 = new AttentionRecommenBean(ImageUrlConstant.getImageUrl(1),
				"蛋糕121", "61", "125", "225", "看来了房贷首付");
		mAttentionRecommenBean.add(mAttentionRecommenBean2);

		AttentionRecommenBean mAttentionRecommenBean3 = new AttentionRecommenBean(ImageUrlConstant.getImageUrl(2),
				"哈士奇", "26", "1在5", "25", "疯狂佛挡杀佛要射点发射点发大水");
		mAttentionRecommenBean.add(mAttentionRecommenBean3);

		AttentionRecommenBean mAttentionRecommenBean4 = new AttentionRecommenBean(ImageUrlConstant.getImageUrl(3),
				"城楼", "61", "125", "225", "看来了房贷首付");
		mAttentionRecommenBean.add(mAttentionRecommenBean4);

		// The last three items all use image index 5, so they show the same picture.
		AttentionRecommenBean mAttentionRecommenBean5 = new AttentionRecommenBean(ImageUrlConstant.getImageUrl(5),
				"咖啡店fff", "61", "125", "225", "看来了房贷首付");
		mAttentionRecommenBean.add(mAttentionRecommenBean5);

		AttentionRecommenBean mAttentionRecommenBean6 = new AttentionRecommenBean(ImageUrlConstant.getImageUrl(5),
				"咖啡店aaaa", "61", "125", "225", "看来了房贷首付");
		mAttentionRecommenBean.add(mAttentionRecommenBean6);

		AttentionRecommenBean mAttentionRecommenBean7 = new AttentionRecommenBean(ImageUrlConstant.getImageUrl(5),
				"咖啡店bbbb", "61", "125", "225", "看来了房贷首付");
		mAttentionRecommenBean.add(mAttentionRecommenBean7);

		adapter = new AttentionRecommedAdapter(this, mAttentionRecommenBean);
		listView.setAdapter(adapter);
		// The text area in the header works as a close control: finish() ends this activity and
		// returns to the screen beneath it on the back stack.
		activity_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Opens ShopDetailActivity with an intent that carries no extras, so the detail screen
		// receives no data from here.
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AttentionReommendActivity.this, ShopDetailActivity.class);
				startActivity(intent);
			}
		});
	}

}
