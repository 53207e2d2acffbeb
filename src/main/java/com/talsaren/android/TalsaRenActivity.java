/*
 * Static entry point for the game SDK. initSdk fills the shared static state (ids, localized UI
 * strings, the account database and purchase log helpers) and then starts a fast login, guest or
 * cached Facebook token, whose reply stores userId, userSign and userData. The game forwards its
 * Activity lifecycle to the static onStart through onDestroy methods. These create Handlers once
 * on the calling thread's Looper, pause or resume the plugin controller, and release handlers and
 * the database. Network calls go through requestAsync or requestAsyncTicket, which run on a fresh
 * thread and report back on that thread. Call initSdk before the rest, since they read the state
 * it sets.
 */
package com.talsaren.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.data.AccountDatabase;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.iap.googleinapp.TalsaRenGooglePlayV3Activity;
import com.iap.googleinapp.log.PurchaseLogFiles;
import com.iap.googleinapp.log.PurchaseLogManager;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.ad.AdTracker;
import com.talsaren.android.util.GameLog;
import com.talsaren.android.util.SdkEnvironment;
import com.talsaren.urlconfig.TalsaRenUrls;
import com.quavoto.authorization.FacebookLogin;
import com.quavoto.authorization.UserCache;
import com.plugin.core.PluginController;
import com.ticket.PasswordCipher;
import com.zaldano.TalsaRenTicket;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member shown is static and no Activity lifecycle method is overridden; callers use the
 * static methods directly.
 */
public class TalsaRenActivity extends Activity {
    private static String sdkChannel = "13";
    /**
     * Passed as the channel argument to AdConfig2.init in initWithCallback.
     */
    private static String channelId = "1";
    public static String versionCode = "2";
    public static String platformId = "3";

    /**
     * Reset to empty by initSdk and sent as union_id and child_union_id in the fast-login request.
     */
    public static String unionId = "";
    public static String childUnionId = "";
    /**
     * initSdk overwrites productId and gameCode before the fast login runs; gameCode is also
     * hashed into every login sign.
     */
    public static String productId = "";
    public static String gameCode = "HaHaPlay_Chian_I";
    /**
     * Written from the fast-login reply on the request thread, and only when its code is 0, so
     * they can still be empty right after initSdk returns.
     */
    public static String userId = "";
    public static String userSign = "";
    public static String userData = "";
    /**
     * Sent unchanged as the udid2 parameter of the fast-login request.
     */
    public static String udid2 = "";
    /**
     * 用于Google V3请求支付回调
     */
    public static TalsaRenActivity.ResultCallback googlePayCallback = null;

    /**
     * 游戏上下文
     */
    public static Context appContext;

    public static int sdkStatus = 0;

    public static PurchaseLogFiles googlePayHelper;
    public static PurchaseLogManager googlePayV3Helper;

    public static String gameIdSuffix = "";

    /**
     * English defaults; initSdk replaces each one with LocaleStrings.getString for the fixed
     * language key at indexes 1 through 14.
     */
    public static String closePurchaseMessage = "Close the purchase page?";
    public static String okText = "Okay";
    public static String cancelText = "Cancel";

    public static String closePageMessage = "Close the page?";
    public static String noticeTitle = "Notice";
    public static String productDataFailedMessage = "Get product data failed, try again later!";
    public static String shareSuccessMessage = "Sharing success!";

    public static String exitTitle = "Exit";
    public static String exitMessage = "Whether to exit?";
    public static String yesText = "YES";
    public static String noText = "NO";
    public static String shareFailedMessage = "Sharing failed!";
    public static String otherAccountLoginMessage = "other account login";
    public static String deleteMessage = "Whether to delete?";

    /**
     * initSdk sets both to the same fixed language key; userLang is sent as user_lang in the fast
     * login.
     */
    public static String language = "";
    public static String userLang = "";

    public static ProgressDialog progressDialog;
    public static ProgressDialog loadingDialog;

    /**
     * Opened by initSdk, then closed and set to null by onDestroy; code that uses it after
     * onDestroy needs initSdk to run again.
     */
    public static AccountDatabase database;

