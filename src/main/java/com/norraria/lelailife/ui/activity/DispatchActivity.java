/*
 * Dispatch screen with an expandable list of category groups and a drop-down category list that
 * slides in from the top. initView sizes the toggle button and the drop-down to a third of the
 * inherited screenWidth and wires the toggle. initData fills the drop-down with five
 * CategoryInShop entries and builds five groups whose child lists shrink from five beans to one.
 * It then attaches DispatchAdapter, expands every group and consumes group clicks. The same
 * CategoryBean objects appear in several groups, so a change to one bean shows in every group that
 * holds it.
 */
package com.norraria.lelailife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.DispatchAdapter;
import com.norraria.lelailife.adapter.ListAdapter4ShopCategory;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.constant.ImageUrlConstant;
import com.norraria.lelailife.entity.CategoryBean;
import com.norraria.lelailife.entity.CategoryInShop;

import java.util.ArrayList;

public class DispatchActivity extends NorrariaLifeActivity {
	private ExpandableListView mListView;
	private DispatchAdapter adapter;
	private ArrayList<String> groupArray;
	/**
	 * Child lists for each group. Index i here pairs with groupArray index i, so both lists must
	 * stay the same length and in the same order.
	 */
	private ArrayList<ArrayList<CategoryBean>> mDatas;

