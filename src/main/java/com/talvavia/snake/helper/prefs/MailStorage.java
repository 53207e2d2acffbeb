/*
 * Stores the current user's mail list and two public-mail timestamps in a SharedPreferences file
 * named after the user id. Each accessor first asks getPrefs for the file of UserStore.getUid().
 * getPrefs reuses the cached handle while the id stays the same and opens "mail_" plus the new id
 * when it changes, so each user's data goes to that user's file. The mail list is stored as Gson
 * JSON under the key "mail".
 */
package com.talvavia.snake.helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.entity.MailInfo;
import com.talvavia.snake.module.login.UserStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户邮件相关的数据存储
 */
public class MailStorage {
    private static final Gson gson = new Gson();

    /**
     * These two static fields cache which user's file is open, and every accessor shares them.
     */
    private static String currentUserId;
    private static SharedPreferences prefs;

    /**
     * 同一用户共用sp，用户变化时重新获取
     */
    private static SharedPreferences getPrefs(@Nullable String userId) {
        boolean isSame;
        try {
            // A null currentUserId, as on the first call, throws here and counts as a change.
            // Example: a first call with "7" opens "mail_7", later calls with "7" reuse it, and a
            // call with "8" opens "mail_8". A null userId opens "mail_null", because string
            // concatenation turns null into "null".
            isSame = currentUserId.equals(userId);
        } catch (NullPointerException e) {
            isSame = false;
        }
        currentUserId = userId;
        if (!isSame || prefs == null) {
            prefs = SkApplication.getInstance().getSharedPreferences("mail_" + userId, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /* --- user_mail ----------------------------------------------------------------------------------------- */

    public static boolean hasMail() {
        return getPrefs(UserStore.getUid()).contains("mail");
    }

    @NonNull
    public static List<MailInfo> getMails() {
        String json = getPrefs(UserStore.getUid()).getString("mail", null);
        // A missing key gives an empty list, and a parse failure below is printed and also gives
        // an empty list.
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            Type type = new TypeToken<ArrayList<MailInfo>>() {
            }.getType();
            List<MailInfo> mailList = gson.fromJson(json, type);
            return mailList;
        } catch (Throwable e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static void saveMails(List<MailInfo> mailList) {
        getPrefs(UserStore.getUid()).edit().putString("mail", gson.toJson(mailList)).commit();
    }

    /* --- mail_last_public_time ------------------------------------------------------------------------------------ */

    public static long getLastPublicMailTime() {
        // Returns 0 when nothing has been stored yet for this user.
        return getPrefs(UserStore.getUid()).getLong("last_public_mail_time", 0);
    }

    public static void setLastPublicMailTime(long time) {
        getPrefs(UserStore.getUid()).edit().putLong("last_public_mail_time", time).commit();
    }

    /* --- mail_public_read_time ------------------------------------------------------------------------------------ */

    public static long getPublicMailReadTime() {
        return getPrefs(UserStore.getUid()).getLong("public_mail_read_time", 0);
    }

    public static void setPublicMailReadTime(long time) {
        getPrefs(UserStore.getUid()).edit().putLong("public_mail_read_time", time).commit();
    }

}
