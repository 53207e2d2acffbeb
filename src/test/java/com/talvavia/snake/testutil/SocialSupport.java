package com.talvavia.snake.testutil;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.endpoint.AccountApi;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.home.friend.FriendManager;
import com.talvavia.snake.module.home.friend.FriendRequestManager;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.helper.loader.ConfigFetcher;
import com.talvavia.snake.config.Config;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.UUID;

import static org.junit.Assert.assertTrue;

/**
 * Test support for the social screens: accounts made through the app's own login calls against the
 * stand-in server, and lookups of the views the home screen shows.
 */
public final class SocialSupport {

    private SocialSupport() {
    }

    /** A short name no other test has used on this server, e.g. "Ann3f9a". */
    public static String uniqueName(String stem) {
        return stem + UUID.randomUUID().toString().substring(0, 5);
    }

    /**
     * Signs in a new account through the app's third-party login (a full account, not a visitor)
     * and leaves it stored as the current user.
     */
    public static UserInfo newAccount(String nickname) {
        UserStore.saveUser(new UserInfo());
        final UserInfo[] result = new UserInfo[1];
        AccountApi.loginThirdParty("open-" + UUID.randomUUID(), nickname, "token", "", new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                result[0] = userInfo;
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                throw new AssertionError("login failed: " + errorMsg);
            }
        });
        assertTrue("third-party login answered", StandIn.await(() -> result[0] != null));
        return result[0];
    }

    /** Signs in as the device's visitor through the app's guest login. */
    public static UserInfo guest() {
        UserStore.saveUser(new UserInfo());
        final UserInfo[] result = new UserInfo[1];
        AccountApi.loginGuest(new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                result[0] = userInfo;
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                throw new AssertionError("guest login failed: " + errorMsg);
            }
        });
        assertTrue("guest login answered", StandIn.await(() -> result[0] != null));
        return result[0];
    }

    /** Fetches the client configuration (shop goods, ad goods, expiry times) as the loading screen does. */
    public static void fetchConfig() {
        final boolean[] done = new boolean[1];
        ConfigManager.getInstance().fetchConfig(new ConfigFetcher.ConfigListener() {
            @Override
            public void onParsed(String json, Config config) {
                done[0] = true;
            }

            @Override
            public void onJson(String json) {
            }
        });
        assertTrue("config fetched", StandIn.await(() -> done[0]));
    }

    /** The home screen, built as the loading screen starts it once the configuration is in. */
    public static HomeActivity home() {
        if (ConfigManager.getInstance().getApiExpireConfig() == null) {
            fetchConfig();
        }
        // The friend and rank managers live as long as the process; tests share one, so they
        // start afresh here, as on a launch with this account stored.
        for (Class<?> manager : new Class<?>[]{FriendManager.class, FriendRequestManager.class,
                FriendRankManager.class}) {
            try {
                Field instance = manager.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Share and notice caches too: the screen starts as after a login of this account.
        home.onUserChanged();
        return home;
    }

    /** Makes the stored account the current one, as a login does: the home screen reloads its data. */
    public static void switchTo(HomeActivity home, UserInfo user) {
        UserStore.saveUser(user);
        home.onUserChanged();
    }

    /** The first view of the given type under root, or null. */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the given type in a dialog that is showing, or null. */
    public static <T> T inDialog(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                T found = find(dialog.getWindow().getDecorView(), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static long lastClick;

    /**
     * Clicks the view as a tap does. Taps are kept more than 300 ms apart in real time, as the
     * app's click debounce counts on the wall clock.
     */
    public static void click(View view) {
        assertTrue("clickable view present", view != null);
        long wait = lastClick + 310 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        view.performClick();
        lastClick = System.currentTimeMillis();
        StandIn.idle(350);
    }
}
