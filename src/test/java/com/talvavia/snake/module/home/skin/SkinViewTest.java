package com.talvavia.snake.module.home.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.activity.HomeLauncher;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.module.api.GameApi;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.api.response.SkinListHandler;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The skin shop from the home screen's skin button (home jobs 53-58, 60): balances, owned and
 * priced cells, equipping an owned skin, buying with gold or apples (the server owns it afterwards
 * and the price is spent), the not-enough-gold offer leading to the free-gold panel, and back.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinViewTest {
    // The stand-in sells skin 6 for 500 gold (a new player's whole purse), skin 8 for 800 gold or
    // 80 apples, and skin 7 for 50 apples.
    private static final int GOLD_SKIN = 6, DEAR_SKIN = 8, APPLE_SKIN = 7;

    private HomeActivity home;
    private SkinView shop;
    private GridView grid;

    @Before
    public void setUp() {
        StandIn.server();
        home = HomeLauncher.freshGuestHome().get();
        home.findViewById(R.id.home_skin_bt).performClick();
        setUpShop();
    }

    @After
    public void tearDown() {
        HomeLauncher.releaseHomes();
    }

    private void setUpShop() {
        grid = (GridView) home.findViewById(R.id.skin_list_view);
        View v = grid;
        while (!(v instanceof SkinView)) {
            v = (View) v.getParent();
        }
        shop = (SkinView) v;
        // Lets the shop's owned-skin fetch answer first: an answer landing after a purchase
        // replaces the owned list with the one from before it.
        StandIn.idle(500);
    }

    /** The program's own cell for a skin, as the grid would make it. */
    private SkinCellView cell(int skinId) {
        for (int i = 0; i < shop.displaySkins.size(); i++) {
            if (shop.displaySkins.get(i).skin_id == skinId) {
                return (SkinCellView) grid.getAdapter().getView(i, null, grid);
            }
        }
        throw new AssertionError("skin " + skinId + " not shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(HomeActivity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ArrayList<Integer> serverSkins() {
        final ArrayList<Integer> owned = new ArrayList<>();
        final boolean[] done = new boolean[1];
        GameApi.fetchSkinList(new SkinListHandler.SkinListCallback() {
            @Override
            public void onSuccess(String result, ArrayList<Integer> mySkins) {
                owned.addAll(mySkins);
                done[0] = true;
            }

            @Override
            public void onFailure(String result) {
                done[0] = true;
            }
        });
        assertTrue(StandIn.await(() -> done[0]));
        return owned;
    }

    @Test
    public void showsBalancesOwnedAndPricedSkinsAndEquipsAnOwnedOne() {
        assertEquals(String.valueOf(UserStore.getCoin()), text(home, R.id.skin_coin_tx));
        assertEquals(String.valueOf(UserStore.getDiamond()), text(home, R.id.skin_apple_tx));
        assertTrue(StandIn.await(() -> cell(1).findViewById(R.id.skin_own_or_deply_tx).getVisibility() == View.VISIBLE));

        SkinCellView priced = cell(GOLD_SKIN);
        assertEquals(View.INVISIBLE, priced.findViewById(R.id.skin_own_or_deply_tx).getVisibility());
        assertEquals("500", text(priced, R.id.skin_price_tx));

        // Tapping an owned skin equips it (pref only); tapping it again takes it off.
        cell(1).performClick();
        assertEquals(1, UserPrefs.getInstance().getInt("skin_id", 0));
        assertEquals(home.getString(R.string.Deploy), text(cell(1), R.id.skin_own_or_deply_tx));
        cell(1).performClick();
        assertEquals(-1, UserPrefs.getInstance().getInt("skin_id", 0));

        home.findViewById(R.id.skin_back_bt).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.activity_home_container_lay).getVisibility());
    }

    @Test
    public void buyingWithGoldSpendsItAndTheServerOwnsTheSkin() {
        int coins = UserStore.getCoin();
        assertTrue(coins >= 500);
        cell(GOLD_SKIN).performClick();
        Dialog buy = HomeLauncher.awaitDialogWith(R.id.skin_coin_bt);
        assertNotNull("no purchase dialog", buy);
        assertEquals("500", text(buy, R.id.skin_coin_bt));
        assertEquals(View.GONE, buy.findViewById(R.id.skin_apple_lay).getVisibility());

        buy.findViewById(R.id.skin_coin_lay).performClick();

        assertTrue(StandIn.await(() -> UserStore.getCoin() == coins - 500));
        assertTrue(StandIn.await(() -> String.valueOf(coins - 500).equals(text(home, R.id.skin_coin_tx))));
        assertEquals(home.getString(R.string.Congrats_Purchase_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(serverSkins().contains(GOLD_SKIN));
        // Bought skins are put on at once and shown as owned.
        assertEquals(GOLD_SKIN, UserPrefs.getInstance().getInt("skin_id", 0));
        assertEquals(View.VISIBLE, cell(GOLD_SKIN).findViewById(R.id.skin_own_or_deply_tx).getVisibility());
    }

    @Test
    public void buyingWithApplesSpendsThemAndTheServerOwnsTheSkin() throws Exception {
        // A mail with 100 apples, claimed on the server; the shop reads the refreshed balance.
        long mail = StandIn.server().getState().addPublicMail("Apples", "For the shop", 0, 100, 0, 0);
        HomeLauncher.callAs(UserStore.loadUser(), "claim_mail_coins", "mail_type", "1", "mail_id", String.valueOf(mail));
        UserInfoApi.refreshUserInfo(null);
        assertTrue(StandIn.await(() -> UserStore.getDiamond() >= 100));
        int apples = UserStore.getDiamond();
        home.applyImmersiveMode();
        Thread.sleep(350); // the home button takes one tap per 300 ms of wall-clock time
        home.findViewById(R.id.home_skin_bt).performClick();
        setUpShop();

        cell(APPLE_SKIN).performClick();
        Dialog buy = HomeLauncher.awaitDialogWith(R.id.skin_apple_bt);
        assertNotNull(buy);
        assertEquals("50", text(buy, R.id.skin_apple_bt));
        assertEquals(View.GONE, buy.findViewById(R.id.skin_coin_lay).getVisibility());
        buy.findViewById(R.id.skin_apple_bt).performClick();

        assertTrue(StandIn.await(() -> UserStore.getDiamond() == apples - 50));
        assertTrue(serverSkins().contains(APPLE_SKIN));
        assertEquals(APPLE_SKIN, UserPrefs.getInstance().getInt("skin_id", 0));
    }

    @Test
    public void notEnoughGoldOffersTheFreeGoldPanel() {
        int coins = UserStore.getCoin();
        assertTrue(coins < 800);
        cell(DEAR_SKIN).performClick();
        Dialog buy = HomeLauncher.awaitDialogWith(R.id.skin_coin_bt);
        assertNotNull(buy);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.skin_apple_lay).getVisibility());

        buy.findViewById(R.id.skin_coin_lay).performClick();

        Dialog offer = HomeLauncher.awaitDialogWith(R.id.dialog_common_sure_bt);
        assertNotNull("no not-enough-gold dialog", offer);
        assertEquals(home.getString(R.string.Not_enough_Gold_Get_free_Gold_now), text(offer, R.id.dialog_common_content));
        offer.findViewById(R.id.dialog_common_sure_bt).performClick();
        assertNotNull("no free-gold panel", HomeLauncher.awaitDialogWith(R.id.share_gain_share_bt));
        assertEquals(coins, UserStore.getCoin());
        assertTrue(!serverSkins().contains(DEAR_SKIN));
    }
}
