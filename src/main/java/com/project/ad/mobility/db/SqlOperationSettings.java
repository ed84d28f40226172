/*
 * Opens the local SQLite database that holds the settings and user tables, and offers lookups and
 * updates on it. The "SERVER" shared preference chooses the file: "test_server" opens
 * mobility_test.db and "main_server" opens mobility.db. The database version comes from the digits
 * of buildVersion. getServer builds a URL from the setting rows, and checkUser returns a user's
 * token or the string "false". Every method uses the one handle opened in the constructor, so
 * close must come last.
 */
package com.project.ad.mobility.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

import com.project.ad.mobility.util.SharedPreferenceEditor;

public class SqlOperationSettings {

    private Context context;
    private SQLiteDatabase db;
    DBAdapter db_adapter = null;
    public String buildVersion = "1.0.8";

    public SqlOperationSettings(Context context) {
        this.context = context;
        // Removing every non-digit turns "1.0.8" into "108", which parseInt makes the version 108.
        buildVersion = buildVersion.replaceAll("\\D+","");

        final String SERVER_NAME = SharedPreferenceEditor.getFromSharedPreference(context, "SERVER");
        // A database file is chosen only for these two preference values, and the constructor
        // needs one of them before it can open a database.
        if ("test_server".equals(SERVER_NAME)) {
            this.db_adapter = new DBAdapter(context, "mobility_test.db", Integer.parseInt(buildVersion));
        } else if ("main_server".equals(SERVER_NAME)) {
            this.db_adapter = new DBAdapter(context,"mobility.db", Integer.parseInt(buildVersion));
        }
        this.db = db_adapter.openDataBase();
    }

    public void close() {
        db.close();
    }

    public void deleteDatabse(){
        // Deletes the file by name only, which is the final segment of the open database's path.
        context.deleteDatabase(new File(db.getPath()).getName());
    }

    /**
     * Returns the setting_value of the first row whose setting_code matches, or null when no row
     * matches.
     */
    public String getHost(String del) {
        Cursor c = null;
        String res1 = null;
        try {
            c = db.rawQuery("SELECT setting_value FROM setting_tab WHERE setting_code =  ?;",
                    new String[]{String.valueOf(del)});

            if (c != null ) {
                if  (c.moveToFirst()) {
                    res1 = c.getString(c.getColumnIndex("setting_value"));
                    Log.e("RESULT", res1);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return res1;
    }

    public String getServer() {

        // The URL depends on the order in which the rows come back: row 0 is the host, row 1 the
        // port and row 2 the scheme.
        Cursor cursorServer = db.rawQuery("SELECT setting_value FROM setting_tab;", null);
        String[] arrayServer = new String[3];
        Integer i = 0;
        try {
            while (cursorServer.moveToNext()) {
                    arrayServer[i] =  cursorServer.getString(cursorServer.getColumnIndex("setting_value"));
                    Log.e("SERVER:", arrayServer[i]);
                    i += 1;
            }

        } finally {
            cursorServer.close();
        }

        return arrayServer[2]  + "://" + arrayServer[0] + ":" + arrayServer[1];
    }

    /**
     * Maps a token to its user_id, returning null when no user has that token.
     */
    public String getItem(String part) {
        Cursor c = null;
        String res1 = null;
        try {
            c = db.rawQuery("SELECT user_id FROM user_tab WHERE token =  ?;",
                    new String[]{String.valueOf(part)});

            if (c != null ) {
                if  (c.moveToFirst()) {
                    res1 = c.getString(c.getColumnIndex("user_id"));
                    Log.e("RESULT", res1);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return res1;
    }

    /**
     * Returns the token of the user matching login, password and div_id, or the literal string
     * "false", so callers must test for that text rather than for null.
     */
    public String checkUser(String login, String password, Integer div_id) {
        Cursor c = null;
        String res1 = "false";
        try {
            c = db.rawQuery("SELECT token FROM user_tab WHERE login =  ? " +
                    "AND password = ? AND div_id = ? ;",
                    new String[]{String.valueOf(login), String.valueOf(password), String.valueOf(div_id)});
            if (c != null ) {
                if  (c.moveToFirst()) {
                    res1 = c.getString(c.getColumnIndex("token"));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return res1;
    }

    /**
     * Updates only existing rows whose setting_code equals del; if none match, nothing changes and
     * no row is inserted.
     */
    public void updateData(String add, String del) {
        ContentValues val = new ContentValues();
        val.put("setting_value", add);
        db.update("setting_tab", val, "setting_code = ?", new String[]{String.valueOf(del)});
    }

    /**
     * Removes all rows but keeps the table. The name is placed directly into the SQL, so it must
     * be a plain table name.
     */
    public void clearTable(String tableName) {

        db.execSQL("delete from "+ tableName);
        Log.e("drop table", "table " + tableName + " deleted");
    }

}
