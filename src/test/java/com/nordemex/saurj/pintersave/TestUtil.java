package com.nordemex.saurj.pintersave;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordemex.saurj.pintersave.model.AppDatabase;
import com.nordemex.saurj.pintersave.model.InstaEntity;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Waits for the app's background work (Rx, AsyncTask, Room) while running the main looper, as a device would. */
public final class TestUtil {
    /**
     * A single thread, so the tests' database work runs in the order it is submitted.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    public static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second limit. The main looper is idled on every round so that posted results land.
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

    /** Lets background work that the test can't wait on by a sign finish, running the main looper meanwhile. */
    public static void settle() throws Exception {
        // 20 rounds of 50 ms, about one second in all.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the app's database holds the pin, and returns its row. */
    public static InstaEntity awaitSaved(String pinId) throws Exception {
        InstaEntity[] saved = new InstaEntity[1];
        // The row is read off the main thread; a null result keeps the wait going.
        await(() -> (saved[0] = onIo(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).instaDao().findById(pinId))) != null);
        return saved[0];
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    public static <T> T onIo(Callable<T> work) throws Exception {
        // get() blocks, and a failure in work comes back wrapped in ExecutionException.
        return IO.submit(work).get();
    }
}
