/*
 * Unit tests of InstaObj's choice of download URL and local file name, on objects Gson parses from
 * pin JSON. An MP4 video wins over the other variants, and the first variant is the fallback when
 * there is no MP4. A story pin's first page supplies the video when the video list is empty. A pin
 * without video saves its original image, or nothing if it has none.
 */
package com.nordemex.saurj.pintersave.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

/** The rules that pick what a pin saves, on pins read as the app reads them (Gson over the page's pin JSON). */
public class InstaObjTest {

    static InstaObj pin(String json) {
        InstaObj pin = new Gson().fromJson(json, InstaObj.class);
        // The id isn't part of the parsed JSON, so it is set afterwards, making every file name 42
        // plus an extension.
        pin.id = "42";
        return pin;
    }

    @Test
    public void prefersTheMp4VideoAndElseTakesTheFirst() {
        // The MP4 sits between two m3u8 entries, so it has to be picked by type rather than by
        // position.
        InstaObj mp4 = pin("{\"videos\":{\"video_list\":{\"V_HLSV4\":{\"url\":\"https://v/a.m3u8\"},"
                + "\"V_720P\":{\"url\":\"https://v/a.mp4\"},\"V_EXP\":{\"url\":\"https://v/b.m3u8\"}}}}");
        assertEquals("https://v/a.mp4", mp4.getVideoDTO().url);
        assertEquals("https://v/a.mp4", mp4.getDownloadUrl());
        assertEquals("42.mp4", mp4.getLocalFileName());

        // With no MP4, the first entry in JSON order wins, so the parsed list must keep that
        // order.
        InstaObj noMp4 = pin("{\"videos\":{\"video_list\":{\"V_HLSV4\":{\"url\":\"https://v/first.m3u8\"},"
                + "\"V_HLSV3\":{\"url\":\"https://v/second.m3u8\"}}}}");
        assertEquals("https://v/first.m3u8", noMp4.getVideoDTO().url);
    }

    @Test
    public void takesAStoryPinsFirstBlockWhenVideosIsEmpty() {
        // Only the first page's first block counts, and inside it the MP4 again beats the m3u8
        // listed before it; page 2 is ignored.
        InstaObj story = pin("{\"videos\":{\"video_list\":{}},\"story_pin_data\":{\"pages\":["
                + "{\"blocks\":[{\"video\":{\"video_list\":{\"V_EXP3\":{\"url\":\"https://v/page1.m3u8\"},"
                + "\"V_EXP7\":{\"url\":\"https://v/page1.mp4\"}}}}]},"
                + "{\"blocks\":[{\"video\":{\"video_list\":{\"V_EXP7\":{\"url\":\"https://v/page2.mp4\"}}}}]}]}}");
        assertEquals("https://v/page1.mp4", story.getDownloadUrl());
        assertEquals("42.mp4", story.getLocalFileName());
    }

    @Test
    public void savesTheOriginalImageOfAPinWithoutVideo() {
        // A story block whose video is null must not make the pin a video.
        InstaObj image = pin("{\"images\":{\"236x\":{\"url\":\"https://i/236x.jpg\"},\"orig\":{\"url\":\"https://i/orig.png\"}},"
                + "\"story_pin_data\":{\"pages\":[{\"blocks\":[{\"video\":null}]}]}}");
        assertNull(image.getVideoDTO());
        assertFalse(image.isVideo());
        assertEquals("https://i/orig.png", image.getDownloadUrl());
        // The local name is 42.jpg even though the original URL ends in .png.
        assertEquals("42.jpg", image.getLocalFileName());
        // Without an orig image the download URL is null, whether the images map is empty, holds
        // only the 236x size, or is missing altogether.
        assertNull(pin("{\"images\":{}}").getDownloadUrl());
        assertNull(pin("{\"images\":{\"236x\":{\"url\":\"https://i/236x.jpg\"}}}").getDownloadUrl());
        assertNull(pin("{\"title\":\"no pin data\"}").getDownloadUrl());
    }
}
