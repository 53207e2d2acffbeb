package com.quavoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.data.AccountDatabase;
import com.quavoto.authorization.LongtuAccount;
import com.quavoto.authorization.UserCache;
import com.quavoto.notice.TalsaRenLemonNotice;
import com.talsaren.android.SdkHolder;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.util.ResourceIds;
import com.talsaren.stub.server.StubSdkServer;
import com.talvavia.snake.helper.sdk.LongtuUtil;
import com.talvavia.snake.testutil.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's own login screens, opened through LoginDispatcher.startLogin and driven through their
 * views, against the SDK server stand-in (ticket requests: signed, reply signature checked,
 * password RSA-encrypted).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private StubSdkServer sdk;
    private Activity activity;
    /** "type code" of each result the ProductCallback got */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final TalsaRenActivity.ProductCallback callback = (type, code, msg, data) -> results.add(type + " " + code);

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        sdk = StandIn.sdkServer();
        // The screens keep their windows in statics made with the first context; start afresh.
        String[][] statics = {{"com.quavoto.LoginDispatcher", "messageHandler"}, {"com.quavoto.LoginPanel", "loginDialog"},
            {"com.quavoto.LoginPanel", "accountPopup"}, {"com.quavoto.useragree.UserAgreeDialog", "dialog"},
            {"com.quavoto.useragree.UserAgreePrefs", "prefs"}, {"com.quavoto.notice.TalsaRenLemonNotice", "dialogNotice"},
            {"com.talsaren.android.TalsaRenActivity", "progressDialog"}, {"com.talsaren.android.TalsaRenActivity", "restartHandler"},
            {"com.quavoto.authorization.UserCache", "mPreferences"}};
        for (String[] s : statics) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        LoginPanel.accountType = null;
        if (TalsaRenActivity.database != null) {
            TalsaRenActivity.database.close();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime())); // a new device
        init();
    }

    /**
     * HomeActivity's SDK init, until the game's init callback and the end of the init's own fast
     * login, which sets the SDK's user on its own thread (else it may land in the middle of a test).
     */
    private void init() {
        ShadowLog.clear();
        LongtuUtil.init(activity);
        assertTrue(StandIn.await(() -> !ShadowLog.getLogsForTag("LongtuUtil").isEmpty()
                && ShadowLog.getLogsForTag("TalsaRen").stream().anyMatch(log -> log.msg.startsWith("longtuFastLogin--on"))));
    }

    @After
    public void tearDown() {
        StandIn.leaveSdkServer();
        sdk.setNotice(null);
        sdk.setLatestVersion(null, null);
    }

    private View view(View root, String name) {
        return root.findViewById(ResourceIds.getViewId(activity, name));
    }

    private View popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void click(View root, String name) {
        assertTrue(name, view(root, name).performClick());
        StandIn.idle(100);
    }

    private void type(View root, String... namesAndTexts) {
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            ((TextView) view(root, namesAndTexts[i])).setText(namesAndTexts[i + 1]);
        }
    }

    private void awaitResult(String expected) {
        assertTrue(results + "", StandIn.await(() -> results.contains(expected)));
        results.clear();
    }

    private void nothingSent() {
        StandIn.idle(300);
        assertTrue(results + "", results.isEmpty());
    }

    /** The agreement after a first login: it closes only with both boxes ticked. */
    private Dialog agree() {
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ResourceIds.getViewId(activity, "com_funapps_useragree_sure")) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View agreement = dialog.getWindow().getDecorView();
        click(agreement, "com_funapps_useragree_sure");
        assertTrue(dialog.isShowing());
        click(agreement, "linear1_check_box");
        click(agreement, "com_funapps_useragree_sure");
        assertTrue(dialog.isShowing());
        click(agreement, "linear2_check_box");
        click(agreement, "com_funapps_useragree_sure");
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private Dialog panel() {
        assertTrue(LoginPanel.loginDialog.isShowing());
        return LoginPanel.loginDialog;
    }

    /** The panel's account list, as its own adapter draws it. */
    private View listItem(int position) {
        click(panel().getWindow().getDecorView(), "lemonbtnpull");
        ListView list = (ListView) view(LoginPanel.accountPopup.getContentView(), "list");
        return list.getAdapter().getView(position, null, list);
    }

    private static String unique() {
        return "u" + System.nanoTime() + "@test.example";
    }

    @Test
    public void fastLoginFromMenuThenAgreementOnceThenPanelLogin() {
        LoginDispatcher.startLogin(activity, callback);
        click(LoginDispatcher.rootView, "lemonfastlogin");
        awaitResult("guest 0");
        Dialog agreement = agree();
        assertEquals("guest", TalsaRenActivity.database.getDefaultAccount().get("type"));

        // With an account stored, the entry opens the panel; the agreement is not asked again.
        LoginDispatcher.startLogin(activity, callback);
        click(panel().getWindow().getDecorView(), "lemonlogin");
        awaitResult("guest 0");
        StandIn.idle(300);
        assertFalse(agreement.isShowing());
    }

    @Test
    public void panelOpensOnTheActivityThatAsksAfterTheFirstOneFinished() {
        TalsaRenActivity.database.saveAccount("guest", "guest1", "guest", "s1", "1");
        LoginDispatcher.startLogin(activity, callback);
        panel().dismiss();
        activity.finish();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        LoginDispatcher.startLogin(second, callback);
        assertSame(second, ((ContextWrapper) panel().getContext()).getBaseContext());
    }

    @Test
    public void menuLoginAndRegisterThenTakenNameThenAccountLogin() {
        String name = unique();
        LoginDispatcher.startLogin(activity, callback);
        // The menu's account login: a field left empty sends nothing, an unknown name is refused.
        click(LoginDispatcher.rootView, "lemonlogin");
        View login = popup();
        type(login, "lemonloginaccount", name);
        click(login, "lemonloginsubmit");
        nothingSent();
        type(login, "lemonloginpassword", "secret1");
        click(login, "lemonloginsubmit");
        awaitResult("login 1001");
        click(login, "lemonloginback");

        click(LoginDispatcher.rootView, "lemonregist");
        View form = LoginDispatcher.registView;
        type(form, "lemonregistaccount", name, "lemonregistpassword", "secret1");
        click(form, "lemonregistsubmit");
        nothingSent();
        type(form, "lemonregistrepassword", "secret1");
        click(form, "lemonregistsubmit");
        awaitResult("regist 0");
        agree();

        // The panel's register dialog refuses the same name.
        LoginDispatcher.startLogin(activity, callback);
        click(panel().getWindow().getDecorView(), "lemonregist");
        form = popup();
        click(form, "lemonregistsubmit");
        nothingSent();
        type(form, "lemonregistaccount", name, "lemonregistpassword", "other1", "lemonregistrepassword", "other1");
        click(form, "lemonregistsubmit");
        awaitResult("regist 1003");

        // Another account: the login dialog refuses a wrong password, then logs in.
        LoginDispatcher.startLogin(activity, callback);
        click(listItem(1), "item_text"); // the one account, then "other account"
        login = popup();
        type(login, "lemonloginaccount", name, "lemonloginpassword", "wrong1");
        click(login, "lemonloginsubmit");
        awaitResult("login 1002");
        type(login, "lemonloginpassword", "secret1");
        click(login, "lemonloginsubmit");
        awaitResult("login 0");
    }

    @Test
    public void panelPicksAndDeletesAccountsAfterConfirm() {
        TalsaRenActivity.database.saveAccount("guest", "guest1", "guest", "s1", "1");
        TalsaRenActivity.database.saveAccount("lemon", "b@test.example", "b@test.example", "pw", "2");
        TalsaRenActivity.database.saveLastLogin("lemon", "b@test.example", "b@test.example", "pw", "2");
        LoginDispatcher.startLogin(activity, callback);
        TextView shown = (TextView) view(panel().getWindow().getDecorView(), "lemonTwiceEditTextInput");
        assertEquals("b@test.example", shown.getText().toString());
        click(listItem(0), "item_text");
        assertEquals("guest1", shown.getText().toString());

        // Deleting asks first; the deleted account leaves the list and the database.
        click(listItem(1), "delImage");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idle(100);
        assertFalse(TalsaRenActivity.database.hasUser("2"));
        assertEquals(2, LoginPanel.accountPopup.getContentView().<ListView>findViewById(
                ResourceIds.getViewId(activity, "list")).getAdapter().getCount()); // guest1 and "other account"
        assertEquals("guest1", shown.getText().toString());
    }

    @Test
    public void guestBindsToAnAccountThenLogsInWithIt() {
        String name = unique();
        LoginDispatcher.startLogin(activity, callback);
        click(LoginDispatcher.rootView, "lemonfastlogin");
        awaitResult("guest 0");
        agree();
        String guest = TalsaRenActivity.userId;

        LoginDispatcher.startLogin(activity, callback);
        click(panel().getWindow().getDecorView(), "lemonregist"); // a guest's second button binds
        View form = popup();
        type(form, "lemonregistaccount", name, "lemonregistpassword", "bind12", "lemonregistrepassword", "bind12");
        click(form, "lemonregistsubmit");
        awaitResult("login 0");
        assertEquals(guest, TalsaRenActivity.userId);
        assertEquals(name, TalsaRenActivity.database.getDefaultAccount().get("name"));

        LoginPanel.accountType = null; // a new start of the game: the panel takes the last login
        LoginDispatcher.startLogin(activity, callback);
        click(panel().getWindow().getDecorView(), "lemonlogin");
        awaitResult("login 0");
        assertEquals(guest, TalsaRenActivity.userId);
    }

    @Test
    public void storedFacebookTokenLogsInAgainUntilItIsStale() {
        List<String> done = new CopyOnWriteArrayList<>();
        TalsaRenActivity.facebookLogin(activity, new SdkHolder.SdkCallbacks() {
            public void onClose() {
            }

            public void onBuy(String type, LongtuAccount account, List<Long> ids) {
                done.add(type);
            }

            public void onReply(String key, String value) {
                done.add(value);
            }
        });
        assertTrue(StandIn.await(() -> done.contains("facebook")));
        String faceId = UserCache.getUserId(activity);
        String uid = TalsaRenActivity.userId;
        TalsaRenActivity.database.saveAccount("facebook", "fb", faceId, UserCache.getToken(activity), uid);
        TalsaRenActivity.database.saveLastLogin("facebook", "fb", faceId, UserCache.getToken(activity), uid);
        LoginDispatcher.startLogin(activity, callback);
        click(panel().getWindow().getDecorView(), "lemonlogin");
        awaitResult("facebook 0");
        assertEquals(uid, TalsaRenActivity.userId);

        TalsaRenActivity.database.saveLastLogin("facebook", "fb", faceId, "stale", uid);
        LoginPanel.accountType = null;
        LoginDispatcher.startLogin(activity, callback);
        click(panel().getWindow().getDecorView(), "lemonlogin");
        awaitResult("facebook 1005");
    }

    /**
     * A WebView login's button, then the provider's part: its page (the sign-in stand-in) signs the
     * person in and redirects; the redirect goes to the dialog's own WebViewClient.
     */
    private void webLogin(View root, String button, String person) throws Exception {
        click(root, button);
        signInAtProvider(person);
    }

    private void signInAtProvider(String person) throws Exception {
        WebView web = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "webView");
        HttpURLConnection page = (HttpURLConnection) new URL(Shadows.shadowOf(web).getLastLoadedUrl() + "&login=" + person).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, page.getHeaderField("Location"), null);
    }

    @Test
    public void facebookWebViewLoginFromTheMenu() throws Exception {
        LoginDispatcher.startLogin(activity, callback);
        webLogin(LoginDispatcher.rootView, "lemonfacebooklogin", unique());
        awaitResult("facebook 0");
    }

    @Test
    public void oldVersionsFacebookAccountIsConfirmedThenLogsInThroughTheWebView() throws Exception {
        ContentValues row = new ContentValues();
        row.put("type", "facebook");
        row.put("account", "fb1");
        TalsaRenActivity.database.getWritableDatabase().insert(AccountDatabase.TABLE_NAME_ACCOUNT, null, row);
        LoginDispatcher.startLogin(activity, callback);
        assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idle(100);
        signInAtProvider(unique());
        awaitResult("facebook 0");
    }

    @Test
    public void googleWebViewLoginFromThePanel() throws Exception {
        String person = unique();
        TalsaRenActivity.database.saveAccount("guest", "guest1", "guest", "s1", "1");
        LoginDispatcher.startLogin(activity, callback);
        webLogin(panel().getWindow().getDecorView(), "lemongooglelogin", person);
        awaitResult("googleplus 0");
        assertEquals(person, TalsaRenActivity.database.getDefaultAccount().get("nick"));
        agree();
    }

    @Test
    public void blacklistedDeviceGetsNoFastLogin() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "352005048247251");
        LoginDispatcher.startLogin(activity, callback);
        click(LoginDispatcher.rootView, "lemonfastlogin");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        StandIn.idle(300);
        assertTrue(results.isEmpty());
    }

    private AlertDialog awaitAlert(String message) {
        assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noticeAfterLoginThenRegCodeWindowWhereTheConfigAsksForIt() {
        String code = "R" + System.nanoTime();
        sdk.addRegCodes(code);
        sdk.setNotice("<p>Maintenance at noon</p>");
        init(); // the configuration now asks for reg codes
        LoginDispatcher.startLogin(activity, callback);
        click(LoginDispatcher.rootView, "lemonfastlogin");
        awaitResult("guest 0");
        agree();

        TalsaRenLemonNotice.talsaRenNotice(activity);
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ResourceIds.getViewId(activity, "lemonnoticeclose")) != null));
        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WebView page = (WebView) view(notice, "lemonnoticewebview");
        assertEquals("<p>Maintenance at noon</p>", Shadows.shadowOf(page).getLastLoadData().data);
        click(notice, "lemonnoticeclose");

        // This user holds no reg code yet: the window asks for one, and only a valid one closes it.
        View window = popup();
        click(window, "lemonregcodebtnsure");
        awaitAlert("您還沒有輸入序號唷！").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(window, "lemonregcodeEdit", "R0");
        click(window, "lemonregcodebtnsure");
        awaitAlert("unknown reg code").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(window, "lemonregcodeEdit", code);
        click(window, "lemonregcodebtnsure");
        awaitAlert("ok").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idle(100);
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void newerClientVersionForcesTheUpdate() {
        sdk.setLatestVersion("99.0", "https://update.example/snake?union=");
        TalsaRenActivity.restartHandler = null;
        TalsaRenActivity.initSdk(activity, "device", "1.0", (state, msg) -> { }); // the SDK inited with an Activity
        AlertDialog update = awaitAlert(activity.getString(ResourceIds.getStringId(activity, "zh_tw_com_talsaren_version_update_text1"))
                + "99.0" + activity.getString(ResourceIds.getStringId(activity, "zh_tw_com_talsaren_version_update_text2")));
        assertFalse(Shadows.shadowOf(update).isCancelable());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idle(100);
        assertEquals("https://update.example/snake?union=" + TalsaRenActivity.unionId,
                Shadows.shadowOf(activity).getNextStartedActivity().getData().toString());
    }
}
