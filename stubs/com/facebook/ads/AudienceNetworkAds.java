// Plain stand-in of Facebook's Audience Network ad SDK: initialising it does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
