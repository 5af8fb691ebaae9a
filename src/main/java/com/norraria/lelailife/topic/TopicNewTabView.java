/*
 * Builds a row of tab labels inside the given LinearLayout, one per EventInfo, as soon as it is
 * constructed, clearing the layout first. Each tab's TextView is stored in textViews in the same
 * order as eventInfos, which lets selectTab recolour the old and new selection by index. A click
 * only reports the position to the NorrariaTabOnClick callback. The highlight moves only when the
 * caller then calls selectTab.
 */
package com.norraria.lelailife.topic;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;

import java.util.ArrayList;

public class TopicNewTabView {
	private LinearLayout linearLayout;
	private Activity activity;
	private LayoutInflater layoutInflater;
	private ArrayList<EventInfo> eventInfos;
	private int viewWidth;
	private NorrariaTabOnClick norrariaTabOnClick;
	/** 未选中的颜色 */
	private int normalColor;
	/**选中的颜色 */
	private int selectColor;
	/**选中的下标 */
	private int selectPosition = 0;
	/**线的颜色*/
	private int lineColor;
	
	private ArrayList<TextView> textViews;
	
	public TopicNewTabView(ArrayList<EventInfo> eventInfos,
			LinearLayout linearLayout, int tabWidth, Activity activity,
			NorrariaTabOnClick norrariaTabOnClick, int lineColor) {
		this.lineColor = lineColor;
		this.normalColor = Color.rgb(51, 51, 51);
		this.selectColor = Color.WHITE;
		this.eventInfos = eventInfos;
		this.linearLayout = linearLayout;
		this.viewWidth = tabWidth;
		this.activity = activity;
		this.norrariaTabOnClick = norrariaTabOnClick;
		this.layoutInflater = this.activity.getLayoutInflater();
		// eventInfos must not be null; its size fixes the number of tabs built.
		int tabSize = this.eventInfos.size();
		
		this.textViews = new ArrayList<TextView>();
		
		// Clearing first keeps the layout's children in step with the indexes of textViews.
		this.linearLayout.removeAllViews();
		for (int i = 0; i < tabSize; i++) {
			addView(this.activity, i, tabSize);
		}
	}
	
	/**
	 * 添加tab标签
	 * 
	 * @param act
	 *            Activity
	 * @param position
	 *            标签位置
	 * @param tabSize
	 *            总数量
	 */
	private void addView(Activity act, final int position, int tabSize) {
		EventInfo tab = eventInfos.get(position);
		View tabView = layoutInflater.inflate(R.layout.topic_new_tab_item,
				null);
		linearLayout.addView(tabView);
		TextView name = (TextView) tabView
				.findViewById(R.id.topic_new_tab_title);
		RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) name
				.getLayoutParams();
		nameParams.width = viewWidth;
		name.setLayoutParams(nameParams);
		
		View line = tabView.findViewById(R.id.topic_new_tab_line);
		line.setBackgroundColor(this.lineColor);
		// The divider line is hidden on the last tab so no line trails the row.
		if (position == tabSize -1) {
			line.setVisibility(View.GONE);
		}
		
		name.setText(tab.getTitle());
		// selectPosition starts at 0, so the first tab is drawn in the selected colour at first.
		if (position == selectPosition) {
			name.setTextColor(selectColor);
		} else {
			name.setTextColor(normalColor);
		}

		// Names are added in position order, so textViews.get(i) is tab i.
		textViews.add(name);
		
		tabView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (norrariaTabOnClick != null) {
					// The boolean that tabClick returns is not used here.
					norrariaTabOnClick.tabClick(position);
				}
			}
		});
	}
	
	/**
	 * 选中某个tab
	 * 
	 * @param position tab位置
	 */
	public void selectTab(int position) {
		// Selecting the tab that is already selected does nothing; position must be a valid index
		// into textViews.
		if (selectPosition != position) {
			textViews.get(selectPosition).setTextColor(normalColor);
			selectPosition = position;
			textViews.get(selectPosition).setTextColor(selectColor);
		}
	}

	/**
	 * tab标签点击事件接口
	 * 
	 * 
	 */
	public interface NorrariaTabOnClick {
		public boolean tabClick(int position);
	}
}
