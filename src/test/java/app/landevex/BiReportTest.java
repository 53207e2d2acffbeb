package app.landevex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talvavia.snake.helper.did.DeviceIdHelper;
import com.talvavia.snake.helper.sdk.BiReport;
import com.talvavia.snake.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * BI events as the shop, skin store and revive screens report them through BiReport: each is one
 * "EVENT|key{value}|..." line appended to the basic or the consume log file.
 */
@RunWith(RobolectricTestRunner.class)
public class BiReportTest {
    private Activity activity;

    @Before
    public void setUp() {
        StandIn.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String basicLog() {
        return LogFileUploader.getInstance(activity).readFile("ltDJBasiclog.log");
    }

    private String consumeLog() {
        return LogFileUploader.getInstance(activity).readFile("ltDJConsumelog.log");
    }

    private static String line(String log, String marker) {
        for (String l : log.split("\r\n")) {
            if (l.contains(marker)) {
                return l;
            }
        }
        return "";
    }

    @Test
    public void deliveredPurchaseIsLoggedAsPaymentAndApplesGained() {
        // ApplePurchaseFlow after the order check: the payment, then the apples gained.
        BiReport.reportPay(activity, 0.99f, 60, "bi-order-1");
        BiReport.reportDiamondGain(activity, 61, 1, 7);
        assertTrue(StandIn.await(() -> basicLog().contains("bi-order-1")));
        String pay = line(basicLog(), "bi-order-1");
        assertTrue(pay, pay.startsWith("BI_payment|"));
        assertTrue(pay, pay.contains("|openid{" + DeviceIdHelper.getDid() + "}"));
        assertTrue(pay, pay.contains("|amount{0.99}|currency{USD}|val{60}|transactionid{bi-order-1}|"));

        assertTrue(StandIn.await(() -> consumeLog().contains("|bdiamond_sum{61}|")));
        String gain = line(consumeLog(), "|bdiamond_sum{61}|");
        assertTrue(gain, gain.startsWith("BI_blue_diamond_get|"));
        assertTrue(gain, gain.contains("|bdiamond_wayid{7}|bdiamond_wayclassid{1}|"));
        assertFalse(consumeLog().contains("bi-order-1"));
    }

    @Test
    public void spendingIsLoggedInBothLogsWithWayCode() {
        // SkinView buying a skin with gold (way 7 -> "1007"), ReviveView spending apples on a revive.
        BiReport.reportGoldConsume(activity, 500, 200, 7, "skin-9");
        BiReport.reportAppleConsume(activity, 3031, 3021, 12, "10", 1);
        assertTrue(StandIn.await(() -> consumeLog().contains("skin-9") && consumeLog().contains("{3031}")));
        String gold = line(consumeLog(), "skin-9");
        assertTrue(gold, gold.startsWith("BI_gold_consume|"));
        assertTrue(gold, gold.contains("|gold_sum{500}|gold_total{200}|"));
        assertTrue(gold, gold.contains("|consume_wayid{1007}|"));

        String apples = line(consumeLog(), "{3031}");
        assertTrue(apples, apples.startsWith("BI_consume_d|"));
        assertTrue(apples, apples.contains("|consume_sum_b{3031}|{3021}|"));
        assertTrue(apples, apples.contains("|goodsid{12}|goodsprice{10}|"));
        assertTrue(apples, apples.contains("|consume_wayid{1012}|consume_wayclassid{1}|"));
        assertTrue(StandIn.await(() -> line(basicLog(), "{3031}").startsWith("BI_consume|")));
    }
}
