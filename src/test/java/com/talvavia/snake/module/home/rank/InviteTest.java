package com.talvavia.snake.module.home.rank;

import static com.talvavia.snake.testutil.SocialSupport.click;
import static com.talvavia.snake.testutil.SocialSupport.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.ApiUrls;
import com.talvavia.snake.module.api.endpoint.MailApi;
import com.talvavia.snake.module.api.response.BaseHandler;
import com.talvavia.snake.module.e.b.mail.CoinCallback;
import com.talvavia.snake.module.home.sharegain.ShareGainView;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.ShareInfoCache;
import com.talvavia.snake.testutil.SocialSupport;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The invite gift: a new player names the player who shared the game and both get gold; the
 * sharer's gold arrives as a mail and shows in the share panel.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /** The share code at the end of the player's link in the share panel. */
    private static String shareCode(HomeActivity home) {
        click(home.findViewById(R.id.home_share_bt));
        ShareGainView view = inDialog(ShareGainView.class);
        TextView url = (TextView) view.findViewById(R.id.share_my_url_tx);
        assertTrue(StandIn.await(() -> url.getText().toString().contains("/share/")));
        String link = url.getText().toString();
        click(view.findViewById(R.id.share_gain_close_bt));
        return link.substring(link.lastIndexOf('/') + 1);
    }

    @After
    public void tearDown() {
        // The share info is kept for the process; later tests start with none fresh.
        ShareInfoCache.getInstance().clearShareCacheTime();
    }

    @Test
    public void inviteeNamingTheSharerRewardsBoth() {
        StandIn.server();
        UserInfo ann = SocialSupport.newAccount(SocialSupport.uniqueName("Ann"));
        String code = shareCode(SocialSupport.home());

        UserInfo ben = SocialSupport.newAccount(SocialSupport.uniqueName("Ben"));
        HomeActivity home = SocialSupport.home();
        home.showRankDialog();
        InviteGiftView gift = inDialog(InviteGiftView.class);
        assertNotNull("invite gift shown", gift);
        ((EditText) gift.findViewById(R.id.invite_friend_edit)).setText(" " + code + " ");
        click(gift.findViewById(R.id.invite_friend_reward));
        assertTrue("reward shown", StandIn.await(() -> inDialog(InviteCoinView.class) != null));
        click(inDialog(InviteCoinView.class).findViewById(R.id.invite_coin_sure));
        assertEquals(ben.coin + 100, UserStore.getCoin());

        // A second claim is refused by the server.
        home.showRankDialog();
        gift = inDialog(InviteGiftView.class);
        ((EditText) gift.findViewById(R.id.invite_friend_edit)).setText(code);
        click(gift.findViewById(R.id.invite_friend_reward));
        StandIn.idle(1000);
        assertEquals(ben.coin + 100, UserStore.getCoin());

        // The sharer's reward mail, claimed, counts in the share panel.
        SocialSupport.switchTo(home, ann);
        // Asked of the mail list endpoint itself: the app serves its stored list for a minute.
        final long[] mailId = {-1};
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("public_mail_time", "0");
        ApiClient.request(ApiUrls.MAIL_LIST, params, new BaseHandler() {
            @Override
            public void handleSuccess(JsonObject response) {
                for (JsonElement m : response.getAsJsonObject("data").getAsJsonArray("user_mail")) {
                    JsonObject mail = m.getAsJsonObject();
                    if ("Invite reward".equals(mail.get("title").getAsString())) {
                        mailId[0] = mail.get("mail_id").getAsLong();
                    }
                }
            }

            @Override
            public void handleFailure(String result, JsonObject response) {
                throw new AssertionError(result);
            }
        });
        assertTrue("invite mail", StandIn.await(() -> mailId[0] >= 0));
        final int[] coins = {-1};
        MailApi.claimMailCoins(2, mailId[0], 0, new CoinCallback.CoinListener() {
            @Override
            public void onRemainCoins(int remain, int inviteCoins) {
                coins[0] = remain;
            }

            @Override
            public void onError(String s, int errCode) {
                throw new AssertionError(s);
            }
        });
        assertTrue(StandIn.await(() -> coins[0] >= 0));
        assertEquals(ann.coin + 50, coins[0]);

        SocialSupport.switchTo(home, ann);
        click(home.findViewById(R.id.home_share_bt));
        ShareGainView panel = inDialog(ShareGainView.class);
        TextView today = (TextView) panel.findViewById(R.id.share_today_gain_tx);
        assertTrue("today's gold", StandIn.await(() -> "50".equals(today.getText().toString())));
        assertEquals("50", ((TextView) panel.findViewById(R.id.share_total_gain_tx)).getText().toString());
    }
}
