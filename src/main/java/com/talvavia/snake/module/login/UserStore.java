/*
 * Keeps the logged-in user's profile, currency and session in the private shared preferences file
 * login_user. saveUser writes every field in one commit, and loadUser rebuilds a UserInfo with a
 * default for each missing key. The small getters and setters read or commit single keys in that
 * same file. isLoggedIn and the login type checks read the same keys that saveUser writes.
 */
package com.talvavia.snake.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.entity.UserInfo;

/**
 * 用户登录和个人信息本地存储
 */
public class UserStore {

    /**
     * Opened when the class first loads, so the application instance must exist before any
     * UserStore call.
     */
    private static SharedPreferences prefs = SkApplication.getInstance().getSharedPreferences("login_user", Context.MODE_PRIVATE);

    /**
     * One editor and one commit, so all fields land together; commit writes synchronously on the
     * calling thread. comment_state is stored under the key commentState.
     */
    public static void saveUser(UserInfo info) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("uid", info.uid);
        editor.putString("nickname", info.nickname);
        editor.putInt("gender", info.gender);
        editor.putInt("age", info.age);
        editor.putString("avatar", info.avatar);
        editor.putLong("register_time", info.register_time);
        editor.putString("register_device_id", info.register_device_id);
        editor.putInt("register_platform", info.register_platform);
        editor.putInt("coin", info.coin);
        editor.putInt("diamond", info.diamond);
        editor.putLong("nickname_update_time", info.nickname_update_time);
        editor.putInt("push_channel", info.push_channel);
        editor.putString("push_id", info.push_id);
        editor.putInt("login_type", info.login_type);
        editor.putString("sid", info.sid);
        editor.putLong("time", info.time);
        editor.putInt("commentState", info.comment_state);
        editor.putInt("remain_ad_relive", info.remainAdRelive);
        editor.putInt("remain_ad_diamond", info.remainAdDiamond);

        editor.commit();
    }

    public static UserInfo loadUser() {
        UserInfo info = new UserInfo();
        // Defaults to -1 here, while getUid defaults to an empty string, so isLoggedIn treats a
        // missing uid as logged out even though loadUser returns -1.
        info.uid = prefs.getString("uid", "-1");
        info.nickname = prefs.getString("nickname", "");
        info.gender = prefs.getInt("gender", 0);
        info.age = prefs.getInt("age", 0);
        info.comment_state = prefs.getInt("commentState", 1);
        info.avatar = prefs.getString("avatar", "");

        info.register_time = prefs.getLong("register_time", 0);
        info.register_device_id = prefs.getString("register_device_id", "");
        info.register_platform = prefs.getInt("register_platform", 0);

        info.coin = prefs.getInt("coin", 0);
        info.diamond = prefs.getInt("diamond", 0);

        info.nickname_update_time = prefs.getLong("nickname_update_time", 0);

        info.push_channel = prefs.getInt("push_channel", 0);
        info.push_id = prefs.getString("push_id", "");

        // A missing login type reads as 1, which isDefaultLogin counts as the default login.
        info.login_type = prefs.getInt("login_type", 1);
        info.sid = prefs.getString("sid", "");
        info.time = prefs.getLong("time", 0);

        info.remainAdDiamond = prefs.getInt("remain_ad_diamond", 0);
        info.remainAdRelive = prefs.getInt("remain_ad_relive", 0);
        return info;
    }

    public static void setNickname(String nickname) {
        // Single-key setters like this commit at once and leave the other stored fields as
        // saveUser left them.
        prefs.edit().putString("nickname", nickname).commit();
    }

    public static void setGender(int gender) {
        prefs.edit().putInt("gender", gender).commit();
    }

    public static void setAvatar(String avatar) {
        prefs.edit().putString("avatar", avatar).commit();
    }

    public static void setAge(int age) {
        prefs.edit().putInt("age", age).commit();
    }

    public static String getUid() {
        return prefs.getString("uid", "");
    }

    public static String getNickname() {
        return prefs.getString("nickname", "");
    }

    public static int getCoin() {
        return prefs.getInt("coin", 0);
    }

    /**
     * Read then write: with 10 stored, addCoin(5) commits 15; a negative amount subtracts.
     */
    public static void addCoin(int coin) {
        int old = getCoin();
        prefs.edit().putInt("coin", old + coin).commit();
    }

    public static void setCoin(int coin) {
        prefs.edit().putInt("coin", coin).commit();
    }

    public static void setCommentState(int commentState) {
        prefs.edit().putInt("commentState", commentState).commit();
    }

    public static int getCommentState() {
        return prefs.getInt("commentState", 1);
    }

    public static int getDiamond() {
        return prefs.getInt("diamond", 0);
    }

    public static void setDiamond(int diamond) {
        prefs.edit().putInt("diamond", diamond).commit();
    }

    /**
     * Same read-then-write as addCoin, on the diamond key.
     */
    public static void addDiamond(int diamond) {
        int old = getDiamond();
        prefs.edit().putInt("diamond", old + diamond).commit();
    }

    public static String getSid() {
        return prefs.getString("sid", "");
    }

    public static String getAvatar() {
        return prefs.getString("avatar", "");
    }

    public static int getLoginType() {
        return prefs.getInt("login_type", 1);
    }

    public static boolean isDefaultLogin() {
        return getLoginType() == 1;
    }

    /**
     * Login type 9 marks a guest; 1 marks the default login.
     */
    public static boolean isGuestLogin() {
        return getLoginType() == 9;
    }


    /**
     * 是否已经登录
     */
    public static boolean isLoggedIn() {
        // True when the stored uid is non-empty; an empty string and a missing key both mean
        // logged out.
        return !TextUtils.isEmpty(getUid());
    }

    /**
     * Kept under visitor_nick, separate from nickname, and not read back by loadUser.
     */
    public static void setVisitorNick(String nick) {
        prefs.edit().putString("visitor_nick", nick).commit();
    }

    /**
     * The remaining ad counts share their keys with saveUser and loadUser, so these setters change
     * what the next loadUser returns.
     */
    public static int getRemainAdRelive() {
        return prefs.getInt("remain_ad_relive", 0);
    }

    public static int getRemainAdDiamond() {
        return prefs.getInt("remain_ad_diamond", 0);
    }

    public static void setRemainAdDiamond(int val) {
        prefs.edit().putInt("remain_ad_diamond", val).commit();
    }

    public static void setRemainAdRelive(int val) {
        prefs.edit().putInt("remain_ad_relive", val).commit();
    }
}
