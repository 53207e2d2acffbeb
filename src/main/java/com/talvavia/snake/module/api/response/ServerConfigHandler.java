package com.talvavia.snake.module.api.response;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * Reads server connection settings (rate, host, port) from a reply and hands them to a
 * ServerConfigCallback as one object.
 */
public class ServerConfigHandler extends BaseHandler {

    private ServerConfigCallback callback;

    public ServerConfigHandler(ServerConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject jsonObject) {
        // All three fields must exist with the shown types, or the exception becomes a "data
        // exception" failure. The callback must not be null.
        JsonObject jsonData = jsonObject.get("data").getAsJsonObject();
        ServerConfig config = new ServerConfig();
        config.hbRate = jsonData.get("hb_rate").getAsInt();
        config.host = jsonData.get("ms_host").getAsString();
        config.port = jsonData.get("ms_port").getAsInt();

        callback.onSuccess(config);
    }

    @Override
    public void handleFailure(String result, @Nullable JsonObject response) {
        callback.onFailure(result);
    }

    public interface ServerConfigCallback {
        void onSuccess(ServerConfig config);

        void onFailure(String result);
    }

    /**
     * This is an inner (non-static) class, so each instance is tied to a handler. It can be
     * created inside handleSuccess, but code outside needs a handler instance to create one.
     */
    public class ServerConfig {
        public int hbRate;
        public String host;
        public int port;
    }
}
