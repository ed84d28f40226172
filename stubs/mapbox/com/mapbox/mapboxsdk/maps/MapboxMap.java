// Plain stand-in for the Mapbox map renderer: keeps the style and camera it is given, draws nothing.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;

public final class MapboxMap {
    private String styleUri;
    private CameraPosition cameraPosition;

    MapboxMap() {
    }

    public void setStyle(String styleUri) {
        this.styleUri = styleUri;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
