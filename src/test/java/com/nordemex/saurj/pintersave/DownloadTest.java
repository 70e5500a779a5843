/*
 * Drives the main screen's download flow through its views. Each test launches a reset app through
 * StartTest, registers pin JSON and short links on a PinterestServer, types a link into et_url and
 * clicks bt_download. It then checks the saved database row, the requests recorded by
 * Robolectric's DownloadManager shadow, and the toasts shown. Results arrive asynchronously, so
 * every check waits through TestUtil.
 */
package com.nordemex.saurj.pintersave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.nordemex.saurj.pintersave.model.InstaEntity;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import pinterest.PinterestServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * A video pin offering both an HLS playlist and an MP4; the MP4 URL is the one the app must
     * download, saved as the pin id plus .mp4.
     */
    static final String VIDEO_PIN = "{\"title\":\"Waves\",\"images\":{\"orig\":{\"url\":\"https://i.pinimg.com/originals/waves.jpg\"}},"
            + "\"videos\":{\"video_list\":{\"V_HLSV4\":{\"url\":\"https://v.pinimg.com/videos/waves.m3u8\"},"
            + "\"V_720P\":{\"url\":\"https://v.pinimg.com/videos/waves.mp4\",\"duration\":9000}}},"
            + "\"pinner\":{\"full_name\":\"Ann Lee\",\"image_small_url\":\"https://i.pinimg.com/ann.jpg\"}}";
    /**
     * An image-only pin with a small size and an original; the original's .png URL and extension
     * must be chosen.
     */
    static final String IMAGE_PIN = "{\"title\":\"Hills\",\"images\":{\"236x\":{\"url\":\"https://i.pinimg.com/236x/hills.jpg\"},"
            + "\"orig\":{\"url\":\"https://i.pinimg.com/originals/hills.png\"}},\"pinner\":{\"full_name\":\"Bo Park\"}}";

    PinterestServer server;
    ActivityController<? extends Activity> controller;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        // A new server per test, and StartTest clears the database before launching, so no pin
        // saved by an earlier test can block a download here.
        server = PinterestServer.start();
        controller = StartTest.start();
        activity = controller.get();
    }

    /**
     * Acts like a user entering a link and tapping download; it returns at once, before any
     * network or database work has finished.
     */
    void download(String link) throws Exception {
        EditText etUrl = activity.findViewById(R.id.et_url);
        etUrl.setText(link);
        activity.findViewById(R.id.bt_download).performClick();
    }

    ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void pastesTheFirstLinkOfTheClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        EditText etUrl = activity.findViewById(R.id.et_url);
        // Only the link token is pasted out of the surrounding words, and text with no link clears
        // the field.
        clipboard.setPrimaryClip(ClipData.newPlainText("pin", "Look at this https://pin.it/abc12 it's great"));
        activity.findViewById(R.id.bt_paste).performClick();
        assertEquals("https://pin.it/abc12", etUrl.getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("pin", "no link here"));
        activity.findViewById(R.id.bt_paste).performClick();
        assertEquals("", etUrl.getText().toString());
    }

    @Test
    public void savesAVideoOrTheOriginalImageFromAFullLink() throws Exception {
        server.addPin("1001", VIDEO_PIN);
        server.addPin("1002", IMAGE_PIN);
        // The query string after the pin id must not change which pin is fetched.
        download("https://www.pinterest.com/pin/1001/?invite_code=inv1&sender=77&sfo=1");

        InstaEntity video = TestUtil.awaitSaved("1001");
        // Robolectric gives each test a fresh DownloadManager shadow, so request 0 is this first
        // download.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals("https://v.pinimg.com/videos/waves.mp4", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/insta_save/1001.mp4"));
        assertEquals("Waves", video.name);
        assertEquals("Ann Lee", video.ownerName);
        assertTrue(video.isVideo);
        // The row's localUrl must equal the request's destination path, so the saved list later
        // points at the file being written.
        assertEquals(request.getDestination().getPath(), video.localUrl);

        download("https://www.pinterest.com/pin/1002/?invite_code=inv2&sender=78&sfo=1");
        InstaEntity image = TestUtil.awaitSaved("1002");
        assertEquals("https://i.pinimg.com/originals/hills.png", shadowOf(downloads().getRequest(1)).getUri().toString());
        assertTrue(image.localUrl.endsWith("/Download/insta_save/1002.png"));
        assertFalse(image.isVideo);
    }

    /**
     * Runs four refusals in turn: empty input, a non-Pinterest link, a pin the server doesn't
     * know, and no network. None of them may queue a download.
     */
    @Test
    public void refusesWhatCannotBeSaved() throws Exception {
        download("");
        TestUtil.awaitToast("Please Insert link");
        download("https://www.instagram.com/p/xyz/");
        TestUtil.awaitToast("Only support download video from Pinterest.");
        // Pin 4040 was never added to the server, so fetching its page fails with an HTTP error.
        download("https://www.pinterest.com/pin/4040/?invite_code=none&sender=1&sfo=1");
        TestUtil.awaitToast("HTTP error fetching URL");

        // A null active network makes the connectivity check fail even for a pin the server knows.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        download("https://www.pinterest.com/pin/1001/?invite_code=inv1&sender=77&sfo=1");
        TestUtil.awaitToast("Please, Check Your Internet Connection!");
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void savesFromAShortLinkOnce() throws Exception {
        server.addPin("1003", VIDEO_PIN);
        server.addShortLink("sh0rt", "1003", "inv3", "79");
        download("https://pin.it/sh0rt");
        assertEquals("https://v.pinimg.com/videos/waves.mp4", TestUtil.awaitSaved("1003").url);
        assertEquals(1, downloads().getRequestCount());

        // The second request for the same short link must be refused because the row already
        // exists, leaving the request count at 1.
        download("https://pin.it/sh0rt");
        TestUtil.awaitToast("Video is already downloaded.");
        assertEquals(1, downloads().getRequestCount());

        // An unregistered short link resolves to no pin.
        download("https://pin.it/unknown");
        TestUtil.awaitToast("File not found.");
    }

    @Test
    public void leavingTheScreenDropsAPendingSave() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Routes RxJava's global errors into a list, such as a failure raised after the activity
        // is gone; the list must stay empty.
        RxJavaPlugins.setErrorHandler(errors::add);
        server.addPin("1004", VIDEO_PIN);
        server.addShortLink("l3ave", "1004", "inv5", "81");
        download("https://pin.it/l3ave");
        // The activity is torn down while the save is still in flight, and settle then gives the
        // background work time to finish.
        controller.pause().stop().destroy();
        TestUtil.settle();
        // Resetting before the assertion means a failing test doesn't leave the handler set for
        // later tests.
        RxJavaPlugins.reset();
        assertEquals(Collections.emptyList(), errors);
    }
}
