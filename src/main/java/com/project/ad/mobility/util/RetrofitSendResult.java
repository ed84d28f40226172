package com.project.ad.mobility.util;

import android.content.Context;
import android.util.Log;

import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.networkapi.RetrofitApiInterface;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Reports the outcome of a queued request to the server (execute-mobile status call).
 */
public class RetrofitSendResult {

    /**
     * Sends the status asynchronously and returns at once; the reply is ignored and nothing local
     * is written. context and sql are not used.
     */
    public static void sendResult(Retrofit retrofit, Context context, SqlOperation sql, String requestNum,
                                  String status, String error, String requestID, String createTime) {
        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<ResponseBody> call = service.sendRequestStatus(error, status, requestNum, requestID, createTime);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("sendResult", t.getMessage() + "");
            }
        });
    }
}
