package com.talvavia.snake.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.activity.HomeLauncher;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.did.DeviceIdHelper;
import com.talvavia.snake.helper.other.ClipboardUtil;
import com.talvavia.snake.helper.sdk.AdManager;
import com.talvavia.snake.helper.utility.SecurityUtil;
import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.GameApi;
import com.talvavia.snake.module.api.response.RankUploadHandler;
import com.talvavia.snake.module.game.util.AngleUtil;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.game.ui.SingleModeRankDialog;
import com.talvavia.snake.module.game.util.ReviveView;
import com.talvavia.snake.module.game.world.SnakeActor;
import com.talvavia.snake.module.game.world.SnakeAi;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.testutil.SocialSupport;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * How a round ends and goes on (game jobs 10, 11, 14; start jobs 73, 74): the countdown and the
 * endless mode, the revive offer (apples, ad reward, close), the result sent to the stand-in server
 * and its rank (and the retry when no answer comes), the restart, and the tamper trap (S5) of the
 * round's start and of the player's death.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameScreen.SCREEN, instrumentedPackages = GameScreen.OWN_SANDBOX)
public class GameRoundTest {
    private GameScreen game;

    @Before
    public void setUp() {
        StandIn.server();
        seedLowerChallengeScore();
    }

    @After
    public void tearDown() {
        if (game != null) {
            game.close();
        }
    }

