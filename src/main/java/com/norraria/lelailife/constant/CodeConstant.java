/*
 * Two fixed integer result codes: Success is 0 and TokenOutTime is 2002.
 */
package com.norraria.lelailife.constant;

public class CodeConstant {

	public final static int TokenOutTime = 2002;
	public final static int Success = 0;
}
