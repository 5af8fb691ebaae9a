/*
 * Shows the shops the current user follows together with recommended shops in one sectioned,
 * pinned-header list. onCreateView inflates the layout, runs initView (list hidden, hint shown),
 * then initData asks AttentionFactory for the list, and registers a broadcast receiver. The
 * factory answers through UIRequestDataCallBack with request 6044, from the local DB or from HTTP,
 * and both routes feed setAttentionData. Login, logout and attention-change broadcasts repeat the
 * request until onDestroy unregisters the receiver. onResume separately decides whether the login
 * button or the content layout is visible, based on the current user's id.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.AttentionAdapter;
import com.norraria.lelailife.entity.AttentionBean;
import com.norraria.lelailife.entity.AttentionListBean;
import com.norraria.lelailife.factory.AttentionFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.adapterview.PinnedSectionListView;
import com.norraria.lelailife.ui.adapterview.SimpleSectionedListAdapter;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

public class FollowFragment extends NorrariaFragment implements
		UIRequestDataCallBack {
	private PinnedSectionListView mListView;
	private AttentionAdapter adapter;
	private LinearLayout loginLayout;
	private RelativeLayout noLoginLayout;
	private Button btn;
	/**
	 * Created in initData and reused by the receiver for later reloads, so initData must run
	 * before any broadcast can arrive.
	 */
	AttentionFactory factory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_attention_layout, null);
		initView();
		initData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LoginAction");
		intentFilter.addAction("LogoutAction");
		intentFilter.addAction("AttentionChanged");
		// The receiver is registered on the activity, so it must be unregistered in onDestroy to
		// match.
		getActivity().registerReceiver(receiver, intentFilter);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setNorrariaTitle(StringUtil
				.getString4ResId(R.string.title_fragment_follow));
	}

	@Override
	public void initData() {
		factory = new AttentionFactory(this);
		factory.getAttentionList(UserFactory.currentUser.getId());
	}

	@Override
	public void initView() {
		setBackViewState(View.GONE);
		setRightViewState(View.GONE);
		mListView = (PinnedSectionListView) mView
				.findViewById(R.id.attention_listview);
		noLoginLayout = (RelativeLayout) mView
				.findViewById(R.id.activity_hint_layout);
		// The list starts hidden behind the hint layout until setAttentionData succeeds or a
		// failure keeps the hint showing.
		mListView.setVisibility(View.GONE);
		noLoginLayout.setVisibility(View.VISIBLE);
		btn = (Button) mView.findViewById(R.id.attion_login);
		loginLayout = (LinearLayout) mView.findViewById(R.id.no_content_layout);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.toQuickLogin(getActivity());

			}
		});
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {
		switch (requestId) {
		// 6044 is the attention-list request, handled the same way here as in onHttpSuccess.
		case 6044:
			AttentionListBean abean = (AttentionListBean) object;
			setAttentionData(abean);
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		switch (requestId) {
		case 6044:
			AttentionListBean abean = (AttentionListBean) object;
			setAttentionData(abean);
			break;

		default:
			break;
		}
	}

	/**
	 * The first header is placed over followed shops and the second over recommended shops.
	 */
	private String[] mHeaderNames = { "已关注商铺", "推荐店铺" };
	private ArrayList<AttentionBean> list;
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("LoginAction") || action.equals("LogoutAction")
					|| action.equals("AttentionChanged")) {
				factory.getAttentionList(UserFactory.currentUser.getId());
			}
		}
	};

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		// A failure of any request id falls back to the hint layout and hides the list.
		mListView.setVisibility(View.GONE);
		noLoginLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Combines followed and recommended shops into one list and adds headers by item index. For
	 * example, 3 followed and 5 recommended shops give 8 rows, with headers before items 0 and 3.
	 */
	private void setAttentionData(AttentionListBean bean) {
		mListView.setVisibility(View.VISIBLE);
		noLoginLayout.setVisibility(View.GONE);
		list = new ArrayList<AttentionBean>();
		ArrayList<SimpleSectionedListAdapter.Section> sections = new ArrayList<SimpleSectionedListAdapter.Section>();
		// When nothing is followed, a blank AttentionBean is appended to the bean's own list as a
		// placeholder row, and no "followed" header is added.
		if (bean.getFavorites_store().size() == 0) {
			AttentionBean atten = new AttentionBean();
			bean.getFavorites_store().add(atten);
			bean.setFavorites_store(bean.getFavorites_store());
		} else {
			sections.add(new SimpleSectionedListAdapter.Section(0, mHeaderNames[0]));
		}
		list.addAll(bean.getFavorites_store());
		list.addAll(bean.getFeatured_attention());

		adapter = new AttentionAdapter(getActivity(), list);
		// The recommended header starts right after the followed items; with the placeholder, that
		// size is at least 1, so with no follows the only header sits before item 1.
		sections.add(new SimpleSectionedListAdapter.Section(bean.getFavorites_store().size(),
				mHeaderNames[1]));
		SimpleSectionedListAdapter simpleSectionedListAdapter = new SimpleSectionedListAdapter(
				getActivity(), adapter, R.layout.title_list_view_attion,
				R.id.title_list_view_attion);
		// toArray with a zero-length typed array returns a Section[] sized to the list.
		simpleSectionedListAdapter.setSections(sections
				.toArray(new SimpleSectionedListAdapter.Section[0]));

		mListView.setAdapter(simpleSectionedListAdapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// A null user or id 0 is treated as logged out, so the login button shows instead of the
		// content layout.
		if (UserFactory.currentUser == null
				|| UserFactory.currentUser.getId() == 0) {
			btn.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
}
