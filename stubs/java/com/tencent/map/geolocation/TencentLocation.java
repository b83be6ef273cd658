// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): the served AAR needs native code.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();
}
