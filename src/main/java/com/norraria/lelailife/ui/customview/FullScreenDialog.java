package com.norraria.lelailife.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog across the whole width of the screen at its bottom edge (the app's action sheets);
 * its content is set by the caller or a subclass.
 */
public class FullScreenDialog extends Dialog {

	public FullScreenDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Sized here, once the content is in place: installing it gives a floating window the size of
	 * its content again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
