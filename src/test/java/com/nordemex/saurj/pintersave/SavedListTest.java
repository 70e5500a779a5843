/*
 * Tests the saved-items list on the main screen. setUp launches a reset app, writes a video file,
 * inserts one video row and one image row straight into Room, then waits until the list adapter
 * shows both. The tests check ordering and row views, opening each kind of item, and sharing and
 * deleting from the options dialog. The last one checks that a list view rebuilt by detaching and
 * reattaching its fragment keeps following database changes.
 */
package com.nordemex.saurj.pintersave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.nordemex.saurj.pintersave.model.AppDatabase;
import com.nordemex.saurj.pintersave.model.InstaEntity;
import com.nordemex.saurj.pintersave.player.PlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedListTest {
    ActivityController<? extends Activity> controller;
    Activity activity;
    ListView list;
    InstaEntity video;
    InstaEntity image;

    @Before
    public void setUp() throws Exception {
        controller = StartTest.start();
        activity = controller.get();
        list = activity.findViewById(R.id.lv_videos);
        // The files go under the public Downloads folder, which StartTest maps onto external
        // storage, the same folder the main screen saves into.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "insta_save");
        folder.mkdirs();
        video = saved("3001", true, new File(folder, "3001.mp4"), 1000);
        image = saved("3002", false, new File(folder, "3002.jpg"), 2000);
        // Only the video gets real bytes, which the first test reads back from the app's copy in
        // its files directory.
        try (FileOutputStream out = new FileOutputStream(video.localUrl)) {
            out.write("video bytes".getBytes());
        }
        // The insert bypasses the screen entirely and reaches the list only through Room's change
        // notifications, which is why setUp then waits on the adapter count.
        TestUtil.onIo(() -> {
            AppDatabase.getInstance(activity).instaDao().insertAll(video, image);
            return null;
        });
        TestUtil.await(() -> list.getAdapter().getCount() == 2);
    }

    /**
     * Builds a row whose name and owner follow from the uid, e.g. uid 3001 gives "Pin 3001" and
     * "Owner 3001"; the remote URL fields stay null.
     */
    static InstaEntity saved(String uid, boolean isVideo, File file, long dateCreated) {
        InstaEntity entity = new InstaEntity();
        entity.uid = uid;
        entity.isVideo = isVideo;
        entity.localUrl = file.getPath();
        entity.name = "Pin " + uid;
        entity.ownerName = "Owner " + uid;
        entity.dateCreated = dateCreated;
        return entity;
    }

    /**
     * Builds the row straight from the adapter with no recycled view, so the checks don't depend
     * on the ListView's layout.
     */
    View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSavedItemsNewestFirst() throws Exception {
        // With items present, the help hint is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.help).getVisibility());
        View first = row(0);
        View second = row(1);
        // Row 0 is the image because its dateCreated of 2000 is newer than the video's 1000.
        assertEquals("Pin 3002", text(first, R.id.tvTitle));
        assertEquals("Owner 3002", text(first, R.id.tvOwner));
        // Only the video row shows the play icon.
        assertEquals(View.GONE, first.findViewById(R.id.iv_play).getVisibility());
        assertEquals("Pin 3001", text(second, R.id.tvTitle));
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_play).getVisibility());

        // The saved video must have been copied into the app's private files directory under the
        // same name and with the same bytes.
        File copy = new File(activity.getFilesDir(), "3001.mp4");
        assertEquals("video bytes", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void opensAVideoInThePlayerAndAnImageInThePhotoScreen() {
        // Row 1 is the video: it must start PlayerActivity with the local path as the "Uri" extra,
        // and the built player must hold a media item for that path.
        row(1).findViewById(R.id.main_content).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.localUrl, play.getStringExtra("Uri"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        Player exoPlayer = ((PlayerView) player.findViewById(R.id.player_view)).getPlayer();
        assertEquals(Uri.parse(video.localUrl), exoPlayer.getCurrentMediaItem().localConfiguration.uri);

        // The image in row 0 opens PhotoActivity instead.
        row(0).findViewById(R.id.main_content).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), show.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(PhotoActivity.class, show).setup().get().findViewById(R.id.iv_photo));
    }

    @Test
    public void sharesAndDeletesAnItemFromItsOptions() throws Exception {
        row(1).findViewById(R.id.ib_options).performClick();
        TestUtil.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 0 is Share; the chooser wraps the actual ACTION_SEND intent in its EXTRA_INTENT
        // extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI under the app's provider authority, not as a file
        // path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.nordemex.saurj.pintersave.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Download/insta_save/3001.mp4"));

        // Remembering the share dialog lets the wait below tell when a new options dialog has
        // appeared.
        AlertDialog sharedFrom = ShadowAlertDialog.getLatestAlertDialog();
        row(1).findViewById(R.id.ib_options).performClick();
        TestUtil.await(() -> ShadowAlertDialog.getLatestAlertDialog() != sharedFrom);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Recreating the activity while the dialog is showing makes the fragment rebuild its
        // dialog from its arguments, and the list has to be looked up again on the new activity.
        controller.recreate();
        list = controller.get().findViewById(R.id.lv_videos);
        AlertDialog[] dialog = new AlertDialog[1];
        TestUtil.await(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != shown);
        // Item 1 is Delete, which runs on a background thread; the test waits for the list to
        // shrink and then confirms the row is gone from Room.
        shadowOf(dialog[0]).clickOnItem(1);
        TestUtil.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("3002", ((InstaEntity) list.getAdapter().getItem(0)).uid);
        assertNull(TestUtil.onIo(() -> AppDatabase.getInstance(activity).instaDao().findById("3001")));
    }

    @Test
    public void aRecreatedListViewAloneFollowsTheSavedItems() throws Exception {
        FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment videos = fragments.findFragmentById(R.id.video_container);
        View oldHelp = videos.requireView().findViewById(R.id.help);
        // Detaching and reattaching the fragment discards its view and builds a new one; oldHelp
        // still points into the discarded view.
        fragments.beginTransaction().detach(videos).commitNow();
        fragments.beginTransaction().attach(videos).commitNow();
        TestUtil.onIo(() -> {
            AppDatabase.getInstance(activity).instaDao().delete(video);
            AppDatabase.getInstance(activity).instaDao().delete(image);
            return null;
        });
        // Once both rows are deleted, the new view must show the help hint, while the discarded
        // view's hint must stay hidden even after settle gives late updates time to run.
        TestUtil.await(() -> videos.requireView().findViewById(R.id.help).getVisibility() == View.VISIBLE);
        TestUtil.settle();
        assertEquals(View.GONE, oldHelp.getVisibility());
    }
}
