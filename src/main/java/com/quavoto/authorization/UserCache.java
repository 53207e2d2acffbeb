/*
 * Stores the Facebook user id and token in a private SharedPreferences file and reads them back.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.content.SharedPreferences;

public class UserCache {

	private static SharedPreferences mPreferences = null;

	/**
	 * The first context given opens the file, and every later call returns that cached instance.
	 */
	public static SharedPreferences getPreferences(Context context) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences(
					"TalsaRenUserFloatViewPreferences",
					Context.MODE_PRIVATE);
		}
		return mPreferences;
	}

	public static String getUserId(Context context) {
		// When nothing has been saved, the four-character string "null" is returned rather than a
		// null reference.
		return getPreferences(context).getString("id", "null");
	}

	public static String getToken(Context context) {
		return getPreferences(context).getString("token", "null");
	}

	public static void saveUser(Context context, String id, String token) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString("id", id);
		editor.putString("token", token);
		// commit writes the values synchronously, so a read right after saving sees them.
		editor.commit();
	}
}
