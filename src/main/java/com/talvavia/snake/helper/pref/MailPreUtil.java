/*
 * Stores, for each logged-in user, a mail list serialized as JSON and two public-mail timestamps,
 * all in a SharedPreferences file named from the prefix plus the user id. Every public method
 * first passes UserStore.getUid() to getSharedPreferences. That method keeps one SharedPreferences
 * instance and the id it was opened for in static fields, and reopens the file only when the id
 * differs. Writes use commit, so they reach storage before the call returns. Reads fall back to 0
 * or an empty list when nothing is stored.
 */
package com.talvavia.snake.helper.pref;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.entity.MailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录公共邮件时间戳
 */
public class MailPreUtil {

    private static final Gson gson = new Gson();
    private static final String FILE_PRE = "mail_";
    private static final String KEY_MAIL = "mail";
    private static final String KEY_LAST_PUBLIC_MAIL_TIME = "last_public_mail_time";
    private static final String KEY_MAX_PUBLIC_MAIL_READ_TIME = "public_mail_read_time";

    /**
     * Cached file and the user id it belongs to. All methods share them, and nothing synchronizes
     * access.
     */
    private static SharedPreferences sharedPreferences;
    private static String userId;

    /**
     * For example, a call with "42" right after another call with "42" returns the cached
     * instance, while a following call with "7" opens "mail_7". Before the first call the cached
     * id is null, so the NullPointerException is caught, equals stays false and the file is
     * opened.
     */
    private static SharedPreferences getSharedPreferences(@Nullable String currentUserId) {
        boolean equals = false;
        try {
            //noinspection ConstantConditions
            equals = userId.equals(currentUserId);
        } catch (NullPointerException ignore) {
        }
        // The id is stored before the check below, so the next call compares against this user.
        userId = currentUserId;
        if (!equals || sharedPreferences == null) {
            // Mode 0 is Context.MODE_PRIVATE. A null id still gives a name, "mail_null", through
            // string concatenation.
            sharedPreferences = SkApplication.getInstance().getSharedPreferences(FILE_PRE + currentUserId, 0);
        }
        return sharedPreferences;
    }


    /**
     * 是否有该用户的邮件列表
     *
     * @return true 有， false 无
     */
    public static boolean hasMailList() {
        return getSharedPreferences(UserStore.getUid()).contains(KEY_MAIL);
    }

    /**
     * 公共邮件的最后拉取时间
     *
     * @return last read time
     */

    public static long getPublicMailTimestamp() {
        return getSharedPreferences(UserStore.getUid()).getLong(KEY_LAST_PUBLIC_MAIL_TIME, 0);
    }

    /**
     * 更新公共邮件最后拉取时间
     *
     * @param roomTime room time
     */
    public static void setPublicMailTimestamp(long roomTime) {
        getSharedPreferences(UserStore.getUid()).edit().putLong(KEY_LAST_PUBLIC_MAIL_TIME, roomTime).commit();
    }

    /**
     * 获取公共邮件的最后已读邮件时间
     *
     * @return last read time
     */
    public static long getMaxPublicMailReadTimestamp() {
        return getSharedPreferences(UserStore.getUid()).getLong(KEY_MAX_PUBLIC_MAIL_READ_TIME, 0);
    }

    /**
     * 更新公共邮件的最后已读邮件时间
     *
     * @param roomTime room time
     */
    public static void setMaxPublicMailReadTimestamp(long roomTime) {
        getSharedPreferences(UserStore.getUid()).edit().putLong(KEY_MAX_PUBLIC_MAIL_READ_TIME, roomTime).commit();
    }

    /**
     * 获取邮件列表
     *
     * @return mail list
     */
    @NonNull
    public static List<MailInfo> getMailList() {
        // The null default tells a missing key apart from stored data, which is how an empty list
        // is chosen below.
        String json = getSharedPreferences(UserStore.getUid()).getString(KEY_MAIL, null);
        List<MailInfo> mailList;
        if (json == null) {
            mailList = new ArrayList<>();
        } else {
            try {
                // The anonymous TypeToken keeps the generic element type, so Gson builds MailInfo
                // objects. Any parse failure is caught and an empty list is returned instead.
                mailList = gson.fromJson(json, new TypeToken<ArrayList<MailInfo>>() {
                }.getType());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                mailList = new ArrayList<>();
            }
        }
        return mailList;
    }

    /**
     * 存储邮件列表
     *
     * @param list mail list
     */
    public static void putMailList(List<MailInfo> list) {
        SharedPreferences preferences = getSharedPreferences(UserStore.getUid());
        preferences.edit().putString(KEY_MAIL, gson.toJson(list)).commit();
    }

}
