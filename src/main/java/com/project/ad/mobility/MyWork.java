/*
 * A WorkManager task that reads the device's traffic counters, cuts them to whole megabytes and
 * uploads them in a single blocking request. doWork runs on WorkManager's background thread,
 * builds a Retrofit client against the server name kept in shared preferences, and sends the
 * figures as a JSON string with the saved token, the ANDROID_ID and a fixed version string. The
 * outcome of the call leaves the anonymous observer through a one-element array and decides
 * between success and retry.
 */
package com.project.ad.mobility;

import android.content.Context;
import android.net.TrafficStats;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.project.ad.mobility.networkapi.RetrofitApiInterface;
import com.project.ad.mobility.util.SharedPreferenceEditor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyWork extends Worker {
    public MyWork(
            @NonNull Context appContext,
            @NonNull WorkerParameters params) {
        super(appContext, params);
    }


    @Override
    public Result doWork() {
        // Fixed version string sent as a parameter of every stats upload.
        String VERSION= "1.0.8";

        String token = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(),"token");
        String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        //Get data into MB
        int UID=android.os.Process.myUid();
        // Integer division by 1024*1024 truncates to whole megabytes: 5,500,000 bytes gives 5.
        // Where a counter is unsupported TrafficStats returns -1, which this division turns into
        // 0. The counters run from device boot.
        long appDataUsage= TrafficStats.getUidRxBytes(UID)/(1024*1024);
        long appDataUsageSend= TrafficStats.getUidTxBytes(UID)/(1024*1024);
        long totalrxBytes=TrafficStats.getTotalRxBytes()/(1024*1024);
        long totaltxBytes=TrafficStats.getTotalTxBytes()/(1024*1024);

        // Mobile counters cover only mobile network interfaces, while the total counters above
        // cover all interfaces.
        long mobUpload = TrafficStats.getMobileTxBytes()/(1024*1024);
        long mobDown=TrafficStats.getMobileRxBytes()/(1024*1024);


        Log.e("appDataUsage :", String.valueOf(appDataUsage));
        Log.e("appDataUsageSend :", String.valueOf(appDataUsageSend));
        Log.e("totalrxBytes :", String.valueOf(totalrxBytes));
        Log.e("totaltxBytes :", String.valueOf(totaltxBytes));
        Log.e("mobUpload :", String.valueOf(mobUpload));
        Log.e("mobDown :", String.valueOf(mobDown));

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC); // log data

        OkHttpClient client = new OkHttpClient();

        // The base URL is read from preferences on every run; Retrofit.Builder.baseUrl throws when
        // the URL does not end in '/', which would end this work with an exception.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SharedPreferenceEditor.getServerName(getApplicationContext()))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        // The figures travel as one JSON string parameter rather than as an object converted by
        // Gson.
        JSONObject sendJson = new JSONObject();
        try {
            sendJson.put("total_get_traffic",totalrxBytes);
            sendJson.put("total_send_traffic",totaltxBytes);
            sendJson.put("app_get_traffic",appDataUsage);
            sendJson.put("app_send_traffic",appDataUsageSend);
            sendJson.put("mobile_total_get_traffic",mobDown);
            sendJson.put("mobile_total_send_traffic", mobUpload);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // subscribeOn moves the request onto the io scheduler, and blockingSubscribe below holds
        // this worker thread until onComplete or onError arrives.
        Observable<ResponseBody> call = service.sendNetworkStats(token, androidId,VERSION, sendJson.toString()).subscribeOn(Schedulers.io());

        // An anonymous class cannot assign a local variable, so a one-element array holds the
        // flag; blockingSubscribe runs the callbacks on this thread, so the flag is set before the
        // check at the end.
        final boolean[] failed = {false};
        call.blockingSubscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(ResponseBody result) {
                try {
                    // toString() on a ResponseBody gives an object description; the response
                    // content itself is not read here.
                    Log.e("result : ", result.toString());

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any error, including a network failure or the HttpException the Rx adapter emits
                // for a non-2xx status, marks the run as failed.
                failed[0] = true;
                e.printStackTrace();

            }

            @Override
            public void onComplete() {
                Log.e("ON COMPLETE", " RX");
            }
        });

        Log.e("WORK MANAGER", " SUCCESS");

        if (failed[0]) {
            // retry hands the work back to WorkManager to run again under its backoff policy.
            return Result.retry();
        }
        return Result.success();
    }
}
