package com.talsaren.android.util;

import android.util.Log;

/**
 * SDK 异常记录: logs a caught exception with its stack trace and lets the caller go on.
 */
public class ErrorLogger {
	private static final String TAG = "TalsaRenException";

	/**
	 * @param e 捕获的异常
	 */
	public static void logException(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
