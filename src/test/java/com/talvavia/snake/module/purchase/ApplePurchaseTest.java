package com.talvavia.snake.module.purchase;

import static com.talvavia.snake.testutil.SocialSupport.click;
import static com.talvavia.snake.testutil.SocialSupport.find;
import static com.talvavia.snake.testutil.SocialSupport.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iap.googleinapp.TalsaRenGooglePlayV3Activity;
import com.talsaren.android.TalsaRenActivity;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.applebuy.AppleBuyView;
import com.talvavia.snake.module.applebuy.BuySuccessView;
import com.talvavia.snake.module.applepay.ApplePayApi;
import com.talvavia.snake.module.home.skin.SkinView;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.purchase.callback.PaymentVerifyListener;
import com.talvavia.snake.stub.server.GameState;
import com.talvavia.snake.testutil.SocialSupport;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying 60 apples from the apple shop: the game server's order, the store payment through the
 * publisher SDK and the billing stand-in, and the server's check before apples are granted.
 * <p>
 * A store payment that goes through needs the Play licence key and the publisher's pay server,
 * neither of which exists here; the tests that pay therefore give the SDK's own answer (code 0)
 * through the callback the game handed it, and the game server's order check stays in force.
 * </p>
 */
@RunWith(RobolectricTestRunner.class)
public class ApplePurchaseTest {
    private GameState server;
    private HomeActivity home;
    private int diamond;
    private InAppBillingService billing;

    @Before
    public void setUp() {
        server = StandIn.server().getState();
        billing = StandIn.playStore();
        SocialSupport.newAccount(SocialSupport.uniqueName("Pat"));
        home = SocialSupport.home();
        diamond = UserStore.getDiamond();
    }

    /** Opens the apple shop from the skin shop, taps "60 Apples"; returns the store screen's intent. */
    private Intent buySixtyApples() {
        home.showShopView();
        SkinView shop = find(home.findViewById(R.id.activity_home_container), SkinView.class);
        click(shop.findViewById(R.id.skin_apple_lay));
        AppleBuyView view = inDialog(AppleBuyView.class);
        assertNotNull("apple shop shown", view);
        StandIn.idle(200);
        GridView grid = (GridView) view.findViewById(R.id.apple_buy_grid_view);
        assertEquals("60 Apples", ((TextView) grid.getChildAt(0).findViewById(R.id.apple_item_count_tx)).getText().toString());
        click(grid.getChildAt(0));
        final Intent[] started = new Intent[1];
        assertTrue("store screen started after the order", StandIn.await(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null));
        assertEquals(TalsaRenGooglePlayV3Activity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static String orderIdOf(Intent storeScreen) {
        JsonObject ext = new JsonParser().parse(storeScreen.getStringExtra("pay_ext")).getAsJsonObject();
        assertEquals(UserStore.getUid(), ext.get("uid").getAsString());
        return ext.get("order_id").getAsString();
    }

    /** True when the server says the order is paid (and delivers it, if not yet delivered). */
    private static boolean serverFinished(String orderId) {
        final Boolean[] finished = new Boolean[1];
        ApplePayApi.checkOrder(orderId, new PaymentVerifyListener() {
            @Override
            public void onVerified() {
                finished[0] = true;
            }

            @Override
            public void onVerifyFailed() {
                finished[0] = false;
            }
        });
        assertTrue(StandIn.await(() -> finished[0] != null));
        return finished[0];
    }

    private static int serverDiamonds() {
        final UserInfo[] user = new UserInfo[1];
        UserInfoApi.refreshUserInfo(new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                user[0] = userInfo;
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        assertTrue(StandIn.await(() -> user[0] != null));
        return user[0].diamond;
    }

    private void assertPaymentFailed() {
        assertTrue("failure shown", StandIn.await(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(inDialog(BuySuccessView.class));
        assertEquals(diamond, UserStore.getDiamond());
    }

    @Test
    public void storeAnsweringUnpaidFailsAndGrantsNothing() {
        Intent storeScreen = buySixtyApples();
        // Even an order the server would pass is not checked: only the store's code 0 counts.
        assertTrue(server.markOrderPaid(orderIdOf(storeScreen)));
        Robolectric.buildActivity(TalsaRenGooglePlayV3Activity.class, storeScreen).setup();

        assertPaymentFailed();
        assertEquals(diamond, serverDiamonds());
    }

    @Test
    public void ownedStorePurchaseThatFailsVerificationGrantsNothing() {
        Intent storeScreen = buySixtyApples();
        assertTrue(server.markOrderPaid(orderIdOf(storeScreen)));
        billing.addOwnedPurchase("{\"orderId\":\"GPA.0001\",\"productId\":\"apples_1\","
                + "\"purchaseToken\":\"token-1\",\"purchaseState\":0}", "bm90IGEgc2lnbmF0dXJl", "token-1");
        Robolectric.buildActivity(TalsaRenGooglePlayV3Activity.class, storeScreen).setup();

        assertPaymentFailed();
        assertEquals(diamond, serverDiamonds());
    }

    @Test
    public void paymentTheServerHasNotConfirmedGrantsNothing() {
        buySixtyApples();
        // The SDK reports success (code 0), but the game server never saw the order paid.
        TalsaRenActivity.googlePayCallback.onResult(0, "paid");

        assertPaymentFailed();
        assertEquals(diamond, serverDiamonds());
    }

    @Test
    public void paidOrderIsCheckedByTheServerAndCreditedOnce() {
        String orderId = orderIdOf(buySixtyApples());
        assertTrue(server.markOrderPaid(orderId));
        TalsaRenActivity.googlePayCallback.onResult(0, "paid");

        assertTrue("success shown", StandIn.await(() -> inDialog(BuySuccessView.class) != null));
        assertEquals(diamond + 60, UserStore.getDiamond());
        assertEquals(diamond + 60, serverDiamonds());

        // The same order again: the server has delivered it and the client grants it no more.
        assertTrue(serverFinished(orderId));
        com.talvavia.snake.module.applepay.AppleBuyHelper.buy(
                com.talvavia.snake.module.manager.ConfigManager.getInstance().getOrderConfig().appleInfos.get(0),
                orderId, null);
        StandIn.idle(500);
        assertEquals(diamond + 60, UserStore.getDiamond());
        assertEquals(diamond + 60, serverDiamonds());
    }
}
