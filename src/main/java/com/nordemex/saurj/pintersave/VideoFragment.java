/*
 * Lists saved downloads from the Room database in a ListView. It observes the table's LiveData for
 * the view's lifetime, and on each emission copies every entity's local file through
 * Utils.copyTempFile, shows the help view only for an empty list, and refreshes the adapter's
 * backing list in place.
 */
package com.nordemex.saurj.pintersave;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.nordemex.saurj.pintersave.adapter.VideoAdapter;
import com.nordemex.saurj.pintersave.model.AppDatabase;
import com.nordemex.saurj.pintersave.model.InstaEntity;
import com.nordemex.saurj.pintersave.model.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment {
    
    ListView lvVideos;

    VideoAdapter videoAdapter;
    /**
     * Shared by reference with VideoAdapter, so it is changed in place rather than replaced.
     */
    List<InstaEntity> instaEntities;
    
    public static VideoFragment newInstance() {
        return new VideoFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        
        lvVideos = view.findViewById(R.id.lv_videos);
        
        instaEntities = new ArrayList<>();
        videoAdapter = new VideoAdapter(requireActivity(), instaEntities);
        lvVideos.setAdapter(videoAdapter);
    
        View noData = view.findViewById(R.id.help);
        // Observing with the view lifecycle owner drops the observer when the view is destroyed,
        // so a recreated view does not stack duplicate observers.
        AppDatabase.getInstance(requireActivity()).instaDao().getAll().observe(getViewLifecycleOwner(), data -> {
            for (InstaEntity entity : data) {
                try {
                    // The file name is the part after the last slash of localUrl, so
                    // .../insta_save/123.mp4 gives 123.mp4; an IOException for one entity is
                    // logged and the loop moves on.
                    String fileName = entity.localUrl.substring(entity.localUrl.lastIndexOf("/")+1);
                    Utils.copyTempFile(requireContext(), entity.localUrl, fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!data.isEmpty()) {
                noData.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.VISIBLE);
            }
            instaEntities.clear();
            instaEntities.addAll(data);
            videoAdapter.notifyDataSetChanged();
        });
        return view;
    }
}
