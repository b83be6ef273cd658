// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster): not served by any registry.
// A marker keeps the map's overlay list it was added to, so remove() takes it off the map.
package com.tencent.mapsdk.raster.model;

import java.util.Collection;

public class Marker {
    private final MarkerOptions mOptions;
    private final Collection<Object> mOverlays;

    public Marker(MarkerOptions options, Collection<Object> overlays) {
        mOptions = options;
        mOverlays = overlays;
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    public String getTitle() {
        return mOptions.mTitle;
    }

    public void remove() {
        mOverlays.remove(this);
    }
}
