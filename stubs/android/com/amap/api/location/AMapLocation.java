// Stand-in for the AMap location SDK's fix: an Android Location handed on from the device, so errorCode 0.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }
}
