// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster): not served by any registry.
// Nothing is drawn, so the options are not kept.
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }
}
