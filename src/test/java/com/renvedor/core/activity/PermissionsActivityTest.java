/*
 * Drives PermissionsActivity the way a caller does and checks what it answers. startFrom launches
 * it through its own static starter and builds the screen from the intent the caller sent. One
 * test starts with permissions missing and feeds back a single refusal; the other grants
 * everything first and expects no request at all.
 */
package com.renvedor.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renvedor.core.power.Management;
import com.renvedor.core.power.PermissionsChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * StartActivity's permission gate: it asks while any permission is missing, and reads result 1
 * as a refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    private PermissionsActivity startFrom(Activity caller) {
        PermissionsActivity.startActivityForResult(caller, 0, Management.PERMISSIONS);
        // Building the screen from the caller's recorded intent gives it the same extras the
        // starter put there, including the permission list.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
    }

    @Test
    public void oneRefusalAnswersOne() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric grants nothing by default, so the checker must report a lack before the
        // refusal path can be tested.
        assertTrue(new PermissionsChecker(caller).lacksPermissions(Management.PERMISSIONS));

        PermissionsActivity screen = startFrom(caller);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The screen must ask for exactly the list it was given, in the same order.
        assertEquals(Arrays.asList(Management.PERMISSIONS), Arrays.asList(request.requestedPermissions));

        // A new int array holds zeros, which equal PERMISSION_GRANTED, so only the last entry is a
        // refusal; one denial among grants must still count as refused.
        int[] results = new int[request.requestedPermissions.length];
        results[results.length - 1] = PackageManager.PERMISSION_DENIED;
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(screen.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(screen).getResultCode());
    }

    @Test
    public void allGrantedAnswersZeroWithoutAsking() {
        // Granted on the application before the caller is built, so the checker already finds
        // nothing missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Management.PERMISSIONS);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(new PermissionsChecker(caller).lacksPermissions(Management.PERMISSIONS));

        PermissionsActivity screen = startFrom(caller);
        // No request is recorded, because the screen answers straight away when nothing is
        // missing.
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertTrue(screen.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, shadowOf(screen).getResultCode());
    }
}
