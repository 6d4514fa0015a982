/*
 * Checks the phone-state permission on the current activity. It returns true only when the
 * permission is already granted. Otherwise it returns false, and asks for the permission with
 * request code 100 unless a rationale should be shown first.
 */
package ir.eltevan.app.chidane.helper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import ir.eltevan.app.chidane.library.G;

public class CheckPermission {

    public  boolean checkPermision() {
        if (ContextCompat.checkSelfPermission(G.currentActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(G.currentActivity, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(G.currentActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
            }
            return false;
        }
        return true;
    }
}
