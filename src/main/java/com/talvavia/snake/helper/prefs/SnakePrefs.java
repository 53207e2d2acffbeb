/*
 * Singleton over the app's private "snake" SharedPreferences file, with string and int get and
 * put; each put commits synchronously.
 */
package com.talvavia.snake.helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvavia.snake.base.SkApplication;

public class SnakePrefs {
    public static final String TAG = SnakePrefs.class.getName();
    private static SnakePrefs instance;
    private SharedPreferences prefs;

    private SnakePrefs() {
        // Opens the file through the SkApplication instance, which must exist before the first
        // getInstance call.
        prefs = SkApplication.getInstance().getSharedPreferences("snake", Context.MODE_PRIVATE);
    }

    /**
     * Lazy double-checked creation: the outer test avoids locking after the first call, and the
     * inner one keeps racing threads from building two instances.
     */
    public static SnakePrefs getInstance() {
        if (instance == null) {
            synchronized (SnakePrefs.class) {
                if (instance == null) {
                    instance = new SnakePrefs();
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

}
