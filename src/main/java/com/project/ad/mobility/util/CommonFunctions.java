/*
 * Groups helpers for the local request queue, the sync alarms and error display. The request
 * methods read and write request_tab through the SqlOperation given to the two-argument
 * constructor. setRequest queues a row, syncRequest writes a status and error fields onto it, and
 * setErrorRequest marks it failed. The sync alarm methods share one PendingIntent to
 * AlarmManagerBroadcastReceiver, so they replace or cancel each other. Static helpers format JSON
 * and dates, build an id from the login, check integers and show stack traces.
 */
package com.project.ad.mobility.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.project.ad.mobility.alarm.AlarmManagerBroadcastReceiver;
import com.project.ad.mobility.alarm.CancelAlarmBroadcastReceiver;
import com.project.ad.mobility.db.SqlOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

public class CommonFunctions {

    private final Context context;
    /**
     * Stays null with the one-argument constructor, and every method that touches request_tab
     * dereferences it.
     */
    private SqlOperation sql;

    public CommonFunctions(Context context, SqlOperation sql) {
        this.context = context;
        this.sql = sql;
    }

    public CommonFunctions(Context context) {
        this.context = context;
    }


    /**
     * Updates the row that matches the type, id and work order, then looks the id up again by the
     * new request number. Rows in status 2 or 3 are left untouched, and each update adds one to
     * request_cnt. Any failure in the lookup, such as no row with that number or an id that is not
     * numeric, shows the stack trace and returns 1. A found request_id of "42" returns 42.
     */
    public Integer syncRequest(String requestNum, Integer statusId, String receiveJson, Integer requestTypeId, String errCode, String errMsg, String workOrderID, String requestID) {
        // The order must follow the placeholders: the five SET values first, then request_type_id,
        // request_id and the work order. The work order is compared as text after coalesce, so a
        // null work_order_id matches only "0".
        String[] params = {"", String.valueOf(statusId), errCode, errMsg, requestNum, String.valueOf(requestTypeId), requestID, workOrderID};
        String sqlQuery;
        String connenctPoint = "\n";
        sqlQuery = "update request_tab " + connenctPoint +
                "set receive_json = ?," + connenctPoint +
                "    status_id = ?," + connenctPoint +
                "    err_code = ?," + connenctPoint +
                "    err_msg = ?," + connenctPoint +
                "    date_create = datetime('now','localtime')," + connenctPoint +
                "    request_cnt = request_cnt + 1," + connenctPoint +
                "    request_num = ?" + connenctPoint +
                "WHERE request_type_id = ? AND request_id = ? and coalesce(cast(work_order_id as varchar), '0') = ?  and status_id not in (2, 3)";

        sql.execSP(sqlQuery, params);
        String request_id;
        sqlQuery = "select request_id from request_tab t where t.request_num = ?";
        try {
            request_id = sql.getSP(sqlQuery, new String[]{requestNum}).get("request_id");
            return Integer.parseInt(request_id);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorClip(context, null, e);
            return 1;
        }
    }

    /**
     * Pretty-prints JSON text. Each opening brace or bracket goes on a new line at the current
     * indent and then adds one tab. Each closing one removes a tab first, and each comma ends a
     * line. For example, {a:1,b:[2]} becomes \n{\n\ta:1,\n\tb:\n\t[\n\t\t2\n\t]\n}. A null input
     * yields an empty string.
     */
    public static String formatString(String text) {

        StringBuilder json = new StringBuilder();
        String indentString = "";
        if (text == null)
            text = "";
        for (int i = 0; i < text.length(); i++) {
            char letter = text.charAt(i);
            switch (letter) {
                case '{':
                case '[':
                    json.append("\n" + indentString + letter + "\n");
                    indentString = indentString + "\t";
                    json.append(indentString);
                    break;
                case '}':
                case ']':
                    // replaceFirst removes one tab, and on an empty indent it changes nothing, so
                    // an extra closer does not fail.
                    indentString = indentString.replaceFirst("\t", "");
                    json.append("\n" + indentString + letter);
                    break;
                case ',':
                    json.append(letter + "\n" + indentString);
                    break;

                default:
                    json.append(letter);
                    break;
            }
        }

        return json.toString();
    }

