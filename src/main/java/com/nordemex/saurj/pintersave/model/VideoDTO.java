/*
 * Plain data holder for one video: URL, thumbnail, duration.
 */
package com.nordemex.saurj.pintersave.model;

/**
 * 视频数据对象
 */
public class VideoDTO {

    public String url;

    public String thumbnail;

    public long duration;
}
