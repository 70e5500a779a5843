/*
 * Parsed data for one item that decides which media to download. getVideoDTO looks first in the
 * item's own video list and then in the first block of the first story page. isVideo and
 * getLocalFileName build on that choice, and getDownloadUrl returns the chosen video url or the
 * "orig" image url.
 */
package com.nordemex.saurj.pintersave.model;

import java.util.ArrayList;
import java.util.Map;

public class InstaObj {
    public String title;
    public String description;
    public String originUrl;
    public String id;
    public Map<String, ImageDTO> images;
    public PinerDTO pinner;
    public StoryPinDataDTO story_pin_data;
    public VideoListDTO videos;

    public String getLocalFileName() {
        // For example, id "42" gives "42.mp4" when a video is found and "42.jpg" otherwise.
        return isVideo() ? id + ".mp4" : id + ".jpg";
    }

    public boolean isVideo() {
        return getVideoDTO() != null;
    }

    public VideoDTO getVideoDTO() {
        VideoDTO video = null;
        if (videos != null && videos.video_list != null && !videos.video_list.values().isEmpty()) {
            // The loop keeps overwriting, so the last entry whose url contains "mp4" wins; with no
            // match, the first value in the map's iteration order is used.
            for (VideoDTO videoDTO : videos.video_list.values()) {
                if (videoDTO.url.contains("mp4")) {
                    video = videoDTO;
                }
            }
            if (video == null) {
                video = new ArrayList<>(videos.video_list.values()).get(0);
            }
        } else if (story_pin_data != null && story_pin_data.pages != null && !story_pin_data.pages.isEmpty() &&
                story_pin_data.pages.get(0).blocks != null && !story_pin_data.pages.get(0).blocks.isEmpty()
                && story_pin_data.pages.get(0).blocks.get(0).video != null
                && story_pin_data.pages.get(0).blocks.get(0).video.video_list != null
                && !story_pin_data.pages.get(0).blocks.get(0).video.video_list.isEmpty()
        ) {
            // The same choice as above, made only when the item's own video list is absent or
            // empty.
            for (VideoDTO videoDTO : story_pin_data.pages.get(0).blocks.get(0).video.video_list.values()) {
                if (videoDTO.url.contains("mp4")) {
                    video = videoDTO;
                }
            }
            if (video == null) {
                video = new ArrayList<>(story_pin_data.pages.get(0).blocks.get(0).video.video_list.values()).get(0);
            }
        }
        return video;
    }

    public String getDownloadUrl() {
        if (isVideo())
            return getVideoDTO().url;
        else if (images != null && images.get("orig") != null) {
            return images.get("orig").url;
        } else {
            // Null means neither a video nor an "orig" image was found.
            return null;
        }
    }
}
