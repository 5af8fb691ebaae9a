package com.norraria.lelailife.ui.customview;

/**
 * One step of ScoreView's scale: the icon at the bar's right end, the icon that follows the
 * finger while this step is chosen, and the bar's colour for it.
 */
public class ScoreGrade {

	private int imageResId;
	private int imageSelectedResId;
	private int color;

	public ScoreGrade(int imageResId, int imageSelectedResId, int color) {
		this.imageResId = imageResId;
		this.imageSelectedResId = imageSelectedResId;
		this.color = color;
	}

	public int getImageResId() {
		return imageResId;
	}

	public int getImageSelectedResId() {
		return imageSelectedResId;
	}

	public int getColor() {
		return color;
	}
}
