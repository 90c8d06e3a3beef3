/*
 * Reports whether location providers are switched on; neither method requests a fix.
 */
package com.android.back.garden.commot.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    /**
     * GPS是否打开
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as disabled instead of throwing.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 定位是否可用（网络或GPS）
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either provider is on, so it can be true while isGpsEnabled is false.
        return lm != null && (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }
}
