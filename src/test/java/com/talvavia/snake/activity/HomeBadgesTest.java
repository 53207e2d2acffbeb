package com.talvavia.snake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talvavia.snake.entity.UserInfo;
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
 * The home screen's badges and server pushes (home jobs 12, 13, 23, 24): unread mail shows its
 * badge; home connects to the match server, and another player's friend request, pushed through
 * it, brings up the friend badge.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBadgesTest {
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
    public void unreadMailShowsTheMailBadge() {
        server.getState().addPublicMail("Hello", "A new mail", 10, 0, 0, 0);
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        View badge = home.findViewById(R.id.home_mail_indicator);
        assertTrue(StandIn.await(() -> badge.getVisibility() == View.VISIBLE));
    }

    @Test
    public void pushedFriendRequestShowsTheFriendBadge() throws Exception {
        HomeLauncher.forgetUser();
        HomeLauncher.launchToHome();
        UserInfo other = UserStore.loadUser();

        HomeActivity home = HomeLauncher.freshGuestHome().get();
        String me = UserStore.getUid();
        View badge = home.findViewById(R.id.home_friend_indicator);
        assertTrue("home did not join the match server", StandIn.await(() -> server.getMatchServer().isOnline(me)));
        StandIn.idle(500);
        assertEquals(View.GONE, badge.getVisibility());

        HomeLauncher.callAs(other, "add_friend", "friend_uid", me);

        assertTrue(StandIn.await(() -> badge.getVisibility() == View.VISIBLE));
    }
}
