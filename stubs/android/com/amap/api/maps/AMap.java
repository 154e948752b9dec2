// Stand-in for the AMap map controller: keeps camera, markers and ui settings in memory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition;

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Gives every marker added since the last clear, not only those on screen as AMap does.
     */
    public List<Marker> getMapScreenMarkers() {
        return markers;
    }

    public void clear(boolean isKeepMyLocationOverlay) {
        markers.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
