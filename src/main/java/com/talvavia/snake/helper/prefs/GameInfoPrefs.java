/*
 * Singleton over the app's private "game_info" SharedPreferences file, with typed get and put for
 * string, int and boolean keys. Each put opens an editor, writes one key and commits
 * synchronously, so the value is stored when the call returns.
 */
package com.talvavia.snake.helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvavia.snake.base.SkApplication;

/**
 * 游戏信息相关
 */
public class GameInfoPrefs {
    public static final String TAG = GameInfoPrefs.class.getName();
    private static GameInfoPrefs instance;
    private SharedPreferences prefs;

    private GameInfoPrefs() {
        prefs = SkApplication.getInstance().getSharedPreferences("game_info", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two racing threads from each building one.
     */
    public static GameInfoPrefs getInstance() {
        if (instance == null) {
            synchronized (GameInfoPrefs.class) {
                if (instance == null) {
                    instance = new GameInfoPrefs();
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

    public void putInt2(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Delegates to putInt2, so both names write the key in the same way.
     */
    public void putInt(String key, int value) {
        putInt2(key, value);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
