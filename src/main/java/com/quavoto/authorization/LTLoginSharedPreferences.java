/*
 * Keeps the last Facebook id and access token in one private SharedPreferences file, opened on
 * first use and cached in a static field that every later call reuses.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.content.SharedPreferences;

public class LTLoginSharedPreferences {

	private static SharedPreferences preferences = null;
	private static final String FLOATVIEW_PREFERENCE = "TalsaRenUserFloatViewPreferences";

	public static SharedPreferences getInstance(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(FLOATVIEW_PREFERENCE,Context.MODE_PRIVATE);
		}
		return preferences;
	}
	
	public static String QuavoToGetFacebookId(Context context) {
		// Both getters return the text "null", not a Java null, when nothing has been saved yet.
		return getInstance(context).getString("id", "null");
	}
	
	public static String QuavoToGetToken(Context context) {
		return getInstance(context).getString("token", "null");
	}
	
	public static void QuavoToSetString(Context context, String userid, String token) {
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putString("id", userid);
		editor.putString("token", token);
		// commit writes both keys together and synchronously, so a read right after this call sees
		// the new pair.
		editor.commit();
	}
}
