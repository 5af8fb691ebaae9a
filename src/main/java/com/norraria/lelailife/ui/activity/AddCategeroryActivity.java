/*
 * Category picker screen that shows a dot on each row and lets the user select up to MAX_COUNT
 * rows. initData builds five sample CategoryBean entries and hands them to the inner
 * CategoryAdapter. The adapter's constructor seeds the activity-wide isSelect map from each bean's
 * is_add flag. Each row click reads and writes that map, refuses a new selection once the limit is
 * reached and shows or hides the hint view. initView must run before initData, because initData
 * uses mListView and the adapter constructor touches mHintView.
 */
package com.norraria.lelailife.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.constant.ImageUrlConstant;
import com.norraria.lelailife.entity.CategoryBean;
import com.norraria.lelailife.factory.UIRequestDataCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCategeroryActivity extends NorrariaLifeActivity implements UIRequestDataCallBack, View.OnClickListener {

	/**
	 * Upper bound on selected rows. A further selection is refused once this many rows are chosen,
	 * and the hint shows at this count.
	 */
	private static final int MAX_COUNT = 3;

	private TextView titlte;

	private RelativeLayout rightLayout;

	private ListView mListView;

	private ArrayList<CategoryBean> mDatas;

	private CategoryAdapter mAdapter;

	/**
	 * Selection flag for each row, keyed by list position 0..n-1. bindView unboxes the value, so
	 * every position needs an entry before the list draws.
	 */
	private Map<Integer, Boolean> isSelect;

	/**
	 * Hint that is visible while the selection count is at the limit and hidden below it.
	 */
	private View mHintView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_category);
	}

	@Override
	public void initView() {
		titlte = (TextView) findViewById(R.id.textview_activity_title);
		titlte.setText("添加常用图标");

		rightLayout = (RelativeLayout) findViewById(R.id.activity_right);
		rightLayout.setVisibility(View.GONE);

		mListView = (ListView) findViewById(R.id.listview);
		mHintView = findViewById(R.id.select_hint);

		findViewById(R.id.tv_cancel_select).setOnClickListener(this);
		findViewById(R.id.tv_confirm_select).setOnClickListener(this);

	}

	@Override
	public void initData() {
		// The list is reused and not cleared, so a second initData call would append another five
		// beans.
		if (mDatas == null) {
			mDatas = new ArrayList<CategoryBean>();
		}
		// Setting is_add to 1 marks a row as preselected. Here positions 0, 2 and 3 start
		// selected.
		CategoryBean bean0 = new CategoryBean();
		bean0.setEntity_id(0);
		bean0.setId(0);
		bean0.setIs_add(1);
		bean0.setIs_delete(0);
		bean0.setName("搬家");
		bean0.setThumbnail(ImageUrlConstant.getImageUrl(0));
		mDatas.add(bean0);

		CategoryBean bean1 = new CategoryBean();
		bean1.setEntity_id(1);
		bean1.setId(1);
		bean1.setIs_add(0);
		bean1.setIs_delete(1);
		bean1.setName("维修");
		bean1.setThumbnail(ImageUrlConstant.getImageUrl(1));
		mDatas.add(bean1);

		CategoryBean bean2 = new CategoryBean();
		bean2.setEntity_id(2);
		bean2.setId(2);
		bean2.setIs_add(1);
		bean2.setIs_delete(0);
		bean2.setName("美甲");
		bean2.setThumbnail(ImageUrlConstant.getImageUrl(2));
		mDatas.add(bean2);

		CategoryBean bean3 = new CategoryBean();
		bean3.setEntity_id(3);
		bean3.setId(3);
		bean3.setIs_add(1);
		bean3.setIs_delete(0);
		bean3.setName("装修");
		bean3.setThumbnail(ImageUrlConstant.getImageUrl(3));
		mDatas.add(bean3);

		CategoryBean bean4 = new CategoryBean();
		bean4.setEntity_id(4);
		bean4.setId(4);
		bean4.setIs_add(0);
		bean4.setIs_delete(1);
		bean4.setName("电脑回收");
		bean4.setThumbnail(ImageUrlConstant.getImageUrl(4));
		mDatas.add(bean4);

		// The adapter is created here, before the ListView asks for rows, so that isSelect is
		// already seeded.
		if (mDatas != null && !mDatas.isEmpty()) {
			findViewById(R.id.root_layout).setVisibility(View.VISIBLE);
			mAdapter = new CategoryAdapter(this, mDatas);
			mListView.setAdapter(mAdapter);
		}

	}

	@Override
	public void onHttpSuccess(int request, Object object) {

	}

	@Override
	public void onHttpFailed(int request, int statusCode, Object object) {

	}

	@Override
	public void onDBSuccess(int request, Object object) {

	}

	/**
	 * Adapter over the category beans. It also initialises the activity's isSelect map when it is
	 * constructed.
	 */
	class CategoryAdapter extends NorrariaBaseAdapter<CategoryBean> {

		public CategoryAdapter(Context mContext, List<CategoryBean> mDatas) {
			super(mContext, mDatas);
			int count = 0;
			isSelect = new HashMap<Integer, Boolean>();
			for (int i = 0; i < mDatas.size(); i++) {
				if (mDatas.get(i).getIs_add() == 1) {
					isSelect.put(i, true);
					count++;
				} else {
					isSelect.put(i, false);
				}
			}

			// With the sample data, positions 0, 2 and 3 have is_add 1, so count reaches 3 and the
			// hint is visible as soon as the screen opens.
			if (count >= 3) {
                mHintView.setVisibility(View.VISIBLE);
			} else {
                mHintView.setVisibility(View.GONE);
			}

		}

		@Override
		public int getLayoutId() {
			return R.layout.item_category_layout;
		}

		/**
		 * Both branches set the dot image so that a recycled row view does not keep the state of
		 * the row it showed before. Each bind attaches a fresh listener that captures this row's
		 * position and dot view.
		 */
		@Override
		public void bindView(ViewHolder viewHolder, final int position, CategoryBean item) {
			ImageView cate_icon = (ImageView) viewHolder.findViewById(R.id.cate_icon);
			TextView cate_name = (TextView) viewHolder.findViewById(R.id.cate_name);
			final ImageView select_status = (ImageView) viewHolder.findViewById(R.id.select_status);

			// A position missing from the map would make get return null and throw
			// NullPointerException on unboxing. The constructor fills every position.
			if (isSelect.get(position)) {
                select_status.setImageResource(R.drawable.state_dot_selected);
			} else {
                select_status.setImageResource(R.drawable.state_dot_normal);
			}

			BitmapUtil.setImageBitmap(cate_icon, item.getThumbnail());
			cate_name.setText(item.getName());
			viewHolder.getConvertView().setOnClickListener(new SelectOnClickListener(position, select_status));
		}

		/**
		 * Per-row click handler that keeps the row position and its dot view, so it can update
		 * both the map and the indicator without rebinding the list.
		 */
		class SelectOnClickListener implements View.OnClickListener {

			private int position;
			private ImageView status;

			public SelectOnClickListener(int position, ImageView status) {
				this.position = position;
				this.status = status;
			}

			@Override
			public void onClick(View v) {
				// A new selection is allowed only while fewer than MAX_COUNT rows are selected,
				// while deselecting is always allowed. For example, with rows 0, 2 and 3 selected,
				// tapping row 1 counts 3 and changes nothing. Tapping row 0 first drops the count
				// to 2, and row 1 can then be selected.
				if (!isSelect.get(position)) {
					int count = 0;
					for (int key : isSelect.keySet()) {
						if (isSelect.get(key)) {
							count++;
						}
					}
                    if (count < MAX_COUNT){
                        status.setImageResource(R.drawable.state_dot_selected);
                        isSelect.put(position, true);
                    }

				} else {
					status.setImageResource(R.drawable.state_dot_normal);
					isSelect.put(position, false);
				}

				// Recounts after the change to drive the hint. This loop reads keys 0..size-1, so
				// the map's keys must stay exactly the consecutive row positions.
				int count = 0;
				for (int i = 0; i < isSelect.size(); i++) {
					if (isSelect.get(i)) {
						count++;
					}
				}

				if (count >= MAX_COUNT) {
                    mHintView.setVisibility(View.VISIBLE);
				} else {
                    mHintView.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel_select:
				finish();
				break;
		}
	}

}