    /**
     * Splits day.month.year on dots and returns year-month-day, with no padding. An empty string
     * returns a fixed default. Fewer than three parts throw ArrayIndexOutOfBoundsException.
     */
    public static String formatDateForSql(String tv_date) {
        if (tv_date.length() > 0) {
            String[] dateParts = tv_date.split("\\.");
            String day = dateParts[0];
            String month = dateParts[1];
            String year = dateParts[2];

            return year + "-" + month + "-" + day;
        }
        return "2017-01-01";
    }

    /**
     * The reverse of formatDateForSql. It has no empty-input default, so any input with fewer than
     * three dash parts, an empty string included, throws ArrayIndexOutOfBoundsException.
     */
    public static String formatDateForUser(String tv_date) {
        String[] dateParts = tv_date.split("-");
        String day = dateParts[2];
        String month = dateParts[1];
        String year = dateParts[0];

        return day + "." + month + "." + year;
    }


    /**
     * Inserts a request of this type only when none of that type is in BEGIN or PROCESS status. It
     * returns the id from insertSP, or "0" when nothing was inserted. New rows start with
     * request_num 0 and status_id 0, and create_time is in Unix seconds.
     */
    public String setRequest(String requestTypeCode) {

        String requestTypeId = sql.getRequestTypeIdByRequestTypeCode(requestTypeCode);
        String id = "0";

        // count(*) without GROUP BY always yields exactly one row, so the cnt column is present,
        // and "0" means nothing is pending.
        String sqlQuery = "SELECT t.*, count(*) cnt \n" +
                "  FROM request_tab t\n" +
                "       LEFT JOIN\n" +
                "       request_type_tab t1 ON t.request_type_id = t1.request_type_id\n" +
                "       LEFT JOIN \n" +
                "       status_tab t2 ON t.status_id = t2.status_id\n" +
                "   WHERE t1.request_type_code = ? " +
                "    and t2.status_code in ('PROCESS', 'BEGIN')";

        Map<String, String> mp;
        mp = sql.getSP(sqlQuery, new String[]{requestTypeCode});

        if (mp.get("cnt").equals("0")) {
            ContentValues val = new ContentValues();
            val.put("request_num", 0);
            val.put("date_create", DateFormat.getCurrentDateAndTime());
            val.put("request_type_id", requestTypeId);
            val.put("status_id", 0);
            val.put("create_time", System.currentTimeMillis() / 1000);
            id = sql.insertSP("request_tab", val);
        }
        return id;
    }

    /**
     * Like the form above, but limited to one work order, and it stores sendJson on the new row.
     */
    public String setRequest(String requestTypeCode, String workOrderID, String sendJson) {
        String requestTypeId = sql.getRequestTypeIdByRequestTypeCode(requestTypeCode);
        String id = "0";
        String sqlQuery;
        Map<String, String> mp;
        String connectPoint = "\n";

        sqlQuery = "SELECT t.*, count(*) cnt" + connectPoint +
                "  FROM request_tab t" + connectPoint +
                "       LEFT JOIN" + connectPoint +
                "       request_type_tab t1 ON t.request_type_id = t1.request_type_id" + connectPoint +
                "       LEFT JOIN " + connectPoint +
                "       status_tab t2 ON t.status_id = t2.status_id" + connectPoint +
                "   WHERE t1.request_type_code = ? " +
                "    and t2.status_code in ('BEGIN', 'PROCESS') " +
                "    and t.work_order_id = ?";

        mp = sql.getSP(sqlQuery, new String[]{requestTypeCode, workOrderID});

        // The listed codes skip the pending check. With a BEGIN row already queued for a work
        // order, SEND_MEASURES still adds another row, while a code not listed returns "0".
        if (mp.get("cnt").equals("0") ||
                requestTypeCode.equals("WORK_ORDER_MPZ_CLOSE") ||
                requestTypeCode.equals("WORK_ORDER_TASK_CLOSE") ||
                requestTypeCode.equals("SEND_WORK_TASK_TIME") ||
                requestTypeCode.equals("WORK_ORDER_FORCE_CLOSE") ||
                requestTypeCode.equals("WORK_ORDER_ASSIGNMENT_CLOSE") ||
                requestTypeCode.equals("SEND_MEASURES")) {
            ContentValues val = new ContentValues();
            val.put("request_num", 0);
            val.put("date_create", DateFormat.getCurrentDateAndTime());
            val.put("request_type_id", requestTypeId);
            val.put("status_id", 0);
            val.put("work_order_id", workOrderID);
            val.put("send_json", sendJson);
            val.put("create_time", System.currentTimeMillis() / 1000);
            id = sql.insertSP("request_tab", val);
        }

        return id;
    }

