/*
 * Switches the app between two API base addresses while it runs. On first use, initView records
 * the starting apiUrl in a static field, then checks the radio button matching the address in use,
 * and only after that attaches the listener. Each change stores the flag in ValueStorage and
 * rewrites the shared static apiUrl, which showCurrent then displays.
 */
package com.norraria.lelailife.ui.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.util.ValueStorage;

/**
 * 设置里隐藏的接口地址页：显示正式和测试接口地址，切换所用的环境。
 * 选择存在ValueStorage的Is_environment下（true为测试环境），并改写HttpStringConstant.apiUrl。
 */
public class TestUrlActivity extends NorrariaLifeActivity {

	/**
	 * 第一次打开时的apiUrl即正式地址，切回正式环境时用它
	 */
	private static String formalUrl;
	private TextView text4Current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_url);
	}

	@Override
	public void initView() {
		setNorrariaTitle("接口地址");
		// Static, so it survives this activity. It is set only once because apiUrl may already
		// point at the test address on later visits.
		if (formalUrl == null) {
			formalUrl = HttpStringConstant.apiUrl;
		}
		((TextView) findViewById(R.id.test_url_formal_text)).setText("正式地址：" + formalUrl);
		((TextView) findViewById(R.id.test_url_test_text)).setText("测试地址：" + HttpStringConstant.testUrl);
		text4Current = (TextView) findViewById(R.id.test_url_current);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.test_url_group);
		// The test environment is recognised only when apiUrl equals testUrl exactly.
		boolean isTest = HttpStringConstant.testUrl.equals(HttpStringConstant.apiUrl);
		((RadioButton) findViewById(isTest ? R.id.test_url_test : R.id.test_url_formal)).setChecked(true);
		// 注册在恢复选中状态之后，打开页面时不会写存储
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean test = checkedId == R.id.test_url_test;
				ValueStorage.put(HttpStringConstant.Is_environment, test);
				// apiUrl is a static field, so any code that reads it after this line uses the new
				// address.
				HttpStringConstant.apiUrl = test ? HttpStringConstant.testUrl : formalUrl;
				showCurrent();
			}
		});
	}

	@Override
	public void initData() {
		showCurrent();
	}

	private void showCurrent() {
		text4Current.setText("当前地址：" + HttpStringConstant.apiUrl);
	}
}
