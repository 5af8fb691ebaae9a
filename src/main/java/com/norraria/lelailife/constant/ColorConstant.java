/*
 * Color.rgb packs each triple with full alpha, so Normal equals 0xFF999999.
 */
package com.norraria.lelailife.constant;

import android.graphics.Color;

public class ColorConstant {

	public final static int HighLight = Color.rgb(0xff, 0x79, 0x00);
	public final static int Normal = Color.rgb(0x99, 0x99, 0x99);
}
