/*
 * Connects the game to the TalsaRenActivity SDK for initialization, account and page actions,
 * activity results, third-party login and friend syncing. Most public methods forward a single
 * call to a TalsaRenActivity static method. loginWithFacebook stores the id list from the SDK's
 * onBuy callback in the static userIds field. It then, on the main thread, submits the account to
 * AccountApi.loginThirdParty or reports failure or cancellation to the LoginListener.
 * syncUserIdsThen later reads that same field and sends the ids as a comma-separated string,
 * running its callback whether or not the request succeeds.
 */
package com.talvavia.snake.helper.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.helper.did.DeviceIdHelper;
import com.talvavia.snake.helper.utility.AppInfoUtil;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.NoticeResponseCallback;
import com.talvavia.snake.module.api.endpoint.AccountApi;
import com.talsaren.android.SdkHolder;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.util.GameLog;
import com.quavoto.authorization.LongtuAccount;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snakeoff.R;

import java.util.List;

/**
 * 龙图sdk工具类
 */
public class LongtuUtil {
    /**
     * Null until a login callback delivers a list; syncUserIdsThen treats null as nothing to sync.
     */
    static List<Long> userIds;
    /**
     * Shared main-looper handler that the login callbacks and initAsync post their work through.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(@NonNull Activity activity) {
        GameLog.log("LongtuUtil", "LMSDK_init");
        // Device id and version name are passed at init, and the result lambda hands code and
        // message to onInit together with the activity.
        TalsaRenActivity.initSdk(activity.getApplicationContext(), DeviceIdHelper.getDid(), AppInfoUtil.getVersionName(), (code, msg) -> onInit(activity, code, msg));
    }

    static void onInit(@NonNull Activity activity, int code, String message) {
        // Code 0 means success and sends the BI login report; any other code is only logged.
        if (code == 0) {
            GameLog.log("LongtuUtil", "初始化成功");
            GameLog.log("LongtuUtil", Thread.currentThread().getName());
            BiReport.reportLogin(activity);
        } else {
            GameLog.log("LongtuUtil", "初始化失败");
        }
    }


    /**
     * login and the page methods below each forward to exactly one TalsaRenActivity static call,
     * as written.
     */
    public static void login(@NonNull Activity activity) {
        TalsaRenActivity.onStart(activity);
    }

    public static void logout(@NonNull Activity activity) {
        TalsaRenActivity.onRestart(activity);
    }

    public static void openUserCenter(@NonNull Activity activity) {
        TalsaRenActivity.onPause(activity);
    }

    public static void openForum(@NonNull Activity activity) {
        TalsaRenActivity.onResume(activity);
    }

    public static void openPayPage(@NonNull Activity activity) {
        TalsaRenActivity.onStop(activity);
    }

    public static void openCustomerService(@NonNull Activity activity) {
        TalsaRenActivity.onDestroy(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        TalsaRenActivity.handleActivityResult(requestCode, resultCode, data);
    }

    public static void initAsync(@NonNull Context context) {
        GameLog.log("LongtuUtil", "into  longtuInit");
        // post always enqueues, so initLongtu runs on the main thread after this method returns,
        // even when called from the main thread.
        mainHandler.post(() ->
                initLongtu(context)
        );
    }

    private static void initLongtu(@NonNull Context context) {
        TalsaRenActivity.longtuLogout(context);
    }

    public static void loginWithFacebook(@NonNull Context context, LoginListener listener) {
        try {
            TalsaRenActivity.facebookLogin(context, new SdkHolder.SdkCallbacks() {
                @Override
                public void onBuy(String s, LongtuAccount longtuAccount, List<Long> list) {

                    Log.e("LongtuUtil", "longtuFacebookLogin---type=" + s + "---userInfo=" + longtuAccount.toString());
                    // Replaces any earlier list; this is the list syncUserIdsThen later uploads.
                    userIds = list;

                    mainHandler.post(() -> submitLogin(longtuAccount, listener));
                }

                private void submitLogin(LongtuAccount longtuAccount, LoginListener listener) {
                    // The numeric account id is sent as a string with nickname, token and icon,
                    // and the listener is passed on to receive the server's result.
                    AccountApi.loginThirdParty(String.valueOf(longtuAccount.getLongtuId()), longtuAccount.getNickname(), longtuAccount.getLongtuToken(), longtuAccount.getIcon(), listener);
                }

                @Override
                public void onReply(String s, String s1) {
                    // Only the second string is forwarded, as the failure message.
                    mainHandler.post(() -> notifyError(listener, s1));
                }

                private void notifyError(LoginListener listener, String message) {
                    if (listener != null) {
                        listener.onLoginFailed(message);
                    }
                }

                @Override
                public void onClose() {
                    mainHandler.post(() -> notifyCancel(listener));
                }

                private void notifyCancel(LoginListener listener) {
                    if (listener != null) {
                        // Cancellation arrives through onLoginFailed with the localized Cancel
                        // string, so a listener sees it as a failure carrying that text.
                        listener.onLoginFailed(SkApplication.getInstance().getResources().getString(R.string.Cancel));
                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onLoginFailed(e.toString());
            }
        }
    }

    public static void syncUserIdsThen(@Nullable Runnable callback) {
        // With no stored list, the callback runs at once and no request is sent.
        if (userIds == null) {
            if (callback != null) {
                callback.run();
            }
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (Long id : userIds) {
            builder.append(id);
            builder.append(',');
        }
        // The loop leaves a trailing comma, which is then cut off, e.g. [5, 8] builds "5,8," and
        // sends "5,8"; an empty list gives an empty string, which is still sent.
        String result = builder.toString();
        // 去掉末尾的逗号
        result = result.isEmpty() ? result : result.substring(0, result.length() - 1);

        // The callback runs on success and on failure alike; only success marks the friend list
        // updated in UserPrefs, and failure shows the error as a toast.
        AccountApi.fetchFacebookFriends(result, new NoticeResponseCallback.NoticeListener() {
            @Override
            public void onSuccess() {
                UserPrefs.getInstance().markLongtuFriendUpdated();
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.showToast(error);
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}
