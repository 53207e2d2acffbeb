package com.talvavia.snake.testutil;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.adsdk.stub.server.StubAdServer;
import com.android.vending.billing.InAppBillingService;
import com.talsaren.stub.server.StubSdkServer;
import com.talvavia.snake.stub.server.StubGameServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: one stand-in game server per Robolectric sandbox, pointed at by the app's one address
 * setting ("snake.api.base"), and a loop that lets the app's HTTP and socket threads deliver to the
 * main looper.
 */
public final class StandIn {
    private static StubGameServer server;
    private static StubAdServer adServer;
    private static StubSdkServer sdkServer;

    private StandIn() {
    }

    /** Starts the server once (free ports on 127.0.0.1) and points the app at it. */
    public static synchronized StubGameServer server() {
        if (server == null) {
            try {
                server = new StubGameServer();
                server.start(0, 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("snake.api.base", server.getBaseUrl());
        }
        return server;
    }

    /**
     * Starts the SDK server stand-in once (a free port on 127.0.0.1) and points the SDK at it
     * ("snake.sdk.base", read at each SDK init) until {@link #leaveSdkServer}, and the Facebook and
     * Google sign-in at it ("snake.oauth.base", read once).
     */
    public static synchronized StubSdkServer sdkServer() {
        if (sdkServer == null) {
            try {
                sdkServer = new StubSdkServer();
                sdkServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("snake.sdk.base", sdkServer.getBaseUrl());
        System.setProperty("snake.oauth.base", sdkServer.getBaseUrl()); // it is the sign-in stand-in too
        return sdkServer;
    }

    /** Points the SDK's next init back at its default address (the game stand-in, which has no SDK endpoints). */
    public static void leaveSdkServer() {
        System.clearProperty("snake.sdk.base");
    }

    /**
     * Starts the ad-mediation stand-in once (a free port on 127.0.0.1) and points the app at it
     * ("snake.ad.base"; a test that calls this clears that property when it ends). The mediation
     * SDK reports a loaded ad once per process; each caller stands for a new process, so that once
     * starts afresh.
     */
    public static synchronized StubAdServer adServer() {
        if (adServer == null) {
            try {
                adServer = new StubAdServer();
                adServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("snake.ad.base", adServer.getBaseUrl());
        Object mediation = ReflectionHelpers.getStaticField(com.adsdk.show.AdManager.class, "instance");
        if (mediation != null) {
            ReflectionHelpers.setField(mediation, "isShown", false);
        }
        return adServer;
    }

    /**
     * Does the Play Store's part: a new billing stand-in becomes the service that the billing
     * intent binds. It answers unpaid; only the caller's own calls on it set a purchase.
     */
    public static InAppBillingService playStore() {
        InAppBillingService billing = new InAppBillingService();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
        return billing;
    }

    /** Runs the main looper until the condition holds or ten seconds pass; returns the condition. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** Runs the main looper for the given time of the app's clock, letting background threads answer. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Gives the app's package a signing certificate, as an installer does. */
    @SuppressWarnings("deprecation")
    public static void installSignature() {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name);
        info.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
    }
}
