package com.talvavia.snake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The avatar picker opened from the profile's head image (home jobs 39-42): an owned skin's head
 * becomes the avatar on the server; an uploaded photo becomes the avatar and is remembered, and
 * can be picked again after a skin head.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarModifyTest {
    private StubGameServer server;
    private HomeActivity home;
    private Dialog picker;

    @Before
    public void setUp() {
        server = StandIn.server();
        home = HomeLauncher.freshGuestHome().get();
        home.findViewById(R.id.home_user_container).performClick();
        home.findViewById(R.id.visitor_head_image).performClick();
        picker = HomeLauncher.awaitDialogWith(R.id.avatar_system_recycler);
        assertNotNull("no avatar picker", picker);
    }

    @After
    public void tearDown() {
        HomeLauncher.releaseHomes();
    }

    /** Taps a row of the skin-head list the way a finger does. */
    private void tapSkinRow(int index) {
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.avatar_system_recycler);
        assertTrue("skin heads not shown", StandIn.await(() -> list.getChildCount() > index));
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The avatar the server holds, read back into the store. */
    private static String serverAvatar() {
        UserStore.setAvatar("");
        UserInfoApi.refreshUserInfo(null);
        assertTrue(StandIn.await(() -> !UserStore.getAvatar().isEmpty()));
        return UserStore.getAvatar();
    }

    @Test
    public void anOwnedSkinHeadBecomesTheAvatar() {
        String before = UserStore.getAvatar();
        tapSkinRow(1);

        assertTrue(StandIn.await(() -> !before.equals(UserStore.getAvatar())));
        String chosen = UserStore.getAvatar();
        assertTrue(chosen, chosen.contains("gen_skin_"));
        assertEquals(chosen, serverAvatar());
    }

    @Test
    public void anUploadedPhotoIsRememberedAndCanBePickedAgain() {
        String photo = server.getBaseUrl() + "files/upload_test.jpg";
        // What the picker's upload hands back once the crop is uploaded.
        home.onImageUploaded(photo);
        assertTrue(StandIn.await(() -> photo.equals(UserStore.getAvatar())));
        assertEquals(photo, UserPrefs.getInstance().getString("local_avatar_url"));

        tapSkinRow(0);
        assertTrue(StandIn.await(() -> !photo.equals(UserStore.getAvatar())));

        picker.findViewById(R.id.avatar_user_image).performClick();
        assertTrue(StandIn.await(() -> photo.equals(UserStore.getAvatar())));
        assertEquals(photo, serverAvatar());
    }
}
