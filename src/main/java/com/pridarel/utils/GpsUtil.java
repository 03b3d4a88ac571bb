/*
 * Tells whether the device can get a location fix, by asking the system LocationManager about its
 * providers.
 */
package com.pridarel.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {
    /**
     * GPS 或网络定位是否已打开
     */
    public static boolean isOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being enabled is enough for true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
