/*
 * Shows three guide images in a ViewPager and leaves for MainActivity either when the last image
 * is tapped or when scrolling keeps going on the last page. Both exits store false under
 * "version2.1", start MainActivity and finish. initData needs the viewPager that initView looks
 * up, so it must run after initView. The click flag keeps the two exits from both firing.
 */
package com.norraria.lelailife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.PagerAdapter4Images;
import com.norraria.lelailife.entity.NorrariaInfo;
import com.norraria.lelailife.util.ValueStorage;

import java.util.ArrayList;

/**
 * 引导界面
 * 
 */
public class GuideActivity extends NorrariaLifeActivity {

	private int[] res = { R.drawable.image_splash_1, R.drawable.image_splash_2,
			R.drawable.image_splash_3 };
	private ViewPager viewPager;
	private ArrayList<NorrariaInfo> guides = new ArrayList<NorrariaInfo>();
	float startX = 0;
	private boolean click = true;
	private int number = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initData() {
		for (int i = 0, length = res.length; i < length; i++) {
			int resId = res[i];
			NorrariaInfo info = new NorrariaInfo();
			info.setImageResId(resId);
			guides.add(info);
		}

		PagerAdapter4Images adapter = new PagerAdapter4Images(this, guides);
		adapter.setmPagerClickListener(new PagerAdapter4Images.PagerClickListener() {

			@Override
			public void onPagerClick(int pager) {
				// With three images the last index is 2, the same page the scroll listener checks
				// by its literal 2.
				if (pager == guides.size() - 1) {
					Intent intent = new Intent(GuideActivity.this,
							MainActivity.class);
					startActivity(intent);
					// Clearing click stops the scroll path from launching MainActivity a second
					// time.
					click = false;
					ValueStorage.put("version2.1", false);
					finish();
				}
			}
		});
		adapter.setFlag(true);
		viewPager.setAdapter(adapter);

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						// onPageScrolled fires many times during one drag, so number counts
						// callbacks on page 2, not swipes; the second such callback already
						// triggers the exit.
						if(arg0 == 2){
							number ++;
							// 在最后一页继续滑动两次后进入主界面
							if (number >= 2) {
								if (click) {
									Intent intent = new Intent(GuideActivity.this, MainActivity.class);
									startActivity(intent);
									click = false;
									ValueStorage.put("version2.1", false);
									finish();
								}
								
							}
						}else{
							// Scrolling on any other page resets the counter and re-arms click, so
							// returning to the last page starts the count over.
							number=0;
							click = true;
						}
					}

					@Override
					public void onPageSelected(int arg0) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		

	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
	}

}
