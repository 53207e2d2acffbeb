package com.talvavia.snake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.game.GameSettings;
import com.talvavia.snake.module.home.planning.PlanningDialog;
import com.talvavia.snake.module.home.rank.InviteCoinView;
import com.talvavia.snake.module.home.signin.SignInManager;
import com.talvavia.snake.module.login.LoginDialogView;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The home screen (home jobs 7, 8, 10, 11, 14-16, 22, 26, 49, 76): own name and version, the two mode
 * buttons and their equal widths, the Facebook page, the startup sign-in panel once a day, the rating reward, the session-error re-login,
 * back twice to exit, and the old-user login overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubGameServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    @After
    public void tearDown() {
        HomeLauncher.releaseHomes();
    }

    @Test
    public void showsOwnNameAndVersion() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();

        TextView name = (TextView) home.findViewById(R.id.home_user_name);
        assertTrue(UserStore.getNickname().startsWith("Guest"));
        assertEquals(UserStore.getNickname(), name.getText().toString());
        assertEquals("V1.7.2", ((TextView) home.findViewById(R.id.version_name)).getText().toString());
    }

    @Test
    public void modeButtonsStoreTheGameTypeAndStartTheGame() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();

        home.findViewById(R.id.home_limit_bt).performClick();
        assertEquals(2, GameSettings.getGameType());
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());

        home.findViewById(R.id.home_endless_bt).performClick();
        assertEquals(1, GameSettings.getGameType());
        assertEquals(GameActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modeButtonsGetTheEndlessPicturesRatioAndTheSameWidth() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        View endless = home.findViewById(R.id.home_endless_bt);
        View limit = home.findViewById(R.id.home_limit_bt);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(home.getResources(), R.drawable.home_icon_endless_mode_normal, size);

        assertTrue(StandIn.await(() -> endless.getHeight() > 0
                && endless.getWidth() == size.outWidth * endless.getHeight() / size.outHeight));
        assertEquals(endless.getWidth(), limit.getLayoutParams().width);
        assertTrue(((ImageView) limit.findViewById(R.id.home_limit_image)).getDrawable() instanceof StateListDrawable);
    }

    @Test
    public void facebookButtonOpensTheGamesPage() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        home.findViewById(R.id.home_facebook_bt).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // No Facebook app here, so the web page.
        assertEquals("https://www.facebook.com/examplepage", page.getDataString());
    }

    @Test
    public void backClosesAnOverlayThenNeedsTwoPressesToExit() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        View overlay = home.findViewById(R.id.activity_home_container_lay);
        home.findViewById(R.id.home_rule_bt).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        home.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.click_again_to_log_out), ShadowToast.getTextOfLatestToast());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void sessionErrorLogsInAgainAsTheSameGuest() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        UserInfo stale = UserStore.loadUser();
        stale.sid = "expired";
        UserStore.saveUser(stale);

        // Any request now gets 401, which BaseHandler turns into the sid_error broadcast.
        home.findViewById(R.id.home_share_bt).performClick();

        assertTrue(StandIn.await(() -> !"expired".equals(UserStore.getSid())));
        assertEquals(stale.uid, UserStore.getUid());
        assertTrue(server.getState().checkSession(UserStore.getUid(), UserStore.getSid()));
        assertFalse(home.isFinishing());
    }

    @Test
    public void startupChainShowsTheSignInPanelOncePerDay() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        assertFalse(SignInManager.getInstance().isSignedOn(today));
        PlanningDialog.initialized = false;

        Dialog signIn = HomeLauncher.awaitDialogWith(R.id.home_sign_in_sign_bt);
        assertNotNull("the startup chain showed no sign-in panel", signIn);
        assertTrue(SignInManager.getInstance().isSignedOn(today));

        // Closing it goes on to the promo notice.
        signIn.findViewById(R.id.home_sign_in_close_bt).performClick();
        assertNotNull(HomeLauncher.awaitDialogWith(R.id.home_activity_planning_action_bt));

        // A second home screen the same day skips the panel.
        HomeLauncher.home(new Intent(home, HomeActivity.class));
        StandIn.idle(5000);
        assertNull(HomeLauncher.showingDialogWith(R.id.home_sign_in_sign_bt));
    }

    @Test
    public void ratingTheAppGivesCoinsOnTheNextResume() {
        ActivityController<HomeActivity> controller = HomeLauncher.freshGuestHome();
        HomeActivity home = controller.get();
        assertEquals(0, UserStore.getCommentState());
        int coins = UserStore.getCoin();

        home.findViewById(R.id.home_setting_bt).performClick();
        Dialog settings = HomeLauncher.awaitDialogWith(R.id.setting_evaluate);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.gave_gold).getVisibility());
        settings.findViewById(R.id.setting_evaluate).performClick();
        assertTrue(UserPrefs.getInstance().getBoolean("evaluate_pressed", false));
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().contains(home.getPackageName()));

        controller.pause().resume();

        assertTrue(StandIn.await(() -> HomeLauncher.showingDialogOf(InviteCoinView.class) != null));
        assertEquals(1, UserStore.getCommentState());
        assertFalse(UserPrefs.getInstance().getBoolean("evaluate_pressed", false));
        // The server granted its rating reward once; the next user refresh brings it home.
        UserInfoApi.refreshUserInfo(null);
        assertTrue(StandIn.await(() -> UserStore.getCoin() == coins + 50));
    }

    @Test
    public void oldUserOverlayShowsWhileTheSdkLoginRunsAndClosesOnItsRefusal() {
        HomeActivity home = HomeLauncher.sdkUserHome().get();
        assertTrue(UserStore.isGuestLogin());

        final Dialog[] overlay = new Dialog[1];
        assertTrue(StandIn.await(() -> (overlay[0] = HomeLauncher.showingDialogOf(LoginDialogView.class)) != null));

        // No SDK server stand-in here (StandIn.sdkServer() is not called): the SDK login fails, the
        // overlay closes and the failure is told.
        assertTrue(StandIn.await(() -> !overlay[0].isShowing()));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(UserStore.isGuestLogin());
        assertFalse(home.isFinishing());
        assertNotEquals("", UserStore.getUid());
    }
}
