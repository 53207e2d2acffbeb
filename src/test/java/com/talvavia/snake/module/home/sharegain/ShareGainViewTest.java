package com.talvavia.snake.module.home.sharegain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.activity.HomeLauncher;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.ShareInfoCache;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The share-for-gold panel from the home screen's share button (home jobs 61, 62): the player's
 * own share link and rewards from the server, and sharing that link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareGainViewTest {

    @Before
    public void setUp() {
        StandIn.server();
        // A new process has no share info cached; other tests' players may have left theirs.
        ShareInfoCache.getInstance().clearShareCacheTime();
    }

    @After
    public void tearDown() {
        HomeLauncher.releaseHomes();
    }

    @Test
    public void showsOwnShareLinkAndRewardsAndSharesTheLink() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        // The stand-in's share code is the uid in base 36.
        String code = Integer.toString(Integer.parseInt(UserStore.getUid()), 36).toUpperCase();

        home.findViewById(R.id.home_share_bt).performClick();
        Dialog panel = HomeLauncher.awaitDialogWith(R.id.share_gain_share_bt);
        assertNotNull(panel);
        TextView url = (TextView) panel.findViewById(R.id.share_my_url_tx);
        assertTrue(StandIn.await(() -> url.getText().toString().endsWith("/share/" + code)));
        assertEquals("0", ((TextView) panel.findViewById(R.id.share_today_gain_tx)).getText().toString());
        assertEquals("0", ((TextView) panel.findViewById(R.id.share_total_gain_tx)).getText().toString());

        panel.findViewById(R.id.share_gain_share_bt).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertNotNull("nothing was shared", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url.getText().toString()));

        panel.findViewById(R.id.share_gain_close_bt).performClick();
        assertTrue(!panel.isShowing());
    }
}
