/*
 * getLocation stores the listener, unregisters this object, and then requests updates every 5000
 * ms. onLocationChanged skips error results and keeps waiting. The first good fix stops the
 * updates and passes latitude and longitude on. Only one listener is held, so a new call replaces
 * the older caller.
 */
package com.app.antmechanic.util.map;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.yn.framework.system.ContextManager;

/**
 * One-shot device location through the Tencent location SDK. Each getLocation replaces the
 * previous request, and the updates stop at the first good fix.
 */
public class MapUtil implements TencentLocationListener {
    private OnLocationListener mOnLocationListener;

    public void getLocation(OnLocationListener onLocationListener) {
        mOnLocationListener = onLocationListener;
        TencentLocationManager manager = TencentLocationManager.getInstance(ContextManager.getContext());
        // Unregistering first stops this object from being registered twice.
        manager.removeUpdates(this);
        manager.requestLocationUpdates(TencentLocationRequest.create().setInterval(5000), this);
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Errors leave the updates running, with no timeout, until a good fix arrives.
        if (error != TencentLocation.ERROR_OK) {
            return;
        }
        // Updates stop before the listener is called.
        TencentLocationManager.getInstance(ContextManager.getContext()).removeUpdates(this);
        // With no listener set, the fix is dropped.
        if (mOnLocationListener != null) {
            mOnLocationListener.onLocation(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    public interface OnLocationListener {
        void onLocation(double latitude, double longitude);
    }
}
