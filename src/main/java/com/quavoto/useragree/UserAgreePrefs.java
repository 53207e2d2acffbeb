/*
 * Reads and writes boolean agreement flags in a private SharedPreferences file. getFlag returns
 * false for keys never written, and putFlag writes with commit.
 */
package com.quavoto.useragree;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *UserAgreePrefs类提供了两个方法getFlag/putFlag,用于对用户协议部分的boolean类型标记位的读取和存储。
 */
public class UserAgreePrefs {

	private static SharedPreferences prefs = null;

	/**
	 * Caches the preferences from the first context passed in; later calls reuse them and ignore
	 * their context argument.
	 */
	public static SharedPreferences getPrefs(Context context){
		if(prefs == null){
			prefs = context.getSharedPreferences("TalsaRenUserAgreeSharedPreferences", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**取与这个key有关的存储标识
	 * @param context
	 * @param key
	 * @return boolean
	 */
	public static boolean getFlag(Context context, String key) {
		//boolean false是默认值
		return getPrefs(context).getBoolean(key, false);
	}
	
	public static void putFlag(Context context, String key,boolean flag){
		SharedPreferences.Editor edit = getPrefs(context).edit();
		edit.putBoolean(key, flag);
		edit.commit();
	}
	
}
