// Stand-in for the AMap (Gaode) location SDK's AMapLocationClient, a GPS device that cannot be had
// here. startLocation hands the platform LocationManager's last known location (GPS provider, then
// network provider) to the listener on the main thread, with the city and province from the
// platform Geocoder when one is present; with no known location the listener gets an error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        final AMapLocation location = locate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (int i = 0; i < providers.length && last == null && manager != null; i++) {
            try {
                last = manager.getLastKnownLocation(providers[i]);
            } catch (SecurityException e) {
                return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.getMessage());
            } catch (IllegalArgumentException e) {
                // a provider this device does not have
            }
        }
        if (last == null) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no last known location");
        }
        AMapLocation location = new AMapLocation(last);
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    location.setCity(addresses.get(0).getLocality());
                    location.setProvince(addresses.get(0).getAdminArea());
                }
            } catch (IOException | IllegalArgumentException e) {
                // city and province stay empty
            }
        }
        return location;
    }

    private static AMapLocation failure(int errorCode, String info) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(errorCode);
        location.setErrorInfo(info);
        return location;
    }
}
