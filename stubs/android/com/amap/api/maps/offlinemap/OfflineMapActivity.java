// Stand-in for the AMap offline-map host activity: its pages draw into their own root layouts, so showScr has nothing to redraw.
package com.amap.api.maps.offlinemap;

import android.app.Activity;

public class OfflineMapActivity extends Activity {
    public void showScr() {
    }
}
