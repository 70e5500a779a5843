/*
 * One saved item as a Room row keyed by uid, built from a parsed InstaObj plus the uri of the
 * local file it was stored at.
 */
package com.nordemex.saurj.pintersave.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class InstaEntity implements Serializable {
    /**
     * Primary key; InstaDAO.insertAll aborts on a repeated uid, while insert replaces the existing
     * row.
     */
    @PrimaryKey
    @NonNull
    public String uid;

    @ColumnInfo(name = "url")
    public String url;

    @ColumnInfo(name = "origin_url")
    public String originUrl;

    @ColumnInfo(name = "local_url")
    public String localUrl;

    @ColumnInfo(name = "is_video")
    public boolean isVideo;

    @ColumnInfo(name = "owner_name")
    public String ownerName;

    @ColumnInfo(name = "owner_pic")
    public String ownerPic;

    @ColumnInfo(name = "video_duration")
    public double duration;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "date_created")
    public long dateCreated;

    public InstaEntity() {
    }

    /**
     * Items without a pinner keep null owner fields, and photos keep duration 0.0, since only
     * videos read it from getVideoDTO.
     */
    public InstaEntity(InstaObj pinData, String uri) {
        uid = pinData.id;
        originUrl = pinData.originUrl;
        url = pinData.getDownloadUrl();
        localUrl = uri;
        isVideo = pinData.isVideo();
        if (pinData.pinner != null) {
            ownerName = pinData.pinner.full_name;
            ownerPic = pinData.pinner.image_small_url;
        }
        if (isVideo) {
            duration = pinData.getVideoDTO().duration;
        }
        name = pinData.title;
        // Creation time in milliseconds; getAll sorts on it descending, so the newest items come
        // first.
        dateCreated = System.currentTimeMillis();
    }
}
