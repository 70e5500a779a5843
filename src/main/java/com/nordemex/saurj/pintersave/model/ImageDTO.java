/*
 * Width, height and url of one image variant, keyed in InstaObj.images.
 */
package com.nordemex.saurj.pintersave.model;

public class ImageDTO {
    public long width;
    public long height;
    public String url;
}
