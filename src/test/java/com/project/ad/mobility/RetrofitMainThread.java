package com.project.ad.mobility;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/** The host's part: on a phone Retrofit answers enqueue() callbacks on the main thread; its JVM platform does not. */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class RetrofitMainThread {
    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler main = new Handler(Looper.getMainLooper());
        return main::post;
    }
}
