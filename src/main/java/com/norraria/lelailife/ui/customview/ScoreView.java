/*
 * Draws a horizontal pill-shaped rating bar whose score runs from 0 to maxScore (5) and is set by
 * dragging a finger sideways. On each move, drawScore turns the finger's pixel change into a score
 * change, clamps it, reports it with the stored id to the ScoreChangeListener, and redraws. onDraw
 * fills the bar up to the score in the current grade's color, greys the rest, draws dividers at
 * whole steps and places the grade's selected icon at the score position. scoreGrades has to be
 * supplied through setScoreGrades before the first draw. It needs at least maxScore entries,
 * because drawing reads indexes up to maxScore - 1.
 */
package com.norraria.lelailife.ui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norraria.lelailife.R;

import java.util.ArrayList;

/**
 * 星级评分控件
 */
public class ScoreView extends View
{
	/**
	 * @属性 width
	 */
	private int			width;

	/**
	 * @属性 height
	 */
	private int			height;

	/**
	 * @属性 colorBg
	 */
	private int			colorBg		= getResources().getColor(R.color.gray_1);

	/**
	 * @属性 colorLine
	 */
	private int			colorLine	= 0xff000000;

	/**
	 * @属性 colorText
	 */
	private int			colorText	= Color.rgb(1, 183, 92);

	/**
	 * @属性 maxScore
	 */
	private int			maxScore	= 0;

	/**
	 * @属性 score
	 */
	private float score = 0;

	/**
	 * @属性 downX
	 */
	private float		downX;

	/**
	 * @属性 paint
	 */
	Paint				paint;

	/**
	 * @属性 oval
	 */
	RectF				oval;

	/**
	 * @属性 scoreGrades
	 */
	private ArrayList<ScoreGrade>	scoreGrades;

	/**
	 * Passed back in onScoreChange so one listener can tell several bars apart.
	 */
	private int id;

	private ScoreChangeListener scoreChangeListener;

	public void setId(int id){
		this.id = id;
	}

	public void setScoreChangeListener(ScoreChangeListener scoreChangeListener) {
		this.scoreChangeListener = scoreChangeListener;
	}

	/**
	 * Clamps the score into 0..maxScore, so -1 becomes 0 and 7 becomes 5, then redraws on the
	 * calling thread.
	 */
	public void setScore(float score) {
		if (score<0) {
			score = 0;
		}else if (score >= maxScore) {
			score = maxScore;
		}
		this.score = score;
		invalidate();
	}

	/**
	 * Uses postInvalidate so it can be called off the UI thread; the value is stored as given,
	 * without the clamping that setScore applies.
	 */
	public void setScoreNotInUiThread(int score) {
		this.score = score;
		postInvalidate();
	}

	public void setColorBg(int colorBg) {
		this.colorBg = colorBg;
	}

	public float getScore() {
		return score;
	}


	public void setColorText(int colorText) {
		this.colorText = colorText;
	}

	public void setScoreGrades(ArrayList<ScoreGrade> scoreGrades) {
		this.scoreGrades = scoreGrades;
	}

