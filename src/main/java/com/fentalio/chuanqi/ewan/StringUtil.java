package com.fentalio.chuanqi.ewan;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.Random;

public final class StringUtil {
	private static Random randGen = new Random();
	private static char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz"
			+ "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ")
			.toCharArray();

	/**
	 * Returns null for length below 1.
	 */
	public static String randomString(int length) {
		if (length < 1) {
			return null;
		}
		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
		}
		return new String(randBuffer);
	}

	/**
	 * 判断字符是为空
	 * 
	 * @return 空为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0 || "".equals(str);
	}

	/**
	 * 判断字符是为空
	 */
	public static boolean isSpace(String string) {
		return string == null || string.trim().length() == 0;
	}

	/**
	 * 处理null字符
	 */
	public static String null2Length0(String in) {
		if (in == null) {
			return "";
		}
		return in;
	}

	/**
	 * 获取字符串的长度
	 * 
	 * @param string
	 *            待获取长度的字符串
	 * @return int 字符串的长度
	 */
	public static int length(CharSequence string) {
		return string == null ? 0 : string.length();
	}

	/**
	 * 转换空间大小
	 */
	public static String convertSpace(long sizeLength) {
		float spaceUnit;
		if (sizeLength < 1024 * 1024) {
			spaceUnit = 1024;
			// Below 1M the value is shown in K, at or above in M, one decimal place: 512 gives
			// "0.5K", 2097152 gives "2.0M".
			return Math.round(sizeLength / spaceUnit * 10) / 10f + "K";
		} else {
			spaceUnit = 1024 * 1024;
			return Math.round(sizeLength / spaceUnit * 10) / 10f + "M";
		}
	}

	/**
	 * 字符串转换成long
	 */
	public static long parseLong(String data) {
		long parse = 0;
		try {
			// Null or unparsable input yields 0, the same as the text "0".
			parse = Long.parseLong(data);
		} catch (NumberFormatException e) {

		}
		return parse;
	}

	/**
	 * 字符串转换成int
	 */
	public static int parseInt(String data) {
		int parse = 0;
		try {
			parse = Integer.parseInt(data);
		} catch (NumberFormatException e) {

		}
		return parse;
	}

	/**
	 * 
	 * @param org
	 *            原字符串
	 * @param start
	 *            开始数
	 * @param length
	 *            替换个数
	 */
	public static String replaceString(String org, int start, int length) {
		// start is 1-based: ("abcdef", 2, 3) gives "a***ef". org must be non-null and start +
		// length - 1 must not exceed org.length(), else the array index throws.
		char[] cs = org.toCharArray();
		for (int i = 0; i < length; i++)
			cs[start + i - 1] = '*';
		return String.valueOf(cs);
	}

	/**
	 * 随机产生字符或数字
	 */
	public static String getRandomChar() {
		String randChar = null;
		// Picks 0 or 1 with about equal chance.
		switch ((int) Math.round(Math.random() * 1)) {
		case 0:
			// 随机产生字符
			randChar = String.valueOf((char) (Math.round(Math.random() * (122 - 97) + 97)));
			break;
		default:
			// 随机产生数字
			randChar = String.valueOf(Math.round(Math.random() * 9));
			break;
		}
		return randChar;
	}

	/**
	 * 随机产生length位数字
	 */
	public static String getRandomNum(int length) {
		if (length < 1 || length > 19) {
			throw new IllegalArgumentException("Length: 0 ~ 19");
		}
		// Puts the result in [10^(length-1), 10^length), e.g. length 3 gives 100 to 999.
		long rand = (long) (9 * Math.random() * Math.pow(10, length - 1))
				+ (long)Math.pow(10, length - 1);
		if (rand < 0) {
			rand = Math.abs(rand);
		}
		return String.valueOf(rand);
	}
	
	public static void copyTextToClipboard(Context ctx, String text) {
		copyTextToClipboard(ctx, null, text);
	}
	
	@SuppressLint("NewApi")
	public static void copyTextToClipboard(Context ctx, String label, String text) {
		// Gets a handle to the clipboard service.
		ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);

		// Creates a new text clip to put on the clipboard
		ClipData clip = ClipData.newPlainText(label, text == null ? "" : text);

		// Set the clipboard's primary clip.
		clipboard.setPrimaryClip(clip);
	}
}
