// Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map): not served by any registry.
// Records the centre and the markers it is given; it draws nothing.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private LatLng mCenter;

    public void setCenter(LatLng center) {
        mCenter = center;
    }

    public LatLng getMapCenter() {
        return mCenter;
    }

    public void setZoom(int zoom) {
    }

    public Marker addMarker(MarkerOptions options) {
        mMarkers.add(options);
        return new Marker();
    }

    public void clearAllOverlays() {
        mMarkers.clear();
    }
}
