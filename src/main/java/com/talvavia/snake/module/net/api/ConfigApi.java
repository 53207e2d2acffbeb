/*
 * Static requests that fetch client configuration from the server. Each builds string parameters,
 * posts them to a UrlConfig endpoint through SkHttpClient, and passes the response to a handler
 * that wraps the caller's callback.
 */
package com.talvavia.snake.module.net.api;

import com.talvavia.snake.module.net.SkHttpClient;
import com.talvavia.snake.module.net.UrlConfig;
import com.talvavia.snake.module.net.handler.BanWordsHandler;
import com.talvavia.snake.module.net.handler.GetMsAddressHandler;
import com.talvavia.snake.module.net.handler.ShareQrCodeHandler;

import java.util.HashMap;

public class ConfigApi {

    public static void getBanWords(int ban_word_version, BanWordsHandler.BanWordsCallback callback){
        HashMap<String, String> param = new HashMap<String, String>();
        // The version is sent as its decimal text, e.g. 7 becomes "7".
        param.put("ban_word_version",  (ban_word_version + ""));
        SkHttpClient.post(UrlConfig.GET_BAN_WORDS, param, new BanWordsHandler(callback));
    }

    public static void getShareQrCodeUrl(ShareQrCodeHandler.ShareQrCodeCallback callback){
        HashMap<String, String> param = new HashMap<String, String>();
        SkHttpClient.post(UrlConfig.GET_SHARE_QR_CODE_URL, param, new ShareQrCodeHandler(callback));
    }

    public static void getMsAddress(GetMsAddressHandler.Callback callback){
        // Passes null instead of an empty map as the parameter set.
        SkHttpClient.post(UrlConfig.GET_MS_ADDRESS, null, new GetMsAddressHandler(callback));
    }

}
