/*
 * Loads the image from the url extra, hides the status bar, and makes the image itself the close
 * button. The thumbnail's rectangle arrives in four int extras. When the width, height and screen
 * size are all positive, one 300 ms animation set grows the image from that rectangle to full
 * size.
 */
package com.norraria.lelailife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;

/**
 * 评价图片全屏查看：从缩略图所在的位置和大小放大到全屏，点一下关闭。
 */
public class SpaceImageDetailActivity extends NorrariaLifeActivity {

	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before the layout is inflated, so the view is laid out
		// without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_space_image_detail);
	}

	@Override
	public void initView() {
		imageView = (ImageView) findViewById(R.id.space_image_detail);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		BitmapUtil.setImageBitmap(imageView, getIntent().getStringExtra("url"));
		int locationX = getIntent().getIntExtra("locationX", 0);
		int locationY = getIntent().getIntExtra("locationY", 0);
		int width = getIntent().getIntExtra("width", 0);
		int height = getIntent().getIntExtra("height", 0);
		// 缩略图的大小和位置未知时直接全屏显示
		if (width > 0 && height > 0 && screenWidth > 0 && screenHeight > 0) {
			// 先缩到缩略图大小，再移到缩略图的位置，然后展开到全屏
			AnimationSet zoomIn = new AnimationSet(true);
			// Each scale factor is thumbnail size over screen size. For example, a 270-pixel-wide
			// thumbnail on a 1080-pixel screen starts at 0.25 and grows to 1. The float cast
			// avoids integer division, which would give 0.
			zoomIn.addAnimation(new ScaleAnimation((float) width / screenWidth, 1f, (float) height / screenHeight, 1f));
			// The scale pivots at the view's top-left by default, so moving from the thumbnail's
			// offset to 0 keeps the shrunk image on the thumbnail's corner.
			zoomIn.addAnimation(new TranslateAnimation(locationX, 0, locationY, 0));
			// AnimationSet.setDuration pushes the duration down to both child animations, so scale
			// and move finish together.
			zoomIn.setDuration(300);
			imageView.startAnimation(zoomIn);
		}
	}
}