    /**
     * Further limited to one task, and it stores work_order_task_id; only the three listed close
     * codes bypass the pending check.
     */
    public String setRequest(String requestTypeCode, String workOrderID, String workOrderTaskID, String sendJson) {
        String requestTypeId = sql.getRequestTypeIdByRequestTypeCode(requestTypeCode);
        Map<String, String> mp;
        String id = "0";
        String sqlQuery;
        String connectPoint = "\n";

        sqlQuery = "SELECT t.*, count(*) cnt" + connectPoint +
                "  FROM request_tab t" + connectPoint +
                "       LEFT JOIN" + connectPoint +
                "       request_type_tab t1 ON t.request_type_id = t1.request_type_id" + connectPoint +
                "       LEFT JOIN " + connectPoint +
                "       status_tab t2 ON t.status_id = t2.status_id" + connectPoint +
                "   WHERE t1.request_type_code = ? " +
                "    and t2.status_code in ('BEGIN', 'PROCESS') " +
                "    and t.work_order_id = ? " +
                "    and t.work_order_task_id = ?";

        mp = sql.getSP(sqlQuery, new String[]{requestTypeCode, workOrderID, workOrderTaskID});
        if (mp.get("cnt").equals("0") ||
                requestTypeCode.equals("WORK_ORDER_ASSIGNMENT_CLOSE") ||
                requestTypeCode.equals("WORK_ORDER_TASK_CLOSE") ||
                requestTypeCode.equals("WORK_ORDER_FORCE_CLOSE")) {
            ContentValues val = new ContentValues();
            val.put("request_num", 0);
            val.put("date_create", DateFormat.getCurrentDateAndTime());
            val.put("request_type_id", requestTypeId);
            val.put("status_id", 0);
            val.put("work_order_id", workOrderID);
            val.put("send_json", sendJson);
            val.put("work_order_task_id", workOrderTaskID);
            id = sql.insertSP("request_tab", val);
        }
        return id;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startAlarmDelaySyncService(String tagName, int requestCode, int requestID) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.putExtra("EMPTY", 0);

        Intent intent1 = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent1.putExtra("CLASS_NAME_EXTRA", tagName);
        PendingIntent pendingIntent = null;
        // Extras are ignored when intents are matched, so request code 0 and the same receiver
        // make this the PendingIntent used by the other sync alarm methods. UPDATE_CURRENT swaps
        // in the new extras, while CANCEL_CURRENT replaces the old PendingIntent.
        if (Build.VERSION.SDK_INT >= 24) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        if (am != null) {
            am.cancel(pendingIntent);
            // Measured as time since boot, so changes to the wall clock do not shift it; 1000 ms ×
            // 60 is one minute.
            Long fireDelay = SystemClock.elapsedRealtime() + 1000L * 60;
            // setAndAllowWhileIdle lets the alarm fire during Doze from API 23; older versions use
            // setExact.
            if (Build.VERSION.SDK_INT >= 23) {
                am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, fireDelay, pendingIntent);
            } else {
                am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, fireDelay, pendingIntent);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startAlarmSyncService(Activity activity, String tagName, int requestCode, int requestID) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.putExtra("EMPTY", 0);

        PendingIntent pi = null;
        if (activity != null) {
            // createPendingResult gives a PendingIntent that, when sent, delivers to this
            // activity's onActivityResult under requestCode. Without an activity, the extra is
            // left out.
            pi = activity.createPendingResult(requestCode, intent, 0);
        }
        Intent intent1 = new Intent(context, AlarmManagerBroadcastReceiver.class);
        if (pi != null) {
            intent1.putExtra("pi", pi);
        }
        intent1.putExtra("CLASS_NAME_EXTRA", tagName);

        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= 24) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        if (am != null && pendingIntent != null) {
            am.cancel(pendingIntent);
            Long fireDelay = SystemClock.elapsedRealtime() + 1000L;
            if (Build.VERSION.SDK_INT >= 23) {
                am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, fireDelay, pendingIntent);
            } else {
                am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, fireDelay, pendingIntent);
            }
        }
    }

    /**
     * Sets a single alarm for CancelAlarmBroadcastReceiver, replacing any earlier one. Type 0 is
     * RTC_WAKEUP, a wall-clock time, and 60 × 1000 × 60 = 3,600,000 ms is one hour ahead.
     */
    private void startAlarmHourService(Activity activity) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentForCancelling = new Intent(context, CancelAlarmBroadcastReceiver.class);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= 24) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intentForCancelling, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intentForCancelling, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarmManager.cancel(pendingIntent);
        alarmManager.set(0, System.currentTimeMillis() + 60 * 1000 * 60, pendingIntent);
    }

    /**
     * This intent matches the start methods' intents apart from extras, so it cancels the alarm
     * set by either. The PendingIntent itself is then cancelled, so a later start builds a fresh
     * one.
     */
    public void cancelAlarmSyncService() {
        Log.e("ALARM", "CANCEL");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("EMPTYDATA", 0);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= 24) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        am.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * The file sent when a list has no media, as the request needs at least one part. It is
     * copied from the assets once into the cache and reused on later sends; the job and inventory
     * screens' audio and image lists all use the same temp.txt. A failure is rethrown unchecked
     * so it reaches the caller's catch around the send.
     */
    public static File placeholderFile(Context context) {
        // Only the path is checked, so an existing file is reused as it is.
        File f = new File(context.getCacheDir() + "/temp.txt");
        if (!f.exists()) try (InputStream is = context.getAssets().open("temp.txt");
                              FileOutputStream fos = new FileOutputStream(f)) {
            // Copies in 1 KB chunks until read returns -1; try-with-resources closes both streams.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return f;
    }

    /**
     * Appends the current time as ddMMyyHHmmss, twelve digits, to the stored login, so two calls
     * in the same second by the same login give the same value.
     */
    public static String getGUID(Context context) {
        String login = SharedPreferenceEditor.getFromSharedPreference(context, "login");
        String generatedText = login + DateFormat.dateFormatConverter("dd.MM.yyyy HH:mm:ss", "ddMMyyHHmmss", DateFormat.getCurrentDateAndTimeSecond());
        return generatedText;
    }

    /**
     * Sets status 3 and the message on every row with this request_num. syncRequest skips status
     * 3, so the failure stays in place.
     */
    public void setErrorRequest(String request_num, String err_msg) {
        ContentValues val = new ContentValues();
        val.put("err_msg", err_msg);
        val.put("status_id", 3);
        sql.updateSP("request_tab", val, "request_num = ?", new String[]{request_num});
    }

    /**
     * True only when parseInt accepts the whole string. Null, empty text, spaces and values beyond
     * the int range, such as 2147483648, give false, while a sign, as in -5, is accepted.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
        // only got here if we didn't return false
        return true;
    }

    /**
     * Shows the full stack trace in an error dialog when a FragmentManager is given, copies it to
     * the clipboard and shows a long toast. The toast needs a thread with a Looper, normally the
     * main thread.
     */
    public static void showErrorClip(Context context, @Nullable FragmentManager fragmentManager, Exception e) {
        String stackTrace = Log.getStackTraceString(e);
        if (fragmentManager != null) {
            ErrorDialogFragment.newInstance(stackTrace).show(fragmentManager, "errorDialog");
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("stackTrace", stackTrace);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, stackTrace, Toast.LENGTH_LONG).show();
    }

    /**
     * Throwable overload with the same behaviour; an Exception argument binds to the overload
     * above as the more specific type.
     */
    public static void showErrorClip(Context context, @Nullable FragmentManager fragmentManager, Throwable e) {
        String stackTrace = Log.getStackTraceString(e);
        if (fragmentManager != null) {
            ErrorDialogFragment.newInstance(stackTrace).show(fragmentManager, "errorDialog");
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("stackTrace", stackTrace);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, stackTrace, Toast.LENGTH_LONG).show();
    }
}
