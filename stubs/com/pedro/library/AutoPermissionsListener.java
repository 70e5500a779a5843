// Stand-in for the AutoPermissions library's listener (com.github.pedroSG94:AutoPermissions), which no reachable registry serves.
package com.pedro.library;

public interface AutoPermissionsListener {
    void onGranted(int requestCode, String[] permissions);

    void onDenied(int requestCode, String[] permissions);
}
