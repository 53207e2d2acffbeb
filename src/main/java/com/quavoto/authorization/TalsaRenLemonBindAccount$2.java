package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.unionconfig.constant.TalsaRenURLMessage;

class TalsaRenLemonBindAccount$2 implements View.OnClickListener {
    private final EditText edtAccount;
    private final EditText edtPassword;
    private final EditText reedtPassword;
    private final Context context;
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
    
    TalsaRenLemonBindAccount$2(final EditText edtAccount, final EditText edtPassword, final EditText reedtPassword, final Context context, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
        this.edtAccount = edtAccount;
        this.edtPassword = edtPassword;
        this.reedtPassword = reedtPassword;
        this.context = context;
        this.lemonloginCenterListener = lemonloginCenterListener;
    }
    
    @Override
    public void onClick(final View v) {
        final String username = this.edtAccount.getText().toString().trim();
        final String userpwd = this.edtPassword.getText().toString().trim();
        final String reuserpwd = this.reedtPassword.getText().toString().trim();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpwd) && !TextUtils.isEmpty(reuserpwd)) {
            if (TalsaRen.GAME_ID.equals("320006") || TalsaRen.GAME_ID.equals("320011") || TalsaRenUtil.isEmail(username)) {
                if (userpwd.equals(reuserpwd)) {
                    TalsaRen.mSpinner.show();
                    final Bundle parameters = new Bundle();
                    String mob_id;
                    if (TalsaRenUtil.getLocalDeviceId(this.context) != null) {
                        mob_id = TalsaRenUtil.getLocalDeviceId(this.context);
                        parameters.putString("mob_id", TalsaRenUtil.getLocalDeviceId(this.context));
                    }
                    else {
                        mob_id = TalsaRenUtil.getLocalMacAddress(this.context);
                        parameters.putString("mob_id", TalsaRenUtil.getLocalMacAddress(this.context));
                    }
                    parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(this.context));
                    if (TalsaRenUtil.getLocalDeviceId(this.context) != null) {
                        parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(this.context));
                    }
                    else {
                        parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(this.context));
                    }
                    parameters.putString("udid2", TalsaRen.LMGooggleID);
                    parameters.putString("product_id", TalsaRen.GAME_ID);
                    parameters.putString("union_id", TalsaRen.UNION_ID);
                    parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
                    parameters.putString("game_code", TalsaRen.GAMECODE);
                    parameters.putString("clientVersion", "Android1.1.4");
                    parameters.putString("user_lang", TalsaRen.USER_LANG);
                    parameters.putString("sign", TalsaRenUtil.md5(String.valueOf(mob_id) + TalsaRen.GAMECODE + TalsaRenURLMessage.KEY));
                    TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST", new TalsaRenLemonBindAccount$2$1(this, username, userpwd, this.context, this.lemonloginCenterListener));
                }
                else {
                    TalsaRenMyToast.showMessage(this.context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountPwdIsNotSame(this.context));
                }
            }
            else {
                TalsaRenMyToast.showMessage(this.context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(this.context));
            }
        }
        else {
            TalsaRenMyToast.showMessage(this.context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(this.context));
        }
    }
}
