/*
 * Shows a fixed SQL query's text in a WebView. The string is handed to the WebView as HTML data,
 * so it is displayed and not run against any database.
 */
package com.project.ad.mobility.view.settings;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.project.ad.mobility.R;

public class DatabaseViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database_viewer);

        WebView wv = findViewById(R.id.webviewer);

        // The query text sums planned counts (a) and actual counts (b) per mpz and unit for one
        // work order and left-joins them, so a planned row with no actual rows gets a null
        // fact_cnt.
        String html = ""
                      + "select a.*, b.cnt fact_cnt\n"
                      + "from\n"
                      + "(\n"
                      + "select t.mpz_id, t.mpz_name,\n"
                      + "       t.unit_id, t1.unit_code,\n"
                      + "       sum(t.cnt) cnt\n"
                      + "from   work_mpz_plan_tab t\n"
                      + "left join unit_tab t1 on t.unit_id = t1.unit_id\n"
                      + "where t.work_order_id = ?\n"
                      + "group by t.mpz_id, t.mpz_name, t.unit_id, t1.unit_code\n"
                      + ") a\n"
                      + "left join\n"
                      + "(\n"
                      + "select t.mpz_id, t.mpz_name,\n"
                      + "       t.unit_id, t1.unit_code,\n"
                      + "       sum(t.cnt) cnt\n"
                      + "from   work_mpz_fact_tab t\n"
                      + "left join unit_tab t1 on t.unit_id = t1.unit_id\n"
                      + "where t.work_order_id = ?\n"
                      + "group by t.mpz_id, t.mpz_name, t.unit_id, t1.unit_code\n"
                      + ") b\n"
                      + "on a.mpz_id = b.mpz_id and a.unit_id = b.unit_id;";

        // Loaded as text/html, so the query's line breaks collapse into spaces when rendered; the
        // base and history URLs are empty strings.
        wv.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    }

}
