/*
 * Static helpers that each run one FragmentTransaction on the given activity's support
 * FragmentManager: add a fragment into a container, remove it, show it or hide it. Every helper
 * commits with commitAllowingStateLoss, and each returns without doing anything in the cases
 * described in the comment on addFragment. The fragment's view is not touched directly; the
 * FragmentManager applies the change when it runs the committed transaction.
 */
package com.norraria.lelailife.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;

/***
 * 用于管理Fragment
 */
public class FragmentUtil {

	/**
	 * Each helper does nothing when the activity or fragment is null or the activity reports
	 * isNorrariaDestroyed. commitAllowingStateLoss does not throw after the state is saved, but the
	 * change can be lost if the activity is later restored.
	 */
	public static void addFragment(NorrariaLifeActivity fragmentActivity, int layoutId, Fragment fragment) {
		if (fragmentActivity != null && fragment != null && !fragmentActivity.isNorrariaDestroyed) {
			FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
			if (fragmentManager != null && fragment != null) {
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// layoutId is the ID of the container view in the activity's layout that receives
				// the fragment's view.
				fragmentTransaction.add(layoutId, fragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Removing the fragment ends its attachment to the activity, so its view is destroyed; use
	 * hideFragment to keep the fragment and its state.
	 */
	public static void removeFragment(NorrariaLifeActivity fragmentActivity, Fragment fragment) {
		if (fragmentActivity != null && fragment != null && !fragmentActivity.isNorrariaDestroyed) {
			FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.remove(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Show and hide only change the visibility of an already added fragment, which stays attached
	 * with its view and state.
	 */
	public static void showFragment(NorrariaLifeActivity fragmentActivity, Fragment fragment) {
		if (fragmentActivity != null && fragment != null && !fragmentActivity.isNorrariaDestroyed) {
			FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
			if (fragmentManager != null && fragment != null) {
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.show(fragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}

	public static void hideFragment(NorrariaLifeActivity fragmentActivity, Fragment fragment) {
		if (fragmentActivity != null && fragment != null && !fragmentActivity.isNorrariaDestroyed) {
			FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
			if (fragmentManager != null && fragment != null) {
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// The hidden fragment stays added, so a later showFragment call brings it back
				// without recreating it.
				fragmentTransaction.hide(fragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}
}
