// Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map): not served by any registry.
// Records the centre it is given; it draws nothing.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

public class TencentMap {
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
        return new Marker();
    }

    public void clearAllOverlays() {
    }
}
