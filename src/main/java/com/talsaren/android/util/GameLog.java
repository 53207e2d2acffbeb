package com.talsaren.android.util;

import android.util.Log;

/**
 * 日誌輸出工具類
 *
 */
public class GameLog {
	private static String tag = "TalsaRenLogUtil";
	private static boolean enabled = true;

	/**
	 * 日誌輸出
	 * 
	 * @param tag
	 *            日誌tag
	 * @param message
	 *            日誌內容
	 */
	public static void log(String tag, String message) {

		/* 標記為"1"時不輸出log **/
		if(!com.talsaren.android.ad.AdConfig2.logDisabled.equals("1")) {
			// Output happens for every flag value except "1". The tag argument hides the class
			// field.
			Log.i(tag, message);
		}

	}

	/**
	 * bool變數log輸出
	 * 
	 * @param tag
	 *            日誌tag
	 */
	public static void logBoolean(String tag, boolean bool) {

		log(tag, String.valueOf(bool));

	}

	/**
	 * 數字變數log輸出
	 * 
	 * @param tag
	 *            日誌tag
	 */
	public static void logInt(String tag, int number) {

		// Logs the decimal form, e.g. -42 becomes "-42".
		log(tag, String.valueOf(number));

	}
}
