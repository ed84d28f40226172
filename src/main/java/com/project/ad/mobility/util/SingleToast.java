/*
 * Keeps at most one toast visible by cancelling the previous one before showing a new one.
 */
package com.project.ad.mobility.util;

import android.content.Context;
import android.widget.Toast;

public class SingleToast {
    private static Toast mToast;

    public static void show(Context context, String text, int duration) {
        if (mToast != null) mToast.cancel();
        // The application context stops the static field from holding an activity.
        mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        mToast.show();
    }
}
