/*
 * Runs a one-shot permission request for the activity that starts it through
 * startActivityForResult. The permission names travel in an intent extra. onResume checks them
 * once with PermissionsChecker, then either asks the system or finishes at once.
 * onRequestPermissionsResult turns the system's answer into the result code. The isRequireCheck
 * flag stops the request from repeating when the activity resumes again after the system prompt
 * closes.
 */
package com.renvedor.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.renvedor.core.power.PermissionsChecker;

/**
 * Asks the system for the permissions the caller passes and answers it with PERMISSIONS_GRANTED
 * (0) when all are granted or PERMISSIONS_DENIED (1) when one is refused. It shows no screen of
 * its own, only the system prompts.
 */
public class PermissionsActivity extends Activity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    /**
     * Request code for the system prompt only, kept apart from the caller's requestCode that goes
     * back to the caller; a reply carrying any other code is taken as denied.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.renvedor.core.permission.extra_permission";

    /**
     * The caller's onActivityResult gets requestCode with PERMISSIONS_GRANTED or
     * PERMISSIONS_DENIED as the result code. An empty permissions list has nothing missing, so it
     * comes back GRANTED.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    /**
     * Cleared on the first onResume, so the resume that follows the closing of the system prompt
     * does not ask again.
     */
    private boolean isRequireCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Asked once; the answer comes back in onRequestPermissionsResult.
        if (isRequireCheck) {
            isRequireCheck = false;
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            if (new PermissionsChecker(this).lacksPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                allPermissionsGranted();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            allPermissionsGranted();
        } else {
            setResult(PERMISSIONS_DENIED);
            finish();
        }
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    /**
     * An empty array counts as refused, because the system returns empty results when the request
     * is interrupted; {GRANTED, DENIED} returns false at the second entry.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
