/*
 * Lets a worker start or finish one work-order task, chosen by the STATUS extra, after fixing a
 * GPS position. onCreate reads the task id, status and start flag, loads the saved comments and
 * any START coordinates, and in FINISH mode swaps the main button's handler from checkStartWork to
 * finishWork. The GPS button asks for location permission, and once it is granted getGPS stores
 * the coordinates in mGPSLat and mGPSLong; both action handlers refuse to run until mGPSLat is
 * set. Starting opens a time interval, launches GPSTrackingService and writes a START position;
 * finishing closes open intervals, stops the service and writes a FINISH position, and both then
 * close the screen.
 */
package com.project.ad.mobility.view.navigation.workordertab.workorderdetails;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.gps.GPSTracker;
import com.project.ad.mobility.gps.GPSTrackingService;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.DateFormat;
import com.project.ad.mobility.util.SingleToast;
import com.project.ad.mobility.view.media.ActivityMediaAudio;
import com.project.ad.mobility.view.media.ActivityMediaPhotos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class WorkApplication extends AppCompatActivity implements View.OnClickListener{

    /**
     * mIsStart holds the text "true" or "false", the same values startWork and finishWork write to
     * is_start, and mStatus is "START" or "FINISH". The two GPS strings stay null until getGPS
     * gets a location.
     */
    private String mIsStart, mStatus, mGPSLat, mGPSLong;
    private ImageButton btnGetGpsCrd;
    TextInputEditText inputStartComment, inputFinishComment;
    String mWorkTaskID;
    private TextView tvGpsCrd;
    private GPSTracker gps;
    TextView tvGpsStart;
    /**
     * Passed as TAG to the photo and audio screens, and switched to the finish tag in FINISH mode
     * so those screens receive the phase that is open.
     */
    private String mTAG = "WORK_APPLICATION_START";
    SqlOperation sql;
    Button btnStartWork;


    ImageButton btnAddImage, btnAddAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_application);
        setTitle("Начало работ");
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        Intent intent = getIntent();
        // STATUS and IS_START must both be present, because onCreate and checkTaskState call
        // equals on them directly.
        mWorkTaskID = intent.getStringExtra("WORK_TASK_ID");
        mStatus = intent.getStringExtra("STATUS");
        mIsStart = intent.getStringExtra("IS_START");



        sql = new SqlOperation(getApplicationContext());



        inputStartComment = findViewById(R.id.input_work_application_start_comment);
        inputFinishComment = findViewById(R.id.input_work_application_finish_comment);
        btnStartWork = findViewById(R.id.btn_work_application_start_work); // Button to start working

        // This is the start-mode handler. In FINISH mode it is replaced below, since a view keeps
        // only one click listener.
        btnStartWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGPSLat != null) {
                    checkStartWork();
                }else{
                    Toast.makeText(WorkApplication.this, "Местоположение не зафиксировано", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnAddImage =  findViewById(R.id.btn_work_application_add_image);
        btnAddAudio =  findViewById(R.id.btn_work_application_add_audio);

        btnAddImage.setOnClickListener(this);
        btnAddAudio.setOnClickListener(this);

        tvGpsStart = (TextView) findViewById(R.id.tv_work_application_gps_start);



        // Any STATUS other than "FINISH" leaves the screen in start mode with the start handler.
        if (mStatus.equals("FINISH")){ // Если статус равен завершить

            setTitle("Завершение работ");
            mTAG = "WORK_APPLICATION_FINISH";



            btnStartWork.setText("ЗАВЕРШИТЬ");
            btnStartWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mGPSLat != null) {
                        finishWork();
                    }else{
                        Toast.makeText(WorkApplication.this, "Местоположение не зафиксировано", Toast.LENGTH_SHORT).show();
                    }
                }
            });



        }

        // A loading failure is shown to the user instead of ending onCreate, so the GPS views
        // below are still set up.
        try {
            checkCommentText();
        }catch (Exception e){
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
        }


        tvGpsCrd = (TextView) findViewById(R.id.tv_work_application_gps_crd);

        //Для получения GPS координат

        btnGetGpsCrd = (ImageButton) findViewById(R.id.btn_work_application_get_gps);
        btnGetGpsCrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From API 23 location must be granted at run time, so the fix is taken later in
                // onRequestPermissionsResult under request code 5. Older versions read it straight
                // away.
                if (Build.VERSION.SDK_INT >= 23){
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 5);
                }else{
                    getGPS();
                }
            }
        });

        // Runs last so that btnStartWork exists and its text and handler are already set for the
        // mode.
        checkTaskState();


    }

    // обработка полученного результата от пользователя для GPS

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode){
            case 5:

                try {
                    // Only the first result, fine location, is checked. An empty array means the
                    // request was cancelled and is treated as a refusal.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        getGPS();
                    } else {
                        Toast.makeText(WorkApplication.this, "Разрешение не дано", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }catch (Exception e){
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                }

        }

    }


    private void checkTaskState() {


        // Hides the action button when it has nothing to do: the task is already started and this
        // is the start screen, or it is not started and this is the finish screen. Any other
        // combination keeps the button visible.
        if (mIsStart.equals("true") && mStatus.equals("START")){ // Если статус равен начать

            btnStartWork.setVisibility(View.GONE);


        }else if (mIsStart.equals("false") && mStatus.equals("FINISH")){ // Если статус равен завершить

            btnStartWork.setVisibility(View.GONE);
        }
    }

    private void getGPS(){

        // Any earlier tracker is stopped before a new one replaces it, so repeated taps on the GPS
        // button do not pile them up.
        if (gps != null) gps.stopUsingGPS();
        gps = new GPSTracker(WorkApplication.this);

        // check if GPS enabled
        if (gps.canGetLocation()) {

            Double latitude = gps.getLatitude();
            Double longitude = gps.getLongitude();

            // \n is for new line
            tvGpsCrd.setText("Тек. коорд.: \n" + String.format("%.8f",latitude) + ";\n" + String.format("%.8f", longitude) + ";");

            btnGetGpsCrd.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_gps_fixed));

            // Stored at full Double precision while the label shows eight decimals. Setting
            // mGPSLat is what lets the start and finish buttons proceed.
            mGPSLat = latitude.toString();
            mGPSLong = longitude.toString();


        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }



    }

    // for BD check Comment Text;
    private void checkCommentText() {

        String query;

        // ifnull turns missing comments into empty text, so both inputs show blanks rather than
        // stored nulls.
        query = "SELECT ifnull(start_comment,'') start_comment, ifnull(finish_comment,'') finish_comment FROM work_order_task_tab WHERE work_order_task_id = ?";
        Map<String, String> mp = sql.getSP(query, new String[]{mWorkTaskID});
        inputStartComment.setText(mp.get("start_comment"));
        inputFinishComment.setText(mp.get("finish_comment"));

        // ifnull maps missing coordinates to 0 so Double.parseDouble receives a number. A task not
        // started yet has no START row, and then no start point is shown.
        query = "SELECT ifnull(lat, 0) lat, ifnull(long, 0) long FROM work_order_task_gps_tab WHERE work_order_task_id = ? AND gps_status = 'START';";

        Map<String, String> mp2 = sql.getSP(query, new String[]{mWorkTaskID});

        if (mp2.get("lat") != null) {
            tvGpsStart.setText("Нач. коорд.: \n" + String.format("%.8f",Double.parseDouble(mp2.get("lat"))) + "\n" + String.format("%.8f", Double.parseDouble(mp2.get("long"))));
            tvGpsStart.setVisibility(View.VISIBLE);
        }

    }

    private void checkTextFinish() {

        String query;

        try {

            query = "SELECT ifnull(start_comment,'') start_comment FROM work_order_task_tab WHERE work_order_task_id = ?;";

            Map<String, String> mp = sql.getSP(query, new String[]{mWorkTaskID});

            query = "SELECT finish_comment FROM work_order_task_tab WHERE work_order_task_id = ?";

            Map<String, String> mp1 = sql.getSP(query, new String[]{mWorkTaskID});

            query = "SELECT * FROM work_order_task_gps_tab WHERE work_order_task_id = ? AND gps_status = 'START';";

            Map<String, String> mp2 = sql.getSP(query, new String[]{mWorkTaskID});

            tvGpsStart.setText("Нач. коорд.: \n" + String.format("%.8f", Double.parseDouble(mp2.get("lat"))) + "\n" + String.format("%.8f", Double.parseDouble(mp2.get("long"))));
            tvGpsStart.setVisibility(View.VISIBLE);

            inputFinishComment.setVisibility(View.VISIBLE);

            inputFinishComment.setText(mp1.get("finish_comment"));
            inputStartComment.setText(mp.get("start_comment"));

        }catch (Exception e){
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
        }

    }





    private void finishWork() {


        // max over no matching rows still yields one row holding NULL, so startTime is null
        // exactly when the task has no open interval. With several open intervals, the latest
        // start is taken.
        String queryStart = "SELECT max(task_time_start) time_start\n" +
                "  FROM work_order_task_time_tab\n" +
                " WHERE work_order_task_id = ? AND task_time_finish IS NULL;\n";


        Map<String, String> mp = sql.getSP(queryStart, new String[]{mWorkTaskID});

        String startTime = mp.get("time_start");
        if (startTime == null) {
            Toast.makeText(WorkApplication.this, "Нет открытого интервала работ", Toast.LENGTH_SHORT).show();
            return;
        }

        // Current time to the second, in the same form as stored start times. It serves both as
        // the finish time and for the check below.
        String endTime = DateFormat.getCurrentDateAndTimeSecond();

        // The pattern must match the stored times and getCurrentDateAndTimeSecond, or parse throws
        // and the ParseException handler shows the error.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        try {
            Date d1 = sdf.parse(startTime);
            Date d2 = sdf.parse(endTime);

           // если время окнчание меньше времени начала, то выводит сообщение об ошибке
            if(d1.before(d2)){
                // Reached only when the start is strictly earlier. If the open interval started at
                // 08:00:00 and it is also 08:00:00 on the same day, before is false and the
                // wrong-time message is shown instead.
                Toast.makeText(WorkApplication.this, "Завершение работ", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(this, GPSTrackingService.class);
                // The tracking service is stopped before the database writes, so it halts even if
                // those writes fail.
                stopService(intent);


                try {
                    String diffTimeMin = DateFormat.getTimeDifferenceInMinutes("dd.MM.yyyy HH:mm:ss", startTime, endTime);

                    // Closes every open interval of the task with the same finish time and count,
                    // although the count was worked out from the latest start only.
                    String query = "UPDATE work_order_task_time_tab\n" +
                            "   SET task_time_finish = ?,\n" +
                            "   task_time_cnt = ?\n" +
                            " WHERE task_time_id IN (\n" +
                            "                          SELECT task_time_id \n" +
                            "                            FROM work_order_task_time_tab\n" +
                            "                           WHERE work_order_task_id = ? \n" +
                            "                           AND task_time_start IS NOT NULL \n" +
                            "                           AND task_time_finish IS NULL \n" +
                            "                      );\n";

                    sql.execSP(query, new String[]{endTime, diffTimeMin, mWorkTaskID});
                }catch (Exception e){
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                }




                // Each write has its own try block, so a failure is reported while the later
                // writes and finish() still run.
                try {

                    ContentValues val = new ContentValues();

                    val.put("start_comment", inputStartComment.getText().toString());
                    val.put("finish_comment", inputFinishComment.getText().toString());
                    val.put("is_start", "false");

                    // Comments typed on this screen overwrite the stored ones, and is_start
                    // becomes the "false" that checkTaskState tests.
                    sql.updateSP("work_order_task_tab", val, "work_order_task_id = ?", new String[]{mWorkTaskID});


                }catch (Exception e){
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                }

                try {

                    ContentValues val = new ContentValues();
                    val.put("work_order_task_id", mWorkTaskID);
                    val.put("long", mGPSLong);
                    val.put("lat", mGPSLat);
                    val.put("gps_status", "FINISH");
                    val.put("time", DateFormat.getCurrentDateAndTime());

                    sql.insertSP("work_order_task_gps_tab", val);



                }catch (Exception e){
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                }


                finish();


            }else{
                // Shows both times so the user can see which clock is off. Nothing is written and
                // the screen stays open.
                SingleToast.show(WorkApplication.this, "Неверно указано время.\nВремя начала: " + startTime + "\nТекущее время: " + endTime, Toast.LENGTH_LONG);
            }
        }catch (ParseException e){
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
        }
    }

    private void checkStartWork() {

        // Fetches the most recent closed interval, the one with the highest task_time_id that has
        // both times set.
        String query = "SELECT task_time_id, task_time_start, task_time_finish\n" +
                "  FROM work_order_task_time_tab\n" +
                " WHERE work_order_task_id = ? AND \n" +
                "       task_time_start IS NOT NULL AND \n" +
                "       task_time_finish IS NOT NULL \n" +
                "ORDER BY task_time_id DESC \n" +
                "LIMIT 1;";

        Map<String, String> mp = sql.getSP(query, new String[]{mWorkTaskID});

        // Проверка если пользователь выолнял эту задачу
        if (mp.get("task_time_start") != null && mp.get("task_time_finish") != null){

            String task_time_start = mp.get("task_time_start");
            String task_time_finish = mp.get("task_time_finish");
            String time = DateFormat.getCurrentDateAndTimeSecond();


            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            try {
                Date d1 = sdf.parse(time); // now time
                Date d2 = sdf.parse(task_time_start); // task_time_start
                Date d3 = sdf.parse(task_time_finish); // task_time_finish


                // Guards against a phone clock set back: both times of the last interval must be
                // strictly earlier than now. For example, an interval from 08:00:00 to 09:00:00
                // with the phone showing 08:30:00 on the same day gives a finish that is not
                // before now, so work does not start.
                if (d2.before(d1) && d3.before(d1)){
                    startWork();
                }else{
                    SingleToast.show(WorkApplication.this, "Текущее время на телефоне указано неверно. Проверьте историю выполнения задачи", Toast.LENGTH_LONG);
                }

            }catch (ParseException e){
                e.printStackTrace();
                CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
            }

        }else { // Новая задача
            // With no closed interval there is nothing to compare against, so work starts at once.
            startWork();
        }
    }

    private void startWork() {

        // The service gets the task id under task_id and is started before any database row is
        // written.
        Intent intent = new Intent(WorkApplication.this, GPSTrackingService.class);
        intent.putExtra("task_id", mWorkTaskID);

        startService(intent);

        try {
            ContentValues val = new ContentValues();
            val.put("work_order_task_id", mWorkTaskID);
            // task_time_finish is left empty, which makes this the open interval that finishWork
            // later looks for.
            val.put("task_time_start", DateFormat.getCurrentDateAndTimeSecond());

            sql.insertSP("work_order_task_time_tab", val);

        }catch (Exception e){
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
        }



        // PUT comments and status
        try {

            ContentValues val = new ContentValues();

            val.put("start_comment", inputStartComment.getText().toString());
            val.put("finish_comment", inputFinishComment.getText().toString());
            // Written as text to match the "true" that checkTaskState compares against.
            val.put("is_start", "true");

            //По ключу мы осуществляем заменой новых значений

            //With key we make change to new values


            sql.updateSP("work_order_task_tab", val, "work_order_task_id = ?", new String[]{mWorkTaskID});


        }catch (Exception e){
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
        }

        //PUT gps position

        try {

            ContentValues val = new ContentValues();
            val.put("work_order_task_id", mWorkTaskID);
            val.put("long", mGPSLong);
            val.put("lat", mGPSLat);
            // This START row is what checkCommentText later reads to show the starting
            // coordinates.
            val.put("gps_status", "START");
            val.put("time", DateFormat.getCurrentDateAndTime());

            sql.insertSP("work_order_task_gps_tab", val);

            Toast.makeText(WorkApplication.this, "Начало работ!", Toast.LENGTH_SHORT).show();

        }catch (Exception e){
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
        }


        // The screen closes even if some of the writes above failed.
        finish();
    }


    // Нажатие на кнопки ДОБАВИТЬ - ФОТО, АУДИО
    @Override
    public void onClick(View v) {
        // Views are compared by identity. Both buttons pass the task id and the current phase tag.
        if (v == btnAddImage){
            Intent intent = new Intent(getApplicationContext(), ActivityMediaPhotos.class);
            intent.putExtra("PASS_ID", mWorkTaskID);
            intent.putExtra("TAG", mTAG);

            startActivity(intent);
        }
        if (v == btnAddAudio){
            Intent intent = new Intent(getApplicationContext(), ActivityMediaAudio.class);
            intent.putExtra("PASS_ID", mWorkTaskID);
            intent.putExtra("TAG", mTAG);

            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the tracker created by getGPS, if one exists.
        if (gps != null) gps.stopUsingGPS();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow behaves like Back, and super is still called afterwards.
            case android.R.id.home: onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
