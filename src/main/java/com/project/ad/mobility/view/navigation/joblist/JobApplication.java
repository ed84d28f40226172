/*
 * Runs the screen for creating or editing a job request and keeps the job in the local job_tab
 * table. When a job id arrives by intent, the stored row is loaded into the name, description,
 * priority and equipment inputs. Sending first saves the job locally, then posts a JSON
 * description with the job's stored photo and audio files as multipart parts; on success it
 * records job_send_date. mJobID is shared by the save, send and media paths: it picks which save
 * method runs and keys the media queries. isDataHasChanged decides whether leaving the screen
 * first asks to save.
 */
package com.project.ad.mobility.view.navigation.joblist;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.jobapp.JobAppAudioModel;
import com.project.ad.mobility.model.jobapp.JobAppImageModel;
import com.project.ad.mobility.model.jobapp.JobApplicationModel;
import com.project.ad.mobility.model.jsonmodel.JobSendModel;
import com.project.ad.mobility.networkapi.RetrofitApiInterface;
import com.project.ad.mobility.util.AppConstant;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.DateFormat;
import com.project.ad.mobility.util.OkHttpClientFactory;
import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.view.media.ActivityMediaAudio;
import com.project.ad.mobility.view.media.ActivityMediaPhotos;
import com.project.ad.mobility.view.navigation.MainActivity;
import com.project.ad.mobility.view.search.SearchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One activity is the click listener for all four buttons; onClick tells them apart by comparing
 * the view reference, so each button's field must be assigned before a click can arrive.
 */
public class JobApplication extends AppCompatActivity implements View.OnClickListener {

    private ImageButton btn_addAudio, btn_addImage, btnSearchEquipment;
    private Spinner spinPriority;
    private TextInputEditText inputJobName, inputJobDesc, inputEquipment;
    private TextInputLayout inputLayout_JobName, inputLayout_JobDesc, inputLayout_JobEquipment;
    private Button btn_sendToServer;
    private TextView tvJobID;

    /**
     * mJobID stays null until a row exists: checkBundle sets it from the intent, or
     * saveApplication sets it from the value insertSP returns. mJobDateCreate and mJobDateSend
     * come from the intent, and mJobDateCreate is reused as date_begin when saving.
     */
    private String audioPath = null, mJobID = null, mJobDateCreate = null, mJobDateSend = null;
    private String mEquipmentID = null, mEquipmentPID = null;

    /**
     * Set by the text watcher and by spinner selections after the first one, cleared by every
     * save, and read by onBackPressed to decide whether to show the save dialog.
     */
    private boolean isDataHasChanged = false;
    private ArrayList<JobApplicationModel> job_list_model;
    private SqlOperation sql;

