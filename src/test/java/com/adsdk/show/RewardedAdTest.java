package com.adsdk.show;

import static com.talvavia.snake.testutil.SocialSupport.click;
import static com.talvavia.snake.testutil.SocialSupport.find;
import static com.talvavia.snake.testutil.SocialSupport.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.adsdk.stub.server.StubAdServer;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.activity.HomeLauncher;
import com.talvavia.snake.helper.sdk.AdManager;
import com.talvavia.snake.module.applebuy.AppleBuySuccessView;
import com.talvavia.snake.module.applebuy.AppleBuyView;
import com.talvavia.snake.module.home.skin.SkinView;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A rewarded video as the free-apple button asks for it: the game's AdManager -> the ad mediation
 * (com.adsdk.show.AdManager) and its server stand-in -> the network adapters -> the ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {

    @After
    public void tearDown() {
        HomeLauncher.releaseHomes();
        System.clearProperty("snake.ad.base");
    }

    @Test
    public void freeApplesAdFromHomePaysOutOnce() {
        StubAdServer ads = StandIn.adServer();
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        assertTrue("ads ready", StandIn.await(() -> AdManager.getInstance().isAdReady()));
        int diamond = UserStore.getDiamond();

        home.showShopView();
        click(find(home.findViewById(R.id.activity_home_container), SkinView.class).findViewById(R.id.skin_apple_lay));
        StandIn.idle(200);
        click(((GridView) inDialog(AppleBuyView.class).findViewById(R.id.apple_buy_grid_view)).getChildAt(0));

        assertTrue("reward shown", StandIn.await(() -> inDialog(AppleBuySuccessView.class) != null));
        StandIn.idle(500);
        assertEquals(diamond + 5, UserStore.getDiamond());
        assertTrue(StandIn.await(() -> ads.getPlayCount("YOUR_AD_APP_ID", "displaySuccess") > 0));
    }

    @Test
    public void noAdServerMeansNoAdAndNoReward() {
        // The mediation server does not answer: init fails, nothing is shown or granted.
        System.setProperty("snake.ad.base", "http://127.0.0.1:1/");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().init(home);
        assertTrue(StandIn.await(() -> ShadowLog.getLogsForTag("55555").stream()
                .anyMatch(l -> l.msg.startsWith("init failed,error code:100021"))));
        assertFalse(AdManager.getInstance().isAdReady());
        List<String> events = new ArrayList<>();
        AdManager.getInstance().showAd(1, new AdManager.AdCallback() {
            @Override
            public void onOpened(int channelId, String msg) {
                events.add("opened");
            }

            @Override
            public void onRewarded(int channelId, String msg) {
                events.add("rewarded");
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        });
        StandIn.idle(500);
        assertTrue(events.isEmpty());
    }
}