    /**
     * onRestart posts its restart message only when this is true and serverId is non-null;
     * serverId and idList become the message payload.
     */
    public static boolean isRestartPending = false;

    protected static TalsaRenActivity.ProgressMarker listener = null;

    public static TalsaRenActivity.HandlerMarker handlerMarker = null;

    /**
     * startHandler and resumeHandler are created lazily by onStart and onResume; onDestroy removes
     * pending messages from all three.
     */
    public static Handler startHandler;
    public static Handler restartHandler;
    public static Handler resumeHandler;
    public static Handler ticketHandler = null;

    public static String serverId;
    public static ArrayList<Integer> idList;


    public static TalsaRenActivity.ProductCallback actionCallback = null;

    public static TalsaRenActivity.ModuleMarker loginCallback = null;

    public static TalsaRenActivity.ListenerMarker shareCallback = null;


    public static TalsaRenActivity.PayCallback payCallback = null;

    public static TalsaRenActivity.LoginCallback moduleCallback = null;
    public static TalsaRenActivity.ActionCallback errorCallback = null;

    /** 公告窗口回调: told true when no notice is shown (none, or the request failed) */
    public static TalsaRenActivity.NoticeListener noticeweblistener = null;


    /**
     * SDK初始化
     *
     * @param context 游戏上下文
     */
    public static void initSdk(Context context, String appId, String gameIdSuffix, final ErrorCallback callback) {
        // appId becomes AdConfig2.mobId; when it is non-null, the guest fast login sends it as
        // mob_id instead of a device udid.
        AdConfig2.mobId = null;
        AdConfig2.mobId = appId;
        // This one fixed language key drives the log line, both language fields, every localized
        // string and the server URL selection below.
        String userLanguage = "zh-tw2";
        Log.i("TalsaRen", "Init SDK : gameId=1720001----versionName=" + gameIdSuffix
                + "----userLanguage=" + userLanguage);
        // With pluginState back at 0, onResume skips PluginController.resume until a 114 message
        // on resumeHandler sets it to 1 again.
        AdConfig2.pluginState = 0;
        Log.i("TalsaRen", "Init SDK:Android1.1.4");
        TalsaRenActivity.language = userLanguage;
        TalsaRenActivity.userLang = userLanguage;
        // Qualified with the class name because the parameter of the same name shadows the static
        // field.
        TalsaRenActivity.gameIdSuffix = gameIdSuffix;
        // Set before initWithCallback because the fast login sends productId and gameCode and
        // hashes gameCode into its sign.
        productId = "1720001";
        gameCode = "SnakeOff";
        unionId = "";
        childUnionId = "";
        // Kept in a static field until the next initSdk call replaces it.
        TalsaRenActivity.appContext = context;
        AdTracker.initTracking(context);
        com.talsaren.android.util.LocaleStrings.init();
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        AppEventsLogger.newLogger(context).logEvent("fb_mobile_activate_app");
        ShareSDK.initSDK(context);
        // Each UI string is fetched by a fixed index for the language key; these lookups run after
        // LocaleStrings.init.
        closePurchaseMessage = com.talsaren.android.util.LocaleStrings.getString(context, "zh-tw2", 1);
        okText = com.talsaren.android.util.LocaleStrings.getString(context, "zh-tw2", 2);
        cancelText = com.talsaren.android.util.LocaleStrings
                .getString(context, "zh-tw2", 3);
        closePageMessage = com.talsaren.android.util.LocaleStrings.getString(context, "zh-tw2", 4);
        noticeTitle = com.talsaren.android.util.LocaleStrings.getString(context, "zh-tw2", 5);
        productDataFailedMessage = com.talsaren.android.util.LocaleStrings.getString(context, "zh-tw2", 6);
        shareSuccessMessage = com.talsaren.android.util.LocaleStrings.getString(context, "zh-tw2", 7);
        exitTitle = com.talsaren.android.util.LocaleStrings.getString(context, "zh-tw2", 8);
        exitMessage = com.talsaren.android.util.LocaleStrings.getString(context, "zh-tw2", 9);
        yesText = com.talsaren.android.util.LocaleStrings.getString(context, "zh-tw2", 10);
        noText = com.talsaren.android.util.LocaleStrings.getString(context, "zh-tw2", 11);
        shareFailedMessage = com.talsaren.android.util.LocaleStrings.getString(context, "zh-tw2", 12);
        otherAccountLoginMessage = com.talsaren.android.util.LocaleStrings.getString(context,
                "zh-tw2", 13);
        deleteMessage = com.talsaren.android.util.LocaleStrings.getString(context, "zh-tw2", 14);
        // Runs before initWithCallback, which posts the fast login to TalsaRenUrls.fplayUrl.
        TalsaRenUrls.setServerUrls("zh-tw2", false);
        TalsaRenActivity.database = AccountDatabase.getInstance(context);
        // The existence checks and createTable results are only logged and never change the flow;
        // createTable is called for all four tables whatever the checks return.
        boolean flag1 = TalsaRenActivity.database.tableExists("TABLE_NAME_ACCOUNT");
        boolean flag2 = TalsaRenActivity.database.tableExists("TABLE_NAME_LEMON_ACCOUNT");
        boolean flag3 = TalsaRenActivity.database.tableExists("TABLE_NAME_LEMON_ACCOUNTTWICE");
        boolean flag4 = TalsaRenActivity.database.tableExists("TABLE_NAME_UNIONCONFIG");
        GameLog.logBoolean("TalsaRen", flag1);
        GameLog.logBoolean("TalsaRen", flag2);
        GameLog.logBoolean("TalsaRen", flag3);
        GameLog.logBoolean("TalsaRen", flag4);
        boolean flag5 = TalsaRenActivity.database.createTable("TABLE_NAME_ACCOUNT");
        boolean flag6 = TalsaRenActivity.database.createTable("TABLE_NAME_LEMON_ACCOUNT");
        boolean flag7 = TalsaRenActivity.database.createTable("TABLE_NAME_LEMON_ACCOUNTTWICE");
        boolean flag8 = TalsaRenActivity.database.createTable("TABLE_NAME_UNIONCONFIG");
        GameLog.log("TalsaRen", "_:" + flag5);
        GameLog.log("TalsaRen", "_:" + flag6);
        GameLog.log("TalsaRen", "_:" + flag7);
        GameLog.log("TalsaRen", "_:" + flag8);
        // Both helpers come from getInstance(context) and are kept in static fields for the
        // purchase flow.
        TalsaRenActivity.googlePayHelper = PurchaseLogFiles.getInstance(context);
        googlePayV3Helper = PurchaseLogManager.getInstance(context);
        SdkEnvironment.init(context);

        // Runs last, so the login and the AdConfig2 setup see every field assigned above.
        initWithCallback(context, callback);

    }

