/*
 * Rounds a double to two or one decimals as text: 3.456 gives "3.46" or "3.5".
 */
package com.norraria.lelailife.util;

public class MathUtil {

	public static String dot2(double f){
		return String.format("%.2f", f);
	}
	public static String dot1(double f){
		return String.format("%.1f", f);
	}
}
