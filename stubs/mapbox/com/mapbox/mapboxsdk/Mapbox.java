// Plain stand-in for the Mapbox map renderer (its native library is built for phones): only what the app calls.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static final Mapbox INSTANCE = new Mapbox();

    private Mapbox() {
    }

    public static Mapbox getInstance(Context context, String accessToken) {
        return INSTANCE;
    }
}
