/*
 * Ad calls that post through ApiClient.request with callbacks wrapping the listener. One fetches
 * ad configuration for a display type and an ad type, and the other reports watched ads.
 */
package com.talvavia.snake.module.api.endpoint;

import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.ApiUrls;
import com.talvavia.snake.module.e.b.callback.ActionCallback;
import com.talvavia.snake.module.e.b.callback.CountCallback;

import java.util.HashMap;

/**
 * 广告相关接口
 *
 */
public class AdApi {

    /**
     * 获取广告配置
     *
     * @param adType   展示类型
     * @param type     广告类型
     * @param listener
     */
    public static void fetchAdConfig(int adType, int type, CountCallback.CountListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // adType is sent as show_type, and type is sent as adType.
        params.put("show_type", String.valueOf(adType));
        params.put("adType", String.valueOf(type));
        ApiClient.request(ApiUrls.AD_CONFIG, params, new CountCallback(listener));
    }

    /**
     * 上传广告播放情况
     * @param platform  广告平台
     * @param adType 广告类型
     * @param valueTimes 广告价值次数
     * @param listener 请求响应
     */
    public static void reportAdView(String platform, int adType, int valueTimes, ActionCallback.ActionListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Concatenating with an empty string sends a null platform as the text null.
        params.put("ad_platform", platform + "");
        params.put("type", adType + "");
        params.put("times", valueTimes + "");
        ApiClient.request(ApiUrls.REPORT_AD_VIEW, params, new ActionCallback(listener));
    }
}
