// Stand-in for an AMap marker on the map: the options it was added with.
package com.amap.api.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final boolean visible;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        visible = options.visible;
        icon = options.icon;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public boolean isVisible() { return visible; }
    public BitmapDescriptor getIcon() { return icon; }
}
