/*
 * Gathers device and configuration values as strings for the BI records and the upload URL. The
 * network lookups (IP, MAC, network type, IMEI) catch their failures and fall back to empty
 * strings, so callers can append the result directly. The four static fields cache manifest
 * meta-data read through readMetaData. Each getter fills its field on first use and reuses it
 * afterwards, and reads the manifest again while the cached value is still empty. logInfo is the
 * logging helper used across the package.
 */
package app.landevex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import cz.msebera.android.httpclient.conn.util.InetAddressUtils;

/**
 * 获取设备信息的类
 */
public class DeviceInfo {
    /**
     * These four public caches back the getters below. Assigning a non-empty value before the
     * first getter call means the manifest is never read for that entry.
     */
    public static String biKey = "";
    public static String biSecret = "";
    public static String channelId = "";
    public static String gameId = "";

    /**
     * 获取IP地址
     *
     * @param context
     * @return
     */
    public static String getIpAddress(Context context) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            DeviceInfo.logInfo("----get local ipAddress fail!");
            ex.printStackTrace();
        }
        // Reached when no interface has a qualifying address, for example when no network is up,
        // or after the SocketException above.
        return "";
    }


    /**
     * 获取设备机型
     *
     * @return
     */
    public static String getDeviceModel() {
        String model = "";
        try {
            model = android.os.Build.MODEL;
        } catch (Exception e) {
            model = "";
        }
        return model;
    }

    /**
     * 获取操作系统版本
     *
     * @return
     */
    public static String getOsVersion() {
        String OsVersion = "";
        try {
            OsVersion = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            OsVersion = "";
        }
        return OsVersion;
    }

    /**
     * 获取IMEI; empty when the device id may not be read (READ_PHONE_STATE missing, or Android 10+)
     *
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取网络类型: the active network's type name ("WIFI", "MOBILE", ...), empty when offline
     *
     * @param context
     * @return
     */
    public static String getNetType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Needs both an active network and a connected state, so a network that is still
            // connecting yields "".
            return info != null && info.isConnected() ? info.getTypeName() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取mac地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Activity context) {
        String macAdress = null;
        // Build.VERSION.SDK_INT is the running device's API level, so the branch is chosen at run
        // time on each call.
        if (Build.VERSION.SDK_INT < 23) {
            macAdress = getWifiMacAddress(context);
        } else {
            macAdress = getHardwareMacAddress();
        }
        return macAdress;
    }

    /**
     * API 23以下获取mac地址
     *
     * @param context
     * @return
     */
    public static String getWifiMacAddress(Activity context) {
        String macAddress = "";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            WifiInfo info = null;
            if (wm == null) {
                info = null;
            } else {
                info = wm.getConnectionInfo();
            }
            // Three outcomes: with no Wi-Fi service or connection info the result is "". With
            // connection info but no MAC it is the literal text "null". Otherwise it is the
            // reported address.
            if (info != null) {
                macAddress = info.getMacAddress();
                if (macAddress == null || macAddress.equals("")) {
                    macAddress = "null";
                }
            } else {
                macAddress = "";
            }
        } catch (Exception ex) {
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * API 23以上获取mac地址
     *
     * @return
     */
    public static String getHardwareMacAddress() {

        String macAddress = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Each interface with a hardware address overwrites macAddress, so the result comes
            // from the last such interface in enumeration order. Interfaces with a null or
            // zero-length address are skipped.
            while (interfaces.hasMoreElements()) {
                byte[] mac = interfaces.nextElement().getHardwareAddress();
                if (mac == null || mac.length == 0)
                    continue;
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    buf.append(String.format("", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                macAddress = buf.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();

        }

        if (macAddress.equals("")) {
            macAddress = "";
        }

        return macAddress;
    }


    /**
     * 读取AndriodManifest 中android:value参数值
     */

    public static String readMetaData(Activity context, String keyName) {
        String resValue = "";
        String channelValue = "";
        try {
            // GET_META_DATA is needed for the package manager to fill applicationInfo.metaData
            // from the app's own manifest.
            ApplicationInfo applicationInfo = context.getApplication().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                // Bundle.getString returns the default "" when the key is absent or holds a
                // non-String value. A manifest value written as a number is stored as a number, so
                // it reads back as "" here.
                channelValue = applicationInfo.metaData.getString(keyName, "");
            }

            if (channelValue == null || channelValue.equals("")) {
                channelValue = "";
            } else {
                channelValue = channelValue.replace("", "");

            }
            resValue = channelValue;

        } catch (PackageManager.NameNotFoundException e) {

        }
        // If the package lookup throws NameNotFoundException, resValue is still "", so callers get
        // an empty string rather than an exception.
        return resValue;

    }

    /**
     * 从AndriodManifest.xml 中获取LTBIKEY
     *
     * @return
     */
    public static String getBiKey(Activity context) {
        // The manifest is read only while the cache is null or empty, so a key missing from the
        // manifest is looked up again on every call.
        if (biKey == null || biKey.equals("")) {
            biKey = DeviceInfo.readMetaData(context, "LTBIKEY");
        }
        return biKey;
    }

    /**
     * 从AndriodManifest.xml 中获取LTBISECRET
     *
     * @return
     */
    public static String getBiSecret(Activity context) {
        if (biSecret == null || biSecret.equals("")) {
            biSecret = DeviceInfo.readMetaData(context, "LTBISECRET");
        }
        return biSecret;
    }

    /**
     * 从AndriodManifest.xml中获取LTBICHANNELID
     *
     * @return
     */
    public static String getChannelId(Activity context) {
        // The channel id becomes the snid field of every BI record.
        if (channelId == null || channelId.equals("")) {
            channelId = DeviceInfo.readMetaData(context, "LTBICHANNELID");
        }
        return channelId;
    }

    /**
     * 从AndriodManifest.xml中获取LTBIGAMEID
     *
     * @return
     */
    public static String getGameId(Activity context) {
        // The game id fills the gameid field of records and is also part of the upload URL and its
        // signed string.
        if (gameId == null || gameId.equals("")) {
            gameId = DeviceInfo.readMetaData(context, "LTBIGAMEID");
        }
        return gameId;
    }


    /**
     * Each diagnostic message in the package goes through this one info-level call.
     */
    public static void logInfo(String message) {
        Log.i("", message);

    }

}
