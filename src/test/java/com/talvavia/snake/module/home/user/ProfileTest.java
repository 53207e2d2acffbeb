package com.talvavia.snake.module.home.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.activity.HomeLauncher;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.endpoint.AccountApi;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile overlay from the home screen's own-user button and the nickname screens (home jobs
 * 19, 20, 31-38, 43): visitor panel and its refused SDK login, the logged-in panel, the edit
 * dialog's nickname (word filter, 30-day rule), age and gender, and the first nickname after an
 * SDK account takes over the visitor's data.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StubGameServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    @After
    public void tearDown() {
        HomeLauncher.releaseHomes();
    }

    /** A fresh name the server has not seen (at most 16 characters). */
    private static String freshName() {
        return "Hero" + (System.nanoTime() % 1_000_000_000L);
    }

    private static void done(TextView field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void visitorPanelShowsOwnNickAndTheRefusedSdkLoginIsTold() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        home.findViewById(R.id.home_user_container).performClick();

        assertEquals(View.VISIBLE, home.findViewById(R.id.user_main_visitor_view).getVisibility());
        TextView nick = (TextView) home.findViewById(R.id.visitor_nick_tx);
        assertEquals(UserStore.getNickname(), nick.getText().toString());

        ShadowToast.reset();
        home.findViewById(R.id.visitor_login_longtu).performClick();
        assertTrue(StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(UserStore.isDefaultLogin());

        home.findViewById(R.id.user_main_back_bt).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.activity_home_container_lay).getVisibility());
    }

    @Test
    public void loggedInPanelShowsTheNameAndLongPressCopiesIt() {
        HomeActivity home = HomeLauncher.sdkUserHome().get();
        home.findViewById(R.id.home_user_container).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_main_login_info_view).getVisibility());

        TextView name = (TextView) home.findViewById(R.id.friend_name);
        String nick = UserStore.getNickname();
        assertTrue(StandIn.await(() -> nick.equals(name.getText().toString().trim())));

        name.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(nick, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static Dialog openEditor(HomeActivity home) {
        home.findViewById(R.id.home_user_container).performClick();
        home.findViewById(R.id.user_info_alter).performClick();
        Dialog editor = HomeLauncher.awaitDialogWith(R.id.amend_info_alter);
        assertNotNull("no edit dialog", editor);
        return editor;
    }

    @Test
    public void nicknameChangePassesTheWordFilterThenWaitsThirtyDays() {
        HomeActivity home = HomeLauncher.sdkUserHome().get();
        Dialog editor = openEditor(home);
        EditText nick = (EditText) editor.findViewById(R.id.login_user_name_edit_tx);
        String before = UserStore.getNickname();

        editor.findViewById(R.id.amend_info_alter).performClick();
        assertTrue(nick.isEnabled());

        // "admin" is on the server's ban list, which the loading screen fetched.
        done(nick, "TheAdmin7");
        StandIn.idle(300);
        assertEquals(home.getString(R.string.Nickname_contains_prohibited_characters), ShadowToast.getTextOfLatestToast());
        assertEquals(before, UserStore.getNickname());

        String name = freshName();
        done(nick, "  " + name + " ");
        assertTrue(StandIn.await(() -> name.equals(UserStore.getNickname())));
        assertFalse(nick.isEnabled());
        // The server took it: a refresh of the user brings the same name back.
        assertTrue(StandIn.await(() -> UserStore.loadUser().nickname_update_time > 0));
        assertEquals(name, UserStore.getNickname());

        // Changed just now: the next try is told to wait 30 days.
        editor.findViewById(R.id.amend_info_alter).performClick();
        Dialog wait = HomeLauncher.awaitDialogWith(R.id.dialog_common_content);
        assertNotNull(wait);
        assertEquals(String.format(home.getString(R.string.You_can_change_your_nickname_in_XX_days), "30"),
                ((TextView) wait.findViewById(R.id.dialog_common_content)).getText().toString());
    }

    @Test
    public void ageAndGenderAreSentAndStored() throws InterruptedException {
        HomeActivity home = HomeLauncher.sdkUserHome().get();
        Dialog editor = openEditor(home);
        EditText age = (EditText) editor.findViewById(R.id.login_user_age_edit_tx);

        done(age, "33");
        assertTrue(StandIn.await(() -> UserStore.loadUser().age == 33));
        done(age, "33");
        StandIn.idle(200);
        assertEquals(home.getString(R.string.double_same_age), ShadowToast.getTextOfLatestToast());

        assertTrue(UserStore.loadUser().isMale());
        editor.findViewById(R.id.amend_info_woman).performClick();
        assertTrue(StandIn.await(() -> UserStore.loadUser().isFemale()));

        // A second change within 5 s is refused.
        editor.findViewById(R.id.amend_info_man).performClick();
        StandIn.idle(300);
        assertEquals(home.getString(R.string.change_gander_too_more_time), ShadowToast.getTextOfLatestToast());
        assertTrue(UserStore.loadUser().isFemale());

        // Both reached the server: a fresh user fetch keeps them.
        UserStore.setAge(0);
        UserStore.setGender(0);
        UserInfoApi.refreshUserInfo(null);
        assertTrue(StandIn.await(() -> UserStore.loadUser().age == 33 && UserStore.loadUser().isFemale()));
    }

    /** The SDK account's server login while a visitor plays, handed to home as the SDK login does. */
    private static void sdkLoginWhileVisitor(HomeActivity home) {
        AccountApi.loginThirdParty("fb-" + System.nanoTime(), "", "token", "", new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                home.onLoginSuccess(userInfo);
            }

            @Override
            public void onLoginFailed(String errorMessage) {
            }
        });
    }

    @Test
    public void keepingVisitorDataBindsTheAccountAndAsksForAFirstNickname() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        String visitorUid = UserStore.getUid();
        sdkLoginWhileVisitor(home);

        Dialog ask = HomeLauncher.awaitDialogWith(R.id.dialog_common_sure_bt);
        assertNotNull(ask);
        assertEquals(home.getString(R.string.Do_you_want_to_load_the_visitor_data),
                ((TextView) ask.findViewById(R.id.dialog_common_content)).getText().toString());
        ask.findViewById(R.id.dialog_common_sure_bt).performClick();

        assertTrue(StandIn.await(() -> home.findViewById(R.id.modify_nick_confirm_bt) != null));
        assertEquals(visitorUid, UserStore.getUid());
        assertTrue(UserStore.isGuestLogin());

        EditText nick = (EditText) home.findViewById(R.id.modify_nick_edit_tx);
        TextView error = (TextView) home.findViewById(R.id.modify_nick_error_description);
        View confirm = home.findViewById(R.id.modify_nick_confirm_bt);
        nick.setText("   ");
        confirm.performClick();
        assertEquals(home.getString(R.string.Nickname_cannot_be_empty), error.getText().toString());
        nick.setText("OfficialSnake");
        confirm.performClick();
        assertEquals(home.getString(R.string.Nickname_contains_prohibited_characters), error.getText().toString());

        String name = freshName();
        nick.setText(name);
        confirm.performClick();
        assertTrue(StandIn.await(() -> name.equals(UserStore.getNickname())));
        // Then the profile overlay, now with the logged-in panel.
        assertTrue(StandIn.await(() -> home.findViewById(R.id.user_main_login_info_view) != null));
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_main_login_info_view).getVisibility());
    }

    @Test
    public void refusingVisitorDataStartsANewAccount() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        String visitorUid = UserStore.getUid();
        sdkLoginWhileVisitor(home);

        Dialog ask = HomeLauncher.awaitDialogWith(R.id.dialog_common_cancel_bt);
        assertNotNull(ask);
        ask.findViewById(R.id.dialog_common_cancel_bt).performClick();

        assertTrue(StandIn.await(() -> !visitorUid.equals(UserStore.getUid())));
        assertTrue(UserStore.isGuestLogin());
        assertTrue(server.getState().checkSession(UserStore.getUid(), UserStore.getSid()));
        // Home shows the new account.
        assertEquals(UserStore.getNickname(),
                ((TextView) home.findViewById(R.id.home_user_name)).getText().toString());
    }
}
