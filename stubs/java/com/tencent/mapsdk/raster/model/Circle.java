// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster): not served by any registry.
// A circle on the map; the app only declares a field of this type.
package com.tencent.mapsdk.raster.model;

public class Circle {
}
