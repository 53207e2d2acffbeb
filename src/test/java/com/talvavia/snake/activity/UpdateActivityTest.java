package com.talvavia.snake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talvavia.snake.config.Config;
import com.talvavia.snake.helper.loader.ConfigFetcher;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.stub.server.GameState;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.security.Permission;

/**
 * The update check and screen (home jobs 17, 28, 29, 30): a config whose latest_version is newer
 * than the installed versionCode opens the update screen from home; an optional update can be put
 * off, a forced one only updated or quit.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    private GameState state;
    private HomeActivity home;

    @Before
    public void setUp() {
        state = StandIn.server().getState();
    }

    @After
    public void tearDown() {
        HomeLauncher.releaseHomes();
        // Other tests in this sandbox share the server and the config singleton.
        state.setLatestVersion(0, false);
        final boolean[] done = new boolean[1];
        ConfigManager.getInstance().fetchConfig(new ConfigFetcher.ConfigListener() {
            @Override
            public void onJson(String json) {
                done[0] = true;
            }

            @Override
            public void onParsed(String json, Config config) {
                done[0] = true;
            }
        });
        StandIn.await(() -> done[0]);
    }

    /** Home opens the update screen for result 104 when the loaded config announces a newer version. */
    private Intent updateIntentFromHome() {
        home = HomeLauncher.freshGuestHome().get();
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The list also holds the plain starts (request code -1), such as the one that opened home.
        StandIn.await(() -> (started[0] = shadowOf(home).getNextStartedActivityForResult()) != null
                && started[0].requestCode == 104);
        assertNotNull("home opened no update screen", started[0]);
        assertEquals(UpdateActivity.class.getName(), started[0].intent.getComponent().getClassName());
        return started[0].intent;
    }

    @Test
    public void optionalUpdateOpensTheMarketOrIsPutOff() {
        state.setLatestVersion(9999, false);
        Intent update = updateIntentFromHome();
        assertFalse(update.getBooleanExtra("force", true));

        UpdateActivity later = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        TextView cancel = (TextView) later.findViewById(R.id.activity_dialog_cancel_bt);
        assertEquals(later.getString(R.string.Download_later), cancel.getText().toString());
        cancel.performClick();
        assertTrue(later.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(later).getResultCode());

        UpdateActivity now = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        now.findViewById(R.id.activity_dialog_sure_bt).performClick();
        Intent market = shadowOf(now).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().contains(now.getPackageName()));
        assertEquals(Activity.RESULT_OK, shadowOf(now).getResultCode());
        assertTrue(now.isFinishing());
    }

    @Test
    public void forcedUpdateBlocksBackAndQuitEndsEveryScreen() {
        state.setLatestVersion(9999, true);
        Intent update = updateIntentFromHome();
        assertTrue(update.getBooleanExtra("force", false));
        ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class, update).setup();
        UpdateActivity forced = controller.get();
        TextView cancel = (TextView) forced.findViewById(R.id.activity_dialog_cancel_bt);
        assertEquals(forced.getString(R.string.Quit_Program), cancel.getText().toString());

        forced.onBackPressed();
        assertFalse(forced.isFinishing());

        forced.findViewById(R.id.activity_dialog_sure_bt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(forced).getResultCode());
        assertFalse("a forced update stays on screen", forced.isFinishing());

        // Quit ends the process; the exit is stopped here so the test can see what came before it.
        SecurityManager previous = System.getSecurityManager();
        boolean exited = false;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            cancel.performClick();
        } catch (SecurityException e) {
            exited = true;
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue("quit did not end the process", exited);
        assertTrue(forced.isFinishing());
        assertTrue("the home screen was left open", home.isFinishing());
    }
}
