/*
 * Handles the bind-account button: it checks the three text fields, then starts the two-step
 * request chain that TalsaRenLemonBindAccount$2$1 continues. onClick trims the account, password
 * and repeated password. It rejects empty input, an invalid username outside two listed product
 * ids, and mismatched passwords, each with a localized toast. When all checks pass it shows the
 * shared progress dialog, builds a bundle of device ids and product settings signed from mob_id,
 * and posts it to the fplay URL. The credentials are not sent in this request; they are handed to
 * the callback for the second request.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.GameConfig;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talsaren.urlconfig.TalsaRenUrls;

class TalsaRenLemonBindAccount$2 implements View.OnClickListener {
    private final EditText edtAccount;
    private final EditText edtPassword;
    private final EditText reedtPassword;
    private final Context context;
    private final TalsaRenActivity.ProductCallback lemonloginCenterListener;
    
    TalsaRenLemonBindAccount$2(final EditText edtAccount, final EditText edtPassword, final EditText reedtPassword, final Context context, final TalsaRenActivity.ProductCallback lemonloginCenterListener) {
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
        // All three fields must be non-empty after trimming, so a value of only spaces counts as
        // empty.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpwd) && !TextUtils.isEmpty(reuserpwd)) {
            // For the two listed product ids the GameConfig.isValidUsername check is skipped, so
            // any non-empty account name passes.
            if (TalsaRenActivity.productId.equals("320006") || TalsaRenActivity.productId.equals("320011") || GameConfig.isValidUsername(username)) {
                if (userpwd.equals(reuserpwd)) {
                    // The callback's failure paths close this dialog by sending DISMISS_PROGRESS.
                    TalsaRenActivity.progressDialog.show();
                    final Bundle parameters = new Bundle();
                    String mob_id;
                    // mob_id is the device id when there is one, else the MAC address; udid below
                    // follows the same rule, so both fields match.
                    if (GameConfig.getDeviceId(this.context) != null) {
                        mob_id = GameConfig.getDeviceId(this.context);
                        parameters.putString("mob_id", GameConfig.getDeviceId(this.context));
                    }
                    else {
                        mob_id = GameConfig.getMacAddress(this.context);
                        parameters.putString("mob_id", GameConfig.getMacAddress(this.context));
                    }
                    parameters.putString("ip", GameConfig.getIpAddress(this.context));
                    if (GameConfig.getDeviceId(this.context) != null) {
                        parameters.putString("udid", GameConfig.getDeviceId(this.context));
                    }
                    else {
                        parameters.putString("udid", GameConfig.getMacAddress(this.context));
                    }
                    parameters.putString("udid2", TalsaRenActivity.udid2);
                    parameters.putString("product_id", TalsaRenActivity.productId);
                    parameters.putString("union_id", TalsaRenActivity.unionId);
                    parameters.putString("child_union_id", TalsaRenActivity.childUnionId);
                    parameters.putString("game_code", TalsaRenActivity.gameCode);
                    // This request names the version key clientVersion, while the second request
                    // calls it v.
                    parameters.putString("clientVersion", "Android1.1.4");
                    parameters.putString("user_lang", TalsaRenActivity.userLang);
                    // String.valueOf turns a null mob_id into the text "null" before hashing; the
                    // signed string is mob_id, then the game code, then appKey, hashed with MD5.
                    parameters.putString("sign", GameConfig.md5(String.valueOf(mob_id) + TalsaRenActivity.gameCode + TalsaRenUrls.appKey));
                    TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.fplayUrl, parameters, "POST", new TalsaRenLemonBindAccount$2$1(this, username, userpwd, this.context, this.lemonloginCenterListener));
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
