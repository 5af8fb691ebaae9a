/*
 * Shows one store's reviews, filtered by review type, as a list that loads page by page. Creating
 * the view runs initView, then initData, then initListener, because the pull listener uses the
 * list view and the factory made by the first two. initData shows a loading dialog and asks
 * EvaluateOrderFactory for page 1. Replies come back through the UIRequestDataCallBack methods. A
 * page-1 reply replaces the list, and a later page is appended to it. Pulling down reloads page 1,
 * and pulling up requests the next page until the last page is reached.
 */
package com.norraria.lelailife.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.MerchantDetailEvaluateAdapter;
import com.norraria.lelailife.entity.EvaluateDetailsType;
import com.norraria.lelailife.entity.NorrariaPageInfo;
import com.norraria.lelailife.factory.EvaluateOrderFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.review.Review;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;

public class EvaluateDetailsFragment extends NorrariaFragment implements UIRequestDataCallBack{

	private Activity mActivity;
	private PullToRefreshListView lvEvaluate;

	/**
	 * Static, so every instance shares it; it holds the store_id from the most recent
	 * newEvaluateListFragment call.
	 */
	private static int storeId;
	/**
	 * The adapter wraps this same list object, so appending to it and calling notifyDataSetChanged
	 * is enough to show new rows.
	 */
	private ArrayList<Review> evaluateList = new ArrayList<Review>();
	private Dialog dialog;
	private EvaluateDetailsType mEvaluateDetailsType;

	private EvaluateOrderFactory evaFactory;
	/**
	 * Starts as page 1 in initData and is replaced by the server's page-1 result. Later pages only
	 * change its current page, so its last page comes from the page-1 reply.
	 */
	private NorrariaPageInfo currentPageInfo;
	private MerchantDetailEvaluateAdapter eAdapter;

	/**
	 * 初始化Fragment对象
	 * @param evaState 评论类型
	 * @param store_id 商家ID
	 */
	public static EvaluateDetailsFragment newEvaluateListFragment(EvaluateDetailsType evaState, int store_id) {
		EvaluateDetailsFragment evaListFragment = new EvaluateDetailsFragment();
		evaListFragment.mEvaluateDetailsType = evaState;
		storeId = store_id;
		return evaListFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		mView = inflater.inflate(R.layout.fragment_evaluate_list, null);
		initView();
		initData();
		initListener();
		return mView;
	}

	@Override
	public void initData() {

		if(evaFactory == null){
			evaFactory = new EvaluateOrderFactory(this);
		}

		// Page 1 here makes the first request below ask for page 1.
		currentPageInfo = new NorrariaPageInfo(0L, 1);
		// Dismissing any earlier dialog first keeps only one loading dialog on screen when
		// initData runs again.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = DialogUtil.showToastDialogNoClose(getActivity(), "正在加载", 
						Toast.LENGTH_LONG, true);
		evaFactory.getReviewList("store", storeId, 0, currentPageInfo.getCurrentPage(), mEvaluateDetailsType.getFileState(), mEvaluateDetailsType.getFileImg());
	}

	@Override
	public void initView() {
		lvEvaluate = (PullToRefreshListView) mView.findViewById(R.id.lv_evaluate_details);
		// At first only pulling at the end is allowed, which loads more; a successful pull-down
		// switches the mode to BOTH.
		lvEvaluate.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvEvaluate.getRefreshableView().setFastScrollEnabled(false);

		initPullToRefresh();
	}

	private void initPullToRefresh() {
		// The arguments (true, false) select only the header labels, the ones shown when pulling
		// from the start.
		ILoadingLayout startLabels = lvEvaluate.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("更新中...");
		startLabels.setReleaseLabel("松开刷新...");
		startLabels.setLastUpdatedLabel("超市配送一小时达");
	}


	public void initListener() {
		lvEvaluate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// When the header is shown the user pulled down, so page 1 is reloaded. Switching
				// to BOTH restores pulling from the end after the last-page branch has limited it
				// to the start.
				if(lvEvaluate.isHeaderShown()){
					lvEvaluate.setMode(PullToRefreshBase.Mode.BOTH);//防止下拉刷新后不能上拉
					evaFactory.getReviewList("store", storeId, 0, 1, mEvaluateDetailsType.getFileState(), mEvaluateDetailsType.getFileImg());
				}else{
					// No request is sent on the last page. Ending the refresh after a one-second
					// delay lets the loading indicator show briefly, and the list then allows only
					// pulling from the start.
					if(currentPageInfo.getCurrentPage() == currentPageInfo.getLastPage()){
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								lvEvaluate.onRefreshComplete();
								lvEvaluate.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置只能下拉
								Toast.makeText(mActivity, "已经是最后一条数据", Toast.LENGTH_LONG).show();
							}
						}, 1000L);
					}else{
						// For example, a current page of 2 requests page 3. The current page only
						// moves forward once onHttpSuccess receives that page.
						evaFactory.getReviewList("store", storeId, 0, currentPageInfo.getCurrentPage()+1, mEvaluateDetailsType.getFileState(), mEvaluateDetailsType.getFileImg());
					}
				}
			}
		});
	}

	@Override
	public void onDBSuccess(int requestType, Object object) {

	}

	@Override
	public void onHttpSuccess(int requestType, Object object) {
		// The dialog is dismissed for every reply, whatever its request type.
		if (dialog != null) {
			dialog.dismiss();
		}
		if(object != null){
			switch (requestType) {
			// Only request type 6051 is handled; other types, and a null object, leave the list
			// unchanged.
			case 6051:

				NorrariaPageInfo pageInfo = (NorrariaPageInfo)object;
				// Page 1 clears the old rows and builds a new adapter, so a reload does not add
				// duplicates.
				if(pageInfo.getCurrentPage() == 1){
					evaluateList.clear();
					evaluateList.addAll((ArrayList<Review>)pageInfo.getData());
					currentPageInfo = pageInfo;
					eAdapter = new MerchantDetailEvaluateAdapter(getActivity(), evaluateList);
					lvEvaluate.setAdapter(eAdapter);
				}else{
					currentPageInfo.setCurrentPage(pageInfo.getCurrentPage());
					evaluateList.addAll((ArrayList<Review>)pageInfo.getData());
				}
				eAdapter.notifyDataSetChanged();
				lvEvaluate.onRefreshComplete();

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onHttpFailed(int requestType, int errorCode, Object object) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// The failure object is cast to String, and a toast is shown only when StringUtil reports
		// it non-empty.
		if(!StringUtil.isEmptyString((String)object)){
			ToastUtil.showToast(getActivity(), object.toString());
		}
		// Ends the pull indicator so the user can pull again after a failure.
		lvEvaluate.onRefreshComplete();
	}
}
