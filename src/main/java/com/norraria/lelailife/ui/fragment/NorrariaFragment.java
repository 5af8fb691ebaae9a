/*
 * Abstract base for the app's fragments. It holds the inflated root view mView, which subclasses
 * assign in onCreateView. The title, back and right-button helpers look views up inside mView and
 * do nothing when mView or the view is absent. onResume and onPause report page start and end to
 * TCAgent, so each visible period of a page is recorded as a pair.
 */
package com.norraria.lelailife.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.tendcloud.tenddata.TCAgent;

/**
 * @ClassName NorrariaFragment
 * @Description Fragment基类
 */
public abstract class NorrariaFragment extends Fragment {
	/**
	 * Must be set by the subclass before the set*ViewState and title helpers can have any effect.
	 */
	public View mView;
	/** 初始化视图 */
	public abstract void initView();

	/** 初始化数据 */
	public abstract void initData();

	
	/** 刷新数据 */
	public void refreshData() { };
	
	@Override
	public void onResume() {
		super.onResume();
		// The runtime subclass's simple name is used, so each concrete fragment is reported as its
		// own page; the matching end event is sent in onPause.
		TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
	}
	
	/**
	 * 设置标题
	 * @param title
	 */
	public void setNorrariaTitle(String title){
		if(mView != null){
			TextView textView4Title = (TextView)mView.findViewById(R.id.textview_activity_title);
			if(textView4Title != null){
				textView4Title.setText(title);
			}
		}
	}
	
	/**
	 * 设置返回视图的代码
	 * @param viewState
	 */
	public void setBackViewState(int viewState){
		if(mView != null){
			View viewBack = mView.findViewById(R.id.activity_back);
			if(viewBack != null){
				viewBack.setVisibility(viewState);
			}
		}
	}
	
	/**
	 * 设置右边按钮的显示
	 * @param viewState
	 */
	public void setRightViewState(int viewState){
		if(mView != null){
			View viewRight = mView.findViewById(R.id.activity_right);
			if(viewRight != null){
				viewRight.setVisibility(viewState);
			}
		}
	}
	
	/**
	 * 如果有网络需要作哪些请求
	 */
	public void hasNetworkAction(){
		
	}
	
	/**
	 * 如果没有网络需要作哪些操作
	 */
	public void notNetworkAction(){
		
	}
	
}
