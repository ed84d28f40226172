package com.project.ad.mobility.util;

import okhttp3.OkHttpClient;

/**
 * OkHttp client for the app's calls. It keeps the platform's certificate and host name checks.
 */
public class OkHttpClientFactory {

    public static OkHttpClient getUnsafeOkHttpClient() {
        return new OkHttpClient.Builder().build();
    }
}
