// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster): not served by any registry.
// A marker on the map; the app only holds it.
package com.tencent.mapsdk.raster.model;

public class Marker {
}
