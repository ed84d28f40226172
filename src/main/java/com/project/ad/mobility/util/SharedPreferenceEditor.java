/*
 * Wraps one private SharedPreferences file that holds string settings such as connection parts and
 * per-table last-sync dates. Writes go through setToSharedPreference and reads go through
 * getFromSharedPreference, which supplies a default for each key. The two server-name methods
 * build URLs from those reads.
 */
package com.project.ad.mobility.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

public class SharedPreferenceEditor extends AppCompatActivity {
    /**
     * Every method opens this one file, so renaming it makes the stored values unreachable.
     */
    private static final String MY_PREFS_NAME = "Mobility_preference_storage";

    public static void setToSharedPreference(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // later read in the same process already sees the new value.
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        mEditor.putString(key, value);
        mEditor.apply();
    }

    /**
     * Each listed key has its own fallback for when nothing is stored; for example, an unset
     * "PORT" gives "443". Any other key falls back to the string "false", which callers compare
     * against instead of null. A null key throws NullPointerException at the String switch.
     */
    public static String getFromSharedPreference(Context context, String key) {
        String result = "false";
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        switch (key) {
            case ("SERVER"):
                result = prefs.getString("SERVER", "test_server");
                break;
            case ("HOST"):
                result = prefs.getString("HOST", "test-host.example");
                break;
            case ("HOST_MAIN"):
                result = prefs.getString("HOST_MAIN", "main-host.example");
                break;
            case ("HOST_TEST"):
                result = prefs.getString("HOST_TEST", "test-host.example");
                break;
            case ("PORT"):
                result = prefs.getString("PORT", "443");
                break;
            case ("PORT_MAIN"):
                result = prefs.getString("PORT_MAIN", "443");
                break;
            case ("PORT_TEST"):
                result = prefs.getString("PORT_TEST", "443");
                break;
            case ("PROTOCOL"):
                result = prefs.getString("PROTOCOL", "https");
                break;
            case ("force_time_limit"):
                result = prefs.getString("force_time_limit", "24");
                break;
            // The last-sync keys default to a fixed date in dd.MM.yyyy form, the layout that
            // DateFormat.formatDateForSql and formatDateForSend split on dots.
            case ("WORK_GROUP_last_sync"):
                result = prefs.getString("WORK_GROUP_last_sync", "01.01.2018");
                break;
            case ("EMPLOYEE_last_sync"):
                result = prefs.getString("EMPLOYEE_last_sync", "01.01.2018");
                break;
            case ("EQUIPMENT_last_sync"):
                result = prefs.getString("EQUIPMENT_last_sync", "01.01.2018");
                break;
            case ("NODE_CODE_last_sync"):
                result = prefs.getString("NODE_CODE_last_sync", "01.01.2018");
                break;
            case ("PLACE_POINT_last_sync"):
                result = prefs.getString("PLACE_POINT_last_sync", "01.01.2018");
                break;
            case ("MODIFIER_last_sync"):
                result = prefs.getString("MODIFIER_last_sync", "01.01.2018");
                break;
            case ("TYPE_POINT_last_sync"):
                result = prefs.getString("TYPE_POINT_last_sync", "01.01.2018");
                break;
            case ("MEASURES_last_sync"):
                result = prefs.getString("MEASURES_last_sync", "01.01.2018");
                break;
            default:
                result = prefs.getString(key, "false");
                break;
        }
        return result;

    }


    /**
     * Removes every key, so later reads return the built-in defaults above.
     */
    public static void clearSharedPreference(Context context){
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        mEditor.clear();
        mEditor.apply();
    }

    public static String getServerName (Context context){
        String protocol = SharedPreferenceEditor.getFromSharedPreference(context, "PROTOCOL");
        String host = SharedPreferenceEditor.getFromSharedPreference(context, "HOST");
        String port = SharedPreferenceEditor.getFromSharedPreference(context, "PORT");

        String sSERVER = protocol + "://" + host + ":" +port;
        return sSERVER;
    }

    /**
     * Works like getServerName but reads the host and port from the _MAIN keys, while sharing the
     * single PROTOCOL value.
     */
    public static String getMainServerName (Context context){
        String protocol = SharedPreferenceEditor.getFromSharedPreference(context, "PROTOCOL");
        String host = SharedPreferenceEditor.getFromSharedPreference(context, "HOST_MAIN");
        String port = SharedPreferenceEditor.getFromSharedPreference(context, "PORT_MAIN");

        String sSERVER = protocol + "://" + host + ":" +port;
        return sSERVER;
    }


}
