package com.talvavia.snake.module.home.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.activity.HomeLauncher;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings panel from the home screen's settings button (home jobs 44-48, 50): music, sound
 * and control side write their prefs and icons, the login line tells visitor from SDK account, a
 * visitor's button opens the profile, an SDK user's button logs out to a guest, close dismisses.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {
    private StubGameServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    @After
    public void tearDown() {
        HomeLauncher.releaseHomes();
    }

    private static Dialog openSettings(HomeActivity home) {
        home.findViewById(R.id.home_setting_bt).performClick();
        Dialog settings = HomeLauncher.awaitDialogWith(R.id.setting_bg_voice_bt);
        assertNotNull("no settings panel", settings);
        return settings;
    }

    private static int icon(Dialog d, int id) {
        return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void togglesWriteMusicSoundAndControlSidePrefs() throws InterruptedException {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        Dialog settings = openSettings(home);
        GameInfoPrefs prefs = GameInfoPrefs.getInstance();
        boolean music = prefs.getBoolean("game_bg_voc", true);
        boolean sound = prefs.getBoolean("game_voc", true);

        settings.findViewById(R.id.setting_bg_voice_bt).performClick();
        assertEquals(!music, prefs.getBoolean("game_bg_voc", true));
        assertEquals(music ? R.drawable.unchoose_icon : R.drawable.choose_icon, icon(settings, R.id.setting_bg_voice_bt));
        assertEquals(sound, prefs.getBoolean("game_voc", true));

        settings.findViewById(R.id.setting_game_voice_bt).performClick();
        assertEquals(!sound, prefs.getBoolean("game_voc", true));
        assertEquals(sound ? R.drawable.unchoose_icon : R.drawable.choose_icon, icon(settings, R.id.setting_game_voice_bt));

        settings.findViewById(R.id.operate_pref_right_image).performClick();
        assertFalse(prefs.getBoolean("is_operate_left", true));
        assertEquals(R.drawable.choose_icon, icon(settings, R.id.operate_pref_right_image));
        assertEquals(R.drawable.unchoose_icon, icon(settings, R.id.operate_pref_left_image));

        settings.findViewById(R.id.operate_pref_left_image).performClick();
        assertTrue(prefs.getBoolean("is_operate_left", false));
        assertEquals(R.drawable.choose_icon, icon(settings, R.id.operate_pref_left_image));

        // A panel opened again shows what was stored.
        settings.findViewById(R.id.setting_close_bt).performClick();
        assertFalse(settings.isShowing());
        prefs.putBoolean("game_bg_voc", false);
        Thread.sleep(350); // the home button takes one tap per 300 ms of wall-clock time
        Dialog again = openSettings(home);
        assertEquals(R.drawable.unchoose_icon, icon(again, R.id.setting_bg_voice_bt));
    }

    @Test
    public void visitorSeesVisitorStatusAndItsButtonOpensTheProfile() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        Dialog settings = openSettings(home);
        TextView status = (TextView) settings.findViewById(R.id.setting_login_status_tx);
        TextView button = (TextView) settings.findViewById(R.id.setting_logout_bt);
        assertEquals(home.getString(R.string.visitor_status), status.getText().toString());
        assertEquals(home.getString(R.string.please_log_in), button.getText().toString());

        button.performClick();

        assertFalse(settings.isShowing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_container_lay).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_main_visitor_view).getVisibility());
    }

    @Test
    public void sdkUserSeesFacebookStatusAndLogsOutToAGuest() {
        HomeActivity home = HomeLauncher.sdkUserHome().get();
        String sdkUid = UserStore.getUid();
        Dialog settings = openSettings(home);
        TextView status = (TextView) settings.findViewById(R.id.setting_login_status_tx);
        assertEquals(String.format(home.getString(R.string.logged_in_with_XX), "Facebook"), status.getText().toString());
        TextView button = (TextView) settings.findViewById(R.id.setting_logout_bt);
        assertEquals(home.getString(R.string.logout), button.getText().toString());

        button.performClick();

        assertTrue(StandIn.await(() -> UserStore.isDefaultLogin()));
        assertNotEquals(sdkUid, UserStore.getUid());
        assertTrue(server.getState().checkSession(UserStore.getUid(), UserStore.getSid()));
        assertTrue(StandIn.await(() -> !settings.isShowing()));
    }
}
