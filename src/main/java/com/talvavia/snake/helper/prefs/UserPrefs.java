/*
 * Keeps per-user settings in one shared "user_pref" file by adding the current UserStore uid to
 * the end of every key, so each user reads and writes separate entries. Puts commit synchronously,
 * and getString returns an empty string when the key is absent.
 */
package com.talvavia.snake.helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.login.UserStore;

/**
 * 用户一些设置相关，区分不同用户
 */
public class UserPrefs {
    private static UserPrefs instance;
    private SharedPreferences prefs;

    private UserPrefs() {
        prefs = SkApplication.getInstance().getSharedPreferences("user_pref", Context.MODE_PRIVATE);
    }

    public static UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs();
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(userKey(key), defaultValue);
    }

    public void putInt4(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(userKey(key), value);
        editor.commit();
    }

    /**
     * Delegates to putInt4, so both names store under the same user-suffixed key.
     */
    public void putInt(String key, int value) {
        putInt4(key, value);
    }

    public String getString(String key) {
        return prefs.getString(userKey(key), "");
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userKey(key), value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(userKey(key), defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(userKey(key), value);
        editor.commit();
    }

    /**
     * Reads the flag that markLongtuFriendUpdated sets; it is false until that call has been made
     * for the current uid.
     */
    public boolean isSdkFriendUpdated() {
        return prefs.getBoolean(userKey("update_longtu_friend"), false);
    }

    public void markLongtuFriendUpdated() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(userKey("update_longtu_friend"), true);
        editor.commit();
    }

    /**
     * Example: the key "sound" with uid "42" becomes "sound42". The uid is read on every call, so
     * a change of user switches keys at once; a null uid adds the suffix "null".
     */
    private String userKey(String key) {
        return key + UserStore.getUid();
    }
}
