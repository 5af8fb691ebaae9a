/*
 * Checked exception that carries only a reason message.
 */
package com.norraria.lelailife.exception;

public class CmdNullException extends Exception {

	private static final long serialVersionUID = 5033308156085671741L;

	public CmdNullException(String reason) {
		super(reason);
	}
}
