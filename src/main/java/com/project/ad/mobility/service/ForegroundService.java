/*
 * Runs a foreground service that, on a start action, posts an ongoing notification and keeps
 * itself alive, and on a stop action removes the notification and ends itself. All behaviour is
 * chosen by the action string of each intent delivered to onStartCommand. The notification's
 * button sends its intent back into that same method, and tapping the notification opens the Login
 * screen. Other actions only log and show a toast. Every path returns START_STICKY, so the system
 * may recreate the service after killing it.
 */
package com.project.ad.mobility.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.project.ad.mobility.R;
import com.project.ad.mobility.view.Login;

public class ForegroundService extends Service {

    private static final String LOG_TAG = "ForegroundService";
    public static boolean IS_SERVICE_RUNNING = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service may be restarted by the system with a null intent.
        String action = intent != null ? intent.getAction() : null;
        // A null action, from a sticky restart or a bare start, does nothing, so no notification
        // is shown until the start action arrives.
        if (action == null) {
            return START_STICKY;
        }
        // An action matching no case passes through the switch with no effect.
        switch (action) {
            case "com.marothiatechs.foregroundservice.action.startforeground":
                Log.i(LOG_TAG, "Received Start Foreground Intent ");
                // Promotes the service to the foreground before the toast is shown.
                showNotification();
                Toast.makeText(this, "Service Started!", Toast.LENGTH_SHORT).show();
                break;
            case "com.marothiatechs.foregroundservice.action.prev":
                Log.i(LOG_TAG, "Clicked Previous");
                Toast.makeText(this, "Clicked Previous!", Toast.LENGTH_SHORT).show();
                break;
            case "com.marothiatechs.foregroundservice.action.play":
                Log.i(LOG_TAG, "Clicked Play");
                Toast.makeText(this, "Clicked Play!", Toast.LENGTH_SHORT).show();
                break;
            case "com.marothiatechs.foregroundservice.action.next":
                Log.i(LOG_TAG, "Clicked Next");
                Toast.makeText(this, "Clicked Next!", Toast.LENGTH_SHORT).show();
                break;
            case "com.marothiatechs.foregroundservice.action.stopforeground":
                Log.i(LOG_TAG, "Received Stop Foreground Intent");
                // Passing true also removes the notification posted by startForeground; stopSelf
                // then ends the service, which leads to onDestroy.
                stopForeground(true);
                stopSelf();
                break;
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    /**
     * Builds the ongoing notification and hands it to startForeground. Tapping it opens Login in a
     * fresh task, and its single button sends the play action back to this service.
     */
    private void showNotification() {
        // Create notification default intent.
        Intent intent = new Intent(this, Login.class);
        intent.setAction("com.marothiatechs.foregroundservice.action.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Every PendingIntent here uses request code 0, yet they stay distinct because their
        // intents differ in target or action, which Intent matching compares.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // Create notification buttons intent.
        Intent previousIntent = new Intent(this, ForegroundService.class);
        previousIntent.setAction("com.marothiatechs.foregroundservice.action.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(this, ForegroundService.class);
        playIntent.setAction("com.marothiatechs.foregroundservice.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0, playIntent, 0);

        Intent nextIntent = new Intent(this, ForegroundService.class);
        nextIntent.setAction("com.marothiatechs.foregroundservice.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        Notification notification = null;
        // From Android O the builder takes a channel id, here the class name; older versions use
        // the builder without a channel and the same content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, ForegroundService.class.getName())
                    .setContentTitle("Статусы отправки данных")
                    .setTicker("Количество запросов:")
                    .setContentText("1")
                    .setSmallIcon(R.drawable.ic_add_alert_black_24dp)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .addAction(android.R.drawable.ic_media_play, "Запустить", pplayIntent)
                    .build();
        } else {
            notification = new Notification.Builder(this)
                    .setContentTitle("Статусы отправки данных")
                    .setTicker("Количество запросов:")
                    .setContentText("1")
                    .setSmallIcon(R.drawable.ic_add_alert_black_24dp)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .addAction(android.R.drawable.ic_media_play, "Запустить", pplayIntent)
                    .build();
        }

        // startForeground needs a nonzero notification id.
        startForeground(101, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG, "In onDestroy");
        Toast.makeText(this, "Service Detroyed!", Toast.LENGTH_SHORT).show();
    }
}
