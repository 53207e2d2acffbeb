/*
 * Static SDK facade for a game's activities, covering start-up, account login, ad and analytics
 * tracking, and HTTP calls. init stores the game's identity and language, starts the ad, Facebook
 * and sharing libraries, loads the localized notice strings and opens the local database. It then
 * runs a silent fast login and an open-game tracking call. The lemonSDKon* methods must be called
 * from the matching Activity lifecycle callbacks; they forward pause and resume to AppsFlyer,
 * Facebook app events and Adjust, and the destroy hook clears handler queues and closes the
 * database. Login state lives in the static LOGIN_AUTH_* fields, which fast login writes, logout
 * clears and isLogin reads, and asyncRequest reports results on its own background thread.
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

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenHandlerManage;
import com.talsaren.android.utils.TalsaRenLanguageUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.authorization.LTFacebookLogin;
import com.quavoto.authorization.LTLoginSharedPreferences;
import com.zaldano.TalsaRenRsa;
import com.zaldano.TalsaRenTicket;
import com.sdk.adjust.Adjust;
import com.sqlite.TalsaRenDBHelper;
import com.unionconfig.constant.TalsaRenURLMessage;

import it.partytrack.sdk.Track;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName:com.talsaren.android.TalsaRen
 * Description:页面基础类
 *
 */
public class TalsaRen extends Activity {

    public static Context ctx;
    /**
     * Set by init to the caller's context and held statically for the rest of the process.
     */
    public static Context LM_ctx;
    public static String ClientVersion = "";
    public static int HTTPORSDK = 0;
    /**
     * Sent as "udid2" in the fast-login request; it stays empty unless some other class assigns it
     * before init runs.
     */
    public static String LMGooggleID = "";

    public static Handler twitterHandler;//twitter
    public static Handler lemonTwitterHandler;//第二种调用twitter方式
    public static Handler facebook_ad_handler;//Facebook
    public static Handler chartboost_start_handler;//charboost
    public static String GAME_ID = "";
    /**
     * Listener fields are static, so a single registered listener per kind serves the whole
     * process, and a later assignment replaces the earlier one.
     */
    protected static ILoginListener LOGIN_LISTENER = null;//登录监听对象类
    public static IPurchaseListener PURCHASE_LISTENER = null;//购买
    public static IWebPersonCenterListener web_Person_CenterListener = null;//个人中心
    public static ILemonLoginCenterListener iLemonLoginCenterListener = null;
    public static ITwitterLoginListener iTwitterLoginListener = null;//推特登陆
    public static ITwitterShareListener iTwitterShareListener = null;//推特分享
    public static IFaceBookLoginListener iFaceBookLoginListener = null;
    public static IFacebookShareListener iFaceBookShareListener = null;
    public static ILemonFloatViewListener iLemonFloatViewListener = null;//悬浮窗
    private static final String TAG = "TalsaRen";
    /**
     * Action code for "game opened"; goInit passes it to TalsaRenAdstrack.initGet_adsTrack
     * together with GAME_ID and UNION_ID.
     */
    private static String ActionNameOpen = "1";//打开游戏
    public static String ActionNameAutoRegist = "2";//自动注册完成
    public static String ActionNameRegist = "3";//真实注册
    public static String UNION_ID = "";
    public static String UNION_SUB_ID ="";
    public static String GAMECODE ="HaHaPlay_Chian_I";
    public static String GAME_LANG = "";//游戏语言
    public static String USER_LANG = "";//用户语言
    private static String IAPCID = "13";
    public static Handler ad_handler = null ;//广告

    /**
     * The three LOGIN_AUTH_* fields are filled by a successful fast-login response and reset to ""
     * by longtuLogout; isLogin looks only at LOGIN_AUTH_TOKEN.
     */
    public static String LOGIN_AUTH_USERID = "";
    public static String LOGIN_AUTH_TOKEN = "";
    public static String LOGIN_AUTH_DATA = "";//登录验证的data

    /**
     * Released in lemonSDKonDestory by dropping the references only; the dialogs themselves are
     * not dismissed there.
     */
    public static ProgressDialog mSpinner,mSpinner_googleplay;

    /**
     * floatViewServerID, floatidArrayList and floatViewIsHave are read by lemonSDKonRestart to
     * build message 10; the shown code never sets them, so something else must assign them first.
     */
    public static String floatViewServerID ;//悬浮窗对应的游戏区服
    public static ArrayList<Integer> floatidArrayList ;
    public static boolean floatViewIsHave=false;//是否存在悬浮窗广告图片，默认不存在

    /**
     * TalsaRenHandler receives message 10 from lemonSDKonRestart; TalsaRenHandlerStart and
     * TalsaRenHandlerResume are created lazily by the start and resume hooks, and all three have
     * their queues cleared on destroy.
     */
    public static Handler TalsaRenHandler,TalsaRenHandlerStart,TalsaRenHandlerResume;
    /**
     * Opened by init and closed and set to null by lemonSDKonDestory, so init must run again
     * before anything uses db after a destroy.
     */
    public static TalsaRenDBHelper db;

