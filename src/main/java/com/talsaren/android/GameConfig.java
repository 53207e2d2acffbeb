package com.talsaren.android;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talsaren.android.ad.AdConfig2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 工具类: 签名, 设备标识, 网络请求, JSON.
 */
public class GameConfig {
    private static final String TAG = "TalsaRenUtil";

    /** MAC address Android answers when the real one is hidden (API 23+). */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    private static final int TIMEOUT_MS = 15000;

    /**
     * MD5 摘要.
     *
     * @param source 原文 (UTF-8)
     * @return 32 位小写十六进制摘要
     */
    public static String md5(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 设备 udid: the Wi-Fi MAC address.
     *
     * @return the MAC, or null when the system hides it (then callers use {@link #createUdid})
     */
    public static String getUdid(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return null;
            }
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            if (TextUtils.isEmpty(mac) || HIDDEN_MAC.equals(mac)) {
                return null;
            }
            return mac;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 备用 udid: the ANDROID_ID of this device and signing key.
     */
    public static String createUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 设备 MAC: the Wi-Fi MAC address, or {@link #createUdid} where the system hides it.
     */
    public static String getMacAddress(Context context) {
        String mac = getUdid(context);
        return mac != null ? mac : createUdid(context);
    }

    /**
     * 账号格式: SDK accounts are e-mail addresses.
     */
    public static boolean isValidUsername(String account) {
        return account != null && android.util.Patterns.EMAIL_ADDRESS.matcher(account).matches();
    }

    /**
     * 设备号: the IMEI where the app may read it, else {@link #createUdid}.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            id = null;
        } catch (UnsupportedOperationException e) {
            id = null;
        }
        return TextUtils.isEmpty(id) ? createUdid(context) : id;
    }

    /**
     * 本机 IPv4 地址.
     *
     * @return the first non-loopback IPv4 address, or "" when there is none
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            log(TAG, "getIpAddress:" + e.getMessage());
        }
        return "";
    }

    /**
     * AppsFlyer customer user id: the device id the game gave the SDK, else the udid.
     */
    public static String getCustomUserId(Context context) {
        if (!TextUtils.isEmpty(AdConfig2.mobId)) {
            return AdConfig2.mobId;
        }
        String udid = getUdid(context);
        return udid != null ? udid : createUdid(context);
    }

    /**
     * AppsFlyer's second device key: the ANDROID_ID.
     */
    public static String getCustomKey(Context context) {
        return createUdid(context);
    }

    /**
     * 字符串转 JSONObject.
     */
    public static JSONObject parseJson(String response) throws JSONException {
        return new JSONObject(response);
    }

    /**
     * 调试日志 (同 GameLog, 受 AdConfig2.logDisabled 控制).
     */
    public static void log(String tag, String message) {
        com.talsaren.android.util.GameLog.log(tag, message);
    }

    /**
     * Bundle 转成 k1=v1&amp;k2=v2 (UTF-8 URL 编码).
     */
    public static String encodeUrl(Bundle parameters) {
        if (parameters == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * HTTP 请求.
     *
     * @param url    地址
     * @param method "GET" (parameters in the query) or "POST" (form body)
     * @param params 参数
     * @param file   path of a file to send as multipart part "file" with a POST, or "" for none
     * @return 响应正文
     * @throws java.io.FileNotFoundException  on HTTP 404/410
     * @throws java.net.MalformedURLException on a bad address
     * @throws IOException                    on any other network or HTTP error
     */
    public static String openUrl(String url, String method, Bundle params, String file)
            throws IOException {
        boolean post = "POST".equalsIgnoreCase(method);
        String query = encodeUrl(params);
        if (!post && query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        log(TAG, method + " URL: " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                if (!TextUtils.isEmpty(file)) {
                    writeMultipart(conn, params, new File(file));
                } else {
                    byte[] body = query.getBytes("UTF-8");
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            if (status >= 400) {
                if (status == 404 || status == 410) {
                    throw new java.io.FileNotFoundException(url);
                }
                throw new IOException("HTTP " + status + " " + url);
            }
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static void writeMultipart(HttpURLConnection conn, Bundle params, File file)
            throws IOException {
        String boundary = "----TalsaRen" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value == null) {
                    continue;
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                        + key + "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
            }
        }
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                .getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
