package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavoto.authorization.UserCache;
import com.talsaren.SdkServer;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.urlconfig.TalsaRenUrls;
import com.talvavia.snake.helper.did.DeviceIdHelper;
import com.talvavia.snake.helper.sdk.LongtuUtil;
import com.talvavia.snake.helper.utility.SdkTrackerUtil;
import com.talvavia.snake.module.api.ApiUrls;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.testutil.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK as HomeActivity drives it through LongtuUtil: init (config, silent account login, the
 * game's init callback), the lifecycle forwards, logout, Facebook login, share tracking, and the
 * ticket reply signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    private static final String USER = "{\"user_id\":\"42\",\"sign\":\"s42\"}";

    private SdkServer sdk;
    private Activity activity;

    @Before
    public void setUp() {
        StandIn.server();
        assertNotNull(ApiUrls.BASE_URL); // the game's address is fixed before the SDK's is moved
        sdk = SdkServer.get();
        AdConfig2.requestMode = 0;
        TalsaRenActivity.userId = "";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LongtuUtil.initAsync(activity); // no cached Facebook account
        StandIn.idle(100);
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // The SDK's configuration is static and shared with the other tests of this sandbox.
        AdConfig2.requestMode = 0;
        AdConfig2.googlePlayKey = null;
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private void initOnSdkServer() {
        ShadowLog.clear();
        sdk.run(() -> LongtuUtil.init(activity));
        assertTrue(StandIn.await(() -> logged("LongtuUtil", "初始化成功") || logged("LongtuUtil", "初始化失败")));
    }

    @Test
    public void initWithoutSdkServerReportsFailureToGame() {
        // The SDK's addresses are on the game stand-in, which has no SDK endpoints (404).
        LongtuUtil.init(activity);
        assertTrue(StandIn.await(() -> logged("LongtuUtil", "初始化失败")));
        assertFalse(logged("LongtuUtil", "初始化成功"));
        assertEquals("", TalsaRenActivity.userId);
    }

    @Test
    public void initLoadsConfigAndSignsInByDevice() {
        sdk.answer("ad_config", f -> SdkServer.plain(0, "ok", "{\"google_play_key\":\"KEY1\",\"latest_version\":\"7\"}"));
        sdk.answer("fplay", f -> SdkServer.plain(0, "ok", USER));
        initOnSdkServer();
        assertTrue(logged("LongtuUtil", "初始化成功"));
        assertEquals("KEY1", AdConfig2.googlePlayKey);
        assertEquals("7", AdConfig2.updateSeparator);

        assertTrue(StandIn.await(() -> "42".equals(TalsaRenActivity.userId)));
        assertEquals("s42", TalsaRenActivity.userSign);
        Map<String, String> login = sdk.form("fplay");
        assertEquals(DeviceIdHelper.getDid(), login.get("mob_id"));
        assertNull(login.get("expand_mark"));
        assertEquals(GameConfig.md5(login.get("mob_id") + "SnakeOff" + TalsaRenUrls.appKey), login.get("sign"));
        assertEquals("1720001", login.get("product_id"));
    }

    @Test
    public void failedSilentLoginLeavesNoAccount() {
        sdk.answer("fplay", f -> SdkServer.plain(101, "refused", "[]"));
        initOnSdkServer();
        assertTrue(StandIn.await(() -> sdk.form("fplay") != null));
        StandIn.idle(200);
        assertEquals("", TalsaRenActivity.userId);
    }

    @Test
    public void cachedFacebookAccountSignsInUntilLogout() {
        UserCache.saveUser(activity, "fb7", "tok7");
        initOnSdkServer();
        assertTrue(StandIn.await(() -> sdk.form("fplay") != null));
        Map<String, String> login = sdk.form("fplay");
        assertEquals("fb7", login.get("mob_id"));
        assertEquals("facebook", login.get("expand_mark"));
        assertEquals("tok7", login.get("access_token"));
        assertEquals(GameConfig.md5("fb7SnakeOff" + TalsaRenUrls.appKey), login.get("sign"));

        // SettingView's logout: the SDK forgets the Facebook account, the next init uses the device.
        LongtuUtil.initAsync(activity);
        StandIn.idle(100);
        sdk = SdkServer.get();
        initOnSdkServer();
        assertTrue(StandIn.await(() -> sdk.form("fplay") != null));
        assertEquals(DeviceIdHelper.getDid(), sdk.form("fplay").get("mob_id"));
        assertNull(sdk.form("fplay").get("expand_mark"));
    }

    @Test
    public void ticketModeAcceptsOnlyCorrectlySignedReplies() {
        // The SDK config turns ticket mode on; the next init's silent login then goes as a ticket.
        sdk.answer("ad_config", f -> SdkServer.plain(0, "ok", "{\"request_mode\":1}"));
        initOnSdkServer();
        assertEquals(1, AdConfig2.requestMode);

        sdk = SdkServer.get();
        sdk.answer("fplay", f -> SdkServer.ticket(0, "ok", USER, true));
        initOnSdkServer();
        assertTrue(StandIn.await(() -> sdk.form("fplay") != null));
        assertTrue(sdk.form("fplay").containsKey("ticket"));
        StandIn.idle(300);
        assertEquals("", TalsaRenActivity.userId);

        sdk.answer("fplay", f -> SdkServer.ticket(0, "ok", USER, false));
        initOnSdkServer();
        assertTrue(StandIn.await(() -> "42".equals(TalsaRenActivity.userId)));
    }

    @Test
    public void lifecycleForwardsAndDestroyClosesAccountStore() {
        initOnSdkServer();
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
        initOnSdkServer();
        assertTrue(TalsaRenActivity.database.tableExists("TABLE_NAME_ACCOUNT"));
    }

    @Test
    public void shareIsTrackedAsSdkEvent() {
        initOnSdkServer();
        // ShareHelper after a share.
        SdkTrackerUtil.trackEvent("facebook");
        assertTrue(logged("AppEventsLogger", activity.getPackageName() + " event Share-facebook"));
    }

    @Test
    public void facebookLoginRefusedReportsOneFailure() {
        List<String> failures = new ArrayList<>();
        LongtuUtil.loginWithFacebook(activity, new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                failures.add("success");
            }

            @Override
            public void onLoginFailed(String err) {
                failures.add(err);
            }
        });
        assertTrue(StandIn.await(() -> !failures.isEmpty()));
        StandIn.idle(200);
        assertEquals(1, failures.size());
        assertFalse(failures.get(0).equals("success"));
    }
}
