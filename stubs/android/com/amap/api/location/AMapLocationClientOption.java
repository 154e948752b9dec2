// Stand-in for the AMap location SDK's options: kept as set; the client reads the interval.
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * Only the high-accuracy mode exists in this stub; the AMap SDK's enum also has battery-saving
     * and device-sensor modes.
     */
    public enum AMapLocationMode { Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress, onceLocation, wifiActiveScan, mockEnable;
    private long interval = 2000;

    public AMapLocationMode getLocationMode() { return locationMode; }
    public void setLocationMode(AMapLocationMode locationMode) { this.locationMode = locationMode; }
    public boolean isNeedAddress() { return needAddress; }
    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public boolean isOnceLocation() { return onceLocation; }
    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }
    public boolean isWifiActiveScan() { return wifiActiveScan; }
    public void setWifiActiveScan(boolean wifiActiveScan) { this.wifiActiveScan = wifiActiveScan; }
    public boolean isMockEnable() { return mockEnable; }
    public void setMockEnable(boolean mockEnable) { this.mockEnable = mockEnable; }
    public long getInterval() { return interval; }
    public void setInterval(long interval) { this.interval = interval; }
}
