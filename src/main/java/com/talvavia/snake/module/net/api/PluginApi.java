/*
 * Requests plugin information by posting an empty map to the plugin endpoint. The result reaches
 * the caller's callback through PluginHandler.
 */
package com.talvavia.snake.module.net.api;

import com.talvavia.snake.module.net.SkHttpClient;
import com.talvavia.snake.module.net.UrlConfig;
import com.talvavia.snake.module.net.handler.PluginHandler;

import java.util.HashMap;

public class PluginApi {

    public static void getPluginInfo(PluginHandler.PluginInfoCallback callback){
        HashMap<String, String> param = new HashMap<String, String>();
        SkHttpClient.post(UrlConfig.PLUGIN_API_GET_PLUGIN,param,new PluginHandler(callback));
    }
}
