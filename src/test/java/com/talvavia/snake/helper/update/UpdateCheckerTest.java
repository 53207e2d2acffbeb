package com.talvavia.snake.helper.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talvavia.snake.activity.UpdateActivity;
import com.talvavia.snake.config.Config;
import com.talvavia.snake.helper.loader.ConfigFetcher;
import com.talvavia.snake.helper.utility.AppInfoUtil;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talvavia.snake.testutil.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The update decision HomeActivity (UpdateChecker) and the older screens (UpdateUtil) make from the
 * game config: only a strictly newer latest version opens the update prompt (request 104). The
 * prompt itself is covered by UpdateActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private StubGameServer server;
    private Activity home;

    @Before
    public void setUp() {
        server = StandIn.server();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The server and the config are shared with the other tests of this sandbox.
        publishVersion(0);
    }

    /** The server publishes latest; the game fetches its config as LoadingActivity does. */
    private void publishVersion(int latest) {
        server.getState().setLatestVersion(latest, false);
        boolean[] done = {false};
        ConfigManager.getInstance().fetchConfig(new ConfigFetcher.ConfigListener() {
            @Override
            public void onJson(String json) {
            }

            @Override
            public void onParsed(String json, Config config) {
                done[0] = true;
            }
        });
        assertTrue(StandIn.await(() -> done[0]));
    }

    @Test
    public void promptOnlyForStrictlyNewerVersion() {
        publishVersion(AppInfoUtil.getVersionCode());
        assertFalse(UpdateChecker.hasNewVersion());
        assertFalse(UpdateUtil.checkIfNeedUpdate());
        UpdateChecker.showUpdateIfNeeded(home);
        assertNull(shadowOf(home).getNextStartedActivity());

        publishVersion(AppInfoUtil.getVersionCode() + 1);
        assertTrue(UpdateChecker.hasNewVersion());
        assertTrue(UpdateUtil.checkIfNeedUpdate());
        UpdateChecker.showUpdateIfNeeded(home);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(104, started.requestCode);
        assertEquals(UpdateActivity.class.getName(), started.intent.getComponent().getClassName());
        assertFalse(started.intent.getBooleanExtra("force", true));
    }
}
