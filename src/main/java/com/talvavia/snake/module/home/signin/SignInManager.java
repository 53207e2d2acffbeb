/*
 * Holds the daily sign-in calendar state for the current user and performs the sign-in request.
 * loadState serves the cached SignInStateInfo only while the stored LastSignInDay equals today's
 * day of year. Otherwise it fetches fresh state and caches it. signIn sends the sign-in, patches
 * the cached day count and signed flag, starts a user-info refresh, and then reports. Both report
 * through listener interfaces that may be null. The JSON store key comes from UserStore's uid,
 * while the last sign-in day lives in UserPrefs.
 */
package com.talvavia.snake.module.home.signin;

import com.google.gson.Gson;
import com.talvavia.snake.base.JsonPrefStore;
import com.talvavia.snake.entity.SignInStateInfo;
import com.talvavia.snake.entity.SignInfo;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.module.api.endpoint.RankingApi;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.api.response.sign.SignInHandler;
import com.talvavia.snake.module.api.response.sign.SignInStateHandler;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;

import java.util.Calendar;
import java.util.Iterator;

public class SignInManager extends JsonPrefStore {

    /**
     * Created lazily in getInstance, with a second check inside the class lock so two concurrent
     * first calls build one instance.
     */
    private static SignInManager instance = null;
    /**
     * Cached calendar state shared by loadState and signIn; null means the next loadState must
     * fetch.
     */
    private SignInStateInfo state = null;
    private Gson gson;

    private SignInManager() {
        gson = new Gson();
    }

    public static SignInManager getInstance() {
        if (instance == null) {
            synchronized (SignInManager.class) {
                if (instance == null) {
                    instance = new SignInManager();
                }
            }
        }
        return instance;
    }

    @Override
    public String getStorageKey() {
        // Prefixes the uid so each user gets a separate stored entry.
        return UserStore.getUid() + "sign_in.a";
    }

    public void loadState(final SignInStateListener listener) {
        // Cached state is only valid on the day it was recorded
        if (!getInstance().isSignedOn(Calendar.getInstance().get(Calendar.DAY_OF_YEAR))) {
            state = null;
        }

        if (state == null) {
            RankingApi.fetchRankingTop(new SignInStateHandler.SignInStateListener() {
                @Override
                public void onSignInStateLoaded(SignInStateInfo signInStateInfo) {
                    state = signInStateInfo;
                    if (listener != null) {
                        listener.onLoaded(signInStateInfo);
                    }
                }

                @Override
                public void onFailed(String errorInfo) {
                    if (listener != null) {
                        listener.onError(errorInfo);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onLoaded(state);
            }
        }
    }

    public void signIn(final SignInResultListener listener) {
        RankingApi.fetchRankingSelf(new SignInHandler.SignInListener() {
            @Override
            public void onSignInLoaded(SignInfo signInfo) {
                // Updates the cached state in place when loadState has filled it; without one the
                // next loadState fetches it anew.
                if (state != null) {
                    state.days = signInfo.days;
                    state.setIsSign(true);
                }
                // Both refresh callbacks are empty, so its result is ignored; the caller's success
                // callback runs without waiting for it.
                UserInfoApi.refreshUserInfo(new LoginListener() {
                    @Override
                    public void onLoginSuccess(UserInfo userInfo) {}

                    @Override
                    public void onLoginFailed(String errorInfo) {}
                });
                if (listener != null) {
                    listener.onSuccess(signInfo);
                }
            }

            @Override
            public void onFailed(String errorInfo) {
                if (listener != null) {
                    listener.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Linear scan that returns the first reward whose day matches, e.g. day 8 among rewards for
     * days 3, 8 and 12 returns the second; a null state or no match gives null.
     */
    public static SignInStateInfo.SpecialReward findSpecialReward(SignInStateInfo state, int day) {
        if (state != null) {
            Iterator<SignInStateInfo.SpecialReward> iterator = state.specialReward.iterator();

            while (iterator.hasNext()) {
                SignInStateInfo.SpecialReward reward = iterator.next();
                if (reward.day == day) {
                    return reward;
                }
            }
        }

        return null;
    }

    public boolean isSignedOn(int day) {
        // Compares bare day-of-year numbers; markSignedToday writes the value read here.
        return day == UserPrefs.getInstance().getInt("LastSignInDay", -1);
    }

    public void markSignedToday() {
        UserPrefs.getInstance().putInt("LastSignInDay", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }

    public interface SignInResultListener {
        void onSuccess(SignInfo signInfo);

        void onError(String str);
    }

    public interface SignInStateListener {
        void onLoaded(SignInStateInfo signInStateInfo);

        void onError(String str);
    }
}
