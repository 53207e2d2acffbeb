package com.talvavia.snake.module.home.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.activity.HomeLauncher;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The daily sign-in panel from the home screen's sign-in button (home jobs 63-66): the month grid
 * and daily reward from the server, signing in today (apples granted, button disabled), a day's
 * special-reward preview, and collecting the reward.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInViewTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    @After
    public void tearDown() {
        HomeLauncher.releaseHomes();
    }

    private static Dialog openPanel(HomeActivity home) {
        home.findViewById(R.id.home_sign_in_bt).performClick();
        Dialog panel = HomeLauncher.awaitDialogWith(R.id.home_sign_in_sign_bt);
        assertNotNull("no sign-in panel", panel);
        return panel;
    }

    @Test
    public void showsTheMonthGridAndSigningInGrantsTodaysApplesOnce() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        int apples = UserStore.getDiamond();
        Dialog panel = openPanel(home);
        TextView sign = (TextView) panel.findViewById(R.id.home_sign_in_sign_bt);
        TextView subtitle = (TextView) panel.findViewById(R.id.home_sign_in_subtitle);
        RecyclerView grid = (RecyclerView) panel.findViewById(R.id.home_sign_in_recycler);

        // The stand-in gives 5 apples a day.
        assertTrue(StandIn.await(() -> subtitle.getText().toString().contains("5")));
        assertEquals(35, grid.getAdapter().getItemCount());
        assertEquals(home.getString(R.string.Sign_In), sign.getText().toString());
        assertTrue(sign.isEnabled());

        sign.performClick();

        Dialog reward = HomeLauncher.awaitDialogWith(R.id.sign_in_reward_gain);
        assertNotNull("no reward popup", reward);
        assertTrue(StandIn.await(() -> !sign.isEnabled()));
        assertEquals(home.getString(R.string.Signed_In), sign.getText().toString());
        String uid = UserStore.getUid();
        assertTrue("apples " + apples + " -> " + UserStore.getDiamond() + ", uid " + uid + " -> " + UserStore.getUid(),
                StandIn.await(() -> UserStore.getDiamond() == apples + 5));

        // Collecting closes the popup and the panel.
        reward.findViewById(R.id.sign_in_reward_gain).performClick();
        assertFalse(reward.isShowing());
        assertTrue(StandIn.await(() -> !panel.isShowing()));
    }

    @Test
    public void tappingASpecialDayPreviewsItsReward() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        Dialog panel = openPanel(home);
        RecyclerView grid = (RecyclerView) panel.findViewById(R.id.home_sign_in_recycler);
        TextView subtitle = (TextView) panel.findViewById(R.id.home_sign_in_subtitle);
        assertTrue(StandIn.await(() -> subtitle.getText().length() > 0));

        // Day 7 of the stand-in's specials gives 20 apples; its cell is position 6.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, 6);
        assertEquals(String.format(home.getString(R.string.N_Days), "7"),
                ((TextView) holder.itemView.findViewById(R.id.item_sign_in_day)).getText().toString());
        holder.itemView.performClick();

        Dialog preview = HomeLauncher.awaitDialogWith(R.id.sign_in_reward_gain);
        assertNotNull("no reward preview", preview);
        assertTrue(HomeLauncher.showingDialogWith(R.id.sign_in_reward_gain) != panel);
        assertEquals("x 20", ((TextView) preview.findViewById(R.id.sign_in_reward_apple)).getText().toString());
        assertEquals(String.format(home.getString(R.string.Sign_in_N_more_days_to_get), "7"),
                ((TextView) preview.findViewById(R.id.sign_in_day_count_tx)).getText().toString());
    }
}
