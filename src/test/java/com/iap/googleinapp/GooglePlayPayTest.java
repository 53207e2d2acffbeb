package com.iap.googleinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.stub.server.StubSdkServer;
import com.talvavia.snake.helper.sdk.LongtuUtil;
import com.talvavia.snake.helper.sdk.PaymentHelper;
import com.talvavia.snake.module.api.ApiUrls;
import com.talvavia.snake.module.applepay.OrderInfo;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

/**
 * Buying an apple pack as the shop does: PaymentHelper.pay -> TalsaRenActivity.googlePlayV3Pay ->
 * the pay screen -> IabHelper -> the billing stand-in, then the SDK server stand-in's pay check.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayTest {
    private static KeyPair playKey;
    private static KeyPair otherKey;

    private StubSdkServer sdk;
    private Activity activity;
    private TalsaRenGooglePlayV3Activity payScreen;
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void keys() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        playKey = g.generateKeyPair();
        otherKey = g.generateKeyPair();
    }

    @Before
    public void setUp() {
        StandIn.server();
        assertNotNull(ApiUrls.BASE_URL);
        InAppBillingService.bind(null).reset();
        AdConfig2.requestMode = 0;
        AdConfig2.googlePlayKey = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initSdk(1);
    }

    @After
    public void tearDown() {
        StandIn.leaveSdkServer();
        sdk.setRequestMode(1);
        sdk.setGooglePlayKey(null);
        sdk.setForgeReplies(false);
        InAppBillingService.bind(null).reset();
        AdConfig2.requestMode = 0;
        AdConfig2.googlePlayKey = null;
    }

    /** HomeActivity's SDK init; the SDK server hands out the game's Play key and the given request mode. */
    private void initSdk(int requestMode) {
        sdk = StandIn.sdkServer();
        sdk.setGooglePlayKey(Base64.encodeToString(playKey.getPublic().getEncoded(), Base64.NO_WRAP));
        sdk.setRequestMode(requestMode);
        TalsaRenActivity.userId = "";
        LongtuUtil.init(activity);
        assertTrue(StandIn.await(() -> !TalsaRenActivity.userId.isEmpty() && AdConfig2.googlePlayKey != null));
    }

    private static String sign(KeyPair key, String data) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key.getPrivate());
        s.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }

    private static String purchase(String token) {
        return "{\"orderId\":\"GPA." + token + "\",\"packageName\":\"com.talvavia.snakeoff\","
                + "\"productId\":\"apple_60\",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}";
    }

    /** The shop's pay call; the SDK's pay screen is then created as Android would. */
    private void pay(String orderId) {
        OrderInfo order = new OrderInfo();
        order.orderId = orderId;
        order.productId = "apple_60";
        PaymentHelper.pay(activity, order, new PaymentHelper.PayCallback() {
            @Override
            public void onSuccess() {
                results.add("paid");
            }

            @Override
            public void onFailure(String error) {
                results.add(error);
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TalsaRenGooglePlayV3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("apple_60", next.getStringExtra("productId"));
        assertEquals("1000", next.getStringExtra("serverId"));
        payScreen = Robolectric.buildActivity(TalsaRenGooglePlayV3Activity.class, next).setup().get();
    }

    private String awaitResult() {
        assertTrue(StandIn.await(() -> !results.isEmpty()));
        return results.remove(0);
    }

    @Test
    public void billingStandInAnswersUnpaid() {
        pay("order-1");
        assertEquals(activity.getString(R.string.Payment_failed), awaitResult());
        assertTrue(payScreen.isFinishing());
        assertFalse(sdk.isPaid("order-1"));
    }

    @Test
    public void purchaseWithBadSignatureIsRefused() throws Exception {
        // The Play screen comes back with a purchase signed by another key.
        InAppBillingService.bind(null).setBuyIntent(PendingIntent.getActivity(activity, 0,
                new Intent("test.PLAY_PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        pay("order-2");
        StandIn.idle(300);
        String data = purchase("tok-2");
        Intent reply = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", sign(otherKey, data));
        payScreen.onActivityResult(10001, Activity.RESULT_OK, reply);
        assertEquals(activity.getString(R.string.Payment_failed), awaitResult());

        // An owned purchase with a bad signature is not delivered either.
        InAppBillingService.bind(null).reset();
        InAppBillingService.bind(null).addOwnedPurchase(data, sign(otherKey, data), "tok-2");
        pay("order-3");
        assertEquals(activity.getString(R.string.Payment_failed), awaitResult());
        StandIn.idle(300);
        assertFalse(sdk.isPaid("order-2"));
        assertFalse(sdk.isPaid("order-3"));
    }

    @Test
    public void payServerPaysAMarkedOrderOnceAndAPurchaseOnce() throws Exception {
        InAppBillingService billing = InAppBillingService.bind(null);
        billing.addOwnedPurchase(purchase("tok-4"), sign(playKey, purchase("tok-4")), "tok-4");
        pay("order-4");
        assertEquals("paid", awaitResult());
        assertTrue(sdk.isPaid("order-4"));

        // The same order again, with another purchase: already paid.
        billing.addOwnedPurchase(purchase("tok-5"), sign(playKey, purchase("tok-5")), "tok-5");
        pay("order-4");
        assertEquals(activity.getString(R.string.Payment_failed), awaitResult());

        // 104: the purchase was delivered before; not paid, and the purchase is sent for re-checking.
        billing.addOwnedPurchase(purchase("tok-4"), sign(playKey, purchase("tok-4")), "tok-4");
        pay("order-6");
        assertEquals(activity.getString(R.string.Payment_failed), awaitResult());
        assertFalse(sdk.isPaid("order-6"));
        assertTrue(StandIn.await(() -> sdk.wasVerifyAsked("tok-4")));
    }

    @Test
    public void payReplyWithWrongTicketSignatureIsRefused() throws Exception {
        InAppBillingService billing = InAppBillingService.bind(null);
        sdk.setForgeReplies(true);
        billing.addOwnedPurchase(purchase("tok-7"), sign(playKey, purchase("tok-7")), "tok-7");
        pay("order-7");
        assertEquals(activity.getString(R.string.Payment_failed), awaitResult());
        assertTrue(sdk.isPaid("order-7")); // the server paid it; the client refused the forged reply

        sdk.setForgeReplies(false);
        billing.addOwnedPurchase(purchase("tok-8"), sign(playKey, purchase("tok-8")), "tok-8");
        pay("order-8");
        assertEquals("paid", awaitResult());
    }

    @Test
    public void plainRequestModePaysToo() throws Exception {
        // The SDK config may say plain requests; the pay check then answers without a ticket.
        initSdk(0);
        InAppBillingService.bind(null).addOwnedPurchase(purchase("tok-9"), sign(playKey, purchase("tok-9")), "tok-9");
        pay("order-9");
        assertEquals("paid", awaitResult());
    }
}
