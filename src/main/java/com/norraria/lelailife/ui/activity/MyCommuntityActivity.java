/*
 * Lists the communities saved in the local CommnumityDB and hands the one the user picks back to
 * the caller as a "CommunityBean" result extra. initView wires the views and listeners, and
 * initData loads the stored list into them, so initView must run first. Picking a row saves that
 * row again, records its name and id in ValueStorage and finishes. The add button and the
 * empty-state button both open CommunityActivity, and onActivityResult passes its pick straight
 * back. Clearing wipes both the in-memory list and the database, then switches to the empty hint.
 */
package com.norraria.lelailife.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.MyCommnumityAdapter;
import com.norraria.lelailife.db.CommnumityDB;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.util.ValueStorage;

import java.util.List;

public class MyCommuntityActivity extends NorrariaLifeActivity implements OnClickListener {

	/**
	 * Request code used for CommunityActivity; onActivityResult only reacts to results that carry
	 * it.
	 */
	private static final int RESUT_SUC = 10;

	private TextView title, titleRight, newCommunityTv;

	private RelativeLayout activity_back, activity_right, activity_tv;

	private ListView listView;
	
	private LinearLayout hintLayout;

	/**
	 * The same list object the adapter shows, so clearing it and notifying the adapter empties the
	 * view. It stays null when the database returned nothing.
	 */
	private List<CommnumityItemBean> datas;

	private MyCommnumityAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_community);
		
	}
	
	public void initView() {
		activity_back = (RelativeLayout) findViewById(R.id.activity_back);
		activity_right = (RelativeLayout) findViewById(R.id.activity_right);
		activity_tv = (RelativeLayout) findViewById(R.id.activity_right_tv);
		title = (TextView) findViewById(R.id.textview_activity_title);
		titleRight = (TextView) findViewById(R.id.textview_activity_title_right);
		newCommunityTv = (TextView) findViewById(R.id.new_community_tv);
		listView = (ListView) findViewById(R.id.communtity_list);
		hintLayout = (LinearLayout) findViewById(R.id.not_content_hint);
		activity_right.setVisibility(View.GONE);
		activity_tv.setVisibility(View.VISIBLE);
		activity_tv.setOnClickListener(this);
		newCommunityTv.setOnClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked bean is written back to the database before it is returned, and its
				// name and id are stored in ValueStorage under the two keys shown.
				CommnumityItemBean bean = (CommnumityItemBean) adapter.getItem(position);
				CommnumityDB.insertOrUpdateCommnumity(MyCommuntityActivity.this, bean);
				Intent intent = new Intent();
				intent.putExtra("CommunityBean", bean);
				ValueStorage.put("currentCommnumintyName", bean.getName());
				ValueStorage.put("currentCommnumintyId", bean.getId());
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
	
	public void initData() {
		title.setText("我的位置");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("清除记录");
		List<CommnumityItemBean> list = CommnumityDB.getCommnumityList(this);
		// A null or empty list leaves both datas and adapter null and shows the empty hint instead
		// of the list.
		if (list == null || list.isEmpty()) {
			noCommnumUI();
		}else{
			datas = list;
			adapter = new MyCommnumityAdapter(this, datas);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_right_tv:
			clearAllCommunityDatas();
			break;
		case R.id.new_community_tv:
		// The empty hint's button shares this branch, but noCommnumUI registers it, so it only
		// responds once the hint is shown.
		case R.id.choose_tv:
			Intent intent = new Intent(this, CommunityActivity.class);
			startActivityForResult(intent, RESUT_SUC);
			break;
		}
	}
	
	private void clearAllCommunityDatas() {
		// There is nothing to clear when no list was loaded, and this check also keeps the dialog
		// callback away from a null adapter.
		if (datas == null || datas.size() == 0) {
			return;
		}
		
		new AlertDialog.Builder(this).setTitle(R.string.tips).setMessage(R.string.clean_confirm_data).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The list is cleared in place rather than replaced, because the adapter holds
				// this same list.
				datas.clear();
				CommnumityDB.clearCommnumityData(MyCommuntityActivity.this);
				adapter.notifyDataSetChanged();
				noCommnumUI();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	private void noCommnumUI() {
		listView.setVisibility(View.GONE);
		newCommunityTv.setVisibility(View.GONE);
		hintLayout.setVisibility(View.VISIBLE);
		// choose_tv sits in the hint layout, so its listener is set only when that layout is
		// shown.
		findViewById(R.id.choose_tv).setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result for this request is forwarded, whatever its result code, and this
		// screen then closes as well.
		if (requestCode == RESUT_SUC && data != null) {
			// 小区选择成功，将所选小区返回
			CommnumityItemBean commnumityItemBean = (CommnumityItemBean)data.getSerializableExtra("CommunityBean");
			Intent intent = new Intent();
			intent.putExtra("CommunityBean", commnumityItemBean);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
