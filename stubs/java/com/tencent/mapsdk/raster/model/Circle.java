// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster): not served by any registry.
// A circle keeps the map's overlay list it was added to, so remove() takes it off the map.
package com.tencent.mapsdk.raster.model;

import java.util.Collection;

public class Circle {
    private final CircleOptions mOptions;
    private final Collection<Object> mOverlays;

    public Circle(CircleOptions options, Collection<Object> overlays) {
        mOptions = options;
        mOverlays = overlays;
    }

    public void remove() {
        mOverlays.remove(this);
    }
}
