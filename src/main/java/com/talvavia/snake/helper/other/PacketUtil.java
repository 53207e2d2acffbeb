/*
 * Reads facts about the running app and device through the SkApplication instance: version name
 * and code, the channel meta-data value, the debuggable flag, a device identifier, the package
 * name, and whether this app owns the top task. Each method is static and independent. Most wrap
 * their lookup in a try block and return a fixed default when it fails; isAppTop catches nothing.
 */
package com.talvavia.snake.helper.other;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.base.SkApplication;

import java.util.List;

/**
 * 软件包信息工具
 */
public class PacketUtil {
    /**
     * Tag for the log lines in the catch blocks below, taken from the class's simple name.
     */
    private static String TAG = PacketUtil.class.getSimpleName();

    public static String getVersionName() {
        // Returned unchanged when the package lookup throws, so callers may see this literal in
        // place of a version.
        String versionName = "error";
        try {
            PackageManager pm = SkApplication.getInstance().getPackageManager();
            PackageInfo info = pm.getPackageInfo(SkApplication.getInstance().getPackageName(), 0);
            String appName = info.applicationInfo.loadLabel(pm).toString();
            versionName = info.versionName;
        } catch (Exception e) {
            Log.i(TAG, "getVersionName: ");
        }
        return versionName;
    }

    public static int getVersionCode() {
        // -1 marks a failed lookup; on success the package manager's version code replaces it.
        int versionCode = -1;
        try {
            PackageManager pm = SkApplication.getInstance().getPackageManager();
            PackageInfo info = pm.getPackageInfo(SkApplication.getInstance().getPackageName(), 0);
            String appName = info.applicationInfo.loadLabel(pm).toString();
            versionCode = info.versionCode;
        } catch (Exception e) {
            Log.i(TAG, "getVersionName: ");
        }
        return versionCode;
    }


    public static String getChannel() {
        // Default kept when the manager or meta-data bundle is missing; if the bundle exists but
        // lacks the key, Bundle.getString yields null instead.
        String result = "official";
        try {
            PackageManager pm = SkApplication.getInstance().getPackageManager();
            if (pm != null) {
                ApplicationInfo info = pm.getApplicationInfo(SkApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    result = info.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught here; other exceptions reach the caller.
            e.printStackTrace();
        }
        return result;
    }


    public static boolean isApkDebugable() {
        try {
            ApplicationInfo info = SkApplication.getInstance().getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }


    public static String getDeviceId() {
        try {
            String androidid = Settings.Secure.getString(SkApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID); //android_id
            // The settings ID wins when it is non-empty and not the excluded literal, and it is
            // prefixed so callers can tell which source produced the value.
            if (!TextUtils.isEmpty(androidid) && !"9774d56d682e549c".equals(androidid)) {
                return "android_" + androidid;
            }
            TelephonyManager tm = (TelephonyManager) SkApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // Reached only when the settings ID is empty or excluded; any exception here, such as
            // a missing permission, is logged and ends in the fallback text.
            String deviceid = tm.getDeviceId(); //获取智能设备唯一编号 可能不存在
            if (!TextUtils.isEmpty(deviceid) && !"9774d56d682e549c".equals(deviceid)) {
                return "deviceid_" + deviceid;
            }
        } catch (Exception e) {
            Log.e("DeviceIdUtil", e.toString());
        }
        return "cant get deviceid";
    }

    public static String getPacketName() {
        // Fallback if the lookup throws; otherwise this becomes the installed package's own name.
        String result = "com.talvavia.snake";
        try {
            PackageManager pm = SkApplication.getInstance().getPackageManager();
            PackageInfo info = pm.getPackageInfo(SkApplication.getInstance().getPackageName(), 0);
            result = info.packageName;
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * &lt;uses-permission android:name="android.permission.GET_TASKS" /&gt;
     * 应用是否处于前台显示状态
     * 
     * @return true 正在前台 false 后台或者没有展示
     */
    public static boolean isAppTop() {
        String pkgName = SkApplication.getInstance().getPackageName();
        ActivityManager am = (ActivityManager) SkApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the most recent task; nothing here catches, so an empty list at get(0) or
        // a null top activity throws to the caller.
        List<RunningTaskInfo> localList = am.getRunningTasks(1);
        RunningTaskInfo localRunningTaskInfo = localList.get(0);
        ComponentName localComponentName = localRunningTaskInfo.topActivity;
        String name = localComponentName.getPackageName();
        return !TextUtils.isEmpty(pkgName) && pkgName.equals(name);
    }


}
