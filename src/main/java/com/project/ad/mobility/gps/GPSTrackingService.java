/*
 * Turns location fixes into rows of the local database while the service is started. onCreate
 * prepares the database helper and the location manager. Each start command may replace the task
 * id, but the listener is registered only once, so a later start only changes the task that new
 * fixes are filed under. Each fix that arrives while a task id is set becomes one inserted row.
 * onDestroy unregisters the listener.
 */
package com.project.ad.mobility.gps;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.util.DateFormat;

/**
 * Records the position of the running task (extra "task_id") into work_order_task_gps_tab with
 * gps_status "PROCESS" until the service is stopped. The START and FINISH points are written by
 * WorkApplication.
 */
public class GPSTrackingService extends Service implements LocationListener {

    /**
     * Passed to requestLocationUpdates as the time between updates in milliseconds (60 000, one
     * minute); with the 10 metre minimum distance below, a device standing still adds few rows.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private LocationManager locationManager;
    private SqlOperation sql;
    private String taskID;
    /**
     * Stops a second start from registering the listener again. It stays false when registration
     * throws, so the next start command tries again.
     */
    private boolean isListening = false;

    @Override
    public void onCreate() {
        super.onCreate();
        sql = new SqlOperation(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent leaves the previous task id in place.
            taskID = intent.getStringExtra("task_id");
        }
        if (!isListening) {
            try {
                // Uses the network provider only when GPS is off. If the chosen provider does not
                // exist, the request throws and the catch below logs it.
                String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                locationManager.requestLocationUpdates(provider,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                isListening = true;
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no such provider: nothing is recorded.
                e.printStackTrace();
            }
        }
        // Asks the system to restart the service with the last intent if it is killed, which
        // restores taskID.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes that arrive before any task id is known are dropped.
        if (taskID == null) {
            return;
        }
        try {
            ContentValues val = new ContentValues();
            val.put("work_order_task_id", taskID);
            // Coordinates are stored as text, not numbers.
            val.put("lat", String.valueOf(location.getLatitude()));
            val.put("long", String.valueOf(location.getLongitude()));
            val.put("gps_status", "PROCESS");
            val.put("time", DateFormat.getCurrentDateAndTime());
            // Any failure is only logged, so that fix is lost and the listener keeps running.
            sql.insertSP("work_order_task_gps_tab", val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Ends the updates registered in onStartCommand before the service goes away.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so there is no binder.
        return null;
    }

    // Abstract before API 29.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
