/*
 * Acts only on intents whose action is "CLICK_ACTION": it passes the context to
 * NavSyncStatus.isMyServiceRunning. Any other action, including a null one, does nothing.
 */
package com.project.ad.mobility.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.ad.mobility.view.navigation.NavSyncStatus;

public class NotificationManagerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("CLICK_ACTION".equals(action)) {
                    NavSyncStatus navSyncStatus = new NavSyncStatus();
                    navSyncStatus.isMyServiceRunning(context);
                }
            }
}
