/*
 * Returns the SHA-1 of a string's UTF-8 bytes as 40 lowercase hex characters, or null for null
 * input or any failure.
 */
package com.drareria.pay.utils;

import java.security.MessageDigest;

public class PayUtils {

	/**
	 * 字符串UTF-8字节的SHA-1，小写十六进制；出错时为null
	 */
	public static String sha1(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest(str.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
