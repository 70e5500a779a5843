/*
 * Holds an account's username and profile picture URL as public fields.
 */
package com.nordemex.saurj.pintersave;

public class Owner {
    public String username, profile_pic_url;
}
