// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): the served AAR needs native code.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long mInterval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        mInterval = interval;
        return this;
    }
}
