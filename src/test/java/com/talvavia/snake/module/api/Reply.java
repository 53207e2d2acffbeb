package com.talvavia.snake.module.api;

import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.did.DeviceIdHelper;
import com.talvavia.snake.module.api.endpoint.AccountApi;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.testutil.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Test support: what one of the app's callbacks answered, either a value or an error message,
 * and the wait for it on the main looper (where the HTTP client delivers).
 */
public final class Reply<T> {
    private volatile boolean done;
    private volatile T value;
    private volatile String error;

    public void ok(T v) {
        value = v;
        done = true;
    }

    public void fail(String message) {
        error = message;
        done = true;
    }

    public boolean isDone() {
        return done;
    }

    /** Waits for the callback and returns its value; fails on an error or no answer. */
    public T get() {
        assertTrue("no callback", StandIn.await(this::isDone));
        assertNull("request refused: " + error, error);
        return value;
    }

    /** Waits for the callback and returns its error message; fails on a success. */
    public String error() {
        assertTrue("no callback", StandIn.await(this::isDone));
        assertNotNull("expected a refusal, got " + value, error);
        return error;
    }

    /** A guest login from a device the server has not seen: a new user, stored by the app. */
    public static UserInfo newGuest() {
        DeviceIdHelper.resetDid();
        final Reply<UserInfo> login = new Reply<>();
        AccountApi.loginGuest(new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                login.ok(user);
            }

            @Override
            public void onLoginFailed(String err) {
                login.fail(err);
            }
        });
        UserInfo user = login.get();
        assertNotNull(user);
        assertEquals(user.uid, UserStore.getUid());
        return user;
    }
}
