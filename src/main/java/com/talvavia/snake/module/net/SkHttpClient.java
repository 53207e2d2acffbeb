/*
 * Sends every API request as a form POST through one shared AsyncHttpClient. post adds fields
 * shared by all requests: platform, app version, device and channel, push registration, UI
 * language and, when logged in, uid and sid. doSign then builds a canonical string from the
 * method, the URL part after UrlConfig.K_API_URL and the sorted fields, and stores its result as
 * snake_sign. The map is sent as RequestParams and logged without sid. getLanguageString and
 * isInChina read the locale of the current app configuration.
 */
package com.talvavia.snake.module.net;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.config.JustATest;
import com.talvavia.snake.helper.did.DeviceIdHelper;
import com.talvavia.snake.helper.other.PacketUtil;
import com.talvavia.snake.helper.push.PushServiceUtil;
import com.talvavia.snake.module.login.LoginHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SkHttpClient {

    public static final String TAG = SkHttpClient.class.getName();

    /**
     * Created on the first post and reused; requests run asynchronously and results go to each
     * call's handler.
     */
    private static AsyncHttpClient client;

    /**
     * Keys come from Locale.getLanguage so they match what the device locale reports on this
     * runtime.
     */
    private static Map<String, String> languageMap = new HashMap<>();
    static {
        languageMap.put(new Locale("ar").getLanguage(), "ar");
        languageMap.put(new Locale("de").getLanguage(), "de");
        languageMap.put(new Locale("en").getLanguage(), "en");
        languageMap.put(new Locale("es").getLanguage(), "es");
        languageMap.put(new Locale("fr").getLanguage(), "fr");
        languageMap.put(new Locale("it").getLanguage(), "it");
        languageMap.put(new Locale("ja").getLanguage(), "ja");
        languageMap.put(new Locale("ko").getLanguage(), "ko");
        languageMap.put(new Locale("pt").getLanguage(), "pt");
        languageMap.put(new Locale("ru").getLanguage(), "ru");
        languageMap.put(new Locale("th").getLanguage(), "th");
        languageMap.put(new Locale("zh").getLanguage(), "zh");
        languageMap.put(new Locale("tr").getLanguage(), "tr");
        languageMap.put(new Locale("uk").getLanguage(), "uk");
    }

    private static Locale zhCN = new Locale("zh", "CN");
    private static Locale zhTW = new Locale("zh", "TW");
    private static Locale zhHK = new Locale("zh", "HK");

    public static void post(String url, HashMap<String, String> map,
                            ResponseHandlerInterface responseHandler) {

        if (client == null) {
            client = new AsyncHttpClient();
        }
        if (map == null) {
            map = new HashMap<>();
        }
        // Common fields are put after the caller's, so a caller key with the same name is
        // overwritten; the caller's map itself gains these fields.
        map.put("platform", "2");
        map.put("version", PacketUtil.getVersionName());
        map.put("version_code", PacketUtil.getVersionCode() + "");
        map.put("device_id", DeviceIdHelper.getDid());
        map.put("market", PacketUtil.getChannel());
        map.put("channel", PacketUtil.getChannel());
        map.put("push_channel", PushServiceUtil.getPushChannel() + "");
        String pushId = PushServiceUtil.getPushId();
        // Without this, a null id would be sent as the text null by the concatenation below.
        if (TextUtils.isEmpty(pushId)) {
            pushId = "";
        }
        map.put("push_id", pushId + "");
        map.put("lang", getLanguageString());

        String uid = LoginHelper.getUid();
        // uid and sid are sent only when logged in, so anonymous requests carry neither.
        if (!TextUtils.isEmpty(uid)) {
            map.put("uid", uid);
            map.put("sid", LoginHelper.getSid());
        }

        // 添加签名
        doSign(url, map);

        // Conversion must follow doSign, because doSign adds snake_sign to map.
        RequestParams params = map2RequestParams(map);
        // 日志中不输出会话 sid
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("sid");
        Log.d(TAG, "网络请求-->" + url + "   "
                + " 参数-->" + map2RequestParams(logMap).toString());
        // Returns at once; the handler runs when the response arrives.
        client.post(url, params, responseHandler);
    }

    private static void doSign(String url, HashMap<String, String> map) {

        // url must start with K_API_URL, and only the rest is signed; a shorter url throws here,
        // before the try below.
        String uri = url.substring(UrlConfig.K_API_URL.length());

        ArrayList<String> pArray = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Values are joined raw, with no URL encoding.
            String result = entry.getKey() + "=" + entry.getValue();
            pArray.add(result);
        }
        // Sorting the key=value strings gives an order that doesn't depend on HashMap iteration.
        // Example: uid=7 and lang=en give lang=en&uid=7.
        Collections.sort(pArray, (o1, o2) -> o1.compareTo(o2));

        StringBuilder sb = new StringBuilder();

        // Puts & between items, none leading or trailing.
        for (int i = 0; i < pArray.size(); i++) {
            if (i == 0) {
                sb.append(pArray.get(i));
            } else {
                sb.append("&");
                sb.append(pArray.get(i));
            }
        }
        String pStr = sb.toString();

        try {
            // Example: for path a/b and fields x=1, y=2 the signed text is POST&a/b&x=1&y=2.
            String source = "POST&" + uri + "&" + pStr;
            JustATest justATest = new JustATest();
            String atest = justATest.getATestString(SkApplication.getInstance(), source);
            // Added after pStr is built, so snake_sign is never part of its own signed text.
            map.put("snake_sign", atest);
        } catch (Exception e) {
            // On failure the request still goes out, only without snake_sign.
            e.printStackTrace();
        }

    }

    private static RequestParams map2RequestParams(HashMap<String, String> map) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /**
     * Example: ar_EG gives ar; zh_TW and zh_HK give zh-hk; zh_CN, zh_SG and plain zh give zh-cn; a
     * language not in languageMap, such as nl, gives en.
     */
    private static String getLanguageString() {
        Configuration cfg = SkApplication.getInstance().getResources().getConfiguration();
        Locale locale = cfg.locale;

        String language = languageMap.get(locale.getLanguage());
        if (language == null) {
            language = "en";
        } else if (language.equals("zh")) {
            if (locale.getCountry().equals(zhCN.getCountry())) {
                language = "zh-cn";
            } else if (locale.getCountry().equals(zhHK.getCountry())) {
                language = "zh-hk";
            } else if (locale.getCountry().equals(zhTW.getCountry())) {
                language = "zh-hk";
            } else {
                language = "zh-cn";
            }
        }

        return language;
    }

    public static boolean isInChina() {
        Configuration cfg = SkApplication.getInstance().getResources().getConfiguration();
        Locale locale = cfg.locale;
        // Only the country is checked, so en_CN gives true and zh_TW gives false.
        boolean result = locale.getCountry().equals(zhCN.getCountry());
        return result;
    }
}
