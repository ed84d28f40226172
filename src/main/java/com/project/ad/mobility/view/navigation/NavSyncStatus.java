/*
 * Shows the status of sync requests kept in the local database, lets the user check, start or stop
 * the alarm-driven sync service, and sends a copy of the local database to the server. onCreate
 * creates the database helper and CommonFunctions; onViewCreated wires the three buttons, fills
 * the status list and reports whether the alarm is registered. The options menu item opens a
 * message dialog whose send button compacts the database on an io thread. sendDBToServer then
 * uploads the file with Retrofit, and the progress dialog shown at the start stays open until the
 * upload callback dismisses it. The dialog, its button, the input and the progress dialog are
 * fields because lambdas and callbacks reach them later.
 */
package com.project.ad.mobility.view.navigation;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.NavSyncStatusAdapter;
import com.project.ad.mobility.alarm.AlarmManagerBroadcastReceiver;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.NavSyncStatusModel;
import com.project.ad.mobility.networkapi.RetrofitApiInterface;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.IMEIReader;
import com.project.ad.mobility.util.JsonGenerator;
import com.project.ad.mobility.util.SharedPreferenceEditor;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NavSyncStatus extends Fragment implements View.OnClickListener {
    private SqlOperation sql;
    //Buttons
    private Button btnCheckService, btnStartService, btnStopService;
    /**
     * Cleared in onDestroy together with the fragment.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    Handler handler = new Handler();
    Button button;
    EditText inputMessage;
    /**
     * Created in the send handler and dismissed by whichever callback finishes the work:
     * compression error, upload response or upload failure.
     */
    ProgressDialog progressDialog;
    AlertDialog dialog;
    CommonFunctions commonFunctions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sql = new SqlOperation(getContext());
        // Shared by the start and stop buttons so both act through the same helper object.
        commonFunctions = new CommonFunctions(getContext(), null);
        setHasOptionsMenu(true);
        getActivity().setTitle("Статусы синхронизации");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Fragment view for this navigation
        //inflate the view for this fragment
        return inflater.inflate(R.layout.fragment_nav_sync_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Add Buttons
        btnCheckService = (Button) view.findViewById(R.id.btn_check_service);
        btnStartService = (Button) view.findViewById(R.id.btn_start_service);
        btnStopService = (Button) view.findViewById(R.id.btn_stop_service);

        // Add button listener
        btnCheckService.setOnClickListener(this);
        btnStartService.setOnClickListener(this);
        btnStopService.setOnClickListener(this);
        // The list is looked up through the activity's view hierarchy, not this fragment's own
        // view.
        showSyncStatusList();
        // Reports the alarm state with a toast each time the screen opens, not only when the check
        // button is pressed.
        isMyServiceRunning(getContext());
    }

    @Override
    public void onClick(View v) {
        // Check service
        if (v == btnCheckService) {
            isMyServiceRunning(getContext());
            showSyncStatusList();
        }
        // Start service
        if (v == btnStartService) {
            // The string and the two numbers are passed unchanged to CommonFunctions, which
            // decides how they arm the alarm.
            commonFunctions.startAlarmSyncService(getActivity(),  "refresh", 20001, 0);

            Toast.makeText(getContext(), "Сервис запущен!", Toast.LENGTH_SHORT).show();


        }
        // Stop service
        if (v == btnStopService) {
            commonFunctions.cancelAlarmSyncService();
            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sync_status, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync_status_send_db:
                inputMessage = new EditText(getContext());
                inputMessage.setHint("Информация об ошибке");

                // The positive button gets a null listener here and its real listener in the show
                // listener below, because a click handler set on the button itself replaces the
                // default close-on-click. An empty message can therefore keep the dialog open with
                // an error.
                dialog = new AlertDialog.Builder(getContext())
                        .setIcon(R.drawable.ic_add_alert_black_24dp)
                        .setTitle("Отправка данных в техподдержку!")
                        .setMessage("Требуется интернет* Дождитесь окончания отправки данных. При успешной отправке выйдет соответствующее сообщение")
                        .setView(inputMessage)
                        .setPositiveButton("Отправить", null)
                        .setNegativeButton("Отмена", null)
                        .create();
                dialog.setOnShowListener(dialogInterface -> {
                    button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(view -> {
                        // Add a message
                        if (inputMessage.length() > 0) {

                            progressDialog = new ProgressDialog(getContext());
                            progressDialog.setTitle("Идет отправка. Подождите");

                            progressDialog.show();
                            progressDialog.show();

                            Handler mHandler = new Handler();
                            // Disabled while compression runs so a second tap cannot start a
                            // second upload; both compression outcomes enable it again.
                            button.setEnabled(false);
                            
                            Thread t = new Thread(() -> {
                                SqlOperation sqlOperation = new SqlOperation(getContext());
                                // Compress DB and send
                                Completable.fromAction(() -> {
                                    sqlOperation.execSP("UPDATE request_tab SET receive_json = '';");
                                    sqlOperation.execSP("VACUUM");
                                }).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> {
                                            // The message dialog closes before the upload starts.
                                            // On a compression error the dialogs close and a toast appears.
                                            dialog.dismiss();
                                            button.setEnabled(true);
                                            sendDBToServer(inputMessage.getText().toString());
                                        }, throwable -> {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            button.setEnabled(true);
                                            dialog.dismiss();
                                            Toast.makeText(getContext(), "Ошибка при сжатии данных", Toast.LENGTH_LONG).show();
                                        });
                                mHandler.post(() -> {

                                });
                            });
                            t.start();


                        } else {
                            inputMessage.setError("Введите сообщение");
                        }
                    });
                });
                dialog.show();
                break;
            default:
                break;
        }
        // The menu item is not reported as consumed, so handling continues in the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
    }

    private void sendDBToServer(String s) {
        String SERVER, sURL, IMEI, token, env, login;
        SERVER = SharedPreferenceEditor.getServerName(getContext());
        IMEI = IMEIReader.getIMEI(getContext());
        token = SharedPreferenceEditor.getFromSharedPreference(getContext(), "token");
        env = SharedPreferenceEditor.getFromSharedPreference(getContext(), "SERVER");
        login = SharedPreferenceEditor.getFromSharedPreference(getContext(), "login");
        // The token, device id and request type are path segments of the base URL. Retrofit
        // requires a base URL to end with a slash, which the final "/" provides.
        sURL = SERVER + "/admin/request-from-mobile/token/" + token + "/mobile_id/" + IMEI + "/request_type_code/" + "SEND_FILE" + "/";
        // On the test environment the login gains a _test suffix, so login user reads user_test.db
        // and the uploaded name starts with user_test.
        if (env.equals("test_server")){
            login = login + "_test";
        }
        // Create retrofit instance
        Retrofit retrofit = new Retrofit.Builder().baseUrl(sURL).addConverterFactory(GsonConverterFactory.create()).build();

        // Get client & call object for the request
        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);

        // Set database dir and name
        Uri fileUri = Uri.parse(getContext().getDatabasePath(login + ".db").getPath());


        File f = new File(fileUri.toString());
        // Integer division by 1024 twice rounds down to whole megabytes: 5,500,000 bytes gives
        // 5371 KB and then 5 MB, and any file under 1 MB shows 0.
        Long size = f.length() / 1024 / 1024;
        progressDialog.setMessage("Размер файла: " + size + " мб.");
        RequestBody requestFile = RequestBody.create(MediaType.parse("file*//"), f);
        // MultipartBody.Part is used to send also the actual file name
        String filename = login + "_" + CommonFunctions.getGUID(getContext()) + ".db";
        // The part is named db and carries login_GUID.db as its file name; the JSON part built
        // next carries the user's message.
        MultipartBody.Part body = MultipartBody.Part.createFormData("db", filename, requestFile);
        String json = JsonGenerator.genDBSendData(getContext(), s);
        RequestBody desc = RequestBody.create(MultipartBody.FORM, json);
        Call<ResponseBody> call = service.uploadDBForSend(desc, body);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Every outcome closes the progress dialog, but only a successful HTTP status
                // shows the thank-you toast; an error status closes it silently.
                if (response.isSuccessful()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Toast.makeText(getContext(), "Данные отправлены. Спасибо", Toast.LENGTH_SHORT).show();

                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The empty string is appended so a null message is logged as text instead of null
                // being passed as the log message.
                Log.e("Upload error:", t.getMessage() + "");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                t.printStackTrace();
                // After the log and stack trace, the error is handed to CommonFunctions for
                // display.
                CommonFunctions.showErrorClip(getContext(), null, t);
            }
        });

    }

    /**
     * FLAG_NO_CREATE makes getBroadcast return null, without creating anything, when no matching
     * PendingIntent for this receiver and request code 0 is registered. A non-null result is taken
     * to mean the sync alarm is active.
     */
    public void isMyServiceRunning(Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        boolean isWorking;
        if (Build.VERSION.SDK_INT >= 24) {
            // The mutability flag is part of the match, so it must be the FLAG_IMMUTABLE that
            // CommonFunctions arms the alarm with from API 24.
            isWorking = (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);
        } else {
            isWorking = (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null);
        }

        if (isWorking) {
            Toast.makeText(context, "Сервис работает", Toast.LENGTH_SHORT).show();
            showNotification(context, "Сервис работает");
        } else {
            Toast.makeText(context, "Сервис не работает", Toast.LENGTH_SHORT).show();
            showNotification(context, "Сервис не работает");
        }
    }


    /**
     * Builds a new layout manager, model list and adapter on each call, so pressing the check
     * button fully reloads the statuses from the database.
     */
    private void showSyncStatusList() {

        RecyclerView recyclerView = getActivity().findViewById(R.id.rv_nav_status);

        GridLayoutManager gridLayout = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(gridLayout);

        ArrayList<NavSyncStatusModel> status_list_model;
        status_list_model = new ArrayList<>();

        ArrayList<Map<String, String>> statusList = sql.readAllSyncStatus();
        for (Map<String, String> mp : statusList
        ) {
            // Each row map supplies seven string columns in this constructor order; any key absent
            // from the map is passed as null.
            status_list_model.add(new NavSyncStatusModel(
                    (mp.get("request_num")),
                    (mp.get("request_name")),
                    (mp.get("date_create")),
                    (mp.get("status_name")),
                    (mp.get("err_msg")),
                    (mp.get("work_order_id")),
                    (mp.get("request_cnt"))
            ));
        }
        NavSyncStatusAdapter mAdapter = new NavSyncStatusAdapter(getContext(), getActivity(), status_list_model);
        recyclerView.setAdapter(mAdapter);

    }

    private void showNotification(Context context, String status) {
    }


}
