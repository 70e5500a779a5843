package com.nordemex.saurj.pintersave;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Waits for the app's background work (Rx, AsyncTask, Room) while running the main looper, as a device would. */
public final class TestUtil {
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    public static <T> T onIo(Callable<T> work) throws Exception {
        return IO.submit(work).get();
    }
}
