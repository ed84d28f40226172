/*
 * Sets up crash reporting, a debugging bridge and the map SDK once per app process.
 * attachBaseContext runs before onCreate, so ACRA is started at the earliest point and set to post
 * JSON crash reports over HTTP, each tagged with the login and employee id read from shared
 * preferences. onCreate then starts Stetho and Mapbox, the latter with a token from string
 * resources. onTerminate only passes on to the superclass.
 */
package com.project.ad.mobility;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.facebook.stetho.Stetho;
import com.mapbox.mapboxsdk.Mapbox;
import com.project.ad.mobility.util.SharedPreferenceEditor;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.HttpSenderConfigurationBuilder;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;

public class MobilityApplication extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        // The superclass call must come first, because getBaseContext() below only returns the
        // attached context after it.
        super.attachBaseContext(base);
        //SET CONFIGURATIONS OF ACRA
        CoreConfigurationBuilder builder = new CoreConfigurationBuilder(this);
        // Only the listed fields go into a report; CUSTOM_DATA is the field that carries the login
        // and employee id added at the end of this method.
        builder.withBuildConfigClass(BuildConfig.class)
                .withReportFormat(StringFormat.JSON)
                .withReportContent(ReportField.APP_VERSION_CODE,
                        ReportField.DEVICE_FEATURES,
                        ReportField.DEVICE_ID,
                        ReportField.BRAND,
                        ReportField.PHONE_MODEL,
                        ReportField.APP_VERSION_NAME,
                        ReportField.ANDROID_VERSION,
                        ReportField.PACKAGE_NAME,
                        ReportField.REPORT_ID,
                        ReportField.BUILD,
                        ReportField.STACK_TRACE,
                        ReportField.CUSTOM_DATA);
        // Reports go by POST with a 5000 ms connect timeout and a 20000 ms socket timeout;
        // withDropReportsOnTimeout(false) keeps a timed-out report instead of discarding it.
        builder.getPluginConfigurationBuilder(HttpSenderConfigurationBuilder.class)
                .withUri("https://mobility-reports.example/admin/crash")
                .withHttpMethod(HttpSender.Method.POST)
                .withConnectionTimeout(5000)
                .withSocketTimeout(20000)
                .withDropReportsOnTimeout(false);
        // The builder must be complete before init, and the getErrorReporter calls below need ACRA
        // to be initialised already.
        ACRA.init(this, builder);
        //SENDING USER LOGIN AND EMPLOYEE ID
        String login = SharedPreferenceEditor.getFromSharedPreference(getBaseContext(), "login");
        String employee_id = SharedPreferenceEditor.getFromSharedPreference(getBaseContext(), "employee_id");
        ACRA.getErrorReporter().putCustomData("login", login);
        ACRA.getErrorReporter().putCustomData("employee_id", employee_id);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        //TO ACCESS TO INTERNAL STORAGE
        Stetho.initializeWithDefaults(this);
        //MAPBOX INITIALIZATION
        Mapbox.getInstance(getApplicationContext(), getString(R.string.MAPBOX_DOWNLOADS_TOKEN));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
