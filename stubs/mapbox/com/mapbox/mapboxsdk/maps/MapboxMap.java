// Plain stand-in for the Mapbox map renderer: keeps the camera it is given, draws nothing.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;

public final class MapboxMap {
    private CameraPosition cameraPosition;

    MapboxMap() {
    }

    public void setStyle(String styleUri) {
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
