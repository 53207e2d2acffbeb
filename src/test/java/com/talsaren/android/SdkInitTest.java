package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.talsaren.android.ad.AdConfig2;
import com.talsaren.stub.server.StubSdkServer;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.activity.HomeLauncher;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.helper.sdk.LongtuUtil;
import com.talvavia.snake.helper.utility.SdkTrackerUtil;
import com.talvavia.snake.module.e.b.friend.FriendListCallback;
import com.talvavia.snake.module.home.friend.FriendManager;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK as HomeActivity drives it through LongtuUtil, against the SDK server stand-in: init
 * (config, silent account login, the game's init callback), the ticket reply signature check, the
 * lifecycle forwards, logout, Facebook login (ShareSDK stand-in) and share tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    private StubSdkServer sdk;
    private Activity activity;

    @Before
    public void setUp() {
        StandIn.server();
        sdk = StandIn.sdkServer();
        AdConfig2.requestMode = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LongtuUtil.initAsync(activity); // no cached Facebook account
        StandIn.idle(100);
    }

    @After
    public void tearDown() {
        StandIn.leaveSdkServer();
        sdk.setForgeReplies(false);
        sdk.setAppKey(StubSdkServer.DEFAULT_APP_KEY);
        HomeLauncher.releaseHomes();
        // The SDK's configuration is static and shared with the other tests of this sandbox.
        AdConfig2.requestMode = 0;
        AdConfig2.googlePlayKey = null;
    }

    private static boolean logged(String tag, String msgStart) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(msgStart)) {
                return true;
            }
        }
        return false;
    }

    /**
     * HomeActivity's SDK init; waits for the game's init callback and for the end of the init's own
     * fast login (it sets the SDK's user on its own thread, so a later answer would land in the
     * next step).
     */
    private void init() {
        ShadowLog.clear();
        TalsaRenActivity.userId = "";
        LongtuUtil.init(activity);
        assertTrue(StandIn.await(() -> (logged("LongtuUtil", "初始化成功") || logged("LongtuUtil", "初始化失败"))
                && logged("TalsaRen", "longtuFastLogin--on")));
    }

    private static void awaitFastLogin(int code) {
        assertTrue(StandIn.await(() -> logged("TalsaRen", "longtuFastLogin--onComplete--code=" + code + "-")));
    }

    @Test
    public void initWithoutSdkServerReportsFailureToGame() {
        // The SDK's addresses fall back to the game stand-in, which has no SDK endpoints (404).
        StandIn.leaveSdkServer();
        init();
        assertTrue(logged("LongtuUtil", "初始化失败"));
        assertEquals("", TalsaRenActivity.userId);
    }

    @Test
    public void fastLoginStoresSdkUserIdAndSignOncePerDevice() {
        init();
        assertTrue(logged("LongtuUtil", "初始化成功"));
        assertEquals(1, AdConfig2.requestMode); // the server's config: ticket requests from now on
        assertTrue(StandIn.await(() -> !TalsaRenActivity.userId.isEmpty()));
        String id = TalsaRenActivity.userId;
        String sign = TalsaRenActivity.userSign;
        assertTrue(id.matches("\\d+"));
        assertFalse(sign.isEmpty());

        // Again as a ticket: the same device keeps its account.
        init();
        awaitFastLogin(0);
        assertEquals(id, TalsaRenActivity.userId);
        assertEquals(sign, TalsaRenActivity.userSign);
    }

    @Test
    public void fastLoginRefusedForAnotherAppKeyLeavesNoAccount() {
        sdk.setAppKey("another game's key");
        init();
        assertTrue(logged("LongtuUtil", "初始化失败"));
        awaitFastLogin(1);
        assertEquals("", TalsaRenActivity.userId);
    }

    @Test
    public void ticketModeAcceptsOnlyCorrectlySignedReplies() {
        init();
        assertEquals(1, AdConfig2.requestMode);
        sdk.setForgeReplies(true);
        init();
        awaitFastLogin(-1);
        assertEquals("", TalsaRenActivity.userId);

        sdk.setForgeReplies(false);
        init();
        awaitFastLogin(0);
        assertFalse(TalsaRenActivity.userId.isEmpty());
    }

    /** LongtuUtil's Facebook login; the game's outcome (null: success), waited for. */
    private String facebookLogin() {
        List<String> outcome = new ArrayList<>();
        LongtuUtil.loginWithFacebook(activity, new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                outcome.add(null);
            }

            @Override
            public void onLoginFailed(String err) {
                outcome.add(err);
            }
        });
        assertTrue(StandIn.await(() -> !outcome.isEmpty()));
        StandIn.idle(200);
        assertEquals(1, outcome.size());
        return outcome.get(0);
    }

    @Test
    public void cachedFacebookAccountSignsInUntilLogout() {
        init();
        assertTrue(StandIn.await(() -> !TalsaRenActivity.userId.isEmpty()));
        String deviceAccount = TalsaRenActivity.userId;
        assertNull(facebookLogin());
        String facebookAccount = TalsaRenActivity.userId;
        assertNotEquals(deviceAccount, facebookAccount);

        // The next start signs in the cached Facebook account, until SettingView's logout.
        init();
        awaitFastLogin(0);
        assertEquals(facebookAccount, TalsaRenActivity.userId);
        LongtuUtil.initAsync(activity);
        StandIn.idle(100);
        init();
        awaitFastLogin(0);
        assertEquals(deviceAccount, TalsaRenActivity.userId);
    }

    @Test
    public void facebookSignInCancelledReportsOneFailure() {
        init();
        Platform.cancelNextSignIn();
        assertEquals(activity.getString(R.string.Cancel), facebookLogin());
    }

    @Test
    public void facebookLoginRefusedByTheServerReportsOneFailure() {
        init();
        sdk.setAppKey("another game's key"); // the SDK server refuses facebook_login with a non-zero code
        assertNotNull(facebookLogin());
    }

    @Test
    public void facebookLoginFromVisitorPanelEndsLoggedInWithFriendsUploaded() {
        // A friend's Facebook account signs in first, on a device whose data is then cleared.
        init();
        HomeLauncher.forgetUser();
        assertNull(facebookLogin());
        String friendUid = UserStore.getUid();
        RuntimeEnvironment.getApplication().getSharedPreferences("cn_sharesdk_Facebook", Context.MODE_PRIVATE)
                .edit().clear().commit();

        HomeActivity home = HomeLauncher.freshGuestHome().get();
        home.findViewById(R.id.home_user_container).performClick();
        home.findViewById(R.id.visitor_login_longtu).performClick();
        Dialog ask = HomeLauncher.awaitDialogWith(R.id.dialog_common_sure_bt);
        assertNotNull("no \"load visitor data?\" choice", ask);
        ask.findViewById(R.id.dialog_common_sure_bt).performClick();
        assertTrue(StandIn.await(() -> UserStore.isGuestLogin() && UserPrefs.getInstance().isSdkFriendUpdated()));

        List<String> friends = new ArrayList<>();
        FriendManager.getInstance().fetchFriends(new FriendListCallback.FriendListListener() {
            @Override
            public void onFriendList(ArrayList<UserInfo> list, int version) {
                for (UserInfo u : list) {
                    friends.add(u.uid);
                }
                friends.add("end");
            }

            @Override
            public void onError(String msg) {
                friends.add("end");
            }
        });
        assertTrue(StandIn.await(() -> friends.contains("end")));
        assertTrue(friends.contains(friendUid));
    }

    @Test
    public void lifecycleForwardsAndDestroyClosesAccountStore() {
        init();
        assertNotNull(TalsaRenActivity.database);
        LongtuUtil.login(activity);
        LongtuUtil.openForum(activity);
        LongtuUtil.openUserCenter(activity);
        LongtuUtil.openPayPage(activity);
        LongtuUtil.logout(activity);
        LongtuUtil.onActivityResult(1, Activity.RESULT_OK, null);
        assertNotNull(TalsaRenActivity.startHandler);
        assertNotNull(TalsaRenActivity.restartHandler);
        LongtuUtil.openCustomerService(activity);
        assertNull(TalsaRenActivity.database);
        init();
        assertTrue(TalsaRenActivity.database.tableExists("TABLE_NAME_ACCOUNT"));
    }

    @Test
    public void shareIsTrackedAsSdkEvent() {
        init();
        // ShareHelper after a share.
        SdkTrackerUtil.trackEvent("facebook");
        assertTrue(logged("AppEventsLogger", activity.getPackageName() + " event Share-facebook"));
    }
}