	// 下拉分类列表
	private ListView listView4Category;
	// 分类列表按钮
	View view4Category;
	// 下拉分类列表的数据
	private ArrayList<CategoryInShop> categoryInShops = new ArrayList<CategoryInShop>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch_layout);
	}

	/**
	 * Both widths come from screenWidth/3, so on a 1080-pixel-wide screen each view becomes 360
	 * pixels wide. The casts require both views to sit directly in a RelativeLayout, or they throw
	 * ClassCastException.
	 */
	public void initView() {
		mListView = (ExpandableListView) findViewById(R.id.expandab_list_view);
		setRightViewState(View.GONE);
		setNorrariaTitle(getString(R.string.dispatch));
		view4Category= findViewById(R.id.button_dispatch_category);
		RelativeLayout.LayoutParams view4CategoryLayoutParams= (RelativeLayout.LayoutParams) view4Category.getLayoutParams();
		view4CategoryLayoutParams.width= screenWidth/3;
		view4Category.setLayoutParams(view4CategoryLayoutParams);
		
		listView4Category= (ListView) findViewById(R.id.listview_dispatch_categorys);
		RelativeLayout.LayoutParams categoryLayoutParams= (RelativeLayout.LayoutParams) listView4Category.getLayoutParams();
		categoryLayoutParams.width= screenWidth/3;
		listView4Category.setLayoutParams(categoryLayoutParams);
		
		view4Category.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * One shared listener that dispatches on view id. Only the category button is registered with
	 * it.
	 */
	private View.OnClickListener mOnClickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.button_dispatch_category:
					setCategoryViewState();
					break;

				default:
					break;
			}
		}
	};
	
	/**
	 * The direction comes from the drop-down's current visibility: if it is VISIBLE it slides up
	 * out of view, and otherwise (GONE or INVISIBLE) it slides down. Both calls pass the same 300
	 * value.
	 */
	private void setCategoryViewState(){
		if (listView4Category.getVisibility()==View.VISIBLE) {
			NorrariaTranslateAnimationUtil.hideToTop(listView4Category, 300);
		}else {
			NorrariaTranslateAnimationUtil.showFromTop(listView4Category, 300);
		}
		
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Builds ids 0..4 with titles taken from i + 1, so i = 0 gives id 0 and the title 分类1.
		for (int i = 0; i < 5; i++) {
			CategoryInShop mCategoryInShop = new CategoryInShop();
			mCategoryInShop.setId(i);
			mCategoryInShop.setTitle("分类" + (i + 1));
			categoryInShops.add(mCategoryInShop);
		}
		listView4Category.setAdapter(new ListAdapter4ShopCategory(getApplicationContext(), categoryInShops));

		// The group titles repeat the drop-down titles, 分类1 to 分类5.
		groupArray = new ArrayList<String>();
		groupArray.add("分类1");
		groupArray.add("分类2");
		groupArray.add("分类3");
		groupArray.add("分类4");
		groupArray.add("分类5");

		mDatas = new ArrayList<ArrayList<CategoryBean>>();
		CategoryBean bean0 = new CategoryBean();
		bean0.setEntity_id(0);
		bean0.setId(0);
		bean0.setIs_add(1);
		bean0.setIs_delete(0);
		bean0.setName("搬家");
		bean0.setThumbnail(ImageUrlConstant.getImageUrl(0));

		CategoryBean bean1 = new CategoryBean();
		bean1.setEntity_id(1);
		bean1.setId(1);
		bean1.setIs_add(0);
		bean1.setIs_delete(1);
		bean1.setName("维修");
		bean1.setThumbnail(ImageUrlConstant.getImageUrl(1));

		CategoryBean bean2 = new CategoryBean();
		bean2.setEntity_id(2);
		bean2.setId(2);
		bean2.setIs_add(1);
		bean2.setIs_delete(0);
		bean2.setName("美甲");
		bean2.setThumbnail(ImageUrlConstant.getImageUrl(2));

		CategoryBean bean3 = new CategoryBean();
		bean3.setEntity_id(3);
		bean3.setId(3);
		bean3.setIs_add(1);
		bean3.setIs_delete(0);
		bean3.setName("装修");
		bean3.setThumbnail(ImageUrlConstant.getImageUrl(3));

		CategoryBean bean4 = new CategoryBean();
		bean4.setEntity_id(4);
		bean4.setId(4);
		bean4.setIs_add(0);
		bean4.setIs_delete(1);
		bean4.setName("电脑回收");
		bean4.setThumbnail(ImageUrlConstant.getImageUrl(4));

		// Child list k holds beans k through 4, so group 0 has five children and group 4 has one.
		// The bean objects are shared between groups, not duplicated.
		ArrayList<CategoryBean> mCategoryBeans0 = new ArrayList<CategoryBean>();
		mCategoryBeans0.add(bean0);
		mCategoryBeans0.add(bean1);
		mCategoryBeans0.add(bean2);
		mCategoryBeans0.add(bean3);
		mCategoryBeans0.add(bean4);

		ArrayList<CategoryBean> mCategoryBeans1 = new ArrayList<CategoryBean>();
		mCategoryBeans1.add(bean1);
		mCategoryBeans1.add(bean2);
		mCategoryBeans1.add(bean3);
		mCategoryBeans1.add(bean4);

		ArrayList<CategoryBean> mCategoryBeans2 = new ArrayList<CategoryBean>();
		mCategoryBeans2.add(bean2);
		mCategoryBeans2.add(bean3);
		mCategoryBeans2.add(bean4);

		ArrayList<CategoryBean> mCategoryBeans3 = new ArrayList<CategoryBean>();
		mCategoryBeans3.add(bean3);
		mCategoryBeans3.add(bean4);

		ArrayList<CategoryBean> mCategoryBeans4 = new ArrayList<CategoryBean>();
		mCategoryBeans4.add(bean4);

		// The order of these adds decides which child list belongs to which group title.
		mDatas.add(mCategoryBeans0);
		mDatas.add(mCategoryBeans1);
		mDatas.add(mCategoryBeans2);
		mDatas.add(mCategoryBeans3);
		mDatas.add(mCategoryBeans4);

		for (int i = 0; i < groupArray.size(); i++) {
			System.out.println(groupArray.get(i));
		}
		adapter = new DispatchAdapter(this, groupArray, mDatas);
		mListView.setAdapter(adapter);
		// Removes the default expand arrow, since the groups are kept expanded.
		mListView.setGroupIndicator(null);
		// getCount returns the flat number of visible items. It is read here, before any group is
		// expanded, so it equals the group count of five. Read after expansion, it would also
		// include the child rows.
		int groupCount = mListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			mListView.expandGroup(i);
		}
		// groups stay expanded: consume group clicks
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}
}
