// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): the served AAR needs native code.
// Reports the position Android's LocationManager holds (last known GPS fix, else network) at once
// and then every interval on the main looper, until removeUpdates; no position (or no location
// permission), no callback.
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager INSTANCE;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> mTicks = new HashMap<>();

    private TencentLocationManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        // one manager per application (a new process, as a test's new application, gets a new one)
        if (INSTANCE == null || INSTANCE.mContext != context.getApplicationContext()) {
            INSTANCE = new TencentLocationManager(context);
        }
        return INSTANCE;
    }

    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                Location l = lastKnown();
                if (l != null) {
                    listener.onLocationChanged(new Fix(l.getLatitude(), l.getLongitude()), TencentLocation.ERROR_OK, "OK");
                }
                if (request.mInterval > 0 && mTicks.get(listener) == this) {
                    mHandler.postDelayed(this, request.mInterval);
                }
            }
        };
        mTicks.put(listener, tick);
        mHandler.post(tick);
        // This stub always returns 0, even without permission, whereas the real SDK returns a
        // non-zero code when the device or the key does not meet its needs.
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable tick = mTicks.remove(listener);
        if (tick != null) {
            mHandler.removeCallbacks(tick);
        }
    }

    private Location lastKnown() {
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return l != null ? l : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static class Fix implements TencentLocation {
        private final double mLatitude;
        private final double mLongitude;

        Fix(double latitude, double longitude) {
            mLatitude = latitude;
            mLongitude = longitude;
        }

        @Override
        public double getLatitude() {
            return mLatitude;
        }

        @Override
        public double getLongitude() {
            return mLongitude;
        }
    }
}
