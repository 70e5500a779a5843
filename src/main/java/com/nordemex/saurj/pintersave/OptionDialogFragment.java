/*
 * Shows a two-item options dialog for one saved pin. Choosing Share sends the pin's local file
 * through the system share chooser, and any other choice removes its row from the Room database on
 * a background thread. The pin is stored in the fragment's arguments as a Serializable, and
 * onCreateDialog reads it back into the video field. share and delete both rely on that field, so
 * they only work after the dialog has been created.
 */
package com.nordemex.saurj.pintersave;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.nordemex.saurj.pintersave.model.AppDatabase;
import com.nordemex.saurj.pintersave.model.InstaEntity;
import com.nordemex.saurj.pintersave.model.Utils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class OptionDialogFragment extends DialogFragment {

    InstaEntity video;

    public static OptionDialogFragment newInstance(InstaEntity video) {
        OptionDialogFragment fragment = new OptionDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("video", video);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reading the pin from the arguments, rather than keeping what newInstance received, lets
        // the fragment rebuild the same dialog after the activity is recreated.
        video = (InstaEntity) requireArguments().getSerializable("video");
        return new AlertDialog.Builder(requireActivity())
                .setTitle(video.name)
                .setItems(new String[]{"Share", "Delete"}, (dialog, which) -> {
                    // which is the tapped item's index in the items array: 0 shares, and any other
                    // index (here only 1) deletes.
                    if (which == 0) {
                        share();
                    } else {
                        delete();
                    }
                })
                .create();
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(video.isVideo ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Utils.getUri(requireContext(), video.localUrl));
        // The read grant lets whichever app the user picks open the URI from Utils.getUri for this
        // share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    private void delete() {
        // Observable.just calls getInstance on the calling thread, so only the subscriber's delete
        // runs on the io scheduler, away from the main thread where Room refuses queries by
        // default.
        Observable.just(AppDatabase.getInstance(requireActivity()))
                .subscribeOn(Schedulers.io()).subscribe(db -> {
            db.instaDao().delete(video);
        });
    }
}
