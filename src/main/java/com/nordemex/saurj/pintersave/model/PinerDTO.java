/*
 * Owner name and small picture url, copied into InstaEntity's owner fields.
 */
package com.nordemex.saurj.pintersave.model;

public class PinerDTO {
    public String full_name;
    public String image_small_url;
}
