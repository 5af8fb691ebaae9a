/*
 * Shows a fixed about-us page: onCreate sets the layout, and initView looks up the text view, sets
 * a fixed Chinese title and description, and passes GONE to setRightViewState; initData does
 * nothing.
 */
package com.norraria.lelailife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norraria.lelailife.R;

public class AboutActivity extends NorrariaLifeActivity {

	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
	}

	@Override
	public void initView() {
		this.tv = (TextView) findViewById(R.id.about_us_text);
		setNorrariaTitle("关于我们");
		setRightViewState(View.GONE);
		this.tv.setText("乐来是专注于生活服务的O2O线上服务平台，致力于通过简单、轻松的生活方式，把快乐带给每一个人。");
	}

	@Override
	public void initData() {

	}
}
