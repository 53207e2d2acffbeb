package com.talvavia.snake.helper.share;

import static com.talvavia.snake.testutil.SocialSupport.click;
import static com.talvavia.snake.testutil.SocialSupport.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.module.home.sharegain.ShareGainView;
import com.talvavia.snake.module.manager.ShareInfoCache;
import com.talvavia.snake.testutil.SocialSupport;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "Share for gold" from the home screen: the player's own invite link from the server, shared as
 * text when no Facebook app is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {
    private HomeActivity home;

    @Before
    public void setUp() {
        StandIn.server();
        SocialSupport.newAccount(SocialSupport.uniqueName("Sam"));
        home = SocialSupport.home();
    }

    @After
    public void tearDown() {
        // The share info is kept for the process; later tests start with none fresh.
        ShareInfoCache.getInstance().clearShareCacheTime();
    }

    @Test
    public void shareForGoldSharesOwnInviteLinkAsText() {
        click(home.findViewById(R.id.home_share_bt));
        ShareGainView view = inDialog(ShareGainView.class);
        assertNotNull("share panel shown", view);
        TextView url = (TextView) view.findViewById(R.id.share_my_url_tx);
        String linkBase = StandIn.server().getBaseUrl() + "share/";
        assertTrue("own link shown", StandIn.await(() -> url.getText().toString().startsWith(linkBase)));
        String link = url.getText().toString();
        assertEquals("0", ((TextView) view.findViewById(R.id.share_today_gain_tx)).getText().toString());

        click(view.findViewById(R.id.share_gain_share_bt));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Come and play  " + link, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
