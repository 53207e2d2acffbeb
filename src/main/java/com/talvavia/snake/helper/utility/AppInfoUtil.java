/*
 * Reads package metadata of the running app through the PackageManager of the SkApplication
 * instance: version name and code, a string from the manifest meta-data, the debuggable flag and
 * the package name. Each method catches lookup failures and returns a fallback instead of
 * throwing. Those fallbacks are "error", -1, "official", false or the fixed package string.
 */
package com.talvavia.snake.helper.utility;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.talvavia.snake.base.SkApplication;

public class AppInfoUtil {
    private static String TAG = AppInfoUtil.class.getSimpleName();

    /**
     * The value returned is the versionName from getPackageInfo; any exception is logged and
     * yields "error".
     */
    public static String getVersionName(){
        String name ;
        try{
            PackageManager pm = SkApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(SkApplication.getInstance().getPackageName(), 0);
            name = packageInfo.applicationInfo.loadLabel(pm).toString() + "_" + packageInfo.versionName;
            name = packageInfo.versionName;
        }catch (Exception e){
            Log.i(TAG, "getVersionName: ");
            name = "error";
        }
        return name;
    }

    /**
     * Returns the integer versionCode of the installed package, or -1 if the package lookup
     * throws.
     */
    public static int getVersionCode(){
        int versionCode ;
        try{
            PackageManager pm = SkApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(SkApplication.getInstance().getPackageName(), 0);
            String name = packageInfo.applicationInfo.loadLabel(pm).toString();
            versionCode = packageInfo.versionCode;
        }catch (Exception e){
            Log.i(TAG, "getVersionName: ");
            versionCode = -1;
        }
        return versionCode;
    }

    public static String getChannel(){
        // The default holds unless the application info and its meta-data bundle both exist; a
        // NameNotFoundException also leaves it in place.
        String channel = "official";
        try{
            PackageManager pm = SkApplication.getInstance().getPackageManager();
            if (pm != null) {
                // GET_META_DATA is needed here, otherwise appInfo.metaData is not filled in.
                ApplicationInfo appInfo = pm.getApplicationInfo(SkApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    channel = appInfo.metaData.getString("UMENG_CHANNEL");
                }
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return channel;
    }

    public static boolean isDebuggable() {
        try{
            ApplicationInfo appInfo = SkApplication.getInstance().getApplicationInfo();
            // The result is true when the FLAG_DEBUGGABLE bit is set in the application flags; any
            // failure reports false.
            return (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }catch (Exception e) {
            return false;
        }
    }

    public static String getPackageName2() {
        // Kept as the result if the package lookup below throws.
        String packageName = "com.talvavia.snake";
        try{
            packageName = SkApplication.getInstance().getPackageManager().getPackageInfo(SkApplication.getInstance().getPackageName(), 0).packageName;
        }catch (Exception e) {}
        return packageName;
    }
}