    // 提示文本的默认值
    public static String NOTICE_LANAGE_1 = "Close the purchase page?";
    /**
     * Each default is replaced in init by TalsaRenLanguageUtil.getString with the index matching
     * its suffix, so NOTICE_LANAGE_n always comes from index n.
     */
    public static String NOTICE_LANAGE_2 = "Okay";
    public static String NOTICE_LANAGE_3 = "Cancel";
    public static String NOTICE_LANAGE_4 = "Close the page?";
    public static String NOTICE_LANAGE_5 ="Notice";
    public static String NOTICE_LANAGE_6 = "Get product data failed, try again later!";
    public static String NOTICE_LANAGE_7 = "Sharing success!";
    public static String NOTICE_LANAGE_8 = "Exit";
    public static String NOTICE_LANAGE_9 = "Whether to exit?";
    public static String NOTICE_LANAGE_10 = "YES";
    public static String NOTICE_LANAGE_11 = "NO";
    public static String NOTICE_LANAGE_12 = "Sharing failed!";
    public static String NOTICE_LANAGE_13 = "other account login";
    public static String NOTICE_LANAGE_14 = "Whether to delete?";

    /**
     * 初始化方法
     * @param context
     * @param deviceId     设备id
     * @param versionName   游戏版本
     * @param listener   初始化监听器
     */
    public static void init(Context context, String deviceId, String versionName,IInitCallbackListener listener) {

        // Stored before goInit runs because longtuFastLogin reads it to choose mob_id; passing a
        // null deviceId makes fast login fall back to the MAC address or the Android ID.
        TalsaRenAdstrack.user_deviceid = null;
        TalsaRenAdstrack.user_deviceid = deviceId;
        // The user language is fixed rather than taken from a parameter, and it is used both for
        // USER_LANG and for every notice-string lookup below.
        String userLanguage = "zh-tw2";
        Log.i("TalsaRen","Init SDK : gameId=1720001----versionName="+versionName+"----userLanguage="+userLanguage);
        // Reset to 0 so lemonSDKonResume does not call Adjust.onResume until message 114 on
        // TalsaRenHandlerResume sets the flag back to 1.
        TalsaRenAdstrack.adjust_resume = 0;
        Log.i("TalsaRen", "Init SDK:Android1.1.4");
        //游戏语言
        GAME_LANG = "zh-tw2";
        //用户语言
        USER_LANG = userLanguage;
        //版本
        ClientVersion = versionName;
        //游戏id
        GAME_ID = "1720001";
        //游戏code
        GAMECODE = "SnakeOff";
        //渠道id
        UNION_ID = "";
        //子id
        UNION_SUB_ID = "";
        //游戏context
        LM_ctx = context;
        // Ad setup runs before the fast login, which calls TalsaRenADSetting.adLogin, so the ad
        // layer is ready for it.
        TalsaRenADSetting.adInit(context);
        //多语言初始化
        TalsaRenLanguageUtil.init();
        // The Facebook SDK is initialised with the application context before activateApp, which
        // the resume and pause hooks later toggle with activateApp and deactivateApp.
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        AppEventsLogger.activateApp(context.getApplicationContext());
        //分享sharesdk初始化
        ShareSDK.initSDK(context);
        // Fourteen lookups, one per notice field; index n goes to NOTICE_LANAGE_n, so adding a
        // notice means adding an index in this sequence and a field.
        NOTICE_LANAGE_1 = TalsaRenLanguageUtil.getString(context, userLanguage,1);
        NOTICE_LANAGE_2 = TalsaRenLanguageUtil.getString(context, userLanguage,2);
        NOTICE_LANAGE_3 = TalsaRenLanguageUtil.getString(context, userLanguage,3);
        NOTICE_LANAGE_4 = TalsaRenLanguageUtil.getString(context, userLanguage,4);
        NOTICE_LANAGE_5 = TalsaRenLanguageUtil.getString(context, userLanguage,5);
        NOTICE_LANAGE_6 = TalsaRenLanguageUtil.getString(context, userLanguage,6);
        NOTICE_LANAGE_7 = TalsaRenLanguageUtil.getString(context, userLanguage,7);
        NOTICE_LANAGE_8 = TalsaRenLanguageUtil.getString(context, userLanguage,8);
        NOTICE_LANAGE_9 = TalsaRenLanguageUtil.getString(context, userLanguage,9);
        NOTICE_LANAGE_10= TalsaRenLanguageUtil.getString(context, userLanguage,10);
        NOTICE_LANAGE_11 = TalsaRenLanguageUtil.getString(context, userLanguage,11);
        NOTICE_LANAGE_12 = TalsaRenLanguageUtil.getString(context, userLanguage,12);
        NOTICE_LANAGE_13 = TalsaRenLanguageUtil.getString(context, userLanguage,13);
        NOTICE_LANAGE_14 = TalsaRenLanguageUtil.getString(context, userLanguage,14);
        // Runs before goInit because the fast login reads TalsaRenURLMessage.API_FREGIST_URL and
        // TalsaRenURLMessage.KEY.
        TalsaRenURLMessage.getUrlMessage("zh-tw2",false);
        // Kept in the static db field so other code shares one helper until lemonSDKonDestory
        // closes it.
        db = TalsaRenDBHelper.getInsatnce(context);
        // The four table checks are only logged; init goes on whatever they return.
        boolean ibool1 = db.tableIsExist("TABLE_NAME_ACCOUNT");
        boolean ibool2 = db.tableIsExist("TABLE_NAME_LEMON_ACCOUNT");
        boolean ibool3 = db.tableIsExist("TABLE_NAME_LEMON_ACCOUNTTWICE");
        boolean ibool4 = db.tableIsExist("TABLE_NAME_UNIONCONFIG");
        TalsaRenLogUtil.i(TalsaRen.TAG,ibool1);
        TalsaRenLogUtil.i(TalsaRen.TAG,ibool2);
        TalsaRenLogUtil.i(TalsaRen.TAG,ibool3);
        TalsaRenLogUtil.i(TalsaRen.TAG,ibool4);

        // The second round of checks on the same four tables is also only logged, with a "_:"
        // prefix so it can be told apart from the first round.
        boolean ibool1_ = db.tableIsExistNotCreateTable("TABLE_NAME_ACCOUNT");
        boolean ibool2_ = db.tableIsExistNotCreateTable("TABLE_NAME_LEMON_ACCOUNT");
        boolean ibool3_ = db.tableIsExistNotCreateTable("TABLE_NAME_LEMON_ACCOUNTTWICE");
        boolean ibool4_ = db.tableIsExistNotCreateTable("TABLE_NAME_UNIONCONFIG");
        TalsaRenLogUtil.i(TalsaRen.TAG,"_:"+ibool1_);
        TalsaRenLogUtil.i(TalsaRen.TAG,"_:"+ibool2_);
        TalsaRenLogUtil.i(TalsaRen.TAG,"_:"+ibool3_);
        TalsaRenLogUtil.i(TalsaRen.TAG,"_:"+ibool4_);
        //负责开启线程
        TalsaRenHandlerManage.TalsaRen_HandlerManage(context);
        // Runs last so that the identifiers, language, URL data and database above are all set
        // before the network calls start.
        goInit(context,listener);
    }

