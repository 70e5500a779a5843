/*
 * Tests the auto-save switch and the clipboard service it controls. The switch stores
 * MainActivity.AUTO_SERVICE in the default shared preferences and starts or stops
 * MyClipboardService. It also starts checked when that service is already running. The running
 * service shows a foreground notification and downloads Pinterest links copied to the clipboard.
 * Robolectric only records service starts, so the last test builds the service itself and copies
 * text to drive it.
 */
package com.nordemex.saurj.pintersave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Switch;

import com.nordemex.saurj.pintersave.model.InstaEntity;
import com.nordemex.saurj.pintersave.service.MyClipboardService;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;

import pinterest.PinterestServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Test
    public void theSwitchStoresAutoSaveAndStartsOrStopsTheService() throws Exception {
        Activity activity = StartTest.launch();
        Application app = activity.getApplication();
        Switch toggle = activity.findViewById(R.id.tg_service);
        // Fresh preferences and no running service leave the switch off.
        assertFalse(toggle.isChecked());

        toggle.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(MainActivity.AUTO_SERVICE, false));
        // Robolectric records the start instead of running the service, so the test checks the
        // recorded intent.
        assertEquals(MyClipboardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        toggle.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(MainActivity.AUTO_SERVICE, true));
        assertEquals(MyClipboardService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theSwitchShowsTheRunningService() throws Exception {
        // Listing the service as running in the shadow ActivityManager must check the switch, even
        // though the stored preference is still unset.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), MyClipboardService.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        Switch toggle = StartTest.launch().findViewById(R.id.tg_service);
        assertTrue(toggle.isChecked());
    }

    @Test
    public void savesACopiedPinLink() throws Exception {
        Application app = StartTest.launch().getApplication();
        PinterestServer server = PinterestServer.start();
        server.addPin("2001", DownloadTest.VIDEO_PIN);
        server.addShortLink("cl1p", "2001", "inv4", "80");
        ServiceController<MyClipboardService> controller = Robolectric.buildService(MyClipboardService.class)
                .create().startCommand(0, 1).startCommand(0, 2);
        MyClipboardService service = controller.get();

        // The foreground notification uses the service's NotificationId as its channel id, and
        // tapping it opens MainActivity.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(MyClipboardService.NotificationId, notification.getChannelId());
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_message), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "just some words"));
        // Text without a link must queue nothing; settle gives the clipboard listener time to run
        // before the requests are counted.
        TestUtil.settle();
        assertEquals(0, downloads.getRequestCount());

        clipboard.setPrimaryClip(ClipData.newPlainText("pin", "https://pin.it/cl1p"));
        InstaEntity saved = TestUtil.awaitSaved("2001");
        // The service saves straight into the public Downloads folder, not the insta_save
        // subfolder the main screen uses.
        String destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "2001.mp4")
                .getPath();
        assertEquals(destination, saved.localUrl);
        assertEquals("https://v.pinimg.com/videos/waves.mp4", shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals(destination, shadowOf(downloads.getRequest(0)).getDestination().getPath());

        clipboard.setPrimaryClip(ClipData.newPlainText("pin", "https://pin.it/cl1p"));
        // The service's duplicate message differs from the main screen's "Video is already
        // downloaded."
        TestUtil.awaitToast("This video is already downloaded.");
        // The same link wrapped in other words is reported as File not found, not as already
        // downloaded.
        clipboard.setPrimaryClip(ClipData.newPlainText("pin", "Look at this https://pin.it/cl1p"));
        TestUtil.awaitToast("File not found.");

        // After destroy, copying a new link must add no second request, so the clipboard listener
        // must be gone with the service.
        controller.destroy();
        server.addPin("2002", DownloadTest.IMAGE_PIN);
        server.addShortLink("cl2p", "2002", "inv5", "81");
        clipboard.setPrimaryClip(ClipData.newPlainText("pin", "https://pin.it/cl2p"));
        TestUtil.settle();
        assertEquals(1, downloads.getRequestCount());
    }
}
