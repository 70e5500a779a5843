/*
 * Launch helpers that the other tests use, plus checks of a cold start. start() resets shared
 * state, builds the activity the launcher intent names and runs it through setup(), and launch()
 * returns that activity. The tests check the app and activity types, the main views, and that
 * startup creates the pinter-save database and shows the help hint while the list is empty. They
 * also check the storage permission request, and that the clipboard service starts only when the
 * auto-save preference is set.
 */
package com.nordemex.saurj.pintersave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.FileProvider;

import com.nordemex.saurj.pintersave.model.AppDatabase;
import com.nordemex.saurj.pintersave.service.MyClipboardService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Launches the app as the launcher does: the package manager's launch intent for the app's package.
     * The database and FileProvider's roots outlive each test's files (both are kept in statics), so they are reset first;
     * and external storage holds the public folders, as on a device (Robolectric puts them apart).
     */
    public static Activity launch() throws Exception {
        return start().get();
    }

    /** As launch(), keeping the activity's controller for the steps that leave or recreate the screen. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // clearAllTables throws on the main thread, which is the test's thread, so it goes through
        // the background executor.
        TestUtil.onIo(() -> {
            AppDatabase.getInstance(context).clearAllTables();
            return null;
        });
        // The cache is private, hence reflection; a stale entry would map file URIs onto an
        // earlier test's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // External storage becomes the parent of the public Downloads folder, so files saved under
        // the public folders count as being on external storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Resolving the launch intent checks the manifest's launcher entry instead of naming
        // MainActivity directly.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void startsTheAppFromTheLauncher() throws Exception {
        Activity activity = launch();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(activity instanceof MainActivity);
        for (int id : new int[]{R.id.et_url, R.id.bt_download, R.id.bt_paste, R.id.tg_service, R.id.lv_videos}) {
            assertNotNull(activity.findViewById(id));
        }
        // The database file only appears once something opens it, so the test polls for it.
        TestUtil.await(() -> activity.getDatabasePath("pinter-save").exists());
        TestUtil.await(() -> activity.findViewById(R.id.help).getVisibility() == View.VISIBLE);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // With auto-save off by default, no service is started.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void startsTheClipboardServiceWhenAutoSaveIsOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // apply() updates the in-memory preferences at once, so MainActivity already sees the flag
        // when launch() creates it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MainActivity.AUTO_SERVICE, true).apply();
        Activity activity = launch();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(MyClipboardService.class.getName(), started.getComponent().getClassName());
    }
}
