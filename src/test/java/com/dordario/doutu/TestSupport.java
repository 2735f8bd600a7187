package com.dordario.doutu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cn.leancloud.LCUser;

import com.dordario.doutu.data.State;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stub.leancloud.LeanCloudServer;

/**
 * The tests' LeanCloud stand-in server, started once for the JVM before any MyApplication, a
 * wait that lets the main looper run the SDK's callbacks, and one for the app's background work.
 */
public final class TestSupport {
    private static LeanCloudServer server;
    /** Tasks on the io scheduler (where the SDK sends every request) not yet ended. */
    private static final AtomicInteger ioTasks = new AtomicInteger();

    static {
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "test-io");
            t.setDaemon(true);
            return t;
        });
        Scheduler io = Schedulers.from(task -> {
            ioTasks.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    ioTasks.decrementAndGet();
                }
            });
        });
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
    }

    private TestSupport() {
    }

    public static synchronized LeanCloudServer server() {
        if (server == null) {
            server = LeanCloudServer.start(0, null);
            System.setProperty("leancloud.server", server.url());
            System.setProperty("wx.oauth_server", server.url());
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

    /** Logs out, once a session check still running can no longer log its user in again. */
    public static void guest() {
        settle();
        LCUser.logOut();
        State.getInstance().currUserData = null;
        State.getInstance().isLogin = false;
    }

    /**
     * Runs the main looper until the app's background work has ended (e.g. the session check
     * State starts on a thread of its own): no such thread running, no SDK request in flight,
     * no callback waiting for the main looper. They are looked at in the order work passes
     * between them (thread, io scheduler, main looper), so none is missed in passing.
     */
    public static void settle() {
        waitFor(() -> !appThreadRunning() && ioTasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** A thread running the app's code, or a plain new one ("Thread-n") not yet in its task. */
    private static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread()) {
                continue;
            }
            boolean starting = t.getKey().getName().startsWith("Thread-");
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith("com.dordario.")) {
                    return true;
                }
                starting &= frame.getClassName().equals(Thread.class.getName());
            }
            if (starting) {
                return true;
            }
        }
        return false;
    }
}
