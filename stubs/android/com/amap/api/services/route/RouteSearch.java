// Stand-in for the AMap route search service: only constructed by the app.
package com.amap.api.services.route;

import android.content.Context;

public class RouteSearch {
    public RouteSearch(Context context) {
    }
}
