/*
 * Holds videos keyed by string in one map field.
 */
package com.nordemex.saurj.pintersave.model;

import java.util.Map;

public class VideoListDTO {

    public Map<String, VideoDTO> video_list;
}
