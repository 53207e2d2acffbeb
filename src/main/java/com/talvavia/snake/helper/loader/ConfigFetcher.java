/*
 * Response handler for a config request: on success it logs the JSON and hands both its text and
 * the Config parsed from it to the listener's onParsed, and on failure only the error message
 * reaches onJson.
 */
package com.talvavia.snake.helper.loader;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.talvavia.snake.config.Config;
import com.talvavia.snake.module.api.response.BaseHandler;

public class ConfigFetcher extends BaseHandler {

    public interface ConfigListener {
		public void onJson(String json);
		public void onParsed(String json, Config config);
	}

	private ConfigListener listener;
	public ConfigFetcher(ConfigListener l) {
		listener = l;
	}

	@Override
	public void handleSuccess(JsonObject response) {
        Log.i("999","------>getConfigAndroid onOk:"+response.toString());
        dispatch(response, listener);
	}

    public static void dispatch(JsonObject json, ConfigListener l) {
        l.onParsed(json.toString(), Config.parseConfig(json));
    }

	@Override
	public void handleFailure(String errMsg, @Nullable JsonObject response) {
        listener.onJson(errMsg);
	}
}
