/*
 * Returns the identifier stored under "device_id", or "001" when none is stored.
 */
package com.project.ad.mobility.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class IMEIReader extends AppCompatActivity {


    public static String getIMEI(Context context) {


        String android_id = SharedPreferenceEditor.getFromSharedPreference(context, "device_id");
        // "false" is what getFromSharedPreference returns for a missing key.
        if (!android_id.equals("false")) {
            return android_id;
        } else {
            return "001";
        }
    }

}
