/*
 * Hosts the main screen: on first creation it places the main and video fragments in their
 * containers, wires the help and more-apps buttons to open their activities, and begins loading an
 * interstitial ad. It also restarts the clipboard service when the saved auto-service preference
 * is set and the service is not already running. isMyServiceRunning finds the service by matching
 * class names among running services, and setService either stops it or starts it in the form the
 * Android version requires.
 */
package com.nordemex.saurj.pintersave;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.nordemex.saurj.pintersave.moreapp.HelpActivity;
import com.nordemex.saurj.pintersave.moreapp.MoreAppActivity;
import com.nordemex.saurj.pintersave.service.MyClipboardService;

public class MainActivity extends AppCompatActivity {
    /**
     * Preference key for starting the clipboard service automatically; a missing value reads as
     * false.
     */
    public static final String AUTO_SERVICE = "AUTO_SERVICE";

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A recreated activity gets its fragments back from the fragment manager, so adding them
        // again would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, MainFragment.newInstance())
                    .replace(R.id.video_container, VideoFragment.newInstance())
                    .commit();
        }

        findViewById(R.id.bt_help).setOnClickListener(v -> startActivity(new Intent(this, HelpActivity.class)));
        findViewById(R.id.bt_more_app).setOnClickListener(v -> startActivity(new Intent(this, MoreAppActivity.class)));

        interstitialAd = new InterstitialAd(this, "pintersave_interstitial");
        interstitialAd.loadAd();

        // Both conditions must hold, so the service is only started when wanted and not already
        // running.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(AUTO_SERVICE, false)
                && !isMyServiceRunning()) {
            setService(true);
        }
    }

    public boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on how many running services are returned.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MyClipboardService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void setService(boolean enable) {
        Intent intent = new Intent(this, MyClipboardService.class);
        if (!enable) {
            stopService(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    public void displayInterstitial() {
        // Nothing is shown until the ad has finished loading.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
