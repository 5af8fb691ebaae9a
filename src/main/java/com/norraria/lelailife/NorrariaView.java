/*
 * Abstract base for a screen section that an activity hosts. Subclasses build the section's view
 * in createView, and getView calls it lazily and caches the result in mView. removeView lets the
 * subclass free its resources in releaseResource, then clears the cached view and the inflater.
 * The pause, resume and network methods do nothing here; subclasses override them as needed.
 */
package com.norraria.lelailife;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;

/**
 * view抽象基类
 */
public abstract class NorrariaView
{
    public Activity mActivity;
    public LayoutInflater mLayoutInflater;
    public View mView;

    /**
     * mActivity must be a NorrariaLifeActivity, because the default initViewAction casts it to one.
     */
    public NorrariaView(Activity mActivity)
    {
        super();
        this.mActivity = mActivity;
        mLayoutInflater = mActivity.getLayoutInflater();
    }

    public abstract View createView();

    public final View getView()
    {
        if (mView == null)
        {
            // createView runs only when no view is cached, that is, on the first call or after
            // removeView, so any work it does is repeated only in those cases.
            this.mView = createView();
            this.mView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A tap anywhere on the root view that no child handles runs initViewAction,
                    // which by default hides the soft keyboard.
                    initViewAction();
                }
            });
        }

        return mView;
    }

    //处理view界面的响应事件
    public void initViewAction()
    {
        //隐藏软键盘
        ((NorrariaLifeActivity) mActivity).hideSoftInput();
    }

    public abstract void releaseResource();

    /**
     * Resources are released before the view reference is dropped, so releaseResource can still
     * reach mView.
     */
    public final void removeView()
    {
        releaseResource();
        mView = null;
        mLayoutInflater = null;
    }

    /**
     * state is a View visibility constant such as View.VISIBLE or View.GONE; if the view has not
     * been created yet, the call does nothing.
     */
    public void setViewState(int state)
    {
        if (mView != null)
        {
            mView.setVisibility(state);
        }
    }

    public void viewPause()
    {

    }

    public void viewResume()
    {

    }

    public void noNetworkAction()
    {

    }

    public void hadNetWorkAction()
    {

    }
}
