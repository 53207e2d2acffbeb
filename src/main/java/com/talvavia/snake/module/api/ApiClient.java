/*
 * Wraps one shared asynchronous HTTP client so that every endpoint call goes out as a signed POST.
 * A caller gives request a URL, an optional parameter map and a response handler. request adds
 * device, app, push, language and login fields, then addSignature signs the sorted parameters into
 * snake_sign, and toParams copies the map into the library's form. The static block builds the
 * locale table once, and getLanguageCode reads it.
 */
package com.talvavia.snake.module.api;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.did.DeviceIdHelper;
import com.talvavia.snake.helper.push.PushManager;
import com.talvavia.snake.helper.utility.AppInfoUtil;
import com.talvavia.snake.helper.utility.SecurityUtil;
import com.talvavia.snake.module.login.UserStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * API客户端. 对HttpClient封装.
 * <p>
 * 统一添加请求参数和sign.
 * </p>
 */

public class ApiClient {
    public static final String TAG = ApiClient.class.getName();

    /**
     * Created lazily on the first request and reused for all later requests.
     */
    private static AsyncHttpClient httpClient;

    public static String signSecret = "YOUR_SIGN_SECRET";

    /**
     * 对HttpClient封装, 要处理一些默认参数和sign.
     *
     * @param url      接口
     * @param params   参数, 可以为NULL.
     * @param callback
     */
    public static void request(String url, HashMap<String, String> params, final ResponseHandlerInterface callback) {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }

        // A null map is replaced with an empty one. A non-null map is filled in place, so the
        // caller's map ends up holding the default fields and snake_sign too.
        if (params == null) {
            params = new HashMap<>();
        }

        // 添加默认字段
        params.put("platform", "2");
        // These fields are put after the caller's own, so a caller key with the same name, such as
        // version, is overwritten.
        params.put("version", AppInfoUtil.getVersionName());
        params.put("version_code", AppInfoUtil.getVersionCode() + "");
        params.put("device_id", DeviceIdHelper.getDid());
        params.put("market", AppInfoUtil.getChannel());
        params.put("channel", AppInfoUtil.getChannel());

        // 推送相关字段
        params.put("push_channel", PushManager.getPushChannel() + "");
        String pushId = PushManager.getPushId();
        // A null or empty push id is sent as an empty string.
        params.put("push_id", TextUtils.isEmpty(pushId) ? "" : pushId);

        // 添加语言标识
        params.put("lang", getLanguageCode());

        String uid = UserStore.getUid();
        // uid and sid are sent only when the stored uid is non-empty; otherwise neither is sent.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
            params.put("sid", UserStore.getSid());
        }

        // Signing must come after every field above and before toParams. That way the signature
        // covers every sent field except snake_sign itself, and the copied form still carries
        // snake_sign.
        addSignature(url, params);
        RequestParams httpParams = toParams(params);

        Log.d(TAG, "网络请求-->" + url);

        httpClient.post(url, httpParams, callback);
    }

    /**
     * 计算snake_sign, 将snake_sign添加到params中
     *
     * @param url    完整URL
     * @param params 添加sign之前的参数
     */
    private static void addSignature(String url, HashMap<String, String> params) {
        // The path is the part of the URL after whichever base it contains, and it is empty when
        // the URL contains neither base. The cut is made by the base's length from the start of
        // the URL.
        String baseUrl = "";
        if (url.contains(ApiUrls.BASE_URL)) {
            baseUrl = url.substring(ApiUrls.BASE_URL.length());
        } else if (url.contains(ApiUrls.SECONDARY_BASE_URL)) {
            baseUrl = url.substring(ApiUrls.SECONDARY_BASE_URL.length());
        }
        ArrayList<String> paramList = new ArrayList<>();
        // Each pair becomes key=value with the raw, unencoded value.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramList.add(entry.getKey() + "=" + entry.getValue());
        }
        // Plain string order on the joined pairs, so the = sign takes part in the comparison. For
        // keys a and a_b, the pair a=... sorts first because = is below _.
        Collections.sort(paramList, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.compareTo(b);
            }
        });

        // Joins the sorted pairs with &, so {version=1.0, platform=2} gives
        // platform=2&version=1.0.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < paramList.size(); i++) {
            if (i == 0) {
                builder.append(paramList.get(i));
            } else {
                builder.append("&").append(paramList.get(i));
            }
        }

        String queryBase = builder.toString();
        try {
            // For a URL whose path after the base is user/info, this signs
            // POST&user/info&platform=2&version=1.0.
            String sign = SecurityUtil.hmacSha1Base64("POST" + "&" + baseUrl + "&" + queryBase);
            params.put("snake_sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static RequestParams toParams(HashMap<String, String> params) {
        RequestParams httpParams = new RequestParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            httpParams.put(entry.getKey(), entry.getValue());
        }
        return httpParams;
    }

    /**
     * Keys come from Locale.getLanguage so they match what the device locale reports.
     */
    private static Map<String, String> localeCodes = new HashMap<String, String>();
    private static Locale chinaLocale;
    private static Locale taiwanLocale;
    private static Locale hongKongLocale;

    static {
        localeCodes.put(new Locale("ar").getLanguage(), "ar");
        localeCodes.put(new Locale("de").getLanguage(), "de");
        localeCodes.put(new Locale("en").getLanguage(), "en");
        localeCodes.put(new Locale("es").getLanguage(), "es");
        localeCodes.put(new Locale("fr").getLanguage(), "fr");
        localeCodes.put(new Locale("it").getLanguage(), "it");
        localeCodes.put(new Locale("ja").getLanguage(), "ja");
        localeCodes.put(new Locale("ko").getLanguage(), "ko");
        localeCodes.put(new Locale("pt").getLanguage(), "pt");
        localeCodes.put(new Locale("ru").getLanguage(), "ru");
        localeCodes.put(new Locale("th").getLanguage(), "th");
        localeCodes.put(new Locale("zh").getLanguage(), "zh");
        localeCodes.put(new Locale("tr").getLanguage(), "tr");
        localeCodes.put(new Locale("uk").getLanguage(), "uk");

        chinaLocale = new Locale("zh", "CN");
        taiwanLocale = new Locale("zh", "TW");
        hongKongLocale = new Locale("zh", "HK");
    }

    /**
     * Unlisted languages fall back to en, and listed ones are sent as is, except Chinese, which is
     * split by country. For example, pt_BR gives pt, zh_CN gives zh-cn, zh_HK and zh_TW both give
     * zh-hk, and zh_SG or plain zh gives zh-cn.
     */
    private static String getLanguageCode() {
        Locale locale = SkApplication.getInstance().getResources().getConfiguration().locale;
        String result = localeCodes.get(locale.getLanguage());
        if (result == null) {
            result = "en";
        } else if (result.equals("zh")) {
            if (locale.getCountry().equals(chinaLocale.getCountry())) {
                result = "zh-cn";
            } else if (locale.getCountry().equals(hongKongLocale.getCountry())) {
                result = "zh-hk";
            } else if (locale.getCountry().equals(taiwanLocale.getCountry())) {
                result = "zh-hk";
            } else {
                result = "zh-cn";
            }
        }
        return result;
    }

    /**
     * Checks only the country, so any language with country CN, such as en_CN, returns true.
     */
    public static boolean isChinaMainland() {
        Locale locale = SkApplication.getInstance().getResources().getConfiguration().locale;
        if (locale.getCountry().equals(chinaLocale.getCountry())) {
            return true;
        }
        return false;
    }
}
