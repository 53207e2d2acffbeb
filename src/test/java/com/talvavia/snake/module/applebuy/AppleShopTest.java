package com.talvavia.snake.module.applebuy;

import static com.talvavia.snake.testutil.SocialSupport.click;
import static com.talvavia.snake.testutil.SocialSupport.find;
import static com.talvavia.snake.testutil.SocialSupport.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.helper.sdk.AdManager;
import com.talvavia.snake.module.home.skin.SkinView;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.stub.server.GameState;
import com.talvavia.snake.testutil.SocialSupport;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The apple shop as the skin shop opens it: goods from the server's configuration, free apples
 * for a watched ad with the daily allowance, and the ad counters reported to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppleShopTest {
    private GameState server;
    private HomeActivity home;

    @Before
    public void setUp() {
        server = StandIn.server().getState();
        SocialSupport.newAccount(SocialSupport.uniqueName("Ivy"));
    }

    @After
    public void tearDown() {
        System.clearProperty("snake.ad.base");
    }

    /** The home screen with the ad-mediation stand-in answering, once its ads are ready. */
    private void homeWithAds() {
        StandIn.adServer();
        home = SocialSupport.home();
        assertTrue("ads ready", StandIn.await(() -> AdManager.getInstance().isAdReady()));
    }

    private GridView openAppleShop() {
        home.showShopView();
        SkinView shop = find(home.findViewById(R.id.activity_home_container), SkinView.class);
        click(shop.findViewById(R.id.skin_apple_lay));
        AppleBuyView view = inDialog(AppleBuyView.class);
        assertNotNull("apple shop shown", view);
        StandIn.idle(200);
        return (GridView) view.findViewById(R.id.apple_buy_grid_view);
    }

    private static String name(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.apple_item_count_tx)).getText().toString();
    }

    @Test
    public void shopListsConfiguredGoodsWithPricesAndContact() {
        home = SocialSupport.home();
        GridView grid = openAppleShop();
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("60 Apples", name(grid, 0));
        assertEquals("700 Apples", name(grid, 2));
        assertEquals("$0.99", ((TextView) grid.getChildAt(0).findViewById(R.id.apple_item_price_tx)).getText().toString());
        assertEquals("support@127.0.0.1",
                ((TextView) inDialog(AppleBuyView.class).findViewById(R.id.apple_bug_help_tx)).getText().toString());
    }

    @Test
    public void freeApplesForAdsUntilTheDailyAllowanceIsUsed() {
        homeWithAds();

        int allowance = UserStore.getRemainAdDiamond();
        assertEquals(5, allowance);
        for (int left = allowance - 1; left >= 0; left--) {
            int diamond = UserStore.getDiamond();
            GridView grid = openAppleShop();
            assertEquals("free goods first", 5, grid.getAdapter().getCount());
            assertEquals("5 Apples", name(grid, 0));
            View free = grid.getChildAt(0);
            assertEquals(View.VISIBLE, free.findViewById(R.id.apple_item_free_ad_container).getVisibility());
            click(free);

            assertTrue("reward shown", StandIn.await(() -> inDialog(AppleBuySuccessView.class) != null));
            assertEquals(diamond + 5, UserStore.getDiamond());
            assertEquals(left, UserStore.getRemainAdDiamond());
            click(inDialog(AppleBuySuccessView.class).findViewById(R.id.buy_apple_watch_confirm));
            assertTrue("shop closed with the reward", StandIn.await(() -> inDialog(AppleBuyView.class) == null));
        }

        // Used up for today: the free item counts down to midnight and takes no tap.
        GridView grid = openAppleShop();
        View free = grid.getChildAt(0);
        assertEquals(View.VISIBLE, free.findViewById(R.id.apple_item_free_countdown_container).getVisibility());
        assertEquals(View.INVISIBLE, free.findViewById(R.id.apple_item_free_ad_container).getVisibility());
        assertTrue(StandIn.await(() -> ((TextView) free.findViewById(R.id.app_item_free_countdown_text))
                .getText().toString().matches(".*\\d+:\\d+:\\d+.*")));
        int diamond = UserStore.getDiamond();
        click(free);
        assertNull(inDialog(AppleBuySuccessView.class));
        assertEquals(diamond, UserStore.getDiamond());
    }

    @Test
    public void adRequestsShowsAndClicksAreCountedOnTheServer() {
        String uid = UserStore.getUid();
        homeWithAds();
        AdManager.getInstance().showAd(2, null);
        // The player taps the ad while it plays.
        com.adsdk.show.AdManager.getInstance().onAdClick(1001, 0);
        assertTrue("request counted", StandIn.await(() -> server.getAdReports(uid, "2", 1) == 1));
        assertTrue("show counted", StandIn.await(() -> server.getAdReports(uid, "2", 2) == 1));
        assertTrue("click counted", StandIn.await(() -> server.getAdReports(uid, "2", 3) == 1));
    }
}
