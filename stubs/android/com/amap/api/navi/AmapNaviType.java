// Stand-in for the AMap navigation page's travel type.
package com.amap.api.navi;

public enum AmapNaviType { DRIVER }