    /**
     * Static, so the value is shared by every instance of the screen; both fields are rewritten on
     * each send before Retrofit is built.
     */
    private static String sURL_VALUE, sSERVER;
    /**
     * Counts onItemSelected calls: the first call makes it 1 and leaves the flag alone, and a
     * later user choice makes it 2 or more and marks the data as changed.
     */
    int spinCheck = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_application);
        setTitle("Создание заявки");
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // arrow

        // Created before checkBundle runs, because loading an existing job reads through it.
        sql = new SqlOperation(getApplicationContext());


        btn_addAudio = findViewById(R.id.btn_job_application_add_audio);
        btn_addAudio.setOnClickListener(this);

        btn_addImage = findViewById(R.id.btn_job_application_add_image);
        btn_addImage.setOnClickListener(this);

        btn_sendToServer = findViewById(R.id.btn_job_list_send_to_server);
        btnSearchEquipment = findViewById(R.id.btn_search_job_equipment);


        // INPUT LAYOUT
        inputLayout_JobName = findViewById(R.id.input_layout_job_name);
        inputLayout_JobDesc = findViewById(R.id.input_layout_job_desc);
        inputLayout_JobEquipment = findViewById(R.id.input_layout_job_equip);

        // INPUT EDIT TEXT
        inputJobName = findViewById(R.id.input_job_name);
        inputJobDesc = findViewById(R.id.input_job_desc);
        inputEquipment = findViewById(R.id.input_job_equip);

        // SPINNER
        spinPriority = findViewById(R.id.spinner_job_priority);
        spinPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // the first selection comes from initialisation, not from the user
                spinCheck = spinCheck + 1;
                if (spinCheck > 1)
                    isDataHasChanged = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                isDataHasChanged = false;
            }
        });

        // function to check if smth was send via intent
        checkBundle();

        // The watcher is attached only after checkBundle has filled the fields from the database,
        // so that programmatic setText doesn't count as an edit. Any later change to name,
        // equipment or description marks the data as changed.
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isDataHasChanged = true;
            }
        };

        inputJobName.addTextChangedListener(tw);
        inputEquipment.addTextChangedListener(tw);
        inputJobDesc.addTextChangedListener(tw);


        btn_sendToServer.setOnClickListener(this);
        btnSearchEquipment.setOnClickListener(this);
    }

    /**
     * Does nothing without extras. Whenever extras exist, IS_EDIT is read and compared with the
     * string "true" to choose the title, and the row for JOB_ID is loaded into the inputs.
     */
    private void checkBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mJobID = intent.getStringExtra("JOB_ID");
            String isEdit = intent.getStringExtra("IS_EDIT");
            mJobDateCreate = intent.getStringExtra("job_create_date");
            mJobDateSend = intent.getStringExtra("job_send_date");
            if (isEdit.equals("true")) {
                setTitle("Редактировать");
            } else {
                setTitle("Создать");
            }

            checkSqlForText(mJobID);
        }
    }

    @Override
    public void onClick(View v) {

        // The media screens get mJobID as PASS_ID so their files are linked to this job; before
        // the first save that id is still null.
        if (v == btn_addAudio) {
            Intent intent = new Intent(getApplicationContext(), ActivityMediaAudio.class);
            intent.putExtra("TAG", "JOB_APPLICATION");
            intent.putExtra("PASS_ID", mJobID);
            startActivity(intent);
        }

        if (v == btn_addImage) {
            Intent intent = new Intent(getApplicationContext(), ActivityMediaPhotos.class);
            intent.putExtra("TAG", "JOB_APPLICATION");
            intent.putExtra("PASS_ID", mJobID);
            startActivity(intent);
        }

        // The picked equipment comes back in onActivityResult under REQ_JOB_APPLICATION_EQUIPMENT.
        if (v == btnSearchEquipment) {
            Intent intent = new Intent(JobApplication.this, SearchActivity.class);
            intent.putExtra("search_callback", "JOB_APPLICATION");
            startActivityForResult(intent, AppConstant.REQ_JOB_APPLICATION_EQUIPMENT);
        }

        // Saving runs before the send so that the media queries and the JSON use a stored mJobID.
        // With an empty name saveApplication stores nothing, and isAllFieldsExist then focuses the
        // name field and a toast asks for the missing data instead of sending.
        if (v == btn_sendToServer) {
            if (mJobID != null) {
                saveCreatedApplication(mJobID);
            } else
                saveApplication();

            if (isAllFieldsExist()) {
                sendToServer();
            } else {
                Toast.makeText(this, "Заполните все данные", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_job_app, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            // Saves only when the name is non-empty. Because a save clears isDataHasChanged, the
            // following onBackPressed closes the screen without the dialog.
            case R.id.job_app_save:
                if (inputJobName.length() != 0) {
                    if (mJobID != null)
                        saveCreatedApplication(mJobID);
                    else
                        saveApplication();
                    onBackPressed();
                } else {
                    requestFocus(inputJobName);
                }
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits route back navigation through the three-button dialog; otherwise the
        // default back behaviour runs.
        if (isDataHasChanged) {
            showBackPressChangeDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * "Да" saves and then closes to the job list. "Нет" closes without saving. "Назад" only
     * dismisses the dialog and keeps the screen open.
     */
    private void showBackPressChangeDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Данные были изменены");
        alertDialog.setMessage("Сохранить изменения");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Да", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With no job id and an empty name, saveApplication stores nothing, but
                // closeActivity still runs.
                if (mJobID != null)
                    saveCreatedApplication(mJobID);
                else
                    saveApplication();
                closeActivity();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Нет", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closeActivity();
                dialog.dismiss();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Назад", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Finishes this screen and opens MainActivity with BACK_STACK set to navJobList, so it returns
     * to the job list screen instead of the previous activity.
     */
    private void closeActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("BACK_STACK", "navJobList");
        finish();
        startActivity(intent);
    }

    /**
     * Loads the job through a LEFT JOIN on equipment_id, so a job with no matching equipment row
     * still returns, with a null equipment_name. Only the first row of the result fills the
     * inputs.
     */
    private void checkSqlForText(String job_id) {
        job_list_model = new ArrayList<>();

        String query =
                "SELECT t.*," + "\n" +
                        "       t1.equipment_name" + "\n" +
                        "  FROM job_tab t" + "\n" +
                        "  LEFT JOIN equipment_tab t1 ON t.equipment_id = t1.equipment_id" + "\n" +
                        " WHERE job_id = ?;" + "\n";

        ArrayList<Map<String, String>> jobInfo = sql.readSP(query, new String[]{job_id});

        for (Map<String, String> mp : jobInfo) {
            job_list_model.add(new JobApplicationModel(
                    mp.get("job_name"),
                    mp.get("job_comment"),
                    mp.get("equipment_id"),
                    mp.get("equipment_name"),
                    mp.get("date_begin"),
                    mp.get("priority_id")
            ));
        }

        try {
            inputJobName.setText(job_list_model.get(0).getJobName());
            inputJobDesc.setText(job_list_model.get(0).getJobComment());
            // priority_id is stored one-based and the spinner position is zero-based: priority_id
            // 3 selects position 2. The save methods add 1 back.
            spinPriority.setSelection(Integer.parseInt(job_list_model.get(0).getPriorityId()) - 1);
            inputEquipment.setText(job_list_model.get(0).getEquipmentName());
            mEquipmentID = job_list_model.get(0).getEquipmentId();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
        }
    }

    /**
     * Creates a new row only when the name is non-empty. It uses a GUID from CommonFunctions, the
     * current time as date_begin and job_status_id 1, and keeps the id returned by insertSP as
     * mJobID for later saves and sends.
     */
    private void saveApplication() {
        if (inputJobName.length() != 0) {
            ContentValues val = new ContentValues();
            val.put("job_id", CommonFunctions.getGUID(getApplicationContext()));
            val.put("job_name", inputJobName.getText().toString());
            val.put("equipment_id", mEquipmentID);
            val.put("job_comment", inputJobDesc.getText().toString());
            val.put("date_begin", DateFormat.getCurrentDateAndTime());
            // Stored as the selected item id plus one, the inverse of the minus one in
            // checkSqlForText: the first spinner item becomes priority 1.
            val.put("priority_id", spinPriority.getSelectedItemId() + 1);
            val.put("job_status_id", 1);

            mJobID = sql.insertSP("job_tab", val);
            Toast.makeText(this, "Заявка создана", Toast.LENGTH_SHORT).show();
            isDataHasChanged = false;
        }
    }

    /**
     * Writes every column for an existing jobID through insertSP, with no check on the name.
     * date_begin keeps the creation date passed by intent, or the current time when none was
     * passed; that time is cached in mJobDateCreate, so later saves reuse it.
     */
    private void saveCreatedApplication(String jobID) {
        if (mJobDateCreate == null)
            mJobDateCreate = DateFormat.getCurrentDateAndTime();

        ContentValues val = new ContentValues();
        val.put("job_id", jobID);
        val.put("job_name", inputJobName.getText().toString());
        val.put("equipment_id", mEquipmentID);
        val.put("job_comment", inputJobDesc.getText().toString());
        val.put("date_begin", mJobDateCreate);
        val.put("priority_id", spinPriority.getSelectedItemId() + 1);
        val.put("job_status_id", 1);

        sql.insertSP("job_tab", val);
        isDataHasChanged = false;
        Toast.makeText(this, "Заявка сохранена", Toast.LENGTH_SHORT).show();
    }

    /**
     * The job name is the only field checked; an empty name moves focus to it and returns false.
     */
    private boolean isAllFieldsExist() {
        if (inputJobName.length() != 0) {
            return true;
        } else {
            requestFocus(inputJobName);
            return false;
        }
    }

    /**
     * Builds a Retrofit client per send and enqueues the upload asynchronously. The progress
     * dialog is dismissed in every callback branch and in the outer catch.
     */
    private void sendToServer() {
        ProgressDialog pd = new ProgressDialog(this);
        try {
            pd.setTitle("Идет отправка данных...");
            pd.show();

            String token = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(), "token");
            String mobile_id = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(), "device_id");


            sSERVER = sql.getServer();


            OkHttpClient okHttpClient = new OkHttpClient();
            // The token and device id from shared preferences are placed in the path: the server
            // address is followed by /admin/request-from-mobile/token/<token>/mobile_id/<device
            // id>/request_type_code/SEND_JOB/. The trailing slash matters because Retrofit rejects
            // a base URL that does not end in one.
            sURL_VALUE = sSERVER + "/admin/request-from-mobile/token/" + token + "/mobile_id/" + mobile_id + "/request_type_code/SEND_JOB/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(sURL_VALUE)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);

            String jsonDescObj = generateJsonDesc();

            RequestBody desc =
                    RequestBody.create(
                            MultipartBody.FORM, jsonDescObj);

            // Parts are passed in the order images, audio, then the JSON description. Retrofit on
            // Android delivers the callbacks on the main thread, which is why they can touch the
            // dialog and show toasts.
            Call<JobSendModel> call = service.uploadMultipleFiles(formImageForSend(), formAudioForSend(), desc);
            call.enqueue(new Callback<JobSendModel>() {
                @Override
                public void onResponse(Call<JobSendModel> call, Response<JobSendModel> response) {
                    try {
                        // Only a successful HTTP status marks the job as sent. Other statuses show
                        // a failure toast and leave job_send_date unchanged.
                        if (response.isSuccessful()) {
                            ContentValues val = new ContentValues();
                            val.put("job_send_date", DateFormat.getCurrentDateAndTime());
                            // Records the send time on the row keyed by mJobID, the id the save
                            // step before the send has just used.
                            sql.updateSP("job_tab", val, "job_id = ?", new String[]{mJobID});

                            pd.dismiss();
                            Toast.makeText(JobApplication.this, "Заявка успешно отправлена", Toast.LENGTH_SHORT).show();
                            // The save before sending cleared isDataHasChanged, so unless the user
                            // edited again during the upload, this leaves the screen directly.
                            onBackPressed();
                        } else {
                            pd.dismiss();
                            Toast.makeText(JobApplication.this, "Заявка не отправлена", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        pd.dismiss();
                        Toast.makeText(JobApplication.this, "Ошибка при отправке заявки: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                    }
                }

                @Override
                public void onFailure(Call<JobSendModel> call, Throwable t) {
                    pd.dismiss();
                    Toast.makeText(JobApplication.this, "Заявка не отправлена", Toast.LENGTH_SHORT).show();
                }

            });

        } catch (Exception e) {
            pd.dismiss();
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
        }
    }

    /**
     * Reads the job's rows from job_audio_tab and turns each existing file into an "audio[]" part.
     * Rows whose file is gone are skipped.
     */
    private List<MultipartBody.Part> formAudioForSend() {
        ArrayList<JobAppAudioModel> job_audio_model = new ArrayList<>();
        String query = "SELECT * FROM job_audio_tab WHERE job_id = ?";
        ArrayList<Map<String, String>> audioList = sql.readSP(query, new String[]{mJobID});


        for (Map<String, String> mp : audioList) {
            job_audio_model.add(new JobAppAudioModel(
                            mp.get("audio_url"),
                            mp.get("audio_name"),
                            mp.get("audio_time")
                    )
            );
        }

        List<MultipartBody.Part> audioFileList = new ArrayList<>();
        // The placeholder is added only when the table has no rows for the job. If every stored
        // file is missing, the returned list is empty.
        if (job_audio_model.size() > 0) {
            for (int i = 0; i < job_audio_model.size(); i++) {
                try {
                    File file = new File(job_audio_model.get(i).getAudioPath());
                    if (file.exists()) {
                        audioFileList.add(MultipartBody.Part.createFormData("audio[]", file.getName(), RequestBody.create(MediaType.parse("image*//*"), file)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                }
            }
        } else {
            // the request needs at least one part, so a placeholder file is sent
            File f = CommonFunctions.placeholderFile(this);

            audioFileList.add(MultipartBody.Part.createFormData("audio[]", f.getName(), RequestBody.create(MediaType.parse("audio*//*"), f)));
        }

        return audioFileList;
    }

    /**
     * Reads the job's rows from job_photo_tab and builds "image[]" parts in the same way as the
     * audio parts. An exception here is not caught per file, so it reaches the catch in
     * sendToServer.
     */
    private List<MultipartBody.Part> formImageForSend() {
        List<MultipartBody.Part> imagesFileList = new ArrayList<>();
        ArrayList<JobAppImageModel> job_image_model = new ArrayList<>();

        String query = "SELECT * FROM job_photo_tab WHERE job_id = ?";
        ArrayList<Map<String, String>> imagesList = sql.readSP(query, new String[]{mJobID});

        for (Map<String, String> mp : imagesList) {
            job_image_model.add(new JobAppImageModel(
                            mp.get("task_photo_id"),
                            mp.get("photo_url")
                    )
            );
        }


        if (job_image_model.size() > 0) {
            for (int i = 0; i < job_image_model.size(); i++) {
                File file = new File(job_image_model.get(i).getImagePath());

                if (file.exists()) {
                    imagesFileList.add(MultipartBody.Part.createFormData("image[]", file.getName(), RequestBody.create(MediaType.parse("image*//*"), file)));
                }
            }
        } else {
            // the request needs at least one part, so a placeholder file is sent
            File f = CommonFunctions.placeholderFile(this);

            imagesFileList.add(MultipartBody.Part.createFormData("image[]", f.getName(), RequestBody.create(MediaType.parse("image*//*"), f)));
        }

        return imagesFileList;
    }


    /**
     * Builds the description part with the job id, name, description, equipment id and the
     * one-based priority. A JSONException is reported and the object is returned with whatever
     * keys were put before the failure.
     */
    private String generateJsonDesc() {
        JSONObject sendJsonObject = new JSONObject();
        try {
            sendJsonObject.put("job_id", mJobID);
            sendJsonObject.put("job_name", inputJobName.getText().toString());
            sendJsonObject.put("job_desc", inputJobDesc.getText().toString());
            sendJsonObject.put("equipment_id", mEquipmentID);
            sendJsonObject.put("priority", spinPriority.getSelectedItemId() + 1);
        } catch (JSONException e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
        }

        return sendJsonObject.toString();
    }


    /**
     * Handles only a RESULT_OK reply to the equipment search: it fills the equipment name and
     * stores the returned id and pid. Setting the text fires the watcher, so the pick counts as a
     * change.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstant.REQ_JOB_APPLICATION_EQUIPMENT) {
                inputEquipment.setText(data.getStringExtra("name"));
                mEquipmentID = data.getStringExtra("id");
                mEquipmentPID = data.getStringExtra("pid");
            }
        }
    }

    /**
     * Forces the soft keyboard visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
