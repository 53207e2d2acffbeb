/*
 * Dispatches Message codes on the Looper it is built with. Codes 1 to 4 dismiss a PopupWindow or
 * Dialog carried in msg.obj, or show and hide the shared TalsaRen.mSpinner. Codes 6 to 17 drive
 * version checking, the login center and registration-code dialogs. Codes 101 to 113 start
 * tracking SDKs using ids held in static fields of TalsaRenAdstrack, some of them first loaded
 * from the database config. Any other code returns without doing anything. Because several cases
 * touch windows and dialogs, the Looper supplied must be the UI thread's.
 */
package com.talsaren.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.PopupWindow;

import com.appcess.sdk.main.AppcessAnalyticsTracker;
import com.appsflyer.AppsFlyerLib;
import com.gocpa.android.sdk.GocpaTracker;
import com.gocpa.android.sdk.GocpaUtil;
import com.inmobi.commons.InMobi;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.regcode.TalsaRenCheckRegCode;
import com.quavoto.util.TalsaRenLemonVersionManage;
import com.sdk.adjust.Adjust;
import com.sdk.adjust.AdjustConfig;
import com.sdk.adjust.LogLevel;
import com.sqlite.TalsaRenDBHelper;
import com.taiwanmobile.pt.adp.tracker.Tracker;
import com.unionconfig.TalsaRenUnionConfig;

import it.partytrack.sdk.Track;

import java.util.HashMap;

