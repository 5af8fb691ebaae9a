package com.norraria.lelailife.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

/**
 * A dialog of the given layout and style; its views can be looked up right after construction.
 * The back key cancels it unless setCancelOnBackClick(false), whatever setCancelable says.
 */
public class CustomDialog extends Dialog {

	private boolean cancelOnBackClick = true;

	public CustomDialog(Context context, int layout, int style) {
		this(context, layout, style, false);
	}

	/**
	 * With fillWidth the dialog spans the width of the screen.
	 */
	public CustomDialog(Context context, int layout, int style, boolean fillWidth) {
		super(context, style);
		setContentView(layout);
		if (fillWidth) {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	public void setCancelOnBackClick(boolean cancelOnBackClick) {
		this.cancelOnBackClick = cancelOnBackClick;
	}

	@Override
	public void onBackPressed() {
		if (cancelOnBackClick) {
			cancel();
		}
	}
}
