// Stand-in for the AMap navigation engine: one per application; runs its listener chain (init, route, start, speech) on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private int routeCount;
    private float routeLength;
    private int naviType = -1;

    private AMapNavi(Context context) {
        this.context = context;
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
        handler.post(listener::onInitNaviSuccess);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** Computes the path length through start, waypoints and end, then reports the route. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        // Unlike the AMap SDK, which plans a road route by the given strategy, this stub ignores
        // strategy and sums straight-line distances between consecutive points; for example, a
        // start, one waypoint and an end give two legs.
        List<NaviLatLng> points = new ArrayList<>(from);
        points.addAll(wayPoints);
        points.addAll(to);
        float length = 0;
        float[] result = new float[1];
        for (int i = 1; i < points.size(); i++) {
            NaviLatLng a = points.get(i - 1), b = points.get(i);
            Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), result);
            length += result[0];
        }
        routeLength = length;
        int[] ids = {++routeCount};
        handler.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                l.onCalculateRouteSuccess(ids);
                l.onCalculateRouteSuccess(new AMapCalcRouteResult());
            }
        });
        return true;
    }

    public boolean startNavi(int naviType) {
        this.naviType = naviType;
        for (AMapNaviListener l : new ArrayList<>(listeners)) l.onStartNavi(naviType);
        return true;
    }

    public void stopNavi() {
        naviType = -1;
    }

    public int getNaviType() {
        return naviType;
    }

    public void startSpeak() {
        String text = "开始导航，全程约" + Math.round(routeLength) + "米";
        for (AMapNaviListener l : new ArrayList<>(listeners)) l.onGetNavigationText(text);
    }
}
