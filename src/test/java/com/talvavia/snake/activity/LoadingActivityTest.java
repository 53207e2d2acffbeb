package com.talvavia.snake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher screen (start jobs 1, 2, 5, 6): config, guest login or user refresh, then home; a
 * load error shows the error panel whose confirm quits; a lost session during loading logs in
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private StubGameServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    private static LoadingActivity launch() {
        return Robolectric.buildActivity(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    @Test
    public void launcherLoadsConfigLogsInAsNewGuestAndOpensHome() {
        HomeLauncher.forgetUser();
        assertTrue(TextUtils.isEmpty(UserStore.getUid()));

        LoadingActivity activity = launch();
        Intent next = HomeLauncher.awaitStarted(activity);

        assertNotNull("home was not started", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The config came from the server (its skins), and the guest login stored a live session.
        assertFalse(ConfigManager.getInstance().getSkinInfos().isEmpty());
        assertFalse(TextUtils.isEmpty(UserStore.getUid()));
        assertTrue(server.getState().checkSession(UserStore.getUid(), UserStore.getSid()));
        assertTrue(UserStore.getNickname().startsWith("Guest"));
    }

    @Test
    public void storedUserIsRefreshedNotReplaced() {
        HomeLauncher.forgetUser();
        HomeLauncher.launchToHome();
        String uid = UserStore.getUid();
        UserStore.setCoin(-1);

        Intent next = HomeLauncher.launchToHome();

        assertEquals(uid, UserStore.getUid());
        // USER_INFO wrote the server's balance back over the local one.
        assertNotEquals(-1, UserStore.getCoin());
    }

    @Test
    public void loadErrorShowsErrorPanelAndConfirmQuits() {
        HomeLauncher.forgetUser();
        server.setSignSecret("not-the-client-secret");
        try {
            LoadingActivity activity = launch();
            assertTrue(StandIn.await(() -> {
                View error = activity.findViewById(R.id.loading_error_container);
                return error != null && error.getVisibility() == View.VISIBLE;
            }));
            assertEquals(View.GONE, activity.findViewById(R.id.loading_normal_container).getVisibility());

            activity.findViewById(R.id.loading_confirm).performClick();

            assertTrue(activity.isFinishing());
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        } finally {
            server.setSignSecret(StubGameServer.DEFAULT_SIGN_SECRET);
        }
    }

    @Test
    public void lostSessionDuringLoadingLogsInAgainAndContinues() {
        HomeLauncher.forgetUser();
        HomeLauncher.launchToHome();
        UserInfo stale = UserStore.loadUser();
        stale.sid = "expired";
        UserStore.saveUser(stale);

        Intent next = HomeLauncher.awaitStarted(launch());

        assertNotNull("home was not started after the re-login", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(stale.uid, UserStore.getUid());
        assertNotEquals("expired", UserStore.getSid());
        assertTrue(server.getState().checkSession(UserStore.getUid(), UserStore.getSid()));
    }
}