	/**
	 * 默认构造方法
	 */
	public ScoreView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 默认构造方法
	 */
	public ScoreView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();

	}

	public ScoreView(Context context)
	{
		super(context);
		init();

	}

	/**
	 * <p>
	 * 标题: getScoreGrades
	 * </p>
	 * <p>
	 * 函数描述: 获取打分等级
	 * </p>
	 * 
	 * @return
	 */

	public ArrayList<ScoreGrade> getScoreGrades() {
		return scoreGrades;
	}

	/**
	 * <p>
	 * 标题: init
	 * </p>
	 * <p>
	 * 函数描述: 初始化
	 * </p>
	 */
	private void init() {
		oval = new RectF();
		paint = new Paint();
		scoreGrades = getScoreGrades();
		maxScore = 5;
	}

	/**
	 * <p>
	 * 标题: onDraw
	 * </p>
	 *
	 * @param canvas
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.TRANSPARENT);

		width = getWidth();
		height = getHeight();
		// 绘制背景
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		oval.left = 0;
		oval.top = 0;
		oval.right = width;
		oval.bottom = height;
		setPaintColor(score);
		paint.setStrokeWidth(1);
		canvas.drawRoundRect(oval, height / 2, height / 2, paint);
		// The icon can travel width - height pixels. With width 500, height 100 and score 2.5,
		// screenW = 2.5 * 400 / 5 = 200. The whole bar is first painted in the grade color, then
		// painted grey again from 200 to the right end. Only a score of maxScore leaves no grey
		// part.
		float screenW = score * (width - height) / maxScore;
		if (screenW < width - height)
		{
			oval.left = screenW;
			paint.setColor(colorBg);
			canvas.drawRoundRect(oval, height / 2, height / 2, paint);
		}

		if (score == 0) {
			String text = "滑动评价》";
			// The hint is drawn only when the score is exactly zero, centered, with text size a
			// quarter of the bar height.
			int textSize = height / 4;
			paint.setTextSize(textSize);
			int textWidth = (int) paint.measureText(text, 0, text.length());
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(text, width/2-textWidth/2, height/2+textSize/2, paint);
		}

		//界线
		int finalScore = (int) score;
		// Clamps the index so a full score of 5 picks grade index 4.
		if (finalScore >= maxScore) {
			finalScore = maxScore - 1;
		}
		// Draws dividers left of the score. width*i/maxScore is integer arithmetic: with width 500
		// and score 2.5, i = 1 and 2 give x = 100 and 200.
		for (int i = 1; i < score; i++) {
			paint.setColor(colorLine);
			float x = width*i / maxScore;
			canvas.drawLine(x, 0, x, height, paint);
		}


		int resA = scoreGrades.get(finalScore).getImageSelectedResId();
		Bitmap picA = BitmapFactory.decodeResource(getResources(), resA);
		picA = scanleBitmap(picA,height);
		float xA = screenW;
		float xAMax = width-picA.getWidth();
        // Keeps the moving icon inside the bar when the score is high.
        if (xA > xAMax){
            xA = xAMax;
        }
		float xALine = xA;

		// Dividers from the score's whole part onward are drawn only when they lie right of the
		// moving icon's right edge, so the icon never sits on top of a line.
		for (int i = (int) score; i < maxScore; i++) {
			paint.setColor(colorLine);
			float x = width*i / maxScore;
			if (x > xALine+picA.getWidth()) {
				canvas.drawLine(x, 0, x, height, paint);
			}
		}

		// 绘制选择图标
		if (xA != xAMax) {
			// The right-end icon (the last grade's plain image) is shown only while the moving
			// icon has not reached the end. It is decoded and scaled once, then reused on later
			// draws.
			int resB = scoreGrades.get(maxScore - 1).getImageResId();
			if (bitmapRight == null || bitmapRight.isRecycled()) {
				bitmapRight = BitmapFactory.decodeResource(getResources(), resB);
				bitmapRight = scanleBitmap(bitmapRight,height);
			}
			canvas.drawBitmap(bitmapRight, width - bitmapRight.getWidth(), (height - bitmapRight.getHeight()) / 2, paint);

		}
		canvas.drawBitmap(picA, xA, (height-picA.getHeight())/2, paint);
	}

	/**
	 * Scales both axes by the same factor so the bitmap's height matches the given height; a
	 * 200-pixel icon in a 100-pixel bar gets a factor of 0.5.
	 */
	private Bitmap scanleBitmap(Bitmap bitmap, int height) {
		float scanle = (height*9f/9f) / (float) bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scanle, scanle);
		Bitmap bitmapF  = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return  bitmapF;
	}

	/**
	 * 
	 * <p>标题: setPaintColor</p>
	 * <p>函数描述: 设置Color</p>
	 * @param score
	 */
	private void setPaintColor(float score)
	{
		// A score of zero or less uses the background color. Otherwise the grade at the score's
		// whole part is used, so 3.7 picks index 3.
		if (score <= 0)
		{
			paint.setColor(colorBg);
		}
		else
		{
			int finalScore = (int) score;
			if (finalScore >= maxScore) {
				finalScore = maxScore - 1;
			}
			ScoreGrade scoreGrade = scoreGrades.get(finalScore);
			paint.setColor(scoreGrade.getColor());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Works with the raw screen X and resets downX on every move, so only the change since the
		// last event counts, not where the touch began. Returning true keeps move events coming
		// after the down event.
		float x = event.getRawX();

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - downX;
			downX = x;
			drawScore(dx);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Stops a scrolling parent from taking over horizontal drags on the bar.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}

	private void drawScore(float dx) {
		// One pixel is worth maxScore/width, so with width 500 each pixel adds 0.01 and a 50-pixel
		// drag adds 0.5. width is the value saved by the last onDraw.
		float pixScore = (float)maxScore/width;
		score += dx * pixScore;
		if (score<0) {
			score = 0;
		}else if (score > maxScore) {
			score = maxScore;
		}

		if (scoreChangeListener != null) {
			scoreChangeListener.onScoreChange(id ,score);
		}
		invalidate();
	}
	
	private Bitmap bitmapRight;

	public static abstract interface ScoreChangeListener {
		/**
		 *改变时调用
		 * @param id
         * @param score
         */
		public abstract void onScoreChange(int id, float score);
	}
}
