/*
 * Handles the server's reply to the first request of the bind-account click and, on success, sends
 * the second request that creates the account. onResponse takes the sign from the reply's JSON and
 * builds a bundle with the typed username and password, the device ids and the product fields. It
 * posts that bundle to the account URL with a TalsaRenLemonBindAccount$2$1$1 callback, which gets
 * the same context, credentials and listener. Every failure path sends a DISMISS_PROGRESS message
 * to close the progress dialog the click opened, then reports a "login" result to the product
 * callback with a code that depends on the failure.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.GameConfig;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.android.util.SdkEnvironment;
import com.talsaren.urlconfig.TalsaRenUrls;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

class TalsaRenLemonBindAccount$2$1 implements TalsaRenActivity.RequestCallback {
    final TalsaRenLemonBindAccount$2 outer;
    private final String username;
    private final String userpwd;
    private final Context context;
    private final TalsaRenActivity.ProductCallback lemonloginCenterListener;
    
    TalsaRenLemonBindAccount$2$1(final TalsaRenLemonBindAccount$2 o, final String username, final String userpwd, final Context context, final TalsaRenActivity.ProductCallback lemonloginCenterListener) {
        this.outer = o;
        this.username = username;
        this.userpwd = userpwd;
        this.context = context;
        this.lemonloginCenterListener = lemonloginCenterListener;
    }
    
    public void onResponse(final int code, final String msg, final String data) {
        try {
            final JSONObject jsonObject = GameConfig.parseJson(data);
            // The user_id value is not kept; the call still throws into the catch when the key is
            // missing.
            jsonObject.getString("user_id");
            // The sign sent with the account request is the one the server returned, not one
            // computed on the device.
            final String sign = jsonObject.getString("sign");
            final Bundle parameters = new Bundle();
            parameters.putString("username", this.username);
            parameters.putString("password", this.userpwd);
            String mob_id;
            // mob_id and udid both take the device id when there is one, else the MAC address, so
            // they always carry the same value.
            if (GameConfig.getDeviceId(this.context) != null) {
                mob_id = GameConfig.getDeviceId(this.context);
                parameters.putString("udid", GameConfig.getDeviceId(this.context));
            }
            else {
                mob_id = GameConfig.getMacAddress(this.context);
                parameters.putString("udid", GameConfig.getMacAddress(this.context));
            }
            parameters.putString("mob_id", mob_id);
            parameters.putString("udid2", TalsaRenActivity.udid2);
            parameters.putString("sign", sign);
            parameters.putString("product_id", TalsaRenActivity.productId);
            parameters.putString("union_id", TalsaRenActivity.unionId);
            parameters.putString("child_union_id", TalsaRenActivity.childUnionId);
            parameters.putString("game_code", TalsaRenActivity.gameCode);
            parameters.putString("v", "Android1.1.4");
            parameters.putString("user_lang", TalsaRenActivity.userLang);
            TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.accountUrl, parameters, "POST", new TalsaRenLemonBindAccount$2$1$1(this, this.context, this.username, this.userpwd, this.lemonloginCenterListener));
        }
        catch (Exception e) {
            // Reached when data is not JSON, or lacks user_id or sign, or the request cannot be
            // started; the callback then gets the original code, msg and data unchanged.
            ErrorLogger.logException(e);
            final Message m = new Message();
            m.what = SdkEnvironment.DISMISS_PROGRESS;
            TalsaRenActivity.restartHandler.sendMessage(m);
            this.lemonloginCenterListener.onResult("login", code, msg, data);
        }
    }
    
    public void onIOException(final IOException ex) {
        final Message m = new Message();
        m.what = SdkEnvironment.DISMISS_PROGRESS;
        TalsaRenActivity.restartHandler.sendMessage(m);
        // Transport failures use fixed codes with empty data: -2 for I/O, -3 below for file not
        // found, and -4 for a malformed URL.
        this.lemonloginCenterListener.onResult("login", -2, ex.getMessage(), "");
    }
    
    public void onFileNotFound(final FileNotFoundException ex) {
        final Message m = new Message();
        m.what = SdkEnvironment.DISMISS_PROGRESS;
        TalsaRenActivity.restartHandler.sendMessage(m);
        this.lemonloginCenterListener.onResult("login", -3, ex.getMessage(), "");
    }
    
    public void onMalformedUrl(final MalformedURLException ex) {
        final Message m = new Message();
        m.what = SdkEnvironment.DISMISS_PROGRESS;
        TalsaRenActivity.restartHandler.sendMessage(m);
        this.lemonloginCenterListener.onResult("login", -4, ex.getMessage(), "");
    }
}
