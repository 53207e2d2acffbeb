package com.talvavia.snake.module.home.friend;

import static com.talvavia.snake.testutil.SocialSupport.click;
import static com.talvavia.snake.testutil.SocialSupport.find;
import static com.talvavia.snake.testutil.SocialSupport.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.endpoint.FriendApi;
import com.talvavia.snake.module.e.b.friend.FriendApplyCallback;
import com.talvavia.snake.module.e.b.friend.FriendCallback;
import com.talvavia.snake.module.e.b.friend.FriendListCallback;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.testutil.SocialSupport;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snake.zxing.activity.CaptureActivity;
import com.talvavia.snakeoff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The friends screen as the home screen opens it, against the stand-in server with two accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private UserInfo bob;
    private UserInfo alice;
    private HomeActivity home;

    @Before
    public void setUp() {
        StandIn.server();
        bob = SocialSupport.newAccount(SocialSupport.uniqueName("Bob"));
        alice = SocialSupport.newAccount(SocialSupport.uniqueName("Ann"));
    }

    private FriendTabView openFriends() {
        if (home == null) {
            home = SocialSupport.home();
        }
        home.showFriendView();
        FriendTabView tab = find(home.findViewById(R.id.activity_home_container), FriendTabView.class);
        assertNotNull("friends screen shown", tab);
        StandIn.idle(300);
        return tab;
    }

    private static int rows(View pane, int recyclerId) {
        RecyclerView list = (RecyclerView) pane.findViewById(recyclerId);
        return list.getAdapter().getItemCount();
    }

    private static List<String> serverFriendsOf(UserInfo user) {
        // Asked as that user: the friend list endpoint the friend list screen uses.
        UserStore.saveUser(user);
        final List<String> uids = new ArrayList<>();
        final boolean[] done = new boolean[1];
        FriendApi.fetchFriendVersion(0, new FriendListCallback.FriendListListener() {
            @Override
            public void onFriendList(ArrayList<UserInfo> friends, int version) {
                for (UserInfo f : friends) {
                    uids.add(f.uid);
                }
                done[0] = true;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        assertTrue(StandIn.await(() -> done[0]));
        return uids;
    }

    @Test
    public void searchByNicknameRequestAcceptMakesBothFriends() {
        FriendTabView tab = openFriends();
        FriendSearchView search = (FriendSearchView) tab.findViewById(R.id.friend_search);
        EditText input = (EditText) search.findViewById(R.id.friend_search_input);
        input.setText(" " + bob.nickname + " ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        View found = search.findViewById(R.id.friend_search_found_container);
        assertTrue("found container shown", StandIn.await(() -> found.getVisibility() == View.VISIBLE));
        assertEquals(bob.nickname, ((TextView) search.findViewById(R.id.friend_search_found_name)).getText().toString());
        click(search.findViewById(R.id.friend_search_found_add));

        // Bob sees the request and accepts it.
        SocialSupport.switchTo(home, bob);
        tab = openFriends();
        click(tab.findViewById(R.id.friend_request_indicator));
        FriendRequestView requests = (FriendRequestView) tab.findViewById(R.id.friend_request);
        assertTrue("request listed", StandIn.await(() -> rows(requests, R.id.friend_request_recycler) == 1));
        StandIn.idle(200);
        TextView name = (TextView) requests.findViewById(R.id.item_friend_request_name);
        assertEquals(alice.nickname, name.getText().toString());
        click(requests.findViewById(R.id.item_friend_request_approve));
        assertTrue("request gone", StandIn.await(() -> rows(requests, R.id.friend_request_recycler) == 0));

        // Both ends are friends now.
        assertTrue(FriendManager.getInstance().getFriends().stream().anyMatch(f -> f.uid.equals(alice.uid)));
        assertEquals(Collections.singletonList(bob.uid), serverFriendsOf(alice));
        assertEquals(Collections.singletonList(alice.uid), serverFriendsOf(bob));
    }

    private void scanQrCodeOf(FriendTabView tab, UserInfo user) {
        click(tab.findViewById(R.id.friend_search_add_scan));
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("friend_uid", user.uid));
    }

    @Test
    public void scannedQrCodesAddFriendsAndDeleteRemovesThemTogether() {
        UserInfo carl = SocialSupport.newAccount(SocialSupport.uniqueName("Carl"));
        UserStore.saveUser(alice);
        FriendTabView tab = openFriends();
        FriendListView list = (FriendListView) tab.findViewById(R.id.friend_list);
        scanQrCodeOf(tab, bob);
        assertTrue("friend added", StandIn.await(() -> rows(list, R.id.friend_list_recycler) == 1));
        scanQrCodeOf(tab, carl);
        assertTrue("second friend added", StandIn.await(() -> rows(list, R.id.friend_list_recycler) == 2));
        assertEquals("2", ((TextView) tab.findViewById(R.id.friend_list_number)).getText().toString());

        click(tab.findViewById(R.id.friend_list_indicator));
        assertEquals(View.GONE, tab.findViewById(R.id.friend_list_number).getVisibility());
        click(list.findViewById(R.id.friend_list_delete));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.friend_list_recycler);
        click(rows.getChildAt(0).findViewById(R.id.friend_list_item_root));
        click(rows.getChildAt(1).findViewById(R.id.friend_list_item_root));
        click(list.findViewById(R.id.friend_list_delete_confirm));
        assertTrue("friends removed", StandIn.await(() -> rows(list, R.id.friend_list_recycler) == 0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.friend_list_no_friends).getVisibility());
        assertTrue(serverFriendsOf(bob).isEmpty());
        assertTrue(serverFriendsOf(carl).isEmpty());
    }

    @Test
    public void unknownNicknameShowsNotFound() {
        FriendTabView tab = openFriends();
        FriendSearchView search = (FriendSearchView) tab.findViewById(R.id.friend_search);
        EditText input = (EditText) search.findViewById(R.id.friend_search_input);
        input.setText(SocialSupport.uniqueName("Nobody"));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        View notFound = search.findViewById(R.id.friend_search_unexist_container);
        assertTrue("not-found container shown", StandIn.await(() -> notFound.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, search.findViewById(R.id.friend_search_found_container).getVisibility());
    }

    @Test
    public void visitorGetsLoginPromptInsteadOfFriends() {
        SocialSupport.guest();
        home = SocialSupport.home();
        home.showFriendView();
        StandIn.idle(300);
        assertNotNull("visitor prompt shown", inDialog(VisitorFriendView.class));
        assertNull(find(home.findViewById(R.id.activity_home_container), FriendTabView.class));
    }

    @Test
    public void ownQrCodeCarriesInviteLinkWithUid() throws Exception {
        // Without an avatar to lay over it the plain code is shown (the overlay cannot be drawn in
        // the default graphics mode).
        UserStore.setAvatar("");
        FriendTabView tab = openFriends();
        assertEquals(alice.nickname,
                ((TextView) tab.findViewById(R.id.friend_search_user_name)).getText().toString());
        ImageView qr = (ImageView) tab.findViewById(R.id.friend_search_user_QRcode);
        assertTrue("QR code drawn", StandIn.await(() -> qr.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] |= 0xff000000;
        }
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals("http://invite.example?uid=" + alice.uid, text);
    }
    @Test
    public void incomingRequestIsBadgedThenIgnoredRequestIsGone() {
        // Bob asks Alice before she opens the game.
        UserStore.saveUser(bob);
        final boolean[] sent = new boolean[1];
        FriendApi.addFriend(alice.uid, new FriendCallback.FriendListener() {
            @Override
            public void onSuccess() {
                sent[0] = true;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        assertTrue(StandIn.await(() -> sent[0]));
        UserStore.saveUser(alice);

        home = SocialSupport.home();
        View homeBadge = home.findViewById(R.id.home_friend_indicator);
        assertTrue("home badge", StandIn.await(() -> homeBadge.getVisibility() == View.VISIBLE));
        FriendTabView tab = openFriends();
        TextView requestBadge = (TextView) tab.findViewById(R.id.friend_request_number);
        assertEquals("1", requestBadge.getText().toString());

        click(tab.findViewById(R.id.friend_request_indicator));
        assertEquals(View.GONE, requestBadge.getVisibility());
        assertEquals(View.GONE, homeBadge.getVisibility());
        FriendRequestView requests = (FriendRequestView) tab.findViewById(R.id.friend_request);
        assertEquals(bob.nickname, ((TextView) requests.findViewById(R.id.item_friend_request_name)).getText().toString());
        click(requests.findViewById(R.id.item_friend_request_ignored));
        assertTrue("request gone", StandIn.await(() -> rows(requests, R.id.friend_request_recycler) == 0));

        final List<UserInfo> pending = new ArrayList<>();
        final boolean[] done = new boolean[1];
        FriendApi.fetchFriendList(new FriendApplyCallback.FriendApplyListener() {
            @Override
            public void onFriendApplies(ArrayList<UserInfo> users) {
                pending.addAll(users);
                done[0] = true;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        assertTrue(StandIn.await(() -> done[0]));
        assertTrue(pending.isEmpty());
        assertTrue(serverFriendsOf(alice).isEmpty());
    }
    @Test
    public void acceptanceElsewhereIsPushedToTheOpenFriendList() {
        UserStore.saveUser(alice);
        FriendApi.addFriend(bob.uid, null);
        FriendTabView tab = openFriends();
        click(tab.findViewById(R.id.friend_list_indicator));
        FriendListView list = (FriendListView) tab.findViewById(R.id.friend_list);
        assertEquals(0, rows(list, R.id.friend_list_recycler));
        assertTrue("match server connected", StandIn.await(() -> StandIn.server().getMatchServer().isOnline(alice.uid)));

        // Bob accepts on his own device; the server pushes "friends changed" to Alice's game.
        UserStore.saveUser(bob);
        FriendApi.acceptFriend(alice.uid, null);
        UserStore.saveUser(alice);
        assertTrue("list refreshed by the push", StandIn.await(() -> rows(list, R.id.friend_list_recycler) == 1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_friend_indicator).getVisibility());
    }
}
