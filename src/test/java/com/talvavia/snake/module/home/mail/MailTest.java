package com.talvavia.snake.module.home.mail;

import static com.talvavia.snake.testutil.SocialSupport.click;
import static com.talvavia.snake.testutil.SocialSupport.find;
import static com.talvavia.snake.testutil.SocialSupport.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.MailInfo;
import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.ApiUrls;
import com.talvavia.snake.module.api.endpoint.MailApi;
import com.talvavia.snake.module.api.response.BaseHandler;
import com.talvavia.snake.module.e.b.mail.CoinCallback;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.stub.server.GameState;
import com.talvavia.snake.testutil.SocialSupport;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The mail screen as the home screen opens it: the list from the stand-in server, opening and
 * reading a mail, claiming one attachment or all of them, deleting read mails.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTest {
    private GameState server;
    private HomeActivity home;
    private String title;

    @Before
    public void setUp() {
        server = StandIn.server().getState();
        SocialSupport.newAccount(SocialSupport.uniqueName("Mia"));
        title = SocialSupport.uniqueName("Gift");
    }

    /** Opens the home screen (mail is fetched for its badge) and then the mail screen. */
    private RecyclerView openMailList() {
        home = SocialSupport.home();
        home.showMailView();
        MailView view = find(home.findViewById(R.id.activity_home_container), MailView.class);
        assertNotNull("mail screen shown", view);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.mail_recycler);
        assertTrue("mail listed", StandIn.await(() -> rowOf(list, title) != null));
        return list;
    }

    /** The row showing the mail with this title, scrolled into view; null while it is not listed. */
    private static View rowOf(RecyclerView list, String title) {
        List<MailInfo> mails = ((MailView.MailAdapter) list.getAdapter()).getMails();
        for (int i = 0; i < mails.size(); i++) {
            if (title.equals(mails.get(i).title)) {
                list.scrollToPosition(i);
                StandIn.idle(100);
            }
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.item_mail_recycler_title);
            if (t != null && title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A tap on the row, as the list's item touch listener sees it. */
    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        StandIn.idle(300);
    }

    /** This user's unread public mail ids, as the mail list endpoint answers them. */
    private static List<Long> serverMailIds() {
        final List<Long> ids = new ArrayList<>();
        final boolean[] done = new boolean[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("public_mail_time", "0");
        ApiClient.request(ApiUrls.MAIL_LIST, params, new BaseHandler() {
            @Override
            public void handleSuccess(JsonObject response) {
                for (JsonElement m : response.getAsJsonObject("data").getAsJsonArray("public_mail")) {
                    ids.add(m.getAsJsonObject().get("mail_id").getAsLong());
                }
                done[0] = true;
            }

            @Override
            public void handleFailure(String result, JsonObject response) {
                throw new AssertionError(result);
            }
        });
        assertTrue(StandIn.await(() -> done[0]));
        return ids;
    }

    @Test
    public void claimingAttachmentCreditsGoldAndApplesOnce() {
        mailId = server.addPublicMail(title, "Have some gold", 300, 7, 0, 0);
        int coin = UserStore.getCoin(), diamond = UserStore.getDiamond();
        RecyclerView list = openMailList();

        tap(list, rowOf(list, title));
        MailDetailDialog detail = inDialog(MailDetailDialog.class);
        assertNotNull("mail opened", detail);
        assertEquals(title, ((TextView) detail.findViewById(R.id.mail_dialog_title)).getText().toString());
        click(detail.findViewById(R.id.mail_dialog_action_bt));

        assertTrue("reward shown", StandIn.await(() -> inDialog(MailRewardDialog.class) != null));
        assertEquals(coin + 300, UserStore.getCoin());
        assertEquals(diamond + 7, UserStore.getDiamond());
        assertTrue("claimed mail leaves the list", StandIn.await(() -> rowOf(list, title) == null));

        // The server keeps the claim: a second claim of the same mail is refused.
        final int[] err = {-1};
        MailApi.claimMailCoins(1, mailId, 0, new CoinCallback.CoinListener() {
            @Override
            public void onRemainCoins(int remainCoins, int coinCount) {
                err[0] = 0;
            }

            @Override
            public void onError(String msg, int code) {
                err[0] = code;
            }
        });
        assertTrue(StandIn.await(() -> err[0] != -1));
        assertEquals("already claimed", 2, err[0]);
    }

    private long mailId;

    @Test
    public void mailClaimedElsewhereShowsFailureAndGrantsNothing() {
        mailId = server.addPublicMail(title, "Have some gold", 300, 0, 0, 0);
        RecyclerView list = openMailList();
        final boolean[] done = new boolean[1];
        MailApi.claimMailCoins(1, mailId, 0, new CoinCallback.CoinListener() {
            @Override
            public void onRemainCoins(int remainCoins, int coinCount) {
                done[0] = true;
            }

            @Override
            public void onError(String msg, int code) {
                throw new AssertionError(msg);
            }
        });
        assertTrue(StandIn.await(() -> done[0]));
        int coin = UserStore.getCoin();

        tap(list, rowOf(list, title));
        click(inDialog(MailDetailDialog.class).findViewById(R.id.mail_dialog_action_bt));
        assertTrue("failure shown", StandIn.await(() -> inDialog(MailRewardDialog.class) != null));
        assertEquals(coin, UserStore.getCoin());
        assertTrue("refused mail leaves the list", StandIn.await(() -> rowOf(list, title) == null));
    }

    @Test
    public void openingPlainMailMarksItReadOnServer() {
        long id = server.addPublicMail(title, "Maintenance tonight", 0, 0, 0, 0);
        RecyclerView list = openMailList();
        assertTrue(serverMailIds().contains(id));

        tap(list, rowOf(list, title));
        MailDetailDialog detail = inDialog(MailDetailDialog.class);
        assertNotNull("mail opened", detail);
        assertTrue("read on server", StandIn.await(() -> !serverMailIds().contains(id)));
        click(detail.findViewById(R.id.mail_dialog_action_bt));
        assertTrue("dialog closed", StandIn.await(() -> inDialog(MailDetailDialog.class) == null));
    }
    @Test
    public void claimAllTakesEveryAttachmentOneDialogAfterAnother() {
        String second = SocialSupport.uniqueName("Gift");
        server.addPublicMail(title, "First", 30, 0, 0, 0);
        server.addPublicMail(second, "Second", 0, 4, 0, 0);
        int coin = UserStore.getCoin(), diamond = UserStore.getDiamond();
        RecyclerView list = openMailList();
        assertTrue(StandIn.await(() -> rowOf(list, second) != null));

        // Every unclaimed attachment in the list (the welcome gift, other public gifts) goes too.
        int claims = 0, addCoin = 0, addDiamond = 0;
        for (MailInfo m : ((MailView.MailAdapter) list.getAdapter()).getMails()) {
            if (m.hasAnnex() && !m.rewarded) {
                claims++;
                for (MailInfo.Annex a : m.annexs) {
                    addCoin += a.coin;
                    addDiamond += a.diamond;
                }
            }
        }
        click(home.findViewById(R.id.mail_receive_all));
        for (int i = 0; i < claims; i++) {
            assertTrue("reward " + i, StandIn.await(() -> inDialog(MailRewardDialog.class) != null));
            click(inDialog(MailRewardDialog.class).findViewById(R.id.mail_dialog_action_bt));
        }
        int expectedCoin = coin + addCoin;
        assertTrue(StandIn.await(() -> UserStore.getCoin() == expectedCoin));
        assertEquals(diamond + addDiamond, UserStore.getDiamond());
        assertTrue(StandIn.await(() -> rowOf(list, title) == null && rowOf(list, second) == null));
    }

    @Test
    public void deleteReadRemovesOnlyOpenedMails() {
        String unread = SocialSupport.uniqueName("Note");
        server.addPublicMail(title, "Read me", 0, 0, 0, 0);
        server.addPublicMail(unread, "Keep me", 0, 0, 0, 0);
        RecyclerView list = openMailList();
        assertTrue(StandIn.await(() -> rowOf(list, unread) != null));

        tap(list, rowOf(list, title));
        click(inDialog(MailDetailDialog.class).findViewById(R.id.mail_dialog_action_bt));
        click(home.findViewById(R.id.mail_delete_read));
        assertTrue("read mail deleted", StandIn.await(() -> rowOf(list, title) == null));
        assertNotNull("unread mail kept", rowOf(list, unread));
    }
}
