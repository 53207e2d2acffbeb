package com.iap.googleinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.talsaren.SdkServer;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.ad.AdConfig2;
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
import java.util.Map;

/**
 * Buying an apple pack as the shop does: PaymentHelper.pay -> TalsaRenActivity.googlePlayV3Pay ->
 * the pay screen -> IabHelper -> the billing stand-in, then the SDK pay server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayTest {
    private static KeyPair playKey;
    private static KeyPair otherKey;

    private SdkServer sdk;
    private InAppBillingService billing;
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
        billing = StandIn.playStore();
        AdConfig2.requestMode = 0;
        AdConfig2.googlePlayKey = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initSdk(0);
    }

    @After
    public void tearDown() {
        AdConfig2.requestMode = 0;
        AdConfig2.googlePlayKey = null;
    }

    /** HomeActivity's SDK init, with the game's Play key and the given request mode in the config. */
    private void initSdk(int requestMode) {
        sdk = SdkServer.get();
        String key = Base64.encodeToString(playKey.getPublic().getEncoded(), Base64.NO_WRAP);
        sdk.answer("ad_config", f -> SdkServer.plain(0, "ok",
                "{\"google_play_key\":\"" + key + "\",\"request_mode\":" + requestMode + "}"));
        sdk.answer("fplay", f -> SdkServer.plain(0, "ok", "{\"user_id\":\"42\",\"sign\":\"s42\"}"));
        TalsaRenActivity.userId = "";
        sdk.run(() -> LongtuUtil.init(activity));
        assertTrue(StandIn.await(() -> "42".equals(TalsaRenActivity.userId) && AdConfig2.googlePlayKey != null));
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
        assertNull(sdk.form("pay"));
    }

    @Test
    public void purchaseWithBadSignatureIsRefused() throws Exception {
        // The Play screen comes back with a purchase signed by another key.
        billing.setBuyIntent(PendingIntent.getActivity(activity, 0,
                new Intent("test.PLAY_PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        pay("order-2");
        StandIn.idle(300);
        String data = purchase("tok-2");
        Intent reply = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", sign(otherKey, data));
        payScreen.onActivityResult(10001, Activity.RESULT_OK, reply);
        assertEquals(activity.getString(R.string.Payment_failed), awaitResult());

        // An owned purchase with a bad signature is not delivered either.
        billing = StandIn.playStore();
        billing.addOwnedPurchase(data, sign(otherKey, data), "tok-2");
        pay("order-3");
        assertEquals(activity.getString(R.string.Payment_failed), awaitResult());
        StandIn.idle(300);
        assertNull(sdk.form("pay"));
    }

    @Test
    public void onlyPayServerCodeZeroPays() throws Exception {
        sdk.answer("pay", f -> SdkServer.plain(0, "ok", "{}"));
        billing.addOwnedPurchase(purchase("tok-4"), sign(playKey, purchase("tok-4")), "tok-4");
        pay("order-4");
        assertEquals("paid", awaitResult());
        Map<String, String> delivered = sdk.form("pay");
        assertEquals("tok-4", delivered.get("token"));
        assertEquals("42", delivered.get("uid"));
        assertEquals("s42", delivered.get("sign"));
        assertTrue(delivered.get("pay_ext").contains("\"order_id\":\"order-4\""));

        sdk.answer("pay", f -> SdkServer.plain(1, "refused", "{}"));
        billing.addOwnedPurchase(purchase("tok-5"), sign(playKey, purchase("tok-5")), "tok-5");
        pay("order-5");
        assertEquals(activity.getString(R.string.Payment_failed), awaitResult());

        // 104/105: the receipt did not verify; not paid, and the purchase is sent for re-checking.
        sdk.answer("pay", f -> SdkServer.plain(104, "bad receipt", "{}"));
        billing.addOwnedPurchase(purchase("tok-6"), sign(playKey, purchase("tok-6")), "tok-6");
        pay("order-6");
        assertEquals(activity.getString(R.string.Payment_failed), awaitResult());
        assertTrue(StandIn.await(() -> sdk.form("1720001") != null));
    }

    @Test
    public void payReplyWithWrongTicketSignatureIsRefused() throws Exception {
        initSdk(1);
        sdk.answer("pay", f -> SdkServer.ticket(0, "ok", "{}", true));
        billing.addOwnedPurchase(purchase("tok-7"), sign(playKey, purchase("tok-7")), "tok-7");
        pay("order-7");
        assertEquals(activity.getString(R.string.Payment_failed), awaitResult());
        assertTrue(sdk.form("pay").containsKey("ticket"));

        sdk.answer("pay", f -> SdkServer.ticket(0, "ok", "{}", false));
        billing.addOwnedPurchase(purchase("tok-8"), sign(playKey, purchase("tok-8")), "tok-8");
        pay("order-8");
        assertEquals("paid", awaitResult());
    }
}
