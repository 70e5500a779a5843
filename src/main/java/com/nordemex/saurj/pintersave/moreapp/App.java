/*
 * Plain data holder describing an app and its package name.
 */
package com.nordemex.saurj.pintersave.moreapp;

public class App {

    public String name;

    public String description;

    public String imageUrl;

    public String packageName;
}
