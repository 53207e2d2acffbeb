/*
 * Base for every response handler here. It extends the async HTTP library's handler, decodes the
 * body as UTF-8 JSON and routes by the "code" field to the subclass's handleSuccess or
 * handleFailure. Transport failures and any exception during parsing or inside handleSuccess also
 * end in handleFailure, with a null response. Subclasses only implement the two abstract methods.
 */
package com.talvavia.snake.module.api.response;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.utility.NetworkUtil;

import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;

public abstract class BaseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {


    public abstract void handleSuccess(JsonObject response);

    public abstract void handleFailure(String result, @Nullable JsonObject response);


    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String result = new String(responseBody,"utf-8");
            Log.i("BaseHandler", "----->" + getClass().getName() + " onSuccess: " + result);
            JsonObject response = new JsonParser().parse(result).getAsJsonObject();

            // A reply with no "code" key is treated as success and passed on whole.
            if(!response.has("code")) {
                handleSuccess(response);
            } else {
                int code = response.get("code").getAsInt();

                // A 401 only broadcasts the "sid_error" intent. Neither handleSuccess nor
                // handleFailure is called, so the handler's callback never hears about this
                // request.
                if (code == 401) {
                    Intent sidErrorIntent = new Intent("sid_error");
                    SkApplication.getInstance().sendBroadcast(sidErrorIntent);
                } else if (code == 200) {
                    handleSuccess(response);
                } else {
                    // The failure text comes from "message" first, then "result", and is empty if
                    // neither exists. Example: {"code":500,"result":"busy"} gives "busy".
                    String message = "";
                    if (response.has("message")) {
                        message = response.get("message").getAsString();
                    } else if (response.has("result")) {
                        message = response.get("result").getAsString();
                    }
                    handleFailure(message, response);
                }
            }
        } catch (Exception e) {
            try {
                Log.e("BaseHandler", "failure: " + new String(responseBody, "utf-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            handleFailure("data exception", null);
            Log.e("BaseHandler", "onSuccess: ", e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        try {
            if( responseBody != null ) {
                String result = new String(responseBody,"utf-8");
                Log.i("BaseHandler", "----->" + getClass().getName() + " onFailure: " + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The message is chosen by current connectivity rather than by statusCode, so callers
        // cannot tell an HTTP error from a timeout.
        if (NetworkUtil.isNetworkAvailable()) {
            handleFailure("Failure", null);
        } else {
            handleFailure("Network failure", null);
        }
    }
}
