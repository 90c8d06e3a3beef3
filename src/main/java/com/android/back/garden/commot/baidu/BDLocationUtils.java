/*
 * Gets a device location through the platform LocationManager and fans it out. Each fix updates
 * Const.LONGITUDE and Const.LATITUDE and two preference strings, then every registered
 * OnBDCallBack is called with no arguments, so listeners read the coordinates from Const. A caller
 * registers with addOnBDCallBack and then calls doLocation. The result arrives either at once on
 * the calling thread, from the last known fix, or later on the main looper.
 */
package com.android.back.garden.commot.baidu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.android.back.garden.app.Const;
import com.android.back.garden.app.Constant;
import com.android.back.garden.commot.utils.SPUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定位：with Android's LocationManager (no Baidu SDK). A fix is kept in Const and in the "lon"/"lat"
 * preferences that App reads at start, then every OnBDCallBack is called.
 */
public class BDLocationUtils implements LocationListener {
    private static BDLocationUtils instance;

    private final Context context;
    /**
     * Copy-on-write, so a callback may remove itself during the loop in onLocationChanged without
     * a ConcurrentModificationException.
     */
    private final List<OnBDCallBack> callBacks = new CopyOnWriteArrayList<>();

    private BDLocationUtils(Context context) {
        // Only the application context is stored, so the static singleton does not hold on to an
        // Activity that was passed in.
        this.context = context.getApplicationContext();
    }

    public static BDLocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BDLocationUtils(context);
        }
        return instance;
    }

    public void addOnBDCallBack(OnBDCallBack callBack) {
        // Adding the same callback twice is ignored, so it is called once per fix.
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    /**
     * The singleton keeps a reference to each added callback until it is removed here.
     */
    public void removeOnBDCallBack(OnBDCallBack callBack) {
        callBacks.remove(callBack);
    }

    /**
     * Needs the location permission. Uses the last known fix if there is one, otherwise asks for
     * one update.
     */
    @SuppressLint("MissingPermission")
    public void doLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return;
        // Prefers the network provider when it is enabled; otherwise GPS is used without checking
        // whether it is enabled.
        String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        // A cached fix may be old; it is used as it is.
        Location last = lm.getLastKnownLocation(provider);
        if (last != null) {
            // Reuses the listener path, so a cached fix is stored and broadcast the same way as a
            // fresh one.
            onLocationChanged(last);
        } else {
            // Passing the main looper delivers the callback on the main thread, so listeners can
            // update views.
            lm.requestSingleUpdate(provider, this, Looper.getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Const.LONGITUDE = location.getLongitude();
        Const.LATITUDE = location.getLatitude();
        // Stored as the text of the double values, e.g. 116.4 becomes "116.4".
        SPUtils.putString(context, Constant.SP_lon, String.valueOf(Const.LONGITUDE));
        SPUtils.putString(context, Constant.SP_lat, String.valueOf(Const.LATITUDE));
        for (OnBDCallBack callBack : callBacks) {
            callBack.onCall();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public interface OnBDCallBack {
        void onCall();
    }
}
