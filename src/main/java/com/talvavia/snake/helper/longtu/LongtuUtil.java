/*
 * Wraps the TalsaRen SDK for the app: onCreate initialises it with the application context, device
 * id and version name, and the lifecycle methods forward each activity callback unchanged. login
 * runs the SDK's Facebook login, then hands the returned user to LoginApi for the server login.
 * The friend id list delivered at login is kept in the static longtuFacebookList, and
 * updateLongtuFriends later uploads it as a comma-separated string. SDK callbacks reach app code
 * only after being posted through the shared main-thread handler.
 */
package com.talvavia.snake.helper.longtu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.talsaren.android.LTListener;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.authorization.LTUserInfo;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.did.DeviceIdHelper;
import com.talvavia.snake.helper.other.PacketUtil;
import com.talvavia.snake.helper.pref.UserPrefUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.login.UpdateFriendListHandler;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.net.api.LoginApi;
import com.talvavia.snakeoff.R;

import java.util.List;

/**
 * Static bridge between the activity lifecycle and the TalsaRen SDK; all its state is static and
 * shared by every caller.
 */
public class LongtuUtil {

  private static final String TAG = "LongtuUtil";
  /**
   * Friend ids from the last completed login, set in login's onComplete; null means no list has
   * arrived, which updateLongtuFriends treats as nothing to upload.
   */
  static List<Long> longtuFacebookList;
  /**
   * Bound to the main looper, so every posted block runs on the UI thread whichever thread the SDK
   * calls back on.
   */
  static Handler handler = new Handler(Looper.getMainLooper());

  public static void onCreate(@NonNull Context context) {
    TalsaRenLogUtil.i(TAG, "LMSDK_init");
    // The init result is only logged; only status 0 takes the first branch, callers are never told
    // the outcome, and later calls go ahead regardless.
    TalsaRen.init(
        context.getApplicationContext(),
        DeviceIdHelper.getDid(),
        PacketUtil.getVersionName(),
        (status, msg) -> {
          if (status == 0) {
            TalsaRenLogUtil.i(TAG, "初始化成功");
            TalsaRenLogUtil.i(TAG, Thread.currentThread().getName());
          } else {
            TalsaRenLogUtil.i(TAG, "初始化失败");
          }
        });
  }

  public static void onStart(@NonNull Activity activity) {
    TalsaRen.lemonSDKonstart(activity);
  }

  public static void onRestart(@NonNull Activity activity) {
    TalsaRen.lemonSDKonRestart(activity);
  }

  public static void onPause(@NonNull Activity activity) {
    TalsaRen.lemonSDKonPause(activity);
  }

  public static void onResume(@NonNull Activity activity) {
    TalsaRen.lemonSDKonResume(activity);
  }

  public static void onStop(@NonNull Activity activity) {
    TalsaRen.lemonSDKonStop(activity);
  }

  public static void onDestroy(@NonNull Activity activity) {
    TalsaRen.lemonSDKonDestory(activity);
  }

  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    TalsaRen.lemonSDKonActivityResult(requestCode, resultCode, data);
  }

  public static void longtuLogout(@NonNull Context context) {
    TalsaRenLogUtil.i(TAG, "into  longtuInit");
    // Posted rather than called inline, so the SDK logout runs on the main thread after the
    // current call returns.
    handler.post(
        () -> {
          TalsaRen.longtuLogout(context);
        });
  }

  public static void login(@NonNull Context context, UserLoginCallback callback) {
    try {
      // Only exceptions thrown while this call is on the stack reach the catch below; a caught
      // NullPointerException is reported through callback.onFail with its text.
      TalsaRen.longtuFacebookLogin(
          context,
          new LTListener.ILTLoginListener() {

            @Override
            public void onComplete(
                String type, LTUserInfo userInfo, List<Long> longtuFacebookList) {
              Log.e(
                  TAG,
                  "longtuFacebookLogin---type="
                      + type
                      + "---userInfo="
                      + userInfo.toString());
              // Stored before the server login, so the list is kept even if LoginApi.longtuLogin
              // later fails.
              LongtuUtil.longtuFacebookList = longtuFacebookList;
              // The server login runs on the main thread with the SDK's id (as a string),
              // nickname, token and icon; callback is passed through as is, null included.
              handler.post(
                  () -> {
                    LoginApi.longtuLogin(
                        String.valueOf(userInfo.getLongtuId()),
                        userInfo.getNickname(),
                        userInfo.getLongtuToken(),
                        userInfo.getIcon(),
                        callback);
                  });
            }

            @Override
            public void onError(String type, String error) {
              handler.post(
                  () -> {
                    if (callback != null) {
                      callback.onFail(error);
                    }
                  });
            }

            @Override
            public void onCancel() {
              handler.post(
                  () -> {
                    if (callback != null) {
                      // Cancel is reported as a failure whose message is the localized Cancel
                      // string, so callers can tell it from an error only by its text.
                      callback.onFail(SkApplication.getInstance().getResources().getString(R.string.Cancel));
                    }
                  });
            }
          });
    } catch (NullPointerException e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onFail(e.toString());
      }
    }
  }

  /**
   * Runs next exactly once on every path: immediately when no list is stored, otherwise after the
   * upload succeeds or fails. Success also sets the pref flag; failure shows the message as a
   * toast.
   */
  public static void updateLongtuFriends(@Nullable Runnable next) {
    if (LongtuUtil.longtuFacebookList == null) {
      if (next != null) {
        next.run();
      }
    } else {
      // Example: ids [11, 22, 33] build "11,22,33," and the trim below gives "11,22,33"; an empty
      // list stays "" and is still uploaded.
      StringBuilder sb = new StringBuilder();
      for (Long str : LongtuUtil.longtuFacebookList) {
        sb.append(str).append(',');
      }
      String list = sb.toString();
      // drop the trailing comma
      if (list.length() > 0) {
        list = list.substring(0, list.length() - 1);
      }
      LoginApi.longtuUpdateFriendList(
          list,
          new UpdateFriendListHandler.Callback() {
            @Override
            public void success() {
              UserPrefUtil.getInstance().setUpdatedLongtuFriend();
              if (next != null) {
                next.run();
              }
            }

            @Override
            public void failure(String msg) {
              ToastUtil.show(msg);
              if (next != null) {
                next.run();
              }
            }
          });
    }
  }
}
