package com.renvedor.mobile;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job tests of the stores and bookings screens: no city picked, the device located in Shanghai
 * (the platform's last known location, named by the geocoder), and a clock that moves while waiting.
 */
@Config(shadows = StoreJobTestBase.ShanghaiGeocoder.class)
public abstract class StoreJobTestBase extends JobTestBase {

    protected static final double LAT = 31.23, LNG = 121.47;

    @Before
    public void locatedInShanghai() {
        AllOnly.setCityName(null);
        AllOnly.setaMapLocation(null);
        AllOnly.setIsSameCity(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }


    /** A geocoder that names Shanghai for any place. */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("上海市");
            a.setAdminArea("上海市");
            return Collections.singletonList(a);
        }
    }
}
