package com.app.antmechanic.view.order;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.home.OrderLocationTextView;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

/**
 * Drives a Tencent MapView: centres it on a "lat,lng" place and marks it. The MapView is created
 * once and follows its activity's lifecycle, however many AntMapViews are built on it.
 */
public class AntMapView {
    private final MapView mMapView;

    public AntMapView(final Activity activity, final MapView mapView, Bundle savedInstanceState) {
        mMapView = mapView;
        if (mapView.getTag(R.id.map) != null) {
            return;
        }
        mapView.setTag(R.id.map, Boolean.TRUE);
        mapView.onCreate(savedInstanceState);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) mapView.onResume();
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) mapView.onPause();
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a == activity) mapView.onStop();
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    mapView.onDestroy();
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }

    /**
     * Door sign-in: the order's place, and the worker's last known position.
     */
    public void startLocationMap(String location) {
        TencentMap map = show(location, "服务地址", null);
        double[] me = OrderLocationTextView.parse(UserInfo.getLocation());
        if (map != null && me != null) {
            map.addMarker(new MarkerOptions().position(new LatLng(me[0], me[1])).title("我的位置"));
        }
    }

    /**
     * Shipping: the customer's place, and the merchant's when its address is a "lat,lng" too;
     * otherwise the merchant's address is shown on the customer's marker.
     */
    public void startLocationMap(String fromAddress, String toLocation) {
        double[] from = OrderLocationTextView.parse(fromAddress);
        TencentMap map = show(toLocation, "客户", from == null ? "发货地：" + fromAddress : null);
        if (map != null && from != null) {
            map.addMarker(new MarkerOptions().position(new LatLng(from[0], from[1])).title("商家"));
        }
    }

    /**
     * Centres on the place and marks it; null (and nothing shown) when it is not a "lat,lng".
     */
    private TencentMap show(String location, String title, String snippet) {
        double[] point = OrderLocationTextView.parse(location);
        if (point == null) {
            return null;
        }
        TencentMap map = mMapView.getMap();
        LatLng latLng = new LatLng(point[0], point[1]);
        map.clearAllOverlays();
        map.setCenter(latLng);
        map.setZoom(15);
        map.addMarker(new MarkerOptions().position(latLng).title(title).snippet(snippet));
        return map;
    }
}
