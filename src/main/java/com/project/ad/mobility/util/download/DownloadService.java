/*
 * Downloads the app's APK from the main server into the public Downloads folder on IntentService's
 * worker thread, reports progress by local broadcast, then opens the package installer on the
 * saved file. onHandleIntent gets the notification manager and calls initDownload. initDownload
 * builds a Retrofit client, runs the request synchronously and passes the body to downloadFile.
 * downloadFile streams the body to disk, broadcasting progress on "message_progress" at one-second
 * thresholds, and ends with onDownloadComplete. That method sends a final 100 broadcast and starts
 * the install activity.
 */
package com.project.ad.mobility.util.download;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.project.ad.mobility.networkapi.RetrofitApiInterface;
import com.project.ad.mobility.util.CommonFunctions;

import com.project.ad.mobility.util.SharedPreferenceEditor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class DownloadService extends IntentService {

    /**
     * Holds the file size in whole mebibytes, truncated, and is rewritten on each pass of the read
     * loop.
     */
    private int totalFileSize;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * The same name is used to write the download and to build the install Uri, so the two must
     * match.
     */
    public static String sAPKName = "Mobility.apk";

    public DownloadService() {
        super("Download Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        intent.getStringExtra("version");
        // Only onTaskRemoved uses notificationManager.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        initDownload();
    }

    private void initDownload(){
        String sServer = SharedPreferenceEditor.getMainServerName(getApplicationContext());
        // Retrofit requires a base URL ending in "/". The same full URL is also passed to getAPK
        // as the request target.
        String sURL =  sServer + "/admin/download-app/";

        OkHttpClient okHttpClient = new OkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .build();

        RetrofitApiInterface retrofitInterface = retrofit.create(RetrofitApiInterface.class);
        Call<ResponseBody> request = retrofitInterface.getAPK(sURL);

        // execute() blocks, which works here because onHandleIntent runs off the main thread. A
        // null body, as Retrofit gives for an error status, is turned into an IOException so it
        // takes the same reporting path.
        try {
           ResponseBody body = request.execute().body();
           if (body == null) {
               throw new IOException("Empty response");
           }
           downloadFile(body);

        } catch (IOException e) {
            e.printStackTrace();

            // Failures are reported twice, through CommonFunctions.showErrorClip and through a
            // short toast with the exception message.
            CommonFunctions.showErrorClip(getApplicationContext(), null, e);

            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadFile(ResponseBody body) throws IOException {

        int count;
        byte[] data = new byte[4096];
        // contentLength is -1 when the server sends no length, and in that case progress stays 0
        // until the completion broadcast.
        long fileSize = body.contentLength();
        File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), sAPKName);
        // try-with-resources closes both streams before onDownloadComplete runs, so the installer
        // opens a fully written file.
        try (InputStream bis = new BufferedInputStream(body.byteStream(), 8192);
             OutputStream output = new FileOutputStream(outputFile)) {
            long total = 0;
            long startTime = System.currentTimeMillis();
            int timeCount = 1;
            while ((count = bis.read(data)) != -1) {

                total += count;
                // For example, a fileSize of 5,242,880 bytes gives 5, and a total of 3,670,016
                // bytes gives current 3.5, which rounds to 4.
                totalFileSize = (int) (fileSize / (Math.pow(1024, 2)));
                double current = Math.round(total / (Math.pow(1024, 2)));

                // The multiplication is done in long before dividing, so 3,670,016 × 100 /
                // 5,242,880 gives 70 without overflow.
                int progress = fileSize > 0 ? (int) ((total * 100) / fileSize) : 0;

                long currentTime = System.currentTimeMillis() - startTime;

                Download download = new Download();
                download.setTotalFileSize(totalFileSize);

                // прогресс отправляется не чаще раза в секунду
                if (currentTime > 1000 * timeCount) {

                    download.setCurrentFileSize((int) current);
                    download.setProgress(progress);
                    sendNotification(download);
                    timeCount++;
                }

                output.write(data, 0, count);
            }
            output.flush();
        }
        onDownloadComplete();

    }

    private void sendNotification(Download download) {
        sendIntent(download);
    }

    private void sendIntent(Download download) {

        // Receivers registered on LocalBroadcastManager for "message_progress" get the Download
        // object as the "download" extra.
        Intent intent = new Intent("message_progress");
        intent.putExtra("download", download);
        LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
    }

    private void onDownloadComplete() {
        // The final broadcast carries only progress 100, with no sizes.
        Download download = new Download();
        download.setProgress(100);
        sendIntent(download);

        Intent intent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);

            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.project.ad.mobility.provider",
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), sAPKName));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        } else {
             intent = new Intent(Intent.ACTION_VIEW);
             Uri apkUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), sAPKName));
             intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // FLAG_ACTIVITY_NEW_TASK, set in both branches, is required because the activity is
        // started from a service.
        startActivity(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Cancels the notification with id 0 when the user removes the app's task.
        notificationManager.cancel(0);
    }
}
