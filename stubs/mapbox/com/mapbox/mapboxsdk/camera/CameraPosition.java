// Plain stand-in for the Mapbox map renderer: the camera's centre (the zoom is not kept).
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraPosition {
    public final LatLng target;

    CameraPosition(LatLng target) {
        this.target = target;
    }

    public static final class Builder {
        private LatLng target;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target);
        }
    }
}
