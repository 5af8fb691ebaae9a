/*
 * Drives a three-page horizontal guide. A scroll view three screens wide reports its offset to
 * onScrollChanged, which resizes a picture with two turning wheels, its shadow and its bottom
 * margin so the group changes size between three target widths, rising across page one and sinking
 * slightly across page two. At exactly one or two screen widths, the moving group is hidden and a
 * fixed view placed at the same end position is shown instead. Each page's text fades in once, and
 * the button slides in only on the last page. Both a button click and the scroll view's right-edge
 * callback end in click(), which opens MainActivity once.
 */
package com.norraria.lelailife.ui.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.norraria.lelailife.R;
import com.norraria.lelailife.animation.NorrariaAlphaAnimationUtil;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.ui.customview.HScrollView;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.ValueStorage;

public class AnimationGuideActivity extends NorrariaLifeActivity implements
		HScrollView.ScrollViewListener {

	private HScrollView hScrollView;
	private ImageView image4GuideBg;
	private int guideBottomMin1 = 0;// 最小高度，但又需要按高度比例算
	/**
	 * Extra bottom margin gained across page one, 12% of viewHeight, so the picture rises from 10%
	 * to 22% of the usable height.
	 */
	private int guideMargin1 = 0;
	private RelativeLayout.LayoutParams guideLayoutParams;
	private RelativeLayout.LayoutParams welcomeLayoutParams;
	private RelativeLayout.LayoutParams shadowLayoutParams;
	private RelativeLayout.LayoutParams motorLayoutParams;
	private RelativeLayout.LayoutParams frontLayoutParams;
	private RelativeLayout.LayoutParams backLayoutParams;
	private RelativeLayout.LayoutParams giveLayoutParams;
	private ImageView image4Guide;
	private ImageView image4WheelFront;
	private ImageView image4WheelBack;
	private Matrix matrix4WheelFront;
	private Matrix matrix4WheelBack;
	private ImageView image4Shadow;
	private View guideView;
	/**
	 * Screen height minus stateHeight; every vertical percentage below is taken of this.
	 */
	private int viewHeight = 0;
	/**
	 * Bottom margin at the end of page one and start of page two (guideBottomMin1 + guideMargin1).
	 */
	private int guideBottomMax2 = 0;
	/**
	 * A quarter of guideMargin1; page two lowers the picture by this much, ending at
	 * guideBottomMax2 - guideMargin2, where view4Welcome sits.
	 */
	private int guideMargin2 = 0;
	/**
	 * Set once a page's fade-in has run, so scrolling back to that page does not replay it.
	 */
	private boolean showText2 = false;
	private boolean showText3 = false;
	private int shadowWidth;
	private int shadowHeight;
	private View view4Button;
	private View view4Text1;
	private View view4Text2;
	private View view4Text3;
	private View view4Cloud1Left;
	private View view4Cloud1Right;
	private View view4Cloud2Left;
	private View view4Cloud2Right;
	private View view4Cloud3Left;
	private View view4Cloud3Right;
	/**
	 * Guards that stop the slide animations from restarting on every scroll callback.
	 */
	private boolean buttonShowing = false;
	private boolean buttonHiding = false;
	private View view4Welcome;
	private View view4Give;
	private int motor1Width;
	private int motor1Height;
	private int motor2Width;
	private int motor2Height;
	private int motor3Width;
	private int motor3Height;
	/**
	 * Width change per scrolled pixel on pages one and two; multiplied by a full screenWidth they
	 * give motor2Width - motor1Width and motor3Width - motor2Width.
	 */
	private float scanle1;
	private float scanle2;
	/**
	 * Current picture width over motor1Width; height, shadow and wheels are all scaled by it.
	 */
	private float currentScanle;
	/**
	 * Maps the wheel drawable's intrinsic width onto wheelWidth; stays 0 if the back wheel has no
	 * drawable.
	 */
	float s;
	/**
	 * Half of wheelWidth, the unscaled rotation pivot of each wheel.
	 */
	int wheelPro;
	int wheelWidth;
	int wheelBackLeftMargin;
	/**
	 * Makes click() act only once even if both the button and the scroll callback fire.
	 */
	boolean hasClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_animation_guide);
	}

	@Override
	public void initView() {
		// Order matters: initGuideImage computes viewHeight and the margins that initGuideGive,
		// initGuideWelcome, initCloud and initText read.
		initHScrollView();
		initGuideBg();
		initGuideImage();
		initGuideGive();
		initGuideWelcome();
		initButton();
		initCloud();
		initText();
	}

	@Override
	public void initData() {

	}

	private void initHScrollView() {
		this.hScrollView = (HScrollView) findViewById(R.id.guide_scrollview);
		hScrollView.setScrollViewListener(this);
	}

	private void initGuideBg() {
		image4GuideBg = (ImageView) findViewById(R.id.guide_bg);
		RelativeLayout.LayoutParams bgLayoutParams = (LayoutParams) image4GuideBg
				.getLayoutParams();
		// The background spans three screens, one per guide page.
		bgLayoutParams.width = screenWidth * 3;
		image4GuideBg.setLayoutParams(bgLayoutParams);
	}

	private void initGuideImage() {
		// With viewHeight 1800, guideMargin1 is 216 and guideBottomMin1 is 180.
		viewHeight = this.screenHeight - stateHeight;
		guideMargin1 = viewHeight * 12 / 100;
		guideBottomMin1 = viewHeight * 10 / 100;
		motor1Width = DisplayUtil.dip2px(this, 172);
		motor1Height = DisplayUtil.dip2px(this, 190);
		// Page-two and page-three widths are 70% of their dp sizes; page-two height is 70% of
		// motor1Height.
		motor2Width = DisplayUtil.dip2px(this, 152) * 70 / 100;
		motor2Height = motor1Height * 70 / 100;
		motor3Width = DisplayUtil.dip2px(this, 178) * 70 / 100;
		motor3Height = DisplayUtil.dip2px(this, 128);
		// Negative when the next width is smaller: motor1Width 344, motor2Width 212 and
		// screenWidth 1080 give about -0.122 per pixel.
		scanle1 = (motor2Width - motor1Width) / (float) screenWidth;
		scanle2 = (motor3Width - motor2Width) / (float) screenWidth;

		guideView = findViewById(R.id.guide_motor_view);
		guideLayoutParams = (LayoutParams) guideView.getLayoutParams();
		// The container is 186/172 of the picture width; onScrollChanged keeps this ratio on page
		// one.
		guideLayoutParams.width = motor1Width * 186 / 172;
		guideLayoutParams.height = motor1Height;
		guideLayoutParams.bottomMargin = guideBottomMin1;
		guideView.setLayoutParams(guideLayoutParams);

		guideBottomMax2 = guideBottomMin1 + guideMargin1;
		guideMargin2 = guideMargin1 / 4;

		image4Shadow = (ImageView) findViewById(R.id.guide_motor_shadow);
		shadowLayoutParams = (LayoutParams) image4Shadow.getLayoutParams();

		shadowWidth = DisplayUtil.dip2px(this, 166);
		shadowHeight = DisplayUtil.dip2px(this, 94);

		image4Guide = (ImageView) findViewById(R.id.guide_motor);
		image4WheelFront = (ImageView) findViewById(R.id.guide_motor_wheel_front);
		image4WheelBack = (ImageView) findViewById(R.id.guide_motor_wheel_back);

		// Must run before the matrices below, which use s and are reused by every scroll update.
		onLoadingDrawableSet(image4WheelBack.getDrawable());
		// MATRIX scale type lets the image matrices scale and rotate the wheel drawables.
		image4WheelFront.setScaleType(ScaleType.MATRIX);
		image4WheelBack.setScaleType(ScaleType.MATRIX);

		matrix4WheelFront = new Matrix();
		matrix4WheelFront.setScale(s, s);
		image4WheelFront.setImageMatrix(matrix4WheelFront);

		matrix4WheelBack = new Matrix();
		matrix4WheelBack.setScale(s, s);
		image4WheelBack.setImageMatrix(matrix4WheelBack);

		motorLayoutParams = (LayoutParams) image4Guide.getLayoutParams();
		motorLayoutParams.width = motor1Width;
		motorLayoutParams.height = motor1Height;
		image4Guide.setLayoutParams(motorLayoutParams);

		frontLayoutParams = (LayoutParams) image4WheelFront.getLayoutParams();
		backLayoutParams = (LayoutParams) image4WheelBack.getLayoutParams();
	}

	private void initGuideGive() {
		view4Give = findViewById(R.id.guide_motor_give);
		giveLayoutParams = (LayoutParams) view4Give.getLayoutParams();
		// The bottom margin the moving group reaches at the end of page one, so swapping this view
		// in at x == screenWidth keeps the position.
		giveLayoutParams.bottomMargin = guideBottomMin1 + guideMargin1;
		view4Give.setLayoutParams(giveLayoutParams);
	}

	private void initGuideWelcome() {
		view4Welcome = findViewById(R.id.guide_motor_welcome);
		welcomeLayoutParams = (LayoutParams) view4Welcome.getLayoutParams();
		// Matches the moving group's bottom margin at the end of page two.
		welcomeLayoutParams.bottomMargin = guideBottomMax2 - guideMargin2;
		view4Welcome.setLayoutParams(welcomeLayoutParams);
	}

	private void initButton() {
		view4Button = findViewById(R.id.guide_button);
		view4Button.setOnClickListener(this);
	}

	private void initText() {
		int textTopMargin = viewHeight / 10;
		view4Text1 = findViewById(R.id.guide_text_1);
		LayoutParams layoutParams = (LayoutParams) view4Text1
				.getLayoutParams();
		layoutParams.topMargin = textTopMargin;
		// Centres a 215dp-wide block on page one.
		layoutParams.leftMargin = (screenWidth - DisplayUtil.dip2px(this,
				215)) / 2;
		view4Text1.setLayoutParams(layoutParams);

		view4Text2 = findViewById(R.id.guide_text_2);
		LayoutParams layoutParams2 = (LayoutParams) view4Text2
				.getLayoutParams();
		layoutParams2.topMargin = textTopMargin;
		view4Text2.setLayoutParams(layoutParams2);

		view4Text3 = findViewById(R.id.guide_text_3);
		LayoutParams layoutParams3 = (LayoutParams) view4Text3
				.getLayoutParams();
		layoutParams3.topMargin = textTopMargin;
		// Two screens over, then screen centre minus 99dp, which centres a 198dp block on page
		// three.
		layoutParams3.leftMargin = screenWidth * 2 + screenWidth / 2
				- DisplayUtil.dip2px(this, 99);
		view4Text3.setLayoutParams(layoutParams3);

		// Page one's text fades in at once; pages two and three fade in from onScrollChanged.
		NorrariaAlphaAnimationUtil.showFromAlpha_0(view4Text1, 1000);

	}

	private void initCloud() {
		// Cloud offsets within one page; each later page reuses them shifted by screenWidth.
		int cloudTopMargin1 = viewHeight / 7;
		int cloudLeftMargin1 = screenWidth / 20;
		int cloudTopMargin2 = viewHeight / 5;
		int cloudLeftMargin2 = screenWidth * 4 / 5;

		view4Cloud1Left = findViewById(R.id.guide_cloud_1_left);
		LayoutParams layoutParams = (LayoutParams) view4Cloud1Left
				.getLayoutParams();
		layoutParams.topMargin = cloudTopMargin1;
		layoutParams.leftMargin = cloudLeftMargin1;
		view4Cloud1Left.setLayoutParams(layoutParams);

		view4Cloud1Right = findViewById(R.id.guide_cloud_1_right);
		LayoutParams layoutParams1 = (LayoutParams) view4Cloud1Right
				.getLayoutParams();
		layoutParams1.topMargin = cloudTopMargin2;
		layoutParams1.leftMargin = cloudLeftMargin2;
		view4Cloud1Right.setLayoutParams(layoutParams1);

		view4Cloud2Left = findViewById(R.id.guide_cloud_2_left);
		LayoutParams layoutParams2 = (LayoutParams) view4Cloud2Left
				.getLayoutParams();
		layoutParams2.topMargin = cloudTopMargin1;
		layoutParams2.leftMargin = screenWidth + cloudLeftMargin1;
		view4Cloud2Left.setLayoutParams(layoutParams2);

		view4Cloud2Right = findViewById(R.id.guide_cloud_2_right);
		LayoutParams layoutParams3 = (LayoutParams) view4Cloud2Right
				.getLayoutParams();
		layoutParams3.topMargin = cloudTopMargin2;
		layoutParams3.leftMargin = screenWidth + cloudLeftMargin2;
		view4Cloud2Right.setLayoutParams(layoutParams3);

		view4Cloud3Left = findViewById(R.id.guide_cloud_3_left);
		LayoutParams layoutParams4 = (LayoutParams) view4Cloud3Left
				.getLayoutParams();
		layoutParams4.topMargin = cloudTopMargin1;
		layoutParams4.leftMargin = screenWidth * 2 + cloudLeftMargin1;
		view4Cloud3Left.setLayoutParams(layoutParams4);

		view4Cloud3Right = findViewById(R.id.guide_cloud_3_right);
		LayoutParams layoutParams5 = (LayoutParams) view4Cloud3Right
				.getLayoutParams();
		layoutParams5.topMargin = cloudTopMargin2;
		layoutParams5.leftMargin = screenWidth * 2 + cloudLeftMargin2;
		view4Cloud3Right.setLayoutParams(layoutParams5);
	}

	@Override
	public void onClick(View v) {
		click();
	}

	private void onLoadingDrawableSet(Drawable imageDrawable) {
		// Without a drawable, s, wheelPro, wheelWidth and wheelBackLeftMargin stay 0.
		if (null != imageDrawable) {
			int dWidth = Math.round(imageDrawable.getIntrinsicWidth());
			wheelWidth = DisplayUtil.dip2px(this, 42);
			// With an intrinsic width of 126 and a wheelWidth of 84, s is about 0.667.
			s = wheelWidth / (float) dWidth;
			wheelPro = wheelWidth / 2;
			wheelBackLeftMargin = DisplayUtil.dip2px(this, 20);
		}
	}

	@Override
	public void onScrollRightEnter() {
		// Treated the same as tapping the button.
		click();
	}

	@Override
	public void onScrollChanged(HScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Rotation in degrees from the raw offset, read before x is rebased on page two; one
		// 1080-pixel screen turns the wheels 3240 degrees.
		float out = x * 3;
		// Exact page boundaries swap the moving group for a fixed view; offsets between them
		// animate the group.
		if (x == screenWidth) {
			view4Welcome.setVisibility(View.GONE);
			view4Give.setVisibility(View.VISIBLE);
			guideView.setVisibility(View.GONE);
			if (!showText2) {
				showText2 = true;
				NorrariaAlphaAnimationUtil.showFromAlpha_0(view4Text2, 1000);
			}
			hideButton();
		} else if (x == screenWidth * 2) {
			view4Give.setVisibility(View.GONE);
			guideView.setVisibility(View.GONE);
			view4Welcome.setVisibility(View.VISIBLE);
			if (!showText3) {
				showText3 = true;
				NorrariaAlphaAnimationUtil.showFromAlpha_0(view4Text3, 1000);
			}
			// The button appears only on the final page.
			showButton();
		} else {
			int bottomMargin;
			if (x > screenWidth) {
				// offset within the second page
				x = x - screenWidth;
				// Width goes from motor2Width at the page start to motor3Width at its end.
				motorLayoutParams.width = (int) (motor2Width + scanle2 * x
						);
				currentScanle = motorLayoutParams.width
						/ (float) motor1Width;
				// Height keeps motor1's aspect ratio rather than using motor2 or motor3 heights.
				motorLayoutParams.height = (int) (motor1Height * currentScanle);

				// Sinks from guideBottomMax2 by up to guideMargin2; with 396 and 54 and x of 540
				// out of 1080, bottomMargin is 369.
				bottomMargin = guideBottomMax2 - guideMargin2 * x
						/ screenWidth;
				guideLayoutParams.width = motorLayoutParams.width;
				view4Welcome.setVisibility(View.GONE);
				view4Give.setVisibility(View.GONE);
				guideView.setVisibility(View.VISIBLE);
				// Page two shows no shadow and uses a different picture.
				image4Shadow.setVisibility(View.GONE);
				image4Guide.setImageResource(R.drawable.guide_moving_2);
				hideButton();

			} else {
				// With the numbers above and x 540, width is 344 - 66 = 278, currentScanle is
				// about 0.808 and height is about 307 for motor1Height 380.
				motorLayoutParams.width = (int) (motor1Width + scanle1 * x);
				currentScanle = motorLayoutParams.width
						/ (float) motor1Width;
				motorLayoutParams.height = (int) (motor1Height * currentScanle);

				// Rises from guideBottomMin1 towards guideBottomMax2: 180 + 216 * 540 / 1080 = 288
				// at mid page.
				bottomMargin = guideBottomMin1 + guideMargin1 * x
						/ screenWidth;
				guideLayoutParams.width = motorLayoutParams.width * 186 / 172;
				image4Guide.setImageResource(R.drawable.guide_moving_1);
				// The shadow scales with the picture from its 166x94dp base.
				shadowLayoutParams.width = (int) (currentScanle * shadowWidth);
				shadowLayoutParams.height = (int) (currentScanle * shadowHeight);
				image4Shadow.setLayoutParams(shadowLayoutParams);
				image4Shadow.setVisibility(View.VISIBLE);

				view4Welcome.setVisibility(View.GONE);
				view4Give.setVisibility(View.GONE);
				guideView.setVisibility(View.VISIBLE);
				hideButton();
			}
			// Shared by both pages: apply the sizes, then fit both wheels to the scaled wheel box.
			image4Guide.setLayoutParams(motorLayoutParams);

			guideLayoutParams.height = motorLayoutParams.height;
			guideLayoutParams.bottomMargin = bottomMargin;
			guideView.setLayoutParams(guideLayoutParams);

			frontLayoutParams.width = (int) (wheelWidth * currentScanle);
			frontLayoutParams.height = frontLayoutParams.width;
			image4WheelFront.setLayoutParams(frontLayoutParams);

			// setRotate resets the matrix and preScale applies the scale first, so the drawable
			// fits the scaled box before turning about its centre.
			matrix4WheelFront.setRotate(out, wheelPro * currentScanle,
					wheelPro * currentScanle);
			matrix4WheelFront.preScale(s * currentScanle, s * currentScanle);
			image4WheelFront.setImageMatrix(matrix4WheelFront);

			backLayoutParams.width = frontLayoutParams.width;
			backLayoutParams.height = frontLayoutParams.width;
			// The back wheel's offset scales with the picture.
			backLayoutParams.leftMargin = (int) (wheelBackLeftMargin * currentScanle);
			image4WheelBack.setLayoutParams(backLayoutParams);

			matrix4WheelBack.setRotate(out, wheelPro * currentScanle,
					wheelPro * currentScanle);
			matrix4WheelBack.preScale(s * currentScanle, s * currentScanle);
			image4WheelBack.setImageMatrix(matrix4WheelBack);
		}

	}

	/**
	 * Clears the hide guard, then starts the slide-up only while the button is GONE and none is
	 * flagged; buttonShowing stays true, so later calls do nothing until hideButton resets it.
	 */
	private void showButton() {
		buttonHiding = false;
		if (view4Button.getVisibility() == View.GONE && !buttonShowing
				&& !buttonHiding) {
			buttonShowing = true;
			view4Button.clearAnimation();
			NorrariaTranslateAnimationUtil.showFromBottom(view4Button, 200);
		}
	}

	/**
	 * Resets buttonShowing so a later showButton can run, and slides down only while the button is
	 * VISIBLE and not already hiding.
	 */
	private void hideButton() {
		buttonShowing = false;
		if (view4Button.getVisibility() == View.VISIBLE && !buttonHiding
				&& !buttonShowing) {
			view4Button.clearAnimation();
			buttonHiding = true;
			NorrariaTranslateAnimationUtil.hideToBottom(view4Button, 200);
		}
	}

	/**
	 * Opens MainActivity, stores false under the version3.0 key and finishes, so Back does not
	 * return to the guide.
	 */
	private void click() {
		if (!hasClick) {
			hasClick = true;
			Intent intent = new Intent(AnimationGuideActivity.this,
					MainActivity.class);
			startActivity(intent);
			ValueStorage.put("version3.0", false);
			finish();
		}
	}

}
