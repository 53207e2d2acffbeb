package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

class TalsaRenLemonBindAccount$2$1 implements TalsaRen.IRequestListener {
    final TalsaRenLemonBindAccount$2 outer;
    private final String username;
    private final String userpwd;
    private final Context context;
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
    
    TalsaRenLemonBindAccount$2$1(final TalsaRenLemonBindAccount$2 o, final String username, final String userpwd, final Context context, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
        this.outer = o;
        this.username = username;
        this.userpwd = userpwd;
        this.context = context;
        this.lemonloginCenterListener = lemonloginCenterListener;
    }
    
    public void onComplete(final int code, final String msg, final String data) {
        try {
            final JSONObject jsonObject = TalsaRenUtil.parseJson(data);
            jsonObject.getString("user_id");
            final String sign = jsonObject.getString("sign");
            final Bundle parameters = new Bundle();
            parameters.putString("username", this.username);
            parameters.putString("password", this.userpwd);
            String mob_id;
            if (TalsaRenUtil.getLocalDeviceId(this.context) != null) {
                mob_id = TalsaRenUtil.getLocalDeviceId(this.context);
                parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(this.context));
            }
            else {
                mob_id = TalsaRenUtil.getLocalMacAddress(this.context);
                parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(this.context));
            }
            parameters.putString("mob_id", mob_id);
            parameters.putString("udid2", TalsaRen.LMGooggleID);
            parameters.putString("sign", sign);
            parameters.putString("product_id", TalsaRen.GAME_ID);
            parameters.putString("union_id", TalsaRen.UNION_ID);
            parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
            parameters.putString("game_code", TalsaRen.GAMECODE);
            parameters.putString("v", "Android1.1.4");
            parameters.putString("user_lang", TalsaRen.USER_LANG);
            TalsaRen.asyncRequest(TalsaRenURLMessage.BIND_ACCOUNT, parameters, "POST", new TalsaRenLemonBindAccount$2$1$1(this, this.context, this.username, this.userpwd, this.lemonloginCenterListener));
        }
        catch (Exception e) {
            TalsaRenExceptionUtil.handle(e);
        }
    }
    
    public void onIOException(final IOException ex) {
    }
    
    public void onFileNotFoundException(final FileNotFoundException ex) {
    }
    
    public void onMalformedURLException(final MalformedURLException ex) {
    }
}
