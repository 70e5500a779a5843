/*
 * Block of a story page that holds an optional video list.
 */
package com.nordemex.saurj.pintersave.model;

public class BlockDTO {
    public VideoListDTO video;
}
