/*
 * Computes a lower-case hexadecimal MD5 digest of a string. The static method encodes the text as
 * UTF-8, digests it, and maps each digest byte to two characters from the HEX table.
 */
package com.norraria.lelailife.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Util {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits, e.g. "123456" gives
	 * "e10adc3949ba59abbe56e057f20f883e". Null gives "".
	 */
	public static String MD5String(String str) {
		if (str == null) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			char[] chars = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// The mask drops the sign bits that the shift carries in for negative bytes. For
				// example, byte 0xe1 (-31) shifted right by 4 gives -2, and masking with 0x0f
				// gives 14, which is 'e'.
				chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(chars);
		} catch (NoSuchAlgorithmException e) {
			// Java requires every platform to provide MD5 and UTF-8, so neither catch is expected
			// to run; both rethrow unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
