// Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map): not served by any registry.
// Records the centre, zoom and overlays (markers, circles) it is given; it draws nothing.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private final List<Object> mOverlays = new ArrayList<>();
    private LatLng mCenter;
    private int mZoom;

    public void setCenter(LatLng center) {
        mCenter = center;
    }

    public LatLng getMapCenter() {
        return mCenter;
    }

    public void animateTo(LatLng center) {
        mCenter = center;
    }

    public void setZoom(int zoom) {
        mZoom = zoom;
    }

    public int getZoomLevel() {
        return mZoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mOverlays);
        mOverlays.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, mOverlays);
        mOverlays.add(circle);
        return circle;
    }

    public void clearAllOverlays() {
        mOverlays.clear();
    }
}
