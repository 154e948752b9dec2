// Stand-in for the AMap navigation page: records each route request in getRequests() instead of opening the SDK's screen.
package com.amap.api.navi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AmapNaviPage {
    private static final AmapNaviPage instance = new AmapNaviPage();
    private final List<AmapNaviParams> requests = new ArrayList<>();

    public static AmapNaviPage getInstance() {
        return instance;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, Object callback) {
        requests.add(params);
    }

    public List<AmapNaviParams> getRequests() {
        return requests;
    }
}
