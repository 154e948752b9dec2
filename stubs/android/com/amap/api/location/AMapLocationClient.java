// Stand-in for the AMap location SDK's client: hands on to Android's LocationManager (GPS provider, the option's interval).
package com.amap.api.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final LocationListener updates = location -> listener.onLocationChanged(new AMapLocation(location));

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f, updates, Looper.getMainLooper());
    }

    /** Stops the updates; the client is not used again. */
    public void onDestroy() {
        locationManager.removeUpdates(updates);
    }
}