    /**
     * Another player's challenge result of length 1, so any result of ours defeats someone (a rank
     * of "0" opens a dialog instead of the result panel).
     */
    private static void seedLowerChallengeScore() {
        DeviceIdHelper.resetDid();
        SocialSupport.guest();
        final boolean[] done = new boolean[1];
        GameApi.submitGameResult(0, 1, 2, new RankUploadHandler(new RankUploadHandler.RankUploadCallback() {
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

    /** Sends the player, of the given length, head first into the left wall. */
    private SnakeActor dieAtWall(int length) {
        SnakeActor player = game.player();
        GameScreen.place(player, SnakeAi.minX + AngleUtil.pixelsToGl(5), 0f, length, (float) Math.PI);
        game.frames(1);
        assertFalse(player.state.alive);
        game.idle();
        return player;
    }

    private String text(int id) {
        return ((TextView) game.find(id)).getText().toString();
    }

    private boolean shown(int id) {
        return game.find(id).getVisibility() == View.VISIBLE;
    }

    private void awaitResultPanel() {
        assertTrue("result panel", StandIn.await(() -> shown(R.id.snake_game_over_view)));
    }

    @Test
    public void shortSnakeDeathSubmitsResultShowsRankAndBackExits() {
        game = GameScreen.open(2);
        dieAtWall(5);
        assertFalse("no revive under length 50", shown(R.id.snake_game_revive_view));
        awaitResultPanel();
        assertEquals("30", text(R.id.game_over_view_length));
        assertEquals("0", text(R.id.game_over_view_kill));
        game.idle();
        assertTrue(text(R.id.game_over_view_exceed), text(R.id.game_over_view_exceed).matches("You defeated [1-9]\\d* players"));

        game.find(R.id.game_over_view_back).performClick();
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void unansweredUploadOffersRetryThatSubmitsAgain() {
        game = GameScreen.open(2);
        UserInfo me = UserStore.loadUser();
        String sid = me.sid;
        // The server refuses the stale session without a failure message; the 4 s limit ends the wait.
        me.sid = "stale";
        UserStore.saveUser(me);
        dieAtWall(5);
        final SingleModeRankDialog[] card = new SingleModeRankDialog[1];
        assertTrue("network error card", StandIn.await(() -> (card[0] = SocialSupport.inDialog(SingleModeRankDialog.class)) != null));
        assertEquals(View.VISIBLE, card[0].findViewById(R.id.single_net_error_lay).getVisibility());
        assertFalse(shown(R.id.snake_game_over_view));

        me.sid = sid;
        UserStore.saveUser(me);
        card[0].findViewById(R.id.single_net_again_bt).performClick();
        awaitResultPanel();
        game.idle();
        assertTrue(text(R.id.game_over_view_exceed).startsWith("You defeated"));
    }

    @Test
    public void retryAfterAQuickRefusalWaitsForItsOwnTimeLimit() {
        game = GameScreen.open(2);
        String secret = ApiClient.signSecret;
        try {
            // A wrongly signed upload is refused at once.
            ApiClient.signSecret = "not-the-secret";
            dieAtWall(5);
            assertTrue("network error card", StandIn.await(() -> SocialSupport.inDialog(SingleModeRankDialog.class) != null));
        } finally {
            ApiClient.signSecret = secret;
        }
        // The retry, 1.5 s later, goes unanswered (a stale session): only its own 4 s limit ends it.
        UserInfo me = UserStore.loadUser();
        String sid = me.sid;
        me.sid = "stale";
        UserStore.saveUser(me);
        try {
            StandIn.idle(1500);
            SocialSupport.inDialog(SingleModeRankDialog.class).findViewById(R.id.single_net_again_bt).performClick();
            StandIn.idle(3000);
            assertNull("no failure before the retry's own 4 s", SocialSupport.inDialog(SingleModeRankDialog.class));
            assertTrue("network error card", StandIn.await(() -> SocialSupport.inDialog(SingleModeRankDialog.class) != null));
        } finally {
            me.sid = sid;
            UserStore.saveUser(me);
        }
    }

    @Test
    public void countdownEndsTheRoundWithoutReviveOffer() throws InterruptedException {
        game = GameScreen.open(2);
        SnakeActor player = game.player();
        player.body.grow();
        player.body.grow();
        player.body.grow();
        player.body.grow();
        assertTrue(player.getScore() >= 50);
        game.view.remainSeconds = 2;
        assertTrue("time up", StandIn.await(() -> game.view.isRunning()));
        game.idle();
        assertEquals("00:00", text(R.id.snake_fps_tx));
        assertTrue(player.state.alive);
        game.frames(1);
        assertFalse("the next frame ends the player", player.state.alive);
        game.idle();
        assertFalse(shown(R.id.snake_game_revive_view));
        awaitResultPanel();
    }

    @Test
    public void endlessModeRunsWithoutCountdown() throws InterruptedException {
        game = GameScreen.open(1);
        game.frames(60);
        Thread.sleep(1300);
        game.idle();
        assertEquals("", text(R.id.snake_fps_tx));
        game.controller.pause().resume();
        Thread.sleep(1300);
        game.idle();
        assertEquals("", text(R.id.snake_fps_tx));
        assertFalse(game.view.isRunning());
    }

    @Test
    public void reviveWithApplesOncePerRound() {
        game = GameScreen.open(2);
        assertEquals(20, UserStore.getDiamond());
        SnakeActor player = dieAtWall(9);
        assertTrue(shown(R.id.snake_game_info_container));
        assertTrue(shown(R.id.snake_game_revive_view));
        assertNotNull("revive countdown", GameScreen.field(game.find(R.id.snake_game_revive_view), "countdownTimer"));
        assertEquals("54", text(R.id.game_revive_length_tx));
        // The ad SDK is not ready (its mediation server is out of reach), so no ad offer.
        assertEquals(View.GONE, game.find(R.id.game_revive_watch_lay).getVisibility());

        game.find(R.id.game_revive_buy_lay).performClick();
        assertTrue("apples spent", StandIn.await(() -> UserStore.getDiamond() == 10));
        assertFalse(shown(R.id.snake_game_info_container));
        game.frames(1);
        assertTrue(player.state.alive);
        assertEquals(5, player.body.getLength());
        assertEquals(119, player.state.cooldown);
        assertEquals("faces away from the wall", 0f, player.heading.angle, 0f);
        assertTrue(player.body.getHead().posX > SnakeAi.minX);

        // The second death of the round goes straight to the result: no new revive countdown.
        dieAtWall(9);
        assertNull(GameScreen.field(game.find(R.id.snake_game_revive_view), "countdownTimer"));
        awaitResultPanel();
        assertEquals(10, UserStore.getDiamond());
    }

    @Test
    public void reviveAfterAdRewardUsesOneAdReviveAndTheFreeButton() {
        game = GameScreen.open(2);
        int adRevives = UserStore.getRemainAdRelive();
        assertTrue(adRevives > 0);
        SnakeActor player = dieAtWall(9);
        ReviveView revive = game.find(R.id.snake_game_revive_view);
        // What the ad's reward callback runs.
        revive.reviveByAd(1);
        assertTrue("free revive offered", StandIn.await(() -> shown(R.id.snake_game_revive_free_view)));
        assertEquals(adRevives - 1, UserStore.getRemainAdRelive());
        assertFalse(shown(R.id.snake_game_revive_view));

        game.find(R.id.game_revive_free_bt).performClick();
        game.frames(1);
        assertTrue(player.state.alive);
        assertFalse(shown(R.id.snake_game_info_container));
    }

    @Test
    public void watchingTheAdOfferedAtDeathRevives() {
        StandIn.adServer();
        try {
            ActivityController<HomeActivity> home = HomeLauncher.freshGuestHome();
            assertTrue("ads ready", StandIn.await(() -> AdManager.getInstance().isAdReady()));
            game = GameScreen.open(2);
            // The game screen covers the home screen, as when the home's mode button starts it.
            home.pause().stop();
            dieAtWall(9);
            game.find(R.id.game_revive_watch_lay).performClick();
            assertTrue("the ad's reward offers the free revive", StandIn.await(() -> shown(R.id.snake_game_revive_free_view)));
        } finally {
            HomeLauncher.releaseHomes();
            System.clearProperty("snake.ad.base");
        }
    }

    @Test
    public void closingReviveOfferSubmitsAndRestartPlaysANewRound() {
        game = GameScreen.open(2);
        SnakeActor old = dieAtWall(9);
        List<SnakeActor> oldActors = new ArrayList<>(game.actors());
        game.find(R.id.game_revive_close_bt).performClick();
        awaitResultPanel();
        assertEquals("54", text(R.id.game_over_view_length));

        game.view.remainSeconds = 17;
        game.find(R.id.game_over_view_restart).performClick();
        assertFalse(shown(R.id.snake_game_info_container));
        assertEquals("a fresh countdown", 301, game.view.remainSeconds);
        game.frames(1);
        SnakeActor player = game.player();
        assertNotSame(old, player);
        assertTrue(player.state.alive);
        assertEquals(5, player.body.getLength());
        assertEquals(0, player.state.getVerifiedScore());
        assertEquals(20, game.actors().size());
        for (SnakeActor ai : game.actors()) {
            assertFalse("new AI snakes", oldActors.contains(ai));
        }
        assertFalse(game.view.isRunning());
    }

    @Test
    public void tamperTrapFiresOnlyWhenClipboardHoldsTheSignatureHash() {
        SkApplication app = SkApplication.getInstance();

        game = GameScreen.launch(2);
        String hash = SecurityUtil.getSignatureHash(app);
        assertEquals(32, hash.length());
        ClipboardUtil.put(app, "some copied text");
        game.surface();
        assertFalse(game.view.isRunning());
        assertNotNull(GameScreen.field(game.view, "mapRenderer"));
        game.close();

        game = GameScreen.launch(2);
        ClipboardUtil.put(app, hash);
        game.surface();
        // The round is marked over at once and the effect system is gone.
        assertTrue(game.view.isRunning());
        assertNull(GameScreen.field(game.view, "mapRenderer"));
    }

    @Test
    public void tamperTrapAtDeathCollapsesTheWallsOnlyForTheSignatureHash() {
        float minX = SnakeAi.minX;
        float maxX = SnakeAi.maxX;
        game = GameScreen.open(2);
        ClipboardUtil.put(SkApplication.getInstance(), "some copied text");
        dieAtWall(5);
        assertEquals(minX, SnakeAi.minX, 0f);
        assertEquals(maxX, SnakeAi.maxX, 0f);
        game.close();

        game = GameScreen.open(2);
        ClipboardUtil.put(SkApplication.getInstance(), SecurityUtil.getSignatureHash(SkApplication.getInstance()));
        try {
            dieAtWall(5);
            assertEquals(0f, SnakeAi.minX, 0f);
            assertEquals(0f, SnakeAi.maxX, 0f);
        } finally {
            SnakeAi.minX = minX;
            SnakeAi.maxX = maxX;
        }
    }
}
