/*
 * Builds the nearby tab: a list of six fixed service categories under a header that holds a row of
 * recommended category views. onCreateView inflates the layout, sets the title bar, then calls
 * initView before initData, because initData fills the list and header that initView looks up.
 * Taps on list rows open NearCategoryActivity for that row's category, while taps on the header's
 * recommended views come back through categoryClick, which opens FoodActivity for the first three.
 * Each tap that opens a screen is also logged as an event through TCAgent.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.HotCategoryAdapter;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.constant.ImageUrlConstant;
import com.norraria.lelailife.entity.CategoryBean;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.ui.activity.FoodActivity;
import com.norraria.lelailife.ui.activity.NearCategoryActivity;
import com.norraria.lelailife.ui.customview.JavaViewUtil;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.StringUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * File descption:附近Fragment的创建
 */
public class NearbyFragment extends NorrariaFragment implements UIRequestDataCallBack, JavaViewUtil.JaveViewCategoryClickListener {
	// 附近Fragment所在的Activity
	private Activity mActivity;
	// 附近列表
	private ListView mListView;
	// 数据源
	private ArrayList<CategoryBean> mDatas;
	// 适配器
	private HotCategoryAdapter mAdapter;
	// 加载工厂类
	private LayoutInflater mLayoutInflater;
	// 首页工厂类
	private HomeFactory homeFactory;
	// 推荐分类layout
	private LinearLayout categoryLayout;
	// 推荐分类数据源
	private ArrayList<CategoryBean> categoryBeans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		// Inflated without a parent; the view is returned from onCreateView and kept in mView for
		// the lookups in initView.
		mView = inflater.inflate(R.layout.fragment_nearby, null);
		setNorrariaTitle(StringUtil.getString4ResId(R.string.title_fragment_nearby));
		setBackViewState(View.GONE);
		setRightViewState(View.GONE);
		initView();
		initData();
		return mView;
	}

	@Override
	public void initData() {
		// mDatas is created only once, and is cleared before the six beans below are appended on
		// every call to this method.
		if (mDatas == null) {
			mDatas = new ArrayList<CategoryBean>();
		}
		mDatas.clear();

		// Each bean's entity_id is what a row tap sends on as the Cid extra, and its name is the
		// title passed along with it.
		CategoryBean categoryBean1 = new CategoryBean();
		categoryBean1.setEntity_id(499);
		categoryBean1.setId(0);
		categoryBean1.setIs_add(1);
		categoryBean1.setIs_delete(0);
		categoryBean1.setName("美食");
		categoryBean1.setImageResId(R.drawable.icon_food);
		mDatas.add(categoryBean1);

		CategoryBean categoryBean2 = new CategoryBean();
		categoryBean2.setEntity_id(500);
		categoryBean2.setId(1);
		categoryBean2.setIs_add(1);
		categoryBean2.setIs_delete(0);
		categoryBean2.setName("管道疏通");
		categoryBean2.setImageResId(R.drawable.icon_rush_pipe);
		mDatas.add(categoryBean2);

		CategoryBean categoryBean3 = new CategoryBean();
		categoryBean3.setEntity_id(501);
		categoryBean3.setId(2);
		categoryBean3.setIs_add(0);
		categoryBean3.setIs_delete(1);
		categoryBean3.setName("干洗");
		categoryBean3.setThumbnail(ImageUrlConstant.getImageUrl(1));
		categoryBean3.setImageResId(R.drawable.icon_dry_clean);
		mDatas.add(categoryBean3);

		CategoryBean categoryBean4 = new CategoryBean();
		categoryBean4.setEntity_id(502);
		categoryBean4.setId(3);
		categoryBean4.setIs_add(1);
		categoryBean4.setIs_delete(0);
		categoryBean4.setName("保洁清洗");
		categoryBean4.setImageResId(R.drawable.icon_cleaning);
		mDatas.add(categoryBean4);

		CategoryBean categoryBean5 = new CategoryBean();
		categoryBean5.setEntity_id(503);
		categoryBean5.setId(4);
		categoryBean5.setIs_add(1);
		categoryBean5.setIs_delete(0);
		categoryBean5.setName("家庭护理");
		categoryBean5.setImageResId(R.drawable.icon_home_nursing);
		mDatas.add(categoryBean5);

		CategoryBean categoryBean6 = new CategoryBean();
		categoryBean6.setEntity_id(504);
		categoryBean6.setId(4);
		categoryBean6.setIs_add(0);
		categoryBean6.setIs_delete(1);
		categoryBean6.setName("维修");
		categoryBean6.setImageResId(R.drawable.icon_repair);
		mDatas.add(categoryBean6);

		// A new adapter replaces any earlier one on every call, so the list shows the current
		// contents of mDatas.
		if (mDatas != null && !mDatas.isEmpty()) {
			mAdapter = new HotCategoryAdapter(mActivity, mDatas);
			mListView.setAdapter(mAdapter);
		}

		// The factory gets this fragment as its callback; the recommended list it returns is kept
		// in categoryBeans because categoryClick indexes into it, and addCategoryViews fills the
		// header's layout with views that call back here on a tap.
		homeFactory = new HomeFactory(this);
		categoryBeans = homeFactory.getRecommandCategories();
		JavaViewUtil.addCategoryViews(mActivity, categoryLayout, categoryBeans, this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0项为列表头
				if (position >= 1) {
					// Row n maps to mDatas index n-1; tapping position 3 opens the third bean, 干洗,
					// with entity_id 501.
					System.out.println(mDatas.get(position - 1).getEntity_id());
					TCAgent.onEvent(getActivity(), "附近", "分类");
					Intent intent = new Intent(getActivity(), NearCategoryActivity.class);
					intent.putExtra("NearCategoryName", mDatas.get(position - 1).getName());
					intent.putExtra(HttpStringConstant.Cid,mDatas.get(position - 1).getEntity_id());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initView() {
		mLayoutInflater = mActivity.getLayoutInflater();
		mListView = (ListView) mView.findViewById(R.id.fragment_nearby_listview);

		View headerView = mLayoutInflater.inflate(R.layout.header_fragment_nearby, null);
		categoryLayout = (LinearLayout) headerView.findViewById(R.id.fragment_nearby_category_views);
		// The header is added here, before initData calls setAdapter; older Android versions throw
		// if a header is added after the adapter is set.
		mListView.addHeaderView(headerView);
	}

	@Override
	public void onDBSuccess(int taskId, Object object) {

	}

	@Override
	public void onHttpSuccess(int taskId, Object object) {

	}

	@Override
	public void onHttpFailed(int taskId, Object object) {

	}

	@Override
	public void categoryClick(int position) {
		Intent intent = null;
		// Indexes 0, 1 and 2 fall through to open FoodActivity; any other index leaves intent null
		// and the tap does nothing.
		switch (position) {
		case 0:
		case 1:
		case 2:
			intent = new Intent(mActivity, FoodActivity.class);
			break;
		default:
			break;
		}

		// 统计进入店铺
		if (intent != null) {
			TCAgent.onEvent(getActivity(), "进入店铺列表", "附近分类");
			// position must be a valid index into categoryBeans; the category's id and title
			// travel as extras to the opened screen.
			intent.putExtra(HttpStringConstant.CategoryId, categoryBeans.get(position).getId());
			// 设置分类名称
			intent.putExtra(HttpStringConstant.CategoryName, categoryBeans.get(position).getTitle());
			startActivity(intent);
		}
	}
}
