// Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map): not served by any registry.
// A plain FrameLayout holding one TencentMap; the lifecycle calls have nothing to do.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final TencentMap mMap = new TencentMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public TencentMap getMap() {
        return mMap;
    }
}
