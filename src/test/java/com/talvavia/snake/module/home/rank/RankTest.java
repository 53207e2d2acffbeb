package com.talvavia.snake.module.home.rank;

import static com.talvavia.snake.testutil.SocialSupport.click;
import static com.talvavia.snake.testutil.SocialSupport.find;
import static com.talvavia.snake.testutil.SocialSupport.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.google.gson.JsonObject;
import com.talvavia.snake.entity.RankFriendInfo;
import com.talvavia.snake.entity.RankRewardInfo;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.module.api.GameApi;
import com.talvavia.snake.module.api.endpoint.FriendApi;
import com.talvavia.snake.module.api.endpoint.GameModeApi;
import com.talvavia.snake.module.api.response.rank.RankCoinHandler;
import com.talvavia.snake.module.api.response.RankUploadHandler;
import com.talvavia.snake.module.api.response.rank.RankHandler;
import com.talvavia.snake.module.e.b.friend.FriendInfoCallback;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.stub.server.GameState;
import com.talvavia.snake.testutil.SocialSupport;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Friend ranks as the home screen shows them: this week's strip and panel, and last week's
 * popups with the reward claim, for two friends with scores on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
    private static final long WEEK = 7 * 86400000L;
    private UserInfo carl;
    private UserInfo dana;

    @Before
    public void setUp() {
        GameState server = StandIn.server().getState();
        carl = SocialSupport.newAccount(SocialSupport.uniqueName("Carl"));
        dana = SocialSupport.newAccount(SocialSupport.uniqueName("Dana"));
        befriend(carl.uid);

        // Endless (mode 1) and time-limited (mode 2) lengths, last week and this week.
        try {
            server.setTimeOffset(-WEEK);
            submit(dana, 1, 500);
            submit(dana, 2, 10);
            submit(carl, 1, 200);
            submit(carl, 2, 90);
        } finally {
            server.setTimeOffset(0);
        }
        submit(carl, 1, 300);
        submit(carl, 2, 20);
        submit(dana, 1, 100);
        submit(dana, 2, 80);
        UserStore.saveUser(dana);
        FriendRankManager.getInstance().clearFriendRankCacheTime();
    }

    private static void befriend(String uid) {
        final boolean[] done = new boolean[1];
        FriendApi.fetchFriendInfo(uid, new FriendInfoCallback.FriendInfoListener() {
            @Override
            public void onFriendInfo(UserInfo info) {
                done[0] = true;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        assertTrue(StandIn.await(() -> done[0]));
    }

    private static void submit(UserInfo user, int mode, int length) {
        UserStore.saveUser(user);
        final boolean[] done = new boolean[1];
        GameApi.submitGameResult(1, length, mode, new RankUploadHandler(new RankUploadHandler.RankUploadCallback() {
            @Override
            public void onSuccess(String rank) {
                done[0] = true;
            }

            @Override
            public void onFailure(String result) {
                throw new AssertionError(result);
            }
        }));
        assertTrue(StandIn.await(() -> done[0]));
    }

    /** The names the list shows, top to bottom. */
    private static List<String> names(ListView list, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(nameId);
            names.add(t.getText().toString());
        }
        return names;
    }

    /**
     * Home screen open with this week's ranks in the manager's cache, so the panel draws from it at
     * once (a reply still on its way when a tab is switched would redraw the earlier tab).
     */
    private HomeActivity homeWithRanks() {
        HomeActivity home = SocialSupport.home();
        final boolean[] fresh = new boolean[1];
        FriendRankManager.getInstance().fetchFriendRanks(new RankHandler.RankListener() {
            @Override
            public void onRankLoaded(List<RankFriendInfo> infos, RankRewardInfo reward, JsonObject json) {
                fresh[0] = infos.stream().anyMatch(r -> r.uid.equals(carl.uid));
            }

            @Override
            public void onFailed(String message) {
                throw new AssertionError(message);
            }
        });
        assertTrue("ranks fetched", StandIn.await(() -> fresh[0]));
        StandIn.idle(500);
        return home;
    }

    private static List<String> expect(UserInfo first, UserInfo second) {
        List<String> names = new ArrayList<>();
        names.add(first.nickname);
        names.add(second.nickname);
        return names;
    }

    @Test
    public void homeStripAndRankPanelOrderFriendsByThisWeek() {
        HomeActivity home = homeWithRanks();
        RankHeadListView strip = find(home.findViewById(R.id.activity_home_main_view), RankHeadListView.class);
        ListView heads = (ListView) strip.findViewById(R.id.rank_head_lv);
        assertTrue("strip shows both friends", StandIn.await(() -> heads.getAdapter().getCount() == 2));

        home.hideSystemUi();
        RankView panel = find(home.findViewById(R.id.activity_home_container), RankView.class);
        ListView list = (ListView) panel.findViewById(R.id.rank_list_view);
        assertTrue("endless board", StandIn.await(() -> names(list, R.id.rank_list_item_name).size() == 2));
        assertEquals(expect(carl, dana), names(list, R.id.rank_list_item_name));
        // Endless lengths this week: Carl 300 before Dana 100.
        assertEquals(View.GONE, panel.findViewById(R.id.rank_view_nofriend_tv).getVisibility());

        // Time-limited lengths this week: Dana 80 before Carl 20.
        click(panel.findViewById(R.id.rank_view_kill_rank));
        assertTrue("time-limited board",
                StandIn.await(() -> expect(dana, carl).equals(names(list, R.id.rank_list_item_name))));
    }

    @Test
    public void rankHelpGivesTheRewardTimeInAZoneBehindUtcByHalfHours() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        try {
            HomeActivity home = SocialSupport.home();
            home.hideSystemUi();
            RankView panel = find(home.findViewById(R.id.activity_home_container), RankView.class);
            // Midnight at UTC+8 is 12:30 at UTC-3:30.
            assertEquals(home.getString(R.string.Rewards_Calculated_at_XX_on_Saturday, "12:30"),
                    ((TextView) panel.findViewById(R.id.rank_help_tv)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void lastWeekPopupsThenRewardsAreClaimedOnce() {
        // Not yet shown this week or today; the friend sync is done, so the home screen goes
        // straight to the rank popups.
        UserPrefs prefs = UserPrefs.getInstance();
        for (String key : new String[]{"last_week_unlimit_rank", "last_week_limit_rank"}) {
            prefs.putInt4(key, -1);
        }
        prefs.putInt4("last_week_unlimit_show_times", 0);
        prefs.putInt4("last_week_limit_show_times", 0);
        prefs.markLongtuFriendUpdated();
        int coin = UserStore.getCoin();
        SocialSupport.home();

        // Endless last week: Dana 500 first, Carl 200.
        assertTrue("endless popup", StandIn.await(() -> inDialog(LastWeekRankDialog.class) != null));
        LastWeekRankDialog endless = inDialog(LastWeekRankDialog.class);
        StandIn.idle(200);
        assertEquals(expect(dana, carl), names((ListView) endless.findViewById(R.id.last_week_rank_lv),
                R.id.last_week_nick_name));
        click(endless.findViewById(R.id.last_week_sure_tv));

        // Time-limited last week: Carl 90 first, Dana 10.
        assertTrue("limit popup", StandIn.await(() -> inDialog(LastWeekRankDialog.class) != null
                && inDialog(LastWeekRankDialog.class) != endless));
        LastWeekRankDialog limit = inDialog(LastWeekRankDialog.class);
        StandIn.idle(200);
        assertEquals(expect(carl, dana), names((ListView) limit.findViewById(R.id.last_week_rank_lv),
                R.id.last_week_nick_name));
        click(limit.findViewById(R.id.last_week_sure_tv));

        // First among friends in endless pays 200, second in time-limited pays 100.
        assertTrue("endless reward", StandIn.await(() -> inDialog(RankRewardDialog.class) != null));
        RankRewardDialog first = inDialog(RankRewardDialog.class);
        click(first.findViewById(R.id.rank_reward_ok));
        assertTrue(StandIn.await(() -> UserStore.getCoin() == coin + 200));
        assertTrue("limit reward", StandIn.await(() -> inDialog(RankRewardDialog.class) != null
                && inDialog(RankRewardDialog.class) != first));
        click(inDialog(RankRewardDialog.class).findViewById(R.id.rank_reward_ok));
        assertTrue(StandIn.await(() -> UserStore.getCoin() == coin + 300));

        // The server keeps the claim.
        final String[] refused = new String[1];
        GameModeApi.fetchModeDetail(1, new RankCoinHandler.RankCoinListener() {
            @Override
            public void onCoinUpdated(int remainCoin) {
                refused[0] = "";
            }

            @Override
            public void onFailed(String strMsg) {
                refused[0] = strMsg;
            }
        });
        assertTrue(StandIn.await(() -> refused[0] != null));
        assertEquals("no weekly reward to claim", refused[0]);
    }
    @Test
    public void worldBoardAndProfileCard() {
        HomeActivity home = homeWithRanks();
        home.hideSystemUi();
        RankView panel = find(home.findViewById(R.id.activity_home_container), RankView.class);
        ListView list = (ListView) panel.findViewById(R.id.rank_list_view);
        assertTrue("friend board", StandIn.await(() -> names(list, R.id.rank_list_item_name).size() == 2));

        // A friend's row opens the profile card with the server's score card.
        click(list.getChildAt(0).findViewById(R.id.rank_list_root_lay));
        assertTrue("profile card", StandIn.await(() -> inDialog(FriendInfoView.class) != null
                && carl.nickname.equals(((TextView) inDialog(FriendInfoView.class).findViewById(R.id.friend_name))
                .getText().toString())));
        TextView best = (TextView) inDialog(FriendInfoView.class).findViewById(R.id.friend_endless_max_length);
        assertTrue(best.getText().toString(), best.getText().toString().contains("300"));

        // The world board lists every player's best endless length, highest first.
        click(panel.findViewById(R.id.rank_world_tv));
        assertTrue("world board", StandIn.await(() -> names(list, R.id.rank_list_item_name).contains(dana.nickname)));
        int last = Integer.MAX_VALUE;
        for (int i = 0; i < list.getChildCount(); i++) {
            int score = Integer.parseInt(((TextView) list.getChildAt(i).findViewById(R.id.rank_list_item_kill))
                    .getText().toString());
            assertTrue(score <= last);
            last = score;
        }
    }
}
