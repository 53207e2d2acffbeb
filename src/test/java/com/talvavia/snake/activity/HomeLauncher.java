package com.talvavia.snake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.did.DeviceIdHelper;
import com.talvavia.snake.helper.sdk.AdManager;
import com.talvavia.snake.module.api.endpoint.AccountApi;
import com.talvavia.snake.module.api.match.MatchServerManager;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talvavia.snake.testutil.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test support for the start and home tests: reaches the home screen the way the program does
 * (launcher intent, loading screen, the intent it starts), and finds what the screens show.
 */
public final class HomeLauncher {

    private HomeLauncher() {
    }

    /** Forgets the stored user and takes a new device id, so the next guest login is a new player. */
    public static void forgetUser() {
        // Answers still on their way from an earlier test would store their user over the new one.
        StandIn.idle(500);
        DeviceIdHelper.resetDid();
        UserStore.saveUser(new UserInfo());
    }

    /** Runs the launcher screen until it starts the next screen; returns that intent. */
    public static Intent launchToHome() {
        StandIn.server();
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent next = awaitStarted(loading.get());
        assertNotNull("the loading screen started nothing", next);
        // Ends it as the system would after finish(), so its session-error receiver goes too.
        loading.pause().stop().destroy();
        return next;
    }

    private static final List<HomeActivity> homes = new ArrayList<>();

    /** Opens the home screen for this intent, as the system does, and keeps it for {@link #releaseHomes}. */
    public static ActivityController<HomeActivity> home(Intent intent) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        homes.add(controller.get());
        return controller;
    }

    /**
     * Lets go of the home screens opened so far the way their onDestroy does, short of its
     * System.exit (which is why they are never destroyed): the bus subscription, the session-error
     * receiver, the match-server link and the ad listener. Later tests then get no events through
     * them.
     */
    public static void releaseHomes() {
        for (HomeActivity home : homes) {
            if (EventBus.getDefault().isRegistered(home)) {
                EventBus.getDefault().unregister(home);
            }
            try {
                home.unregisterReceiver(home.authReceiver);
            } catch (RuntimeException e) {
                // already gone with its application
            }
        }
        homes.clear();
        MatchServerManager.getInstance().stop();
        AdManager.getInstance().clearListener();
    }

    /** A new guest player on the home screen (never destroyed: its onDestroy ends the process). */
    public static ActivityController<HomeActivity> freshGuestHome() {
        StandIn.server();
        forgetUser();
        return home(launchToHome());
    }

    /**
     * A player of an SDK account (login type 9) on the home screen. The SDK server stand-in is not
     * started here, so the login the SDK would hand to the server (AccountApi.loginThirdParty) is made directly.
     */
    public static ActivityController<HomeActivity> sdkUserHome() {
        StandIn.server();
        forgetUser();
        final boolean[] done = new boolean[1];
        AccountApi.loginThirdParty("fb-" + System.nanoTime(), "", "token", "", new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                done[0] = true;
            }

            @Override
            public void onLoginFailed(String errorMessage) {
            }
        });
        assertTrue("the SDK account login failed", StandIn.await(() -> done[0]));
        return home(launchToHome());
    }

    /**
     * A call to the stand-in server as that player's device would make it (signed as the client
     * signs), for what another player does, or for setting up state no screen here reaches.
     */
    public static void callAs(UserInfo other, String endpoint, String... kv) throws Exception {
        StubGameServer server = StandIn.server();
        Map<String, String> p = new TreeMap<>();
        p.put("uid", other.uid);
        p.put("sid", other.sid);
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        p.put("snake_sign", StubGameServer.sign(StubGameServer.DEFAULT_SIGN_SECRET, endpoint, p));
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** The next intent the app started (the list is the whole app's), waiting for it a while. */
    public static Intent awaitStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        StandIn.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The newest dialog still showing that holds a view with this id, or null. */
    public static Dialog showingDialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /** The newest dialog still showing whose views include one of this class, or null. */
    public static Dialog showingDialogOf(Class<? extends View> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.getWindow() != null && holds(d.getWindow().getDecorView(), type)) {
                return d;
            }
        }
        return null;
    }

    private static boolean holds(View v, Class<? extends View> type) {
        if (type.isInstance(v)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (holds(g.getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for a showing dialog that holds a view with this id. */
    public static Dialog awaitDialogWith(int viewId) {
        final Dialog[] found = new Dialog[1];
        StandIn.await(() -> (found[0] = showingDialogWith(viewId)) != null);
        return found[0];
    }
}
