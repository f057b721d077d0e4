/*
 * Static string helpers: random strings and numbers, checks that accept null, number parsing that
 * falls back to 0, size formatting, masking and clipboard copy. The methods do not depend on each
 * other, except the copyTextToClipboard overload. Only randomString uses the shared Random and
 * alphabet.
 */
package com.fentalio.chuanqi.ewan.sdk2345;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.Random;

public final class StringUtil {
	private static Random randGen = new Random();
	/**
	 * Digits appear twice among the 72 characters, so each digit is drawn with chance 2/72 and
	 * each letter with chance 1/72.
	 */
	private static char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

	public static String randomString(int length) {
		if (length < 1) {
			// A length below 1 returns null, not an empty string.
			return null;
		}
		char randBuffer[] = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
		}
		return new String(randBuffer);
	}

	public static boolean isEmpty(String str) {
		// A whitespace-only string is not empty here; isSpace treats it as blank.
		return str == null || str.length() == 0 || "".equals(str);
	}

	public static boolean isSpace(String string) {
		return (string == null || string.trim().length() == 0);
	}

	public static String null2Length0(String string) {
		return (string == null ? "" : string);
	}

	public static int length(CharSequence string) {
		return (string == null ? 0 : string.length());
	}

	public static String convertSpace(long size) {
		if (size < 1024 * 1024) {
			// Keeps one decimal place through round(x*10)/10: 1536 gives 1.5, so "1.5K"; 3,000,000
			// gives 2.861, then 28.61 rounds to 29, so "2.9M".
			return String.valueOf(Math.round((size / 1024f) * 10) / 10f) + "K";
		} else {
			return String.valueOf(Math.round((size / 1024f / 1024f) * 10) / 10f) + "M";
		}
	}

	public static long parseLong(String data) {
		long parse = 0;
		try {
			// Null or non-numeric input throws NumberFormatException, which is caught, so the
			// method returns 0.
			parse = Long.parseLong(data);
		} catch (NumberFormatException e) {
		}
		return parse;
	}
	
	public static int parseInt(String data) {
		int parse = 0;
		try {
			parse = Integer.parseInt(data);
		} catch (NumberFormatException e) {
		}
		return parse;
	}
	
	/**
	 * start is 1-based, so "abcdef" with start 2 and length 3 gives "a***ef"; a range past either
	 * end throws ArrayIndexOutOfBoundsException.
	 */
	public static String replaceString(String org,int start,int length) {
		char[] cs = org.toCharArray();
		for (int i = 0; i < length; i++) {
			cs[start + i - 1] = '*';
		}
		return String.valueOf(cs);
	}
	
	public static String getRandomChar() {
		String str = "";
		// round picks 0 or 1; 0 gives a lowercase letter from code 97 ('a') to 122 ('z'), and any
		// other value gives a digit from 0 to 9.
		int random = (int) Math.round(Math.random() * 1);
		switch (random) {
		case 0:
			int ascii = (int) Math.round(Math.random() * 25 + 97);
			str = String.valueOf((char) ascii);
			break;
		default:
			str = String.valueOf(Math.round(Math.random() * 9));
			break;
		}
		return str;
	}
	
	public static String getRandomNum(int length) {
		if (length < 1 || length > 19) {
			throw new IllegalArgumentException("Length: 0 ~ 19");
		}
		// For length 3, random*9*100 lies in [0, 900); adding 100 gives 100 to 999, a three-digit
		// number with no leading zero.
		long result = (long) (Math.random() * 9 * Math.pow(10, (length - 1)))
				+ (long) Math.pow(10, (length - 1));
		if (result < 0) {
			result = Math.abs(result);
		}
		return String.valueOf(result);
	}
	
	public static void copyTextToClipboard(Context ctx, String text) {
		copyTextToClipboard(ctx, null, text);
	}

	@SuppressLint("NewApi")
	public static void copyTextToClipboard(Context ctx, String label, String text) {
		ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		// Null text is copied as an empty string, and the label may be null.
		ClipData clip = ClipData.newPlainText(label, text == null ? "" : text);
		clipboard.setPrimaryClip(clip);
	}
}