    /**
     * 开始执行初始化
     * @param context
     */
    private static void goInit(Context context, IInitCallbackListener listener) {
        // The fast-login request runs on its own thread, so the tracking call below does not wait
        // for it; the init listener goes only to the tracking call and says nothing about the
        // login outcome.
        longtuFastLogin(context);
        TalsaRenAdstrack.initGet_adsTrack(context, GAME_ID, UNION_ID, ActionNameOpen,listener);
    }

    /**
     * 从onStart中开始
     * @param context
     */
    public static void lemonSDKonstart(final Context context){
        TalsaRenLogUtil.i(TAG,"lemonSDKonstart");
        // The context is cast to Activity, so passing a non-Activity context throws
        // ClassCastException here, before the try block.
        AppsFlyerLib.onActivityResume((Activity)context);

        try {
            // The handler is built only once; the no-argument Handler binds to the calling
            // thread's Looper, so this hook must run on a thread that has one, normally the main
            // thread.
            if(TalsaRenHandlerStart == null){
                TalsaRenHandlerStart = new Handler(){

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            // Message 103 only logs the handling thread's name, which shows which
                            // thread delivered it.
                            case 103:
                                TalsaRenLogUtil.i(TAG,"onstart执行");
                                TalsaRenLogUtil.i(TAG,"chartboost_thread_start:"+Thread.currentThread().getName());
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        } catch (IllegalStateException e) {

        }
    }

    /**
     * 从restart开始
     * @param context
     */
    public static void lemonSDKonRestart(Context context){
        TalsaRenLogUtil.i(TAG,"lemonSDKonRestart");
        try {
            TalsaRenLogUtil.i(TAG, "开始进入onRestart()方法");
            TalsaRenLogUtil.i(TAG, floatViewIsHave);
            TalsaRenLogUtil.i(TAG, floatViewServerID);
            //第一次进入游戏不会调用执行悬浮窗删除方法，回到游戏页面才会调用
            if(floatViewIsHave && floatViewServerID != null){
                android.os.Message msg = new android.os.Message();
                // Message 10 carries a map with the keys "serverId", "idArrayList" and "ctx"; the
                // receiving handler must read exactly these keys.
                msg.what = 10;
                HashMap<String,Object> floatViewMap =new HashMap<String, Object>();
                floatViewMap.put("serverId",floatViewServerID);
                floatViewMap.put("idArrayList",floatidArrayList);
                floatViewMap.put("ctx",context);
                msg.obj = floatViewMap;
                // Any exception here, including one from a null TalsaRenHandler, is swallowed by
                // the catch below, so a failed send leaves no trace.
                TalsaRenHandler.sendMessage(msg);
            }

        } catch (Exception e) {
        }
    }


    /**
     * 从onStop()
     *
     * @param ctx
     */

    public static void lemonSDKonStop(Context ctx){
        TalsaRenLogUtil.i(TAG,"lemonSDKonStop");
        // Pairs with the AppsFlyer resume call in lemonSDKonstart and lemonSDKonResume, and needs
        // an Activity for the same reason.
        AppsFlyerLib.onActivityPause((Activity)ctx);
        try {
            TalsaRenLogUtil.i(TAG, "开始进入onStop()方法");
        } catch (Exception e) {
        }
    }

    /**
     * 从onPause()开始
     * @param context
     */

    public static void lemonSDKonPause(Context context){
        TalsaRenLogUtil.i(TAG,"lemonSDKonPause");

        // Balances activateApp in init and lemonSDKonResume so that Facebook app events see
        // matching foreground and background calls.
        AppEventsLogger.deactivateApp(context.getApplicationContext());
        AppsFlyerLib.onActivityPause((Activity)context);
        try {
            TalsaRenLogUtil.i(TAG, "开始进入onPause()方法");
        } catch (Exception e) {
        }

        // Adjust.onPause is called only when both the app token and the environment are non-null;
        // otherwise Adjust has not been configured and is skipped.
        if(TalsaRenAdstrack.AdjustAppToken != null){
            if(TalsaRenAdstrack.AdjustEnvironment != null){
                Adjust.onPause();
            }
        }
    }

    /**
     * Onresume
     * @param context
     */
    public static void lemonSDKonResume(Context context){
        TalsaRenLogUtil.i(TAG,"lemonSDKonResume");

        AppEventsLogger.activateApp(context.getApplicationContext());
        AppsFlyerLib.onActivityResume((Activity)context);
        // Resume is forwarded to Adjust only after message 114 has set adjust_resume to 1; until
        // then, and right after init resets it, Adjust gets no resume call.
        if(TalsaRenAdstrack.adjust_resume == 1){
            Adjust.onResume();
        }
        try {
            if(TalsaRenHandlerResume == null){
                // Created once and reused on later resumes; lemonSDKonDestory clears its queue but
                // keeps the instance.
                TalsaRenHandlerResume = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {

                            case 106:
                                String facebook_id = TalsaRenAdstrack.AdId_fb;
                                break;

                            case 112:
                                TalsaRenLogUtil.i(TAG, "开始进入onResume()方法");
                                break;
                            case 114:
                                // Message 114 resumes Adjust at once and sets the flag, so every
                                // later lemonSDKonResume also resumes it.
                                Adjust.onResume();
                                TalsaRenAdstrack.adjust_resume =1;
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        } catch (Exception e) {
        }


    }

    /**
     * 需要在activity的onActivityResult调用该方法
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public static void lemonSDKonActivityResult(int requestCode,
                                                int resultCode, Intent intent){
        TalsaRenLogUtil.i(TAG,"lemonSDKonActivityResult");
        // Request code 1000 is only logged; every other request code passes through untouched.
        if(requestCode == 1000){
            Log.e("kakao","REQUEST_CODE_PICK_ACCOUNT");
        }
    }

    /**
     * 在onDestroy()中调用
     * @param ctx
     */
    public static void lemonSDKonDestory(Context ctx){
        TalsaRenLogUtil.i(TAG,"lemonSDKonDestory");
        TalsaRenLogUtil.i(TAG, "当前的activity：" + ctx);
        try {
            TalsaRenLogUtil.i(TAG, "开始进入onDestroy()方法");
            // Pending messages and posted callbacks are removed so that none run against a
            // destroyed activity; the handler objects remain and are reused if the hooks run
            // again.
            if(TalsaRenHandler != null){
                TalsaRenHandler.removeCallbacksAndMessages(null);
            }
            if(TalsaRenHandlerStart != null){
                TalsaRenHandlerStart.removeCallbacksAndMessages(null);
            }
            if(TalsaRenHandlerResume != null){
                TalsaRenHandlerResume.removeCallbacksAndMessages(null);
            }
            if(mSpinner != null){
                mSpinner = null;
            }
            if(mSpinner_googleplay != null){
                mSpinner_googleplay = null;
            }
            // The database is closed and the field cleared, so any later use of db before a new
            // init would hit null.
            if(db != null){
                db.close();
                db = null;
            }

        } catch (Exception e) {
        }
    }

    public static void lemonSDKTrackCreateRole(){
        // The event ID is parsed as an int at each call, so a non-numeric value throws
        // NumberFormatException to the caller; a null ID skips tracking.
        if(TalsaRenAdstrack.PartyTrackEventID != null){
            TalsaRenLogUtil.i(TAG,"开始追踪角色");
            TalsaRenLogUtil.i(TAG,TalsaRenAdstrack.PartyTrackEventID);
            Track.event(Integer.parseInt(TalsaRenAdstrack.PartyTrackEventID));
        }
    }
    
    /**
     * 快速登录
     * @param context
     */
    private static void longtuFastLogin(Context context){
        Log.e("TalsaRen", "into longtuFastLogin");
        // adLogin runs before the request is built, regardless of whether the request later
        // succeeds.
        TalsaRenADSetting.adLogin(context);
        // longtuLogout writes the literal string "null" into this preference, so the comparison
        // below treats that value as "no Facebook account cached".
        final String facebookId = LTLoginSharedPreferences.QuavoToGetFacebookId(context);
        final String token = LTLoginSharedPreferences.QuavoToGetToken(context);
        Log.e("TalsaRen", "当前用户账号缓存facebookid为 : " + facebookId);

        Bundle bundle = new Bundle();
        String mob_id = "";

        // Guest path: mob_id is chosen in this order: the device ID passed to init, then the MAC
        // address, then the Android ID.
        if (facebookId.equals("null")) {

            if (TalsaRenAdstrack.user_deviceid == null) {
                if (TalsaRenUtil.getLocalMacAddress(context) != null) {
                    // 获取本地MAC地址
                    mob_id = TalsaRenUtil.getLocalMacAddress(context);
                    bundle.putString("mob_id", mob_id);
                } else {
                    // 获取本地AndroidId
                    mob_id = TalsaRenUtil.getLocalAndroidId(context);
                    bundle.putString("mob_id", mob_id);
                }
            } else {
                mob_id = TalsaRenAdstrack.user_deviceid;
                bundle.putString("mob_id", mob_id);
            }
            // The sign is the MD5 of the plain concatenation mob_id + GAMECODE + KEY; with mob_id
            // "abc" and GAMECODE "SnakeOff", the hashed text is "abcSnakeOff" followed by KEY, and
            // the server must build the same string.
            bundle.putString("sign", TalsaRenUtil.md5(mob_id + GAMECODE + TalsaRenURLMessage.KEY));
        } else {
            // Facebook path: the cached Facebook ID takes the place of mob_id, and the cached
            // token goes along as access_token, with the sign built the same way from facebookId.
            bundle.putString("mob_id", facebookId);
            bundle.putString("expand_mark", "facebook");
            bundle.putString("access_token", token);
            bundle.putString("sign", TalsaRenUtil.md5(facebookId + GAMECODE + TalsaRenURLMessage.KEY));
        }

        bundle.putString("ip", TalsaRenUtil.getLocalIpAddress(context));

        // udid is chosen on its own, MAC address first and then Android ID, so it can differ from
        // mob_id when a device ID was passed to init.
        if (TalsaRenUtil.getLocalMacAddress(context) != null) {
            bundle.putString("udid", TalsaRenUtil.getLocalMacAddress(context));// 获取本地MAC地址
        } else {
            bundle.putString("udid", TalsaRenUtil.getLocalAndroidId(context));// 获取本地AndroidId
        }

        bundle.putString("udid2", LMGooggleID);
        bundle.putString("product_id", GAME_ID);// 游戏id
        bundle.putString("union_id", UNION_ID);// 渠道id
        bundle.putString("child_union_id",UNION_SUB_ID);//子id
        bundle.putString("game_code", GAMECODE);// 游戏code
        // The client version sent is this fixed SDK label, not the game version stored in
        // ClientVersion.
        bundle.putString("clientVersion", "Android1.1.4");
        bundle.putString("user_lang", USER_LANG);// 用户语言

        // The listener below runs on the background thread started by asyncRequest, not on the UI
        // thread.
        asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, bundle, "POST", new IRequestListener() {
            @Override
            public void onComplete(int code, String message, String data) {
                if (code != 0 && !String.valueOf(code).equals(null)) {
                    Log.e("TalsaRen", "code!=0-----message=" + message);
                }
                // On code 0, the response's user_id and sign become the session; storing sign as
                // LOGIN_AUTH_TOKEN is what makes isLogin return true afterwards.
                if (code == 0) {
                    try {
                        JSONObject jsonObject = TalsaRenUtil.parseJson(data);
                        String userid = jsonObject.getString("user_id");
                        String token = jsonObject.getString("sign");
                        LOGIN_AUTH_USERID = userid;
                        TalsaRen.LOGIN_AUTH_TOKEN = token;
                        TalsaRen.LOGIN_AUTH_DATA = data;
                    } catch (Exception e) {
                        TalsaRenUtil.logd("TalsaRen", ":Parse Json error:" + e.getMessage());
                    }
                }
                Log.e("TalsaRen", "longtuFastLogin--onComplete--code="+code+"---message="+message+"---data="+data);

            }

            @Override
            public void onIOException(IOException e) {
                Log.e("TalsaRen", "longtuFastLogin--onComplete--ex="+e);
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                Log.e("TalsaRen", "longtuFastLogin--onFileNotFoundException--ex="+e);
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
                Log.e("TalsaRen", "longtuFastLogin--onMalformedURLException--ex="+e);
            }
        });

    }

    /**
     * facebook登录
     *
     * @param context
     */
    public static void longtuFacebookLogin(final Context context, final LTListener.ILTLoginListener loginListener) {
        Log.e("TalsaRen", "into longtuFacebookLogin");
        // ShareSDK is initialised again here so that Facebook login also works when init has not
        // yet run for this context.
        ShareSDK.initSDK(context);
        LTFacebookLogin.facebookLogin(context, loginListener);
    }

    /**
     * 分享事件
     *
     * @param ctx
     * @param sharetype
     */
    public static void longtuShareEvent(Context ctx,String sharetype){
        TalsaRenLogUtil.i(TAG,"into longtuShareEvent--sharetype="+sharetype);
        // The ad event name is "Share-" followed by the type, so sharetype "twitter" is recorded
        // as "Share-twitter".
        TalsaRenADSetting.adEvent(ctx,"Share-"+sharetype);
    }

    /**
     * Logout
     *
     * @param context
     */
    public static void longtuLogout(Context context) {
        Log.e("TalsaRen", "into longtuLogout");
        // Writes the "null" sentinel that longtuFastLogin checks, so the next fast login takes the
        // guest path with a device identifier.
        LTLoginSharedPreferences.QuavoToSetString(context, "null", "null");
        LOGIN_AUTH_USERID = "";
        LOGIN_AUTH_TOKEN = "";
        LOGIN_AUTH_DATA = "";
        Log.e("TalsaRen", "当前用户账号缓存为 : " + LTLoginSharedPreferences.QuavoToGetFacebookId(context));
    }
    /**
     * 判断是否登录
     * @return
     */
    public static boolean isLogin(){
        // True only for a non-null, non-empty token; tokens are set by a successful fast login and
        // cleared by longtuLogout.
        return LOGIN_AUTH_TOKEN != null && !LOGIN_AUTH_TOKEN.equals("");
    }

    /**
     * @param url
     * @param parameters
     * @param httpMethod
     * @param requestListener
     */

    public static void asyncRequestWithoutTicket(final String url, final Bundle parameters,
                                          final String httpMethod,final IRequestWithoutTicketListener requestListener) {
        // An empty URL is only logged, and the listener is never called in that case.
        if(url.equals("")){
            TalsaRenLogUtil.i(TAG, "Async request url is empty.");
        }
        else{

            new Thread() {
                @Override
                public void run() {
                    try {
                        //不带ticket方式
                        String resp = TalsaRenUtil.openUrl(url, httpMethod ,parameters, "");
                        // The raw response string is handed over unparsed, on the background
                        // thread.
                        requestListener.onComplete(resp);

                    } catch (FileNotFoundException fileNotFoundException) {
                        TalsaRenLogUtil.i(TAG, "onFileNotFoundException:" + fileNotFoundException.getMessage());
                        requestListener.onFileNotFoundException(fileNotFoundException);
                    } catch (MalformedURLException malformedURLException) {
                        TalsaRenLogUtil.i(TAG, "MalformedURLException:" + malformedURLException.getMessage());
                        requestListener.onMalformedURLException(malformedURLException);
                    } catch (IOException ioException) {
                        TalsaRenLogUtil.i(TAG, "IOException:" + ioException.getMessage());
                        requestListener.onIOException(ioException);
                    }
                }
            }.start();
        }

    }


    /**
     * Request for api call.
     *
     * @param url
     * @param parameters
     * @param httpMethod
     * @param requestListener
     */

    public static void asyncRequest(final String url, final Bundle parameters,
                                    final String httpMethod, final IRequestListener requestListener) {
        // An empty URL is only logged and no callback fires, as in asyncRequestWithoutTicket.
        if (url.equals("")) {
            TalsaRenLogUtil.i(TAG, "Async request url is empty.");
        } else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        int code;
                        String message;
                        String data;
                        // Mode 0 sends the parameters as they are and mode 1 wraps them in a
                        // signed ticket; any other value of ZaldaNoORNot makes no request and
                        // calls no callback.
                        if (TalsaRenAdstrack.ZaldaNoORNot == 0) {
                            //不带ticket方式
                            String resp = TalsaRenUtil.openUrl(url, httpMethod, parameters, "");

                            // TalsaRenResponse splits the plain response into code, message and
                            // data, which go to the listener unchanged.
                            TalsaRenResponse tyr = new TalsaRenResponse(resp);
                            code = tyr.getCode();
                            message = tyr.getMessage();
                            data = tyr.getData();

                            TalsaRenLogUtil.i(TAG,"非 ticket response："+code);
                            TalsaRenLogUtil.i(TAG,"非 ticket response："+message);
                            TalsaRenLogUtil.i(TAG,"非 ticket response："+data);
                            requestListener.onComplete(code,
                                    message,
                                    data);


                        } else if (TalsaRenAdstrack.ZaldaNoORNot == 1) {


                            // Ticket mode: the uid is copied into the ticket, the password is
                            // RSA-encrypted, and the whole Bundle travels as one JSON string in a
                            // single "ticket" field.
                            TalsaRenTicket ticket = new TalsaRenTicket();

                            if (parameters != null) {
                                //注册的用户名
                                String uid = parameters.getString("uid");
                                if (!TextUtils.isEmpty(uid)) {//设置用户名
                                    ticket.setUid(uid);
                                }

                                String password = parameters.getString("password");

                                // The caller's own Bundle is changed in place: its plain-text
                                // password is replaced by the encrypted form, so reusing that
                                // Bundle would encrypt the password twice.
                                if (!TextUtils.isEmpty(password)) {
                                    String Pwd64base = TalsaRenRsa.rsaEncrypt(password);
                                    parameters.remove("password");
                                    parameters.putString("password", Pwd64base);
                                }

                            }
                            ticket.setParams(parameters);
                            Bundle params = new Bundle();
                            params.putString("ticket", ticket.toJson());

                            String response = TalsaRenUtil.openUrl(url, httpMethod, params, "");

                            TalsaRenLogUtil.i(TAG, "sendTicket Response:" + response);
                            //服务器返回数据之后的sign验证
                            try {
                                // The response must contain a "ticket" object with code, msg,
                                // ticket_sdata and ticket_sign; if any is missing, the catch below
                                // reports code -1.
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject jsonObjectTicket = jsonObject.getJSONObject("ticket");
                                code = jsonObjectTicket.getInt("code");
                                message = jsonObjectTicket.getString("msg");
                                data = jsonObjectTicket.getString("ticket_sdata");
                                String sign = jsonObjectTicket.getString("ticket_sign");

                                // Code 130 is passed to the listener without a sign check and with
                                // the raw ticket_sdata as data.
                                if (code == 130) {
                                    requestListener.onComplete(code,
                                            message,
                                            data);
                                } else {
                                    //获取ticket_sdata的值，按照原始格式，包括转义字符
                                    String sDataToSign = TalsaRenTicket.extractTicketSdata(response);

                                    //sign = cert + enData + data.code + data.msg;

                                    String mySign = TalsaRenUtil.md5(TalsaRenTicket.cert + sDataToSign + code + message);

                                    TalsaRenLogUtil.i(TAG, "服务器 md5Source：" + (sDataToSign + code + message));
                                    TalsaRenLogUtil.i(TAG, "服务器sign：" + sign);
                                    TalsaRenLogUtil.i(TAG, "客户端sign：" + mySign);

                                    if (sign.equals(mySign)) {//对服务器返回的数据进行验证
                                        TalsaRenLogUtil.i(TAG, "验证签名成功");

                                        // ticket_sdata holds JSON with a "data" field; "[]" is
                                        // delivered as an empty string, and anything else must
                                        // parse as a JSON object or the catch below reports -1.
                                        JSONObject json_sdata = new JSONObject(data);
                                        String innerData = json_sdata.getString("data");
                                        TalsaRenLogUtil.i(TAG, "解析之后得到的data:" + innerData);

                                        if (innerData.equals("[]")) {
                                            requestListener.onComplete(code, message, "");
                                        } else {
                                            JSONObject json_s = new JSONObject(innerData);
                                            TalsaRenLogUtil.i(TAG, "json_s:" + json_s);
                                            requestListener.onComplete(code, message, json_s.toString());
                                        }

                                    } else {
                                        // A sign mismatch is reported as code -1 with an empty
                                        // data string, never as the server's own code.
                                        code = -1;
                                        message = "验证签名失败";
                                        TalsaRenLogUtil.i(TAG, "验证签名失败");
                                        requestListener.onComplete(code, message, "");

                                    }

                                    TalsaRenLogUtil.i(TAG, "ticket response：" + code);
                                    TalsaRenLogUtil.i(TAG, "ticket response：" + message);
                                    TalsaRenLogUtil.i(TAG, "ticket response：" + data);
                                }

                            } catch (Exception e) {
                                // Any parse or verification failure in ticket mode ends up here as
                                // code -1, with the exception message as the message.
                                requestListener.onComplete(-1, e.getMessage(), "");
                            }
                        }


                    } catch (FileNotFoundException fileNotFoundException) {
                        TalsaRenLogUtil.i(TAG, "onFileNotFoundException:" + fileNotFoundException.getMessage());
                        requestListener.onFileNotFoundException(fileNotFoundException);
                    } catch (MalformedURLException malformedURLException) {
                        TalsaRenLogUtil.i(TAG, "MalformedURLException:" + malformedURLException.getMessage());
                        requestListener.onMalformedURLException(malformedURLException);
                    } catch (IOException ioException) {
                        TalsaRenLogUtil.i(TAG, "IOException:" + ioException.getMessage());
                        requestListener.onIOException(ioException);
                    }
                }
            }.start();
        }
    }

    /**
     * Interface used by user to get init callback.
     *
     */

    public interface IInitCallbackListener {
        /**
         * @param code
         *            Result code
         * @param message
         *            Result string
         */
        public void onComplete(int code, String message);
    }

    /**
     * Completion callback for a password change, with a result code and a message only.
     */
    public interface IChangePwdListener {
        /**
         * @param code
         *            Result code
         * @param message
         *            Result string
         */

        public void onComplete(int code, String message);
    }

    public interface ILogoutListener {
        public void onComplete(int code, String message);
    }

    /**
     * Bind results carry a data string as well, unlike the two-argument completion listeners.
     */
    public interface  IBindAccountListener{
        public void onComplete(int code,String message,String data);
    }

    public interface ILemonAddEventLogListener{
        public void onComplete(int code,String message);
    }

    /**
     * Interface used by user to get one callback result.
     *
     */
    public interface IRequestUploadListener {
        public void onComplete(int code, String message);
    }

    /**
     * Receives only a data string, with no result code.
     */
    public interface IRequestUploadFbListener{
        public void onComplete(String data);
    }
    /**
     * Interface used by user to get login callback result.
     *
     */
    public interface ILoginListener {
        /**
         * Held in LOGIN_LISTENER, which is protected, so outside this package only subclasses can
         * assign it.
         */
        public void onComplete(int code, String message, String data);
    }

    /**
     * Interface used by user to get one callback result.
     *
     */
    public interface IPurchaseListener {
        public void onComplete(int code, String message);
    }

    /**
     * Interface used by user to get one callback result.
     *
     */
    public interface IWebPersonCenterListener {
        /**
         * This method is spelled oncomplete in lower case, unlike the onComplete of most other
         * listeners, and implementers must match that spelling.
         */
        public void oncomplete(int code,String message);
    }
    public interface IUseragreeListener {
        public void oncomplete(int code,String message);
    }

    /**
     * Callbacks from asyncRequest arrive on the worker thread, so any UI work in an implementation
     * must be posted to the main thread.
     */
    public interface IRequestListener {
        /**
         * If the action is successful, data should be returned as string,
         * otherwise user will receive exception for different error situations.
         *
         * @param code
         *            Result code
         * @param message
         *            Result string
         * @param data
         *            Result from server
         */
        public void onComplete(int code, String message, String data);

        /**
         * @param e
         *            File not found exception.
         */
        public void onFileNotFoundException(FileNotFoundException e);

        /**
         * @param e
         *            The URL is malformed.
         */
        public void onMalformedURLException(MalformedURLException e);

        /**
         * @param e
         *            Network exception.
         */
        public void onIOException(IOException e);
    }

    /**
     * Used by asyncRequestWithoutTicket, which passes the unparsed response string and never
     * reports a code.
     */
    public interface IRequestWithoutTicketListener {
        public void onComplete(String resp);

        public void onFileNotFoundException(FileNotFoundException e);

        public void onMalformedURLException(MalformedURLException e);

        public void onIOException(IOException e);
    }

    /**
     * Interface used to pass ticket to server end.
     *
     */
    public interface ITicketRequestListener {
        /**
         * Delivers a whole TalsaRenTicket rather than separate code, message and data values.
         */
        public void onComplete(TalsaRenTicket resp);

        /**
         * @param e
         *            File not found exception.
         */
        public void onFileNotFoundException(FileNotFoundException e);

        /**
         * @param e
         *            The URL is malformed.
         */
        public void onMalformedURLException(MalformedURLException e);

        /**
         * @param e
         *            Network exception.
         */
        public void onIOException(IOException e);

        /**
         *
         * @ Illegal data format.
         */
        public void onJSONException(JSONException e);
    }

    public interface ILemonLoginCenterListener {
        /**
         * The only login callback whose open ID comes first, before the code.
         */
        public void onComplete(String openId,int code,String message ,String data);
    }
    public interface ITwitterLoginListener{
        /**
         * Twitter, Google Plus and Facebook login results share the same code, message, user_id
         * and sign shape.
         */
        public void onComplete(int code,String message,String user_id,String sign);
    }

    public interface ITwitterShareListener{
        public void onComplete(int code,String message);
    }

    public interface IGooglePlusLoginListener{
        public void onComplete(int code,String message,String user_id,String sign);
    }
    public interface IFaceBookLoginListener{
        public void onComplete(int code,String message,String user_id,String sign);
    }
    public interface IFacebookShareListener {
        public void onComplete(int code, String message);
    }

    public interface ILemonFloatViewListener{
        /**
         * Uses the lower-case oncomplete spelling, like IWebPersonCenterListener.
         */
        public void oncomplete(int code,String message);
    }

}
