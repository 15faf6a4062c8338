/*
 * Reports whether a set of permission names still lacks a grant, checking them one at a time and
 * stopping at the first that is not granted.
 */
package com.renvedor.core.power;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether any of the given permissions is still not granted.
 */
public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Holds the application context, so the checker keeps no reference to the activity that
        // built it.
        mContext = context.getApplicationContext();
    }

    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
