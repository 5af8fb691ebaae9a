/*
 * Builds a full-width share popup from the popup_share layout, with a height that wraps its
 * content. It closes when the cancel text is tapped or when a touch is released above the
 * ll_share_popup view.
 */
package com.norraria.lelailife.ui.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norraria.lelailife.R;

@SuppressLint("ViewConstructor")
public class SharePopupWindow extends PopupWindow {
	private View popView;
	private TextView tvCancel;

	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		popView = inflater.inflate(R.layout.popup_share, null);
		tvCancel = (TextView) popView.findViewById(R.id.tv_share_pop_cancel);
		// Dismissing through the cancel view is wired here, separate from the touch listener
		// below.
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(popView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable
		ColorDrawable dw = new ColorDrawable(-100000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// popView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		popView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getTop() is measured from ll_share_popup's parent, and it is compared against
				// the touch y in popView's own coordinates; for example, with a top of 200, a
				// release at y 150 dismisses the popup and a release at y 250 does not.
				int height = popView.findViewById(
						R.id.ll_share_popup).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true for every event, including ACTION_DOWN, keeps the gesture coming
				// to this listener, so ACTION_UP arrives here.
				return true;
			}
		});

	}

}
