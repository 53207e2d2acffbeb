/*
 * Wraps one SharedPreferences file that all users share, exposed as a singleton created on first
 * use. Typed getters and setters scope each key to the current user by appending
 * UserStore.getUid(), so the same key constant reads a different value after the logged-in user
 * changes. Setters commit synchronously. The public constants are the key names that callers pass
 * in.
 */
package com.talvavia.snake.helper.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.login.UserStore;

public class UserPrefUtil {


    public static final String LAST_WORLD_RANK_RQ_TIME = "last_world_rank_rq_time";
    public static final String LAST_FRIEND_RANK_RQ_TIME = "last_friend_rank_rq_time";
    public static final String LAST_WEEK_LIMIT_SHOW_TIMES = "last_week_limit_show_times";
    public static final String LAST_WEEK_LIMIT_RANK = "last_week_limit_rank";
    public static final String LAST_WEEK_UNLIMIT_SHOW_TIMES = "last_week_unlimit_show_times";
    public static final String LAST_WEEK_UNLIMIT_RANK = "last_week_unlimit_rank";
    public static final String THIS_WEEK = "this_week";
    public static final String SUNDAY_RESET = "sunday_reset";
    public static final String SKIN_ID = "skin_id";
    public static final String LOCAL_AVATAR_URL = "local_avatar_url";
    public static final String EVA_GET = "evaluate_get";
    public static final String EVA_PRESS = "evaluate_pressed";

    private static final String PREF_NAME = "user_pref";
    private SharedPreferences mPref;
    private static UserPrefUtil sInstance;

    private UserPrefUtil() {
        mPref = SkApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Built on the first call and then kept in a static field for the life of the process.
     */
    public static UserPrefUtil getInstance() {
        if (sInstance == null) {
            sInstance = new UserPrefUtil();
        }
        return sInstance;
    }

    public int getInt(String key, int defaultValue) {
        return mPref.getInt(getKey(key), defaultValue);
    }

    public void setInt(String key, int value) {
        mPref.edit().putInt(getKey(key), value).commit();
    }

    /**
     * A missing key returns an empty string, not null.
     */
    public String getString(String key) {
        return mPref.getString(getKey(key), "");
    }

    public void setString(String key, String value) {
        mPref.edit().putString(getKey(key), value).commit();
    }

    /**
     * The int default is widened to long.
     */
    public long getLong(String key, int defaultValue) {
        return mPref.getLong(getKey(key), defaultValue);
    }

    public void setLong(String key, long value) {
        mPref.edit().putLong(getKey(key), value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPref.getBoolean(getKey(key), defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        mPref.edit().putBoolean(getKey(key), value).commit();
    }

    /**
     * Reads false until setUpdatedLongtuFriend stores true for the current user. Nothing in this
     * class sets it back to false.
     */
    public boolean isUpdateLongtuFriend() {
        return mPref.getBoolean(getKey("update_longtu_friend"), false);
    }

    public void setUpdatedLongtuFriend() {
        mPref.edit().putBoolean(getKey("update_longtu_friend"), true).commit();
    }

    /**
     * For example, "skin_id" with uid "123" becomes "skin_id123". There is no separator between
     * the key and the uid.
     */
    private String getKey(String key) {
        return key + UserStore.getUid();
    }
}
