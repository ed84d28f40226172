/*
 * Reports whether the device has an active Wi-Fi or mobile data network, using the platform
 * ConnectivityManager, through a static check that needs only a Context.
 */
package com.project.ad.mobility.view.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;

public class NetworkConnection extends AppCompatActivity {
    // получение доступа к информации о состоянии сети
    public static boolean checkConnection(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null) {
            if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return true;
            }
        }
        // Reached when there is no active network or its type is neither Wi-Fi nor mobile, e.g.
        // ethernet.
        return false;
    }
}