    /**
     * SDK初始化,载入参数
     */
    private static void initWithCallback(Context context, final ErrorCallback callback) {
        // Starts the fast login asynchronously; AdConfig2.init runs right after without waiting
        // for the reply, so the two proceed independently.
        TalsaRenActivity.longtuFastLogin(context);
        // callback is handed only to AdConfig2.init; initSdk never calls it itself.
        AdConfig2.init(context, TalsaRenActivity.productId, TalsaRenActivity.unionId, TalsaRenActivity.channelId, callback);
    }

    /**
     * Creates startHandler on the first call only. The no-argument Handler binds to the calling
     * thread's Looper, so that first call must come from a thread that has one, such as the main
     * thread.
     */
    public static void onStart(Context context) {
        GameLog.log("TalsaRen", "lemonSDKonstart");
        try {
            if (startHandler == null) {
                startHandler = new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            // Message 103 only logs the name of the handling thread; any other
                            // code is ignored.
                            case 103:
                                GameLog.log("TalsaRen", "onstart执行");
                                GameLog.log("TalsaRen",
                                        "chartboost_thread_start:"
                                                + Thread.currentThread().getName());
                                break;

                        }
                    }
                };
            }

        } catch (IllegalStateException e) {
        }
    }

    /**
     * When a restart is pending and serverId is set, posts message 10 to restartHandler. Its
     * payload is a map with serverId, idList under idArrayList and the context under ctx. Any
     * exception here is caught and ignored, so a failure is silent.
     */
    public static void onRestart(Context context) {
        GameLog.log("TalsaRen", "lemonSDKonRestart");
        try {
            GameLog.log("TalsaRen", "开始进入onRestart()方法");
            GameLog.logBoolean("TalsaRen", isRestartPending);
            GameLog.log("TalsaRen", serverId);
            if (isRestartPending) {
                if (serverId != null) {
                    Message msg = new Message();
                    msg.what = 10;
                    Map<String, Object> msgMap = new HashMap<String, Object>();
                    msgMap.put("serverId", serverId);
                    msgMap.put("idArrayList", idList);
                    msgMap.put("ctx", context);
                    msg.obj = msgMap;
                    restartHandler.sendMessage(msg);
                }
            }

        } catch (Exception e) {
        }
    }

    public static void onStop(Context context) {
        GameLog.log("TalsaRen", "lemonSDKonStop");
        try {
            GameLog.log("TalsaRen", "开始进入onStop()方法");

        } catch (Exception e) {
        }
    }

    /**
     * Reports the app inactive to AppEventsLogger, then pauses the plugin only when both
     * pluginConfig and pluginSession exist.
     */
    public static void onPause(Context context) {
        GameLog.log("TalsaRen", "lemonSDKonPause");
        AppEventsLogger.deactivateApp(context.getApplicationContext());


        try {
            GameLog.log("TalsaRen", "开始进入onPause()方法");

        } catch (Exception e) {
        }

        // Pausing depends on the config and session objects, but onResume depends on pluginState;
        // changing either side means checking both conditions.
        if (AdConfig2.pluginConfig != null) {
            if (AdConfig2.pluginSession != null) {
                PluginController.pause();
            }
        }
    }

    /**
     * Reports activation to AppEventsLogger and resumes the plugin directly if pluginState is
     * already 1. It then creates resumeHandler once, on the calling thread's Looper.
     */
    public static void onResume(final Context context) {
        GameLog.log("TalsaRen", "lemonSDKonResume");
        AppEventsLogger.activateApp(context.getApplicationContext());

        if (AdConfig2.pluginState == 1) {
            PluginController.resume();
        }

        try {
            if (resumeHandler == null) {
                resumeHandler = new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 106:
                                String adStatus = AdConfig2.statusText;
                                break;
                            case 112:
                                GameLog.log("TalsaRen", "开始进入onResume()方法");
                                break;
                            // Message 114 resumes the plugin and sets pluginState to 1, so later
                            // onResume calls resume it without a message; initSdk puts the state
                            // back to 0.
                            case 114:
                                PluginController.resume();
                                AdConfig2.pluginState = 1;
                                break;

                        }
                    }
                };
            }

        } catch (Exception e) {
        }
    }

    /**
     * Only logs; request code 1000 gets an extra log line, and the result is not passed on
     * anywhere.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        GameLog.log("TalsaRen", "lemonSDKonActivityResult");
        if (requestCode == 1000) {
            Log.e("kakao", "REQUEST_CODE_PICK_ACCOUNT");
        }
    }

    /**
     * Clears all pending messages and callbacks from the three handlers
     * (removeCallbacksAndMessages with null matches everything), drops the dialog references and
     * closes the database. The handler fields stay assigned, so later onStart and onResume calls
     * do not create new handlers.
     */
    public static void onDestroy(Context context) {
        GameLog.log("TalsaRen", "lemonSDKonDestory");
        GameLog.log("TalsaRen", "当前的activity：" + context);

        try {
            GameLog.log("TalsaRen", "开始进入onDestroy()方法");
            if (restartHandler != null) {
                restartHandler.removeCallbacksAndMessages(null);
            }
            if (startHandler != null) {
                startHandler.removeCallbacksAndMessages(null);
            }
            if (resumeHandler != null) {
                resumeHandler.removeCallbacksAndMessages(null);
            }

            if (TalsaRenActivity.progressDialog != null) {
                TalsaRenActivity.progressDialog = null;
            }

            if (TalsaRenActivity.loadingDialog != null) {
                TalsaRenActivity.loadingDialog = null;
            }
            if (TalsaRenActivity.database != null) {
                TalsaRenActivity.database.close();
                TalsaRenActivity.database = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds the login parameters and posts them through requestAsyncTicket. With no cached user,
     * meaning the stored id is the string "null" that longtuLogout writes, it logs in as a guest
     * keyed by mob_id. Otherwise it sends the cached id as mob_id with expand_mark facebook and
     * the cached token. Either way, sign is GameConfig.md5 over the id, gameCode and
     * TalsaRenUrls.appKey joined in that order.
     */
    private static void longtuFastLogin(Context context) {
        Log.e("TalsaRen", "into longtuFastLogin");
        AdTracker.recordLogin(context);
        String curUserId = UserCache.getUserId(context);
        String curUserToken = UserCache.getToken(context);

        Log.e("TalsaRen", "当前用户账号缓存facebookid为 : " + curUserId);
        Bundle parameters = new Bundle();
        if (curUserId.equals("null")) {
            String mobId = null;
            // mob_id comes from AdConfig2.mobId if set, then the stored udid, then a newly created
            // one. With mobId "abc" and gameCode "SnakeOff", the sign hashes "abcSnakeOff"
            // followed by appKey.
            if (AdConfig2.mobId == null) {
                if (GameConfig.getUdid(context) != null) {
                    mobId = GameConfig.getUdid(context);
                    parameters.putString("mob_id", mobId);
                } else {
                    mobId = GameConfig.createUdid(context);
                    parameters.putString("mob_id", mobId);
                }
            } else {
                String oldUid = AdConfig2.mobId;
                parameters.putString("mob_id", oldUid);
                mobId = oldUid;
            }

            String dataStr = mobId + gameCode + TalsaRenUrls.appKey;
            String sign = GameConfig.md5(dataStr);

            parameters.putString("sign", sign);
        } else {
            parameters.putString("mob_id", curUserId);
            parameters.putString("expand_mark", "facebook");
            parameters.putString("access_token", curUserToken);
            String sign = GameConfig.md5(curUserId + gameCode + TalsaRenUrls.appKey);
            parameters.putString("sign", sign);
        }

        // udid is sent on both paths, separate from mob_id, and is created if GameConfig has none
        // stored.
        String ip = GameConfig.getIpAddress(context);
        parameters.putString("ip", ip);
        if (GameConfig.getUdid(context) != null) {
            parameters.putString("udid", GameConfig.getUdid(context));
        } else {
            parameters.putString("udid", GameConfig.createUdid(context));
        }

        parameters.putString("udid2", udid2);

        parameters.putString("product_id", productId);
        parameters.putString("union_id", unionId);
        parameters.putString("child_union_id", childUnionId);
        parameters.putString("game_code", gameCode);
        // A fixed client version string, the same one initSdk logs.
        parameters.putString("clientVersion", "Android1.1.4");

        parameters.putString("user_lang", userLang);

        // The callback below runs on the request thread, not on the thread that called initSdk.
        TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.fplayUrl,
                parameters, "POST", new RequestCallback() {

                    @Override
                    public void onResponse(int code, String message, String data) {

                        if (code != 0 && !String.valueOf(code).equals(null)) {
                            Log.e("TalsaRen", "code!=0-----message=" + message);
                        }
                        // Only code 0 updates the user fields; a reply without user_id or sign
                        // throws inside the try and leaves the earlier values in place.
                        if (code == 0) {
                            try {
                                JSONObject json = GameConfig.parseJson(data);
                                String id = json.getString("user_id");
                                String sn = json.getString("sign");
                                userId = id;
                                userSign = sn;
                                userData = data;
                            } catch (Exception e) {
                                GameConfig.log("TalsaRen", ":Parse Json error:" + e.getMessage());
                            }

                        }
                        Log.e("TalsaRen",
                                "longtuFastLogin--onComplete--code=" + code + "---message=" + message + "---data=" + data);

                    }

                    // Transport failures are only logged, and the user fields keep their earlier
                    // values.
                    @Override
                    public void onIOException(IOException e) {
                        Log.e("TalsaRen", "longtuFastLogin--onComplete--ex=" + e);
                    }

                    @Override
                    public void onFileNotFound(FileNotFoundException e) {
                        Log.e("TalsaRen", "longtuFastLogin--onFileNotFoundException--ex=" + e);
                    }

                    @Override
                    public void onMalformedUrl(MalformedURLException e) {
                        Log.e("TalsaRen", "longtuFastLogin--onMalformedURLException--ex=" + e);
                    }
                });
    }

    /**
     * 即GooglePlay计费点V3开放接口
     *
     * @param context   游戏上下文
     * @param productId 充值物品ID
     * @param callback  自定义结果回调
     */
    public static void googlePlayV3Pay(final Context context, String pay_ext, String productId, String serverId, final ResultCallback callback) {
        GameLog.log("TalsaRen", "开始调用googlePlayV3()方法");
        GameLog.log("TalsaRen", "被研发传进来的context对象：" + context);

        GameLog.log("TalsaRen", ">>>>>>>>>>>>");
        GameLog.log("TalsaRen", "开始调用google界面充值.");
        // A single static slot holds the callback, so starting a second purchase before the first
        // reports back replaces the first callback.
        googlePayCallback = callback;
        // Product id, pay_ext and serverId reach TalsaRenGooglePlayV3Activity as intent extras
        // under these exact keys.
        Intent intent = new Intent(context, TalsaRenGooglePlayV3Activity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("pay_ext", pay_ext);
        intent.putExtra("serverId", serverId);
        context.startActivity(intent);
    }



    /**
     * facebook登录
     *
     * @param context 游戏上下文
     */
    public static void facebookLogin(final Context context, final SdkHolder.SdkCallbacks sdkCallbacks) {
        // Calls ShareSDK.initSDK again, as initSdk also does, then hands the SdkCallbacks to
        // FacebookLogin.login.
        Log.e("TalsaRen", "into longtuFacebookLogin");
        ShareSDK.initSDK(context);
        FacebookLogin.login(context, sdkCallbacks);
    }

    public static void shareEvent(final Context context, String sharetype) {
        GameLog.log("TalsaRen", "into longtuShareEvent--sharetype=" + sharetype);
        // The event name is "Share-" plus the type; type facebook gives "Share-facebook".
        AdTracker.recordEvent(context, "Share-" + sharetype);
    }

    public static void longtuLogout(Context context) {
        Log.e("TalsaRen", "into longtuLogout");
        // Writes the literal string "null" as id and token. longtuFastLogin compares against that
        // string to pick the guest path, so changing the marker means changing both places.
        UserCache.saveUser(context, "null", "null");
        Log.e("TalsaRen", "当前用户账号缓存为 : " + UserCache.getUserId(context));
    }

    /**
     * Runs GameConfig.openUrl on a new thread and passes the raw, unparsed reply to onSuccess. The
     * three checked I/O failures go to their own callback methods, also on that thread.
     */
    public static void requestAsync(final String url, final Bundle params, final String method,
                                    final AsyncCallback callback) {
        // An empty url returns at once and the callback is never invoked.
        if (url.equals("")) {
            GameLog.log("TalsaRen", "Async request url is empty.");
            return;
        }
        new Thread() {
            public void run() {
                try {
                    String response = GameConfig.openUrl(url, method, params, "");
                    callback.onSuccess(response);
                } catch (FileNotFoundException e) {
                    GameLog.log("TalsaRen", "onFileNotFoundException:" + e.getMessage());
                    callback.onFileNotFound(e);
                } catch (MalformedURLException e) {
                    GameLog.log("TalsaRen", "MalformedURLException:" + e.getMessage());
                    callback.onMalformedUrl(e);
                } catch (IOException e) {
                    GameLog.log("TalsaRen", "IOException:" + e.getMessage());
                    callback.onIOException(e);
                }
            }
        }
                .start();
    }

    /**
     * Sends on a new thread in the format chosen by AdConfig2.requestMode and reports on that
     * thread. Mode 0 posts params as they are and parses the reply with TalsaRenResponse. Mode 1
     * wraps params in a ticket and checks the signature of the reply. Any other mode sends nothing
     * and calls nothing.
     */
    public static void requestAsyncTicket(final String url, final Bundle params, final String method,
                                          final RequestCallback callback) {
        if (url.equals("")) {
            GameLog.log("TalsaRen", "Async request url is empty.");
            return;
        }
        new Thread() {
            public void run() {
                try {
                    String response = "";
                    if (AdConfig2.requestMode == 0) {
                        // If the reply can't be parsed, TalsaRenResponse keeps its defaults and
                        // onResponse sees code -1 with empty strings.
                        response = GameConfig.openUrl(url, method, params, "");

                        TalsaRenResponse res = new TalsaRenResponse(response);
                        final int code = res.getCode();
                        final String message = res.getMessage();
                        final String data = res.getData();
                        GameLog.log("TalsaRen", "非 ticket response：" + code);
                        GameLog.log("TalsaRen", "非 ticket response：" + message);
                        GameLog.log("TalsaRen", "非 ticket response：" + data);
                        callback.onResponse(code, message, data);
                    } else if (AdConfig2.requestMode == 1) {
                        // A non-empty uid is also set on the ticket itself. A non-empty password
                        // is replaced inside the caller's own Bundle by the PasswordCipher.encrypt
                        // output, so the caller's params are changed by this call.
                        TalsaRenTicket ticketBuilder = new TalsaRenTicket();
                        if (params != null) {
                            String uid = params.getString("uid");
                            if (!TextUtils.isEmpty(uid)) {
                                ticketBuilder.setUid(uid);
                            }
                            String password = params.getString("password");
                            if (!TextUtils.isEmpty(password))// 获取加密密码
                            {
                                String finalPswd = PasswordCipher.encrypt(password);
                                params.remove("password");
                                params.putString("password", finalPswd);
                            }
                        }
                        ticketBuilder.setParams(params);
                        // The whole ticket JSON goes out as the single form field ticket; the
                        // params are not also sent on their own.
                        Bundle netParams = new Bundle();
                        String ticket = ticketBuilder.toJson();
                        netParams.putString("ticket", ticket);
                        response = GameConfig.openUrl(url, method, netParams, "");
                        GameLog.log("TalsaRen", "sendTicket Response:" + response);
                        try {
                            // The reply needs a ticket object with code, msg, ticket_sdata and
                            // ticket_sign; a missing field throws and the catch below reports code
                            // -1 with the exception message.
                            JSONObject json = new JSONObject(response);
                            JSONObject json_Ticket = json.getJSONObject("ticket");
                            int code = json_Ticket.getInt("code");
                            String message = json_Ticket.getString("msg");
                            String sdata = json_Ticket.getString("ticket_sdata");
                            String sign = json_Ticket.getString("ticket_sign");
                            // Code 130 is passed through with the raw sdata and no signature
                            // check.
                            if (code == 130)
                            {
                                callback.onResponse(code, message, sdata);
                            } else {
                                // The expected sign is GameConfig.md5 of TalsaRenTicket.cert, then
                                // the sdata extracted from the raw response text, then code and
                                // msg. For code 0 and msg "ok", the hashed source is cert + sdata
                                // + "0" + "ok".
                                String md5_sdata = TalsaRenTicket.extractTicketSdata(response);
                                String md5Source = TalsaRenTicket.cert + md5_sdata
                                        + code + message;
                                String clientSign = GameConfig.md5(md5Source);
                                GameLog.log("TalsaRen", "服务器 md5Source：" + md5_sdata + code
                                        + message);
                                GameLog.log("TalsaRen", "服务器sign：" + sign);
                                GameLog.log("TalsaRen", "客户端sign：" + clientSign);
                                if (sign.equals(clientSign)) {
                                    GameLog.log("TalsaRen", "验证签名成功");
                                    JSONObject json_sdata = new JSONObject(sdata);
                                    String data = json_sdata.getString("data");
                                    GameLog.log("TalsaRen", "解析之后得到的data:" + data);
                                    // An empty array becomes the empty string. Any other data must
                                    // be a JSON object, because a non-empty array or a plain value
                                    // makes new JSONObject throw and the catch reports code -1.
                                    if (data.equals("[]")) {
                                        data = "";
                                        callback.onResponse(code, message, data);
                                    } else {
                                        JSONObject json_s = new JSONObject(data);
                                        GameLog.log("TalsaRen", "json_s:" + json_s);
                                        callback.onResponse(code, message, json_s.toString());
                                    }
                                } else {
                                    // On a mismatch the caller gets code -1, a fixed failure text
                                    // and empty data; the payload is never passed on.
                                    message = "验证签名失败";
                                    GameLog.log("TalsaRen", "验证签名失败");
                                    code = -1;
                                    callback.onResponse(code, "验证签名失败", "");
                                }
                                GameLog.log("TalsaRen", "ticket response：" + code);
                                GameLog.log("TalsaRen", "ticket response：" + message);
                                GameLog.log("TalsaRen", "ticket response：" + sdata);

                            }
                        } catch (Exception e) {
                            callback.onResponse(-1, e.getMessage(), "");
                        }
                    }

                } catch (FileNotFoundException e) {
                    // Checked I/O failures from either mode skip onResponse and go to the matching
                    // failure method.
                    GameLog.log("TalsaRen", "onFileNotFoundException:" + e.getMessage());
                    callback.onFileNotFound(e);
                } catch (MalformedURLException e) {
                    GameLog.log("TalsaRen", "MalformedURLException:" + e.getMessage());
                    callback.onMalformedUrl(e);
                } catch (IOException e) {
                    GameLog.log("TalsaRen", "IOException:" + e.getMessage());
                    callback.onIOException(e);
                }
            }
        }
                .start();
    }
    /**SDK的回调接口**/
    public interface ListenerMarker
    {
    }

    /**
     * Empty marker interfaces; ProgressMarker, HandlerMarker and ModuleMarker are the types of the
     * listener, handlerMarker and loginCallback fields.
     */
    public interface ProgressMarker
    {
    }

    public interface HandlerMarker
    {
    }

    public interface ModuleMarker
    {
    }

    /**
     * The type of googlePayCallback, which googlePlayV3Pay sets.
     */
    public interface ResultCallback
    {
        void onResult(int state, String msg);
    }

    public interface PayCallback
    {
        void onResult(int state, String signType, String msg, String data);
    }

    public interface ActionCallback
    {
        void onAction(int state, String msg);
    }

    /**
     * initSdk passes this through initWithCallback to AdConfig2.init.
     */
    public interface ErrorCallback
    {
        void onError(int state, String msg);
    }

    public interface LoginCallback
    {
        void onResult(int state, String msg);
    }

    public interface ShareCallback
    {
        void onResult(int state, String shareType, String msg, String data);
    }

    public interface StatusCallback
    {
        void onStatus(int state, String msg);
    }

    public interface ProductCallback
    {
        void onResult(String status, int state, String msg, String data);
    }

    /**
     * requestAsyncTicket delivers code, message and data here; data is empty on failures, on a
     * signature mismatch and when the reply's data is an empty array.
     */
    public interface RequestCallback
    {
        void onResponse(int state, String msg, String data);

        void onFileNotFound(FileNotFoundException e);

        void onIOException(IOException e);

        void onMalformedUrl(MalformedURLException e);
    }

    /**
     * requestAsync delivers the raw reply string here, without parsing it.
     */
    public interface AsyncCallback
    {
        void onSuccess(String response);

        void onFileNotFound(FileNotFoundException e);

        void onIOException(IOException e);

        void onMalformedUrl(MalformedURLException e);
    }

    public interface TicketCallback
    {
        void onResult(int state, String msg);
    }

    /** 公告回调 (TalsaRenLemonNotice) */
    public interface NoticeListener
    {
        void getNoticeValue(boolean value);
    }

    /** 票据请求回调 (TalsaRenTicket.sendTicket) */
    public interface TicketRequestListener
    {
        void onComplete(TalsaRenTicket resp);

        void onFileNotFoundException(FileNotFoundException e);

        void onMalformedURLException(MalformedURLException e);

        void onIOException(IOException e);

        void onJSONException(org.json.JSONException e);
    }

}
