/*
 * Hosts one purchase. It shows a loading dialog, starts GoogleInAppPurchase with the productId,
 * pay_ext and serverId extras, and forwards activity results to the shared helper so that the
 * purchase flow can finish. Tapping the screen or pressing back closes it, and the purchase code
 * also closes it when a step ends.
 */
package com.iap.googleinapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.android.util.GameLog;

public class TalsaRenGooglePlayV3Activity extends Activity {

    private ProgressDialog loadingDialog;
    LinearLayout rootLayout;
    static TalsaRenGooglePlayV3Activity activeInstance = null;
    /**
     * True only while onCreate is setting up; a nested onCreate that runs in that time returns at
     * once.
     */
    static boolean creating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameLog.log("LemonGameGooglePlayV3Activity", "TalsaRenGooglePlayV3Activity oncreate");
        if (TalsaRenGooglePlayV3Activity.creating) {
            return;
        }
        TalsaRenGooglePlayV3Activity.creating = true;
        TalsaRenGooglePlayV3Activity.activeInstance = this;
        // activeInstance was set to this on the line above, so the dialog belongs to this
        // activity.
        this.loadingDialog = new ProgressDialog(TalsaRenGooglePlayV3Activity.activeInstance);
        this.loadingDialog.setMessage("Loading...");
        this.loadingDialog.show();
        this.requestWindowFeature(1);
        this.rootLayout = new LinearLayout(this);
        this.rootLayout.setOrientation(1);
        this.setContentView((View) this.rootLayout);
        GameLog.log("LemonGameGooglePlayV3Activity", "new出来的透明的activity：" + this);
        GameLog.log("LemonGameGooglePlayV3Activity", "new出来的透明的activity_context：" + TalsaRenGooglePlayV3Activity.activeInstance);
        final Intent localIntent = this.getIntent();
        // Missing extras are passed on as null.
        GoogleInAppPurchase.startPurchase(this, localIntent.getStringExtra("productId"), localIntent.getStringExtra("pay_ext"),
                localIntent.getStringExtra("serverId"), TalsaRenActivity.googlePayCallback);
        // A tap anywhere on the empty layout closes the activity without waiting for the purchase
        // to end.
        this.rootLayout.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                TalsaRenGooglePlayV3Activity.this.finish();
            }
        });
        TalsaRenGooglePlayV3Activity.creating = false;
    }


    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        boolean b;
        // Key code 4 is the back key. Only the first press closes the activity; repeats from
        // holding the key go to the default handling.
        if (n == 4 && keyEvent.getRepeatCount() == 0) {
            this.finish();
            b = true;
        } else {
            b = super.onKeyDown(n, keyEvent);
        }
        return b;
    }

    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that its window is not left attached
        // to a destroyed activity.
        this.loadingDialog.dismiss();
        super.onDestroy();
        Log.d("LemonGameGooglePlayV3Activity", "called ondestroy");
    }

    public void onActivityResult(final int n, final int n2, final Intent intent) {
        GameLog.log("LemonGameGooglePlayV3Activity", "执行onActivityResult方法");
        try {
            // super is called for every result; when the helper does not claim the result, super
            // is called again and the method returns.
            super.onActivityResult(n, n2, intent);
            if (GoogleInAppPurchase.iabHelper != null) {
                if (!GoogleInAppPurchase.iabHelper.handleActivityResult(n, n2, intent)) {
                    super.onActivityResult(n, n2, intent);
                    GameLog.log("LemonGameGooglePlayV3Activity", "onActivityResult1");
                    return;
                }
                Log.d("LemonGameGooglePlayV3Activity", "onActivityResult handled by IABUtil.");
                GameLog.log("LemonGameGooglePlayV3Activity", "onActivityResult2");
            }
        } catch (Exception ex) {
            // Any exception from forwarding the result closes the activity and is logged, so the
            // purchase listener may never run.
            if (TalsaRenGooglePlayV3Activity.activeInstance != null) {
                GameLog.log("LemonGameGooglePlayV3Activity", "TalsaRenGooglePlayV3Activity.this.finish" + "");
                this.finish();
            }
            GameLog.log("LemonGameGooglePlayV3Activity", "onActivityResult3");
            ErrorLogger.logException(ex);
        }
    }
}
