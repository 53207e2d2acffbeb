package com.talvavia.snake.module.api;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.talvavia.snake.entity.MailInfo;
import com.talvavia.snake.entity.RankFriendInfo;
import com.talvavia.snake.entity.RankRewardInfo;
import com.talvavia.snake.entity.ScoreInfo;
import com.talvavia.snake.entity.SignInStateInfo;
import com.talvavia.snake.entity.SignInfo;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.entity.UserScoreInfo;
import com.talvavia.snake.entity.UserShareInfo;
import com.talvavia.snake.helper.prefs.MailStorage;
import com.talvavia.snake.module.api.endpoint.GameModeApi;
import com.talvavia.snake.module.api.endpoint.MailApi;
import com.talvavia.snake.module.api.response.ActivityHandler;
import com.talvavia.snake.module.api.response.EndlessRankHandler;
import com.talvavia.snake.module.api.response.GameStateHandler;
import com.talvavia.snake.module.api.response.RankUploadHandler;
import com.talvavia.snake.module.api.response.ScoreRankHandler;
import com.talvavia.snake.module.api.response.TextResponseHandler;
import com.talvavia.snake.module.api.response.UserShareHandler;
import com.talvavia.snake.module.api.response.rank.RankCoinHandler;
import com.talvavia.snake.module.api.response.rank.RankHandler;
import com.talvavia.snake.module.api.response.rank.UserScoreHandler;
import com.talvavia.snake.module.e.b.mail.ClaimCallback;
import com.talvavia.snake.module.e.b.mail.CoinCallback;
import com.talvavia.snake.module.e.b.mail.MailCallback;
import com.talvavia.snake.module.home.signin.SignInManager;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.module.manager.NoticeManager;
import com.talvavia.snake.module.manager.ShareInfoCache;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talvavia.snake.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Mail, ranks and scores, daily sign-in, and share / invite / notice jobs, through the app's
 * endpoint and manager classes against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    private StubGameServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        // The managers read their cache times from the config, as after LoadingView.
        StoreJobsTest.fetchConfig();
    }

    // ---- mail ----

    private static List<MailInfo> fetchMail() {
        final Reply<List<MailInfo>> mails = new Reply<>();
        MailApi.fetchMailList(new MailCallback.MailListener() {
            @Override
            public void onMails(@NonNull List<MailInfo> mailList) {
                mails.ok(mailList);
            }

            @Override
            public void onError(@NonNull String s) {
                mails.fail(s);
            }
        });
        return mails.get();
    }

    private static Reply<int[]> claim(MailInfo mail) {
        final Reply<int[]> coins = new Reply<>();
        MailApi.claimMailCoins(mail.type, mail.id, mail.timestamp, new CoinCallback.CoinListener() {
            @Override
            public void onRemainCoins(int remain, int inviteCoins) {
                coins.ok(new int[] {remain, inviteCoins});
            }

            @Override
            public void onError(String s, int errCode) {
                coins.fail(s + "/" + errCode);
            }
        });
        return coins;
    }

    @Test
    public void mailIsListedStoredClaimedOnceAndMarkedRead() {
        UserInfo me = Reply.newGuest();
        long giftId = server.getState().addPublicMail("Gift", "For you", 30, 0, 0, 0);

        MailInfo gift = null;
        for (MailInfo m : fetchMail()) {
            gift = m.id == giftId && m.type == MailInfo.TYPE_SYSTEM ? m : gift;
        }
        assertNotNull(gift);
        assertEquals(30, gift.annexs.get(0).coin);
        assertTrue(MailStorage.hasMail());
        assertTrue(MailStorage.getLastPublicMailTime() >= gift.timestamp);

        assertEquals(me.coin + 30, claim(gift).get()[0]);
        // A second claim is refused with the server's reason code (2: already claimed).
        assertEquals("already claimed/2", claim(gift).error());

        final Reply<Boolean> read = new Reply<>();
        MailApi.claimMailReward(gift.type, gift.id, gift.timestamp, new ClaimCallback.ClaimListener() {
            @Override
            public void onSuccess() {
                read.ok(true);
            }

            @Override
            public void onError(String s) {
                read.fail(s);
            }
        });
        read.get();
        assertEquals(gift.timestamp, MailStorage.getPublicMailReadTime());
    }

    // ---- ranks and scores ----

    @Test
    public void submittedScoreShowsInTopListsScoreCardFriendRankAndTodaysBest() {
        UserInfo me = Reply.newGuest();
        // Longer than anything else played on the stand-in, so it tops the lists.
        final int length = 5_000_000 + (int) (System.nanoTime() % 100_000);

        final Reply<String> rank = new Reply<>();
        GameApi.submitGameResult(7, length, 1, new RankUploadHandler(new RankUploadHandler.RankUploadCallback() {
            @Override
            public void onSuccess(String r) {
                rank.ok(r);
            }

            @Override
            public void onFailure(String result) {
                rank.fail(result);
            }
        }));
        Integer.parseInt(rank.get());

        // The endpoints RankView's and GameRankView's caches call (the caches keep what other
        // screens fetched earlier in the run).
        final Reply<ScoreRankHandler.ScoreRankData> top = new Reply<>();
        GameApi.fetchConfig(new ScoreRankHandler(new ScoreRankHandler.ScoreRankCallback() {
            @Override
            public void onSuccess(ScoreRankHandler.ScoreRankData data, String json) {
                top.ok(data);
            }

            @Override
            public void onFailure(String error) {
                top.fail(error);
            }
        }));
        ScoreInfo first = top.get().lengthTop.get(0);
        assertEquals(me.uid, first.uid);
        assertEquals(length, first.score);

        final Reply<UserScoreInfo> card = new Reply<>();
        FriendRankManager.getInstance().fetchUserScore(me.uid, new UserScoreHandler.UserScoreListener() {
            @Override
            public void onUserScoreLoaded(UserScoreInfo info, JsonObject json) {
                card.ok(info);
            }

            @Override
            public void onFailed(String errorMsg) {
                card.fail(errorMsg);
            }
        });
        assertEquals(length, card.get().end_len);
        assertEquals(7, card.get().end_kill);
        assertEquals("1", card.get().end_len_rank);

        final Reply<List<RankFriendInfo>> friends = new Reply<>();
        final Reply<RankRewardInfo> reward = new Reply<>();
        FriendRankManager.getInstance().clearFriendRankCacheTime();
        FriendRankManager.getInstance().fetchFriendRanks(new RankHandler.RankListener() {
            @Override
            public void onRankLoaded(List<RankFriendInfo> list, RankRewardInfo myReward, JsonObject json) {
                reward.ok(myReward);
                friends.ok(list);
            }

            @Override
            public void onFailed(String errorMsg) {
                friends.fail(errorMsg);
            }
        });
        RankFriendInfo self = FriendRankManager.findSelfRank(friends.get());
        assertNotNull(self);
        assertEquals(length, self.tw_end);
        assertNotNull(reward.get());
        // Within the configured time the same list comes from memory, without JSON.
        final Reply<JsonObject> again = new Reply<>();
        FriendRankManager.getInstance().fetchFriendRanks(new RankHandler.RankListener() {
            @Override
            public void onRankLoaded(List<RankFriendInfo> list, RankRewardInfo myReward, JsonObject json) {
                again.ok(json);
            }

            @Override
            public void onFailed(String errorMsg) {
                again.fail(errorMsg);
            }
        });
        assertTrue(again.isDone());
        assertNull(again.get());
        assertEquals(length, FriendRankManager.findSelfRank(FriendRankManager.getInstance().getFriendRanks()).tw_end);

        final Reply<String> best = new Reply<>();
        GameApi.fetchNotices(new EndlessRankHandler.EndlessRankCallback() {
            @Override
            public void onSuccess(String name, int score, String challengeName, int challengeScore) {
                best.ok(name + "/" + score);
            }

            @Override
            public void onFailure(String result) {
                best.fail(result);
            }
        });
        assertEquals(me.nickname + "/" + length, best.get());

        // Nothing was played last week, so there is no weekly reward: the refusal's message
        // reaches the listener.
        final Reply<Integer> coins = new Reply<>();
        GameModeApi.fetchModeDetail(1, new RankCoinHandler.RankCoinListener() {
            @Override
            public void onCoinUpdated(int remainCoin) {
                coins.ok(remainCoin);
            }

            @Override
            public void onFailed(String strMsg) {
                coins.fail(strMsg);
            }
        });
        assertEquals("no weekly reward to claim", coins.error());
    }

    // ---- sign-in ----

    private static Reply<SignInfo> signIn() {
        final Reply<SignInfo> result = new Reply<>();
        SignInManager.getInstance().signIn(new SignInManager.SignInResultListener() {
            @Override
            public void onSuccess(SignInfo signInfo) {
                result.ok(signInfo);
            }

            @Override
            public void onError(String str) {
                result.fail(str);
            }
        });
        return result;
    }

    @Test
    public void dailySignInOncePerDayPaysApples() {
        UserInfo me = Reply.newGuest();
        final Reply<SignInStateInfo> state = new Reply<>();
        SignInManager.getInstance().loadState(new SignInManager.SignInStateListener() {
            @Override
            public void onLoaded(SignInStateInfo info) {
                state.ok(info);
            }

            @Override
            public void onError(String str) {
                state.fail(str);
            }
        });
        assertEquals(SignInStateInfo.STATE_NOT_SIGNED, state.get().state);
        assertEquals(0, state.get().days);
        assertTrue(state.get().dayCount >= 28);
        assertNotNull(SignInManager.findSpecialReward(state.get(), 3));

        SignInfo signed = signIn().get();
        assertEquals(1, signed.days);
        assertEquals(5, signed.diamond);
        // The user refresh that follows brings the new apple count into UserStore.
        assertTrue(StandIn.await(() -> UserStore.getDiamond() == me.diamond + 5));

        assertEquals("already signed in today", signIn().error());
    }

    // ---- share, invite and notice ----

    @Test
    public void shareInfoInviteRewardAndNoticeClaim() {
        UserInfo inviter = Reply.newGuest();
        UserInfo me = Reply.newGuest();

        final Reply<UserShareInfo> share = new Reply<>();
        ShareInfoCache.getInstance().clearShareCacheTime();
        ShareInfoCache.getInstance().fetchShareInfo(new UserShareHandler.UserShareCallback() {
            @Override
            public void onSuccess(String json, UserShareInfo info) {
                share.ok(info);
            }

            @Override
            public void onFailure(String result) {
                share.fail(result);
            }
        });
        UserShareInfo info = share.get();
        assertTrue(info.share_link.endsWith("/" + info.share_code));
        assertEquals(info.share_code, ShareInfoCache.getInstance().getShareInfo().share_code);

        assertEquals("1/100", invite(inviter.nickname).get());
        assertEquals("invite reward already received", invite(inviter.nickname).error());

        // The current notice (a claimable gift) is new to this player.
        final Reply<ActivityHandler.ActivityInfo> notice = new Reply<>();
        NoticeManager.getInstance().resetFetchTime();
        NoticeManager.getInstance().fetchNotice(new ActivityHandler.ActivityCallback() {
            @Override
            public void onSuccess(String result, ActivityHandler.ActivityInfo activityInfo) {
                notice.ok(activityInfo);
            }

            @Override
            public void onFailure(String result) {
                notice.fail(result);
            }
        });
        ActivityHandler.ActivityInfo activity = notice.get();
        assertEquals(2, activity.state);
        assertEquals("You received " + activity.coin + " Gold", claimActivity(activity.id).get());
        assertEquals("already received", claimActivity(activity.id).error());
    }

    private static Reply<String> invite(String inviterName) {
        final Reply<String> reward = new Reply<>();
        GameApi.updateNickname(inviterName, new GameStateHandler.GameStateCallback() {
            @Override
            public void onSuccess(int coinNum, int state) {
                reward.ok(state + "/" + coinNum);
            }

            @Override
            public void onFailure(String result) {
                reward.fail(result);
            }
        });
        return reward;
    }

    private static Reply<String> claimActivity(int id) {
        final Reply<String> text = new Reply<>();
        GameApi.fetchActivity(id, new TextResponseHandler.TextCallback() {
            @Override
            public void onSuccess(@NonNull String t) {
                text.ok(t);
            }

            @Override
            public void onFailure(@NonNull String result) {
                text.fail(result);
            }
        });
        return text;
    }
}
