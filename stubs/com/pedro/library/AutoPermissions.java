// Small working replacement of the AutoPermissions library (com.github.pedroSG94:AutoPermissions), which no reachable
// registry serves: it asks for the permissions that the app's manifest requests and reports which were granted.
package com.pedro.library;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests only the manifest permissions not yet granted, doing nothing if the package lookup
 * fails; parsePermissions re-checks each given permission's current state and always calls
 * onGranted, then onDenied, even with empty arrays.
 */
public final class AutoPermissions {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void loadActivityPermissions(Activity activity, int requestCode) {
            String[] requested;
            try {
                requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions;
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }
            List<String> missing = new ArrayList<>();
            for (String permission : requested == null ? new String[0] : requested) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
            }
        }

        public void parsePermissions(Activity activity, int requestCode, String[] permissions,
                                     AutoPermissionsListener listener) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                boolean isGranted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                (isGranted ? granted : denied).add(permission);
            }
            listener.onGranted(requestCode, granted.toArray(new String[0]));
            listener.onDenied(requestCode, denied.toArray(new String[0]));
        }
    }
}
