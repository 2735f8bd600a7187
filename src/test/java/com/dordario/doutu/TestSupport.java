package com.dordario.doutu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stub.leancloud.LeanCloudServer;

/**
 * The tests' LeanCloud stand-in server, started once for the JVM before any MyApplication, and a
 * wait that lets the main looper run the SDK's callbacks.
 */
public final class TestSupport {
    private static LeanCloudServer server;

    private TestSupport() {
    }

    public static synchronized LeanCloudServer server() {
        if (server == null) {
            server = LeanCloudServer.start(0, null);
            System.setProperty("leancloud.server", server.url());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
