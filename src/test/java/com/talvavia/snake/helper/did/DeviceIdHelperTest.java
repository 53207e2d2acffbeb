package com.talvavia.snake.helper.did;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.endpoint.AccountApi;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device id that every API request carries as device_id: it stays the same across restarts of
 * the app, so the server keeps finding the same guest account.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdHelperTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    /**
     * A new app process: the ids kept in memory are gone, and the file the id was first built from
     * is gone too, so only the stored id can give the same answer.
     */
    private static void restartApp() {
        ReflectionHelpers.setStaticField(DeviceIdHelper.class, "local_did", "");
        ReflectionHelpers.setStaticField(DeviceIdUtil.class, "sID", null);
        new File(Environment.getExternalStorageDirectory(), ".system_wid").delete();
    }

    private static String guestLogin() {
        List<String> uids = new ArrayList<>();
        AccountApi.loginGuest(new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                uids.add(user.uid);
            }

            @Override
            public void onLoginFailed(String err) {
                uids.add("failed: " + err);
            }
        });
        assertTrue(StandIn.await(() -> !uids.isEmpty()));
        assertFalse(uids.get(0), uids.get(0).startsWith("failed"));
        return uids.get(0);
    }

    @Test
    public void idSurvivesRestartAndKeepsTheGuestAccount() {
        restartApp();
        String did = DeviceIdHelper.getDid();
        assertFalse(did.isEmpty());
        String uid = guestLogin();

        restartApp();
        assertEquals(did, DeviceIdHelper.getDid());
        assertEquals(uid, guestLogin());
    }
}