class TalsaRenHandlerManage$1
  extends Handler
{
  /**
   * Every case that needs a context uses this one, except code 8, which takes its context from
   * msg.obj.
   */
  private final Context context;

  TalsaRenHandlerManage$1(Looper looper, Context context)
  {
    super(looper);
    this.context = context;
  }
  
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    default: 
      return;
    // msg.obj must be a PopupWindow here and a Dialog for code 2; any other object makes the cast
    // throw ClassCastException.
    case 1: 
      ((PopupWindow)msg.obj).dismiss();
      return;
    case 2: 
      ((Dialog)msg.obj).dismiss();
      return;
    case 3: 
      if (TalsaRen.mSpinner != null) {
        TalsaRen.mSpinner.show();
      }
      return;
    case 4: 
      if (TalsaRen.mSpinner != null) {
        TalsaRen.mSpinner.dismiss();
      }
      return;
    case 6: 
      // When latest_version is null there is no return here, so control falls into the following
      // group of cases, which only returns.
      if (TalsaRenAdstrack.latest_version != null)
      {
        TalsaRenLemonVersionManage.talsaRenVersionManage(this.context, TalsaRenAdstrack.latest_version);
        return;
      }
    // These codes are accepted and ignored.
    case 7: 
    case 9: 
    case 10: 
    case 11: 
    case 12: 
    case 15: 
    case 16: 
    case 18: 
    case 100: 
    case 102: 
    case 103: 
    case 105: 
    case 106: 
    case 107: 
    case 112: 
      return;
    case 8: 
      // Unlike the other cases, the login center gets the Context sent in msg.obj rather than the
      // handler's own context.
      Context ctx = (Context)msg.obj;
      TalsaRenLemonLoginCenter.lemonLoginCenter(ctx, TalsaRen.iLemonLoginCenterListener);
      return;
    case 13: 
      TalsaRenLogUtil.i(TalsaRenHandlerManage.TAG, "我要开始输入激活码了..");
      TalsaRenCheckRegCode.TalsaRenCheckRegCode(this.context);
      return;
    // TalsaRenCheckRegCode.ctx must be an Activity. A dialog is shown only while that Activity is
    // not finishing, because showing a dialog on a finishing window fails.
    case 14: 
      if (TalsaRenCheckRegCode.ctx != null)
      {
        String message = (String)msg.obj;
        AlertDialog regCodeAlert = TalsaRenCheckRegCode.showAlert(TalsaRenCheckRegCode.ctx, message);
        if ((regCodeAlert != null) && (!((Activity)TalsaRenCheckRegCode.ctx).isFinishing())) {
          regCodeAlert.show();
        }
      }
      return;
    case 17: 
      // Same guard as code 14: nothing happens while the registration-code context is unset, and
      // the alert is shown only if that Activity is not finishing.
      if (TalsaRenCheckRegCode.ctx != null)
      {
        String message = (String)msg.obj;
        AlertDialog regCodeAlert = TalsaRenCheckRegCode.showAlertHaveNoRegCode(TalsaRenCheckRegCode.ctx);
        if ((regCodeAlert != null) && (!((Activity)TalsaRenCheckRegCode.ctx).isFinishing())) {
          regCodeAlert.show();
        }
      }
      return;
    case 101: 
      // The database lookup runs only when devKey is null and isHaveColumn reports false. In that
      // case the value stored under "number1" becomes the key; otherwise the existing devKey is
      // used as is.
      if ((TalsaRenAdstrack.devKey == null) && (!TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.appsFlyer_channel)))
      {
        HashMap map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.appsFlyer_channel);
        TalsaRenAdstrack.devKey = map.get("number1").toString();
        TalsaRenLogUtil.i(TalsaRenHandlerManage.TAG, "从数据库取appsflyer数据：" + map.get("number1").toString());
      }
      // The key is set before sendTracking so the install report is sent under it.
      AppsFlyerLib.setAppsFlyerKey(TalsaRenAdstrack.devKey);
      AppsFlyerLib.sendTracking(this.context.getApplicationContext());
      return;
    case 104: 
      // Lookup or init failures go to TalsaRenExceptionUtil instead of escaping the handler.
      try
      {
        // The app id is read from the database only when it is still null and the inmobi column
        // exists; a value already set is kept.
        if ((TalsaRenAdstrack.inmobi_AppId == null) && (TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.inmobi_channel)))
        {
          HashMap map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.inmobi_channel);
          TalsaRenAdstrack.inmobi_AppId = map.get("number1").toString();
          TalsaRenLogUtil.i(TalsaRenHandlerManage.TAG, "从数据库取inmobi数据：" + map.get("number1").toString());
        }
        TalsaRenLogUtil.i(TalsaRenHandlerManage.TAG, "inmobi广告开始");
        InMobi.initialize(this.context, TalsaRenAdstrack.inmobi_AppId);
        return;
      }
      catch (Exception e)
      {
        TalsaRenExceptionUtil.handle(e);
        return;
      }
    case 108: 
      try
      {
        // Both PartyTrack values must be set. The id is parsed as an int, so "1234" gives 1234,
        // while a non-numeric id throws NumberFormatException, which the catch below swallows
        // without starting tracking.
        if ((TalsaRenAdstrack.PartyTrackAppId != null) && (TalsaRenAdstrack.PartyTrackAppKey != null))
        {
          TalsaRenLogUtil.i(TalsaRenHandlerManage.TAG, "partyTrack开始执行");
          Track.start(this.context, Integer.parseInt(TalsaRenAdstrack.PartyTrackAppId), TalsaRenAdstrack.PartyTrackAppKey);
        }
        return;
      }
      catch (Exception e)
      {
        return;
      }
    case 109: 
      // adTrack_profileId must not be null, because equals is called on it; an empty string skips
      // the tracker, and any other value inits it and reports an install.
      if (!TalsaRenAdstrack.adTrack_profileId.equals(""))
      {
        TalsaRenLogUtil.i(TalsaRenHandlerManage.TAG, "已经进入Adtrack追踪");
        Tracker.getInstance().init(this.context, TalsaRenAdstrack.adTrack_profileId);
        Tracker.getInstance().install();
      }
      return;
    case 110: 
      if (!TalsaRenAdstrack.AppcessId.equals(""))
      {
        TalsaRenLogUtil.i(TalsaRenHandlerManage.TAG, "已经进入中华电信追踪.Appcess");
        // The tracker is fetched with the same context for each call; it sets the vendor id first
        // and then records both start-up tracker events.
        AppcessAnalyticsTracker.getInstance(this.context).setVendorId(TalsaRenAdstrack.AppcessId);
        AppcessAnalyticsTracker.getInstance(this.context).setTracker("onCreate");
        AppcessAnalyticsTracker.getInstance(this.context).setNoneMarketTracker("onCreate");
      }
      return;
    case 111: 
      if (!TalsaRenAdstrack.GoCpaAppId.equals(""))
      {
        TalsaRenLogUtil.i(TalsaRenHandlerManage.TAG, "已经进入winwinmedia追踪.Gocpa");
        // App id, advertiser id and referral are all set on GocpaUtil before reportDevice sends
        // the device report.
        GocpaUtil.setAppId(TalsaRenAdstrack.GoCpaAppId);
        GocpaUtil.setAdvertiserId(TalsaRenAdstrack.GoCpaAdvertiserId);
        GocpaUtil.setReferral(TalsaRenAdstrack.GoCpaReferral);
        GocpaTracker.getInstance(this.context).reportDevice();
      }
      return;
    case 113: 
      // AdjustEnvironment "false" selects the sandbox environment
      String environment;
      if (TalsaRenAdstrack.AdjustEnvironment.equals("false")) {
        environment = "sandbox";
      } else {
        environment = "production";
      }
      // String.equals is exact, so only "false" selects sandbox; "true", "False" or any other
      // value gives production. The config logs verbosely, routes attribution changes to
      // TalsaRenHandlerManage$1$1, and Adjust.onCreate starts the SDK with it.
      AdjustConfig adjustConfig = new AdjustConfig(this.context, TalsaRenAdstrack.AdjustAppToken, environment);
      adjustConfig.setLogLevel(LogLevel.VERBOSE);
      adjustConfig.setOnAttributionChangedListener(new TalsaRenHandlerManage$1$1(this));
      Adjust.onCreate(adjustConfig);
      Log.e("adjust", "收到adjustmsg，adjust执行:");
      return;
    }
  }
}
