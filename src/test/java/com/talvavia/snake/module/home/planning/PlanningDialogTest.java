package com.talvavia.snake.module.home.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.activity.HomeLauncher;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.NoticeManager;
import com.talvavia.snake.stub.server.GameState;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The promo notice from the home screen's activity button (home jobs 67-70): title and button
 * from the server's notice, claiming its gold once, opening a link notice, dismissing.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanningDialogTest {
    private GameState state;
    private HomeActivity home;

    @Before
    public void setUp() {
        state = StandIn.server().getState();
        home = HomeLauncher.freshGuestHome().get();
        // The notice is cached for a minute in the process; these tests change it on the server.
        NoticeManager.getInstance().resetFetchTime();
    }

    @After
    public void tearDown() {
        HomeLauncher.releaseHomes();
        state.setNotice(1, "Welcome gift", 100, 1, "");
        NoticeManager.getInstance().resetFetchTime();
    }

    private Dialog openNotice() {
        home.findViewById(R.id.home_activity_planning_bt).performClick();
        Dialog notice = HomeLauncher.awaitDialogWith(R.id.home_activity_planning_action_bt);
        assertNotNull("no notice shown", notice);
        return notice;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void claimsTheNoticesGoldOnce() throws InterruptedException {
        int id = (int) (System.nanoTime() % 100000) + 1000;
        state.setNotice(id, "Spring gift", 77, 1, "");
        int coins = UserStore.getCoin();

        Dialog notice = openNotice();
        assertEquals("Spring gift", text(notice, R.id.home_activity_planning_title));
        assertEquals("Claim", text(notice, R.id.home_activity_planning_action_bt));

        notice.findViewById(R.id.home_activity_planning_action_bt).performClick();

        assertFalse(notice.isShowing());
        Dialog told = HomeLauncher.awaitDialogWith(R.id.dialog_common_single_bt);
        assertNotNull("no claim message", told);
        assertEquals("You received 77 Gold", text(told, R.id.dialog_common_content));
        assertEquals(coins + 77, UserStore.getCoin());
        told.findViewById(R.id.dialog_common_single_bt).performClick();

        // Opened again, the notice is claimed: its button only closes it and no gold is added.
        Thread.sleep(350); // the home button takes one tap per 300 ms of wall-clock time
        Dialog again = openNotice();
        again.findViewById(R.id.home_activity_planning_action_bt).performClick();
        assertFalse(again.isShowing());
        StandIn.idle(500);
        assertEquals(coins + 77, UserStore.getCoin());
    }

    @Test
    public void linkNoticeOpensItsPageAndDismissCloses() {
        state.setNotice(5, "Tournament", 0, 2, "https://example.com/event");

        Dialog notice = openNotice();
        assertEquals("Open", text(notice, R.id.home_activity_planning_action_bt));
        notice.findViewById(R.id.home_activity_planning_action_bt).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/event", view.getDataString());

        notice.findViewById(R.id.home_activity_planning_content).performClick();
        assertEquals("https://example.com/event", shadowOf(home).getNextStartedActivity().getDataString());

        notice.findViewById(R.id.home_activity_planning_dismiss).performClick();
        assertTrue(!notice.isShowing());
    }
}
