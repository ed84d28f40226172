/*
 * Drives one equipment inventory record: the user picks existing equipment through search or
 * registers new equipment under a chosen parent, fixes GPS coordinates, and opens separate media
 * screens with the record id. The record lives in the local tables inventory_tab,
 * inventory_gps_tab, inventory_photo_tab and inventory_audio_tab, which are joined by
 * inventory_id; the activity holds that id in passedInventoryID. A new record must be saved first
 * so it gets an id, and only then is it sent to the server as one multipart request. The
 * isDataHasChanged flag decides whether leaving the screen first offers to save.
 */
package com.project.ad.mobility.view.navigation.inventory;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.gps.GPSTracker;
import com.project.ad.mobility.model.inventoryapp.InventoryListModel;
import com.project.ad.mobility.model.jobapp.JobAppAudioModel;
import com.project.ad.mobility.model.jobapp.JobAppImageModel;
import com.project.ad.mobility.model.jsonmodel.JobSendModel;
import com.project.ad.mobility.networkapi.RetrofitApiInterface;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.DateFormat;
import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.view.map.MyGpsMap;
import com.project.ad.mobility.view.media.ActivityMediaAudio;
import com.project.ad.mobility.view.media.ActivityMediaPhotos;
import com.project.ad.mobility.view.search.SearchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.acra.ACRA;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every button click goes through the single onClick below, which compares the clicked view with
 * the stored button fields, so each button using this listener must be kept in a field.
 */
public class InventoryApplication extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the location permission prompt; onRequestPermissionsResult reads the GPS
     * only for this code.
     */
    private static final int RequestPermissionCode = 5;

    /**
     * Rows read by checkSqlForText for the opened record; only the first element is copied into
     * the equipment fields.
     */
    private ArrayList<InventoryListModel> inventory_list_model;

    /** CUSTOM CONSTANTS */
    private static final String ACTIVE_TAG = "INVENTORY_APPLICATION";
    /**
     * Request codes that tell onActivityResult which screen answered: TAKE_ID picks existing
     * equipment, TAKE_NEW_ID picks the parent for new equipment, and TAKE_MAP_GPS returns
     * coordinates chosen on the map.
     */
    private static final int TAKE_ID = 3;
    private static final int TAKE_NEW_ID = 4;
    private static final int TAKE_MAP_GPS = 555;

    /**
     * Current equipment of the record, filled from a search result, from the stored record or from
     * the new-equipment dialog; these values are saved to inventory_tab and put into the JSON sent
     * to the server.
     */
    private String mEquipmentID;
    private String mEquipmentPID;
    private String mEquipmentName;
    private String mEquipmentCode;

    /**
     * Id of the inventory record. It is null for a record not yet saved and is set by
     * saveApplication once the insert path completes. The media queries and the upload read rows
     * by this value.
     */
    private String passedInventoryID = null;
    /**
     * Parent chosen for new equipment; the new-equipment dialog refuses to insert while it is
     * null.
     */
    private String inventoryParentID;

    /**
     * Creation date passed in with an existing record; saveCreatedApplication replaces null or the
     * text "null" with the current date.
     */
    private String mInventoryDateCreate = null;
    private String mInventorySendDate = null;

    /*Parse value*/
    private String mEmployeeName;
    /**
     * Employee name and last inventory date from a search result, used only for tvEmployeeInfo;
     * null becomes empty text.
     */
    private String mLastInventoryDate;

    /**
     * String flag: "0" when existing equipment is picked through search, "1" once a parent is
     * picked for new equipment or new equipment is created.
     */
    private String isNew = "0";

    private SqlOperation sql;
    /**
     * Rebuilt on every send from the server address in the database plus the stored token and
     * device id.
     */
    private String sURL_VALUE, sSERVER;

    /*GPS variables to save*/
    private String mGPSLat = null;
    /**
     * Coordinates are held as decimal strings and stay null until a fix, a stored row or a map
     * result sets them. A non-null mGPSLat is what the save and send checks accept as coordinates
     * being present.
     */
    private String mGPSLong = null;

    private Button btnAddInventory;
    private Button btnAddNewInventory;
    private ImageButton btnAddImage;
    private ImageButton btnAddAudio;
    private ImageButton btnSearchInventory;
    private ImageButton btnGetGpsCrd;
    private ImageView btnShowMap;

    private TextInputEditText mInputInventory;
    /**
     * Parent field of the new-equipment dialog; it is assigned only when that dialog is built, so
     * it is null before the dialog first opens.
     */
    private EditText inputParent;

    private TextView tvEmployeeInfo;
    private TextView tvGpsCrd;
    /**
     * Kept so the previous tracker can be stopped before a new one starts and when the activity is
     * destroyed.
     */
    private GPSTracker gps;

    /*to indicate that data has's changed*/
    public boolean isDataHasChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_application);
        setTitle("Инвертаризация");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // One database helper shared by every load, save and send in this activity.
        sql = new SqlOperation(getApplicationContext());

        btnAddImage = findViewById(R.id.btn_inventory_app_add_image);
        btnAddAudio = findViewById(R.id.btn_inventory_app_add_audio);
        btnAddImage.setOnClickListener(this);
        btnAddAudio.setOnClickListener(this);

        mInputInventory = findViewById(R.id.input_inventory_name);
        tvEmployeeInfo = findViewById(R.id.tv_inventory_employee_info);

        btnAddNewInventory = findViewById(R.id.btn_add_new_inventory);

        tvGpsCrd = findViewById(R.id.tv_inventory_gps_crd);
        btnGetGpsCrd = findViewById(R.id.btn_inventory_app_get_gps);

        btnShowMap = findViewById(R.id.btn_inventory_show_map);

        btnSearchInventory = findViewById(R.id.btn_search_inventory);
        btnAddInventory = findViewById(R.id.btn_inventory_app_add_inventory);
        btnSearchInventory.setOnClickListener(this);
        btnAddNewInventory.setOnClickListener(this);
        btnGetGpsCrd.setOnClickListener(this);
        btnAddInventory.setOnClickListener(this);
        btnShowMap.setOnClickListener(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Extras mean an existing record is being opened, so its equipment and stored coordinates
        // are loaded before the text watcher below is attached.
        if (extras != null) {
            passedInventoryID = intent.getExtras().getString("INVENTORY_ID");
            mInventoryDateCreate = intent.getExtras().getString("inventory_date_create");
            mInventorySendDate = intent.getExtras().getString("inventory_send_date");

            checkSqlForText(passedInventoryID);
            checkSqlForGps(passedInventoryID);
        }

        // Any edit of the name field marks the record as changed. The watcher is attached after
        // the initial load, so text filled from the database does not count, while later setText
        // calls from search results or the new-equipment dialog do.
        TextWatcher tw = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                isDataHasChanged = true;
            }
        };

        mInputInventory.addTextChangedListener(tw);
    }

    @Override
    public void onClick(View v) {

        // The media screens receive the record id as PASS_ID; for a record not yet saved that id
        // is still null.
        if (v == btnAddAudio) {
            Intent intent = new Intent(getApplicationContext(), ActivityMediaAudio.class);
            intent.putExtra("TAG", ACTIVE_TAG);
            intent.putExtra("PASS_ID", passedInventoryID);
            startActivity(intent);
        }

        if (v == btnAddImage) {
            Intent intent = new Intent(getApplicationContext(), ActivityMediaPhotos.class);
            intent.putExtra("TAG", ACTIVE_TAG);
            intent.putExtra("PASS_ID", passedInventoryID);
            startActivity(intent);
        }

        // The chosen equipment comes back in onActivityResult under TAKE_ID.
        if (v == btnSearchInventory){
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("search_callback", ACTIVE_TAG);
            startActivityForResult(intent, TAKE_ID);
        }

        if (v == btnAddNewInventory) {
            addNewInventoryDialog();
        }

        if (v == btnGetGpsCrd) {
            // From API 23 location access is a runtime permission, so the fix is taken in
            // onRequestPermissionsResult after the user answers; older versions read it at once.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, RequestPermissionCode);
            } else {
                getGPS();
            }
        }

        if (v == btnShowMap) {
            // Coordinates are stored as strings and parsed here; the map screen answers under
            // TAKE_MAP_GPS with new values.
            if (mGPSLat == null && mGPSLong == null) {
                Toast.makeText(this, "com.project.ad.mobility.GPS координаты не зафиксированы", Toast.LENGTH_SHORT).show();
            } else {
                Double latitude = Double.parseDouble(mGPSLat);
                Double longitude = Double.parseDouble(mGPSLong);

                Intent intent = new Intent(getApplicationContext(), MyGpsMap.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("long", longitude);

                startActivityForResult(intent, TAKE_MAP_GPS);
            }
        }

        if (v == btnAddInventory) {
            // Saving needs chosen equipment and a GPS latitude. An existing record is written back
            // under its id and uploaded straight away.
            if (mEquipmentID != null && mGPSLat != null) {
                if (passedInventoryID != null) {
                    saveCreatedApplication(passedInventoryID);
                    sendInventory();
                } else {
                    // a new inventory is sent once the dialog has saved it
                    saveApplicationAcceptDialog(true);
                }
            } else {
                Toast.makeText(this, "Не все данные заполнены", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the coordinates in an app that handles geo: URIs. Locale.ENGLISH keeps a decimal point
     * in the text, e.g. 55.75 and 37.61 give "geo:55.750000,37.610000".
     */
    private void showMap(){
        Double latitude = Double.parseDouble(mGPSLat);
        Double longitude = Double.parseDouble(mGPSLong);

        String uri = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * Builds the audio parts of the upload from the current record's inventory_audio_tab rows,
     * each sent under the field name audio[]. Rows whose file does not exist are skipped. If the
     * record has no rows at all, a placeholder file is sent instead; rows whose files are all
     * missing give an empty list.
     */
    private List<MultipartBody.Part> formAudioForSend(){
        ArrayList<JobAppAudioModel> job_audio_model = new ArrayList<>();

        String query = "SELECT * FROM inventory_audio_tab WHERE inventory_id = ?";
        ArrayList<Map<String, String>> audioList = sql.readSP(query, new String[]{passedInventoryID});
        for(Map<String, String> mp: audioList){

            job_audio_model.add(new JobAppAudioModel(mp.get("audio_url"), mp.get("audio_name"), mp.get("audio_time")));
        }

        List<MultipartBody.Part> audioFileList = new ArrayList<>();

        if (job_audio_model.size() > 0){
            for (int i = 0; i < job_audio_model.size(); i++) {
                // A failure on one file is reported and the loop continues with the next.
                try {
                    File file = new File(job_audio_model.get(i).getAudioPath());
                    if (file.exists()) {
                        audioFileList.add(MultipartBody.Part.createFormData("audio" + "[]", file.getName(),
                                RequestBody.create(MediaType.parse("image*//*"), file)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                }
            }
        } else {
            /*No recordings: send a placeholder file from the assets instead*/
            File f = CommonFunctions.placeholderFile(this);

            audioFileList.add(MultipartBody.Part.createFormData("audio" + "[]", f.getName(),
                    RequestBody.create(MediaType.parse("audio*//*"), f)));
        }

        return audioFileList;
    }

    /**
     * Same scheme as formAudioForSend, but for photos from inventory_photo_tab sent as image[]; a
     * record with no photo rows gets the placeholder file instead.
     */
    private List<MultipartBody.Part> formImageForSend(){
        List<MultipartBody.Part> imagesFileList = new ArrayList<>();

        ArrayList<JobAppImageModel> job_image_model = new ArrayList<>();

        String query = "SELECT * FROM inventory_photo_tab WHERE inventory_id = ?";
        ArrayList<Map<String, String>> imagesList = sql.readSP(query, new String[]{passedInventoryID});
        for(Map<String, String> mp: imagesList){
            job_image_model.add(new JobAppImageModel(mp.get("inventory_photo_id"), mp.get("photo_url")));
        }

        if (job_image_model.size() > 0){
            for (int i = 0; i < job_image_model.size(); i++) {
                try {
                    File file = new File(job_image_model.get(i).getImagePath());
                    if (file.exists()) {
                        imagesFileList.add(MultipartBody.Part.createFormData("image" + "[]", file.getName(),
                                RequestBody.create(MediaType.parse("image*//*"), file)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                }
            }
        } else {
            /*No photos: send a placeholder file from the assets instead*/
            File f = CommonFunctions.placeholderFile(this);

            imagesFileList.add(MultipartBody.Part.createFormData("image" + "[]", f.getName(),
                    RequestBody.create(MediaType.parse("image*//*"), f)));
        }
        return imagesFileList;
    }

    /**
     * Loads the stored record into the equipment fields and the name field. With no matching row
     * the list stays empty, so get(0) throws IndexOutOfBoundsException, which is caught and
     * reported, and the fields keep their earlier values.
     */
    private void checkSqlForText(String passedInventoryID){
        inventory_list_model = new ArrayList<>();

        String query = "SELECT * FROM inventory_tab WHERE inventory_id = ?;";
        ArrayList<Map<String, String>> inventoryInfo = sql.readSP(query, new String[]{passedInventoryID});
        for (Map<String, String> mp : inventoryInfo) {
            inventory_list_model.add(new InventoryListModel(
                    passedInventoryID,
                    mp.get("equipment_id"),
                    mp.get("equipment_pid"),
                    mp.get("is_new"),
                    mp.get("equipment_name"),
                    mp.get("equipment_code"),
                    mp.get("inventory_date"),
                    mp.get("inventory_send_date")
            ));
        }

        try {
            mEquipmentID = inventory_list_model.get(0).getEquipmentID();
            mEquipmentPID = inventory_list_model.get(0).getEquipmentPID();
            isNew = inventory_list_model.get(0).getIsNew();
            mEquipmentName = inventory_list_model.get(0).getEquipmentName();
            mEquipmentCode = inventory_list_model.get(0).getEquipmentCode();

            mInputInventory.setText(mEquipmentName);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
        }

    }

    /**
     * Loads stored coordinates, shows them with eight decimals in the default locale and switches
     * the GPS button to its fixed icon; an empty map means no row, and the coordinates stay null.
     */
    private void checkSqlForGps(String passedInventoryID) {

        String query = "SELECT * FROM inventory_gps_tab WHERE inventory_id = ?";
        Map<String, String> mpGpsCrds = sql.getSP(query, new String[]{passedInventoryID});
        if (mpGpsCrds.size() > 0) {
            mGPSLat = mpGpsCrds.get("lat");
            mGPSLong = mpGpsCrds.get("lng");

            tvGpsCrd.setText(String.format("%.8f",Double.parseDouble(mGPSLat)) + ";\n"
                    + String.format("%.8f",Double.parseDouble(mGPSLong)) + ";");
            btnGetGpsCrd.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_gps_fixed));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inventory_app, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.inventory_app_add_new:
                addNewInventoryDialog();
                break;
            // Menu save mirrors the send button without uploading. An existing record is written
            // back and the screen closes, passing straight through onBackPressed because the save
            // has just cleared isDataHasChanged; a new record is confirmed in a dialog first.
            case R.id.inventory_app_save:
                if (mEquipmentID != null && mGPSLat != null) {
                    if (passedInventoryID != null) {
                        saveCreatedApplication(passedInventoryID);
                        onBackPressed();
                    } else {
                        saveApplicationAcceptDialog(false);
                    }
                } else {
                    Toast.makeText(this, "Не все данные заполнены", Toast.LENGTH_SHORT).show();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits to the name field open the save prompt instead of leaving.
        if (isDataHasChanged) {
            showBackPressChangeDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Uploads the current record as one multipart request made of photos, audio and a JSON
     * description. Media rows are read by passedInventoryID, so this is called only after the
     * record has an id. Each outcome of the call, success, error status, exception or network
     * failure, dismisses the progress dialog.
     */
    private void sendInventory(){
         try {
             final ProgressDialog pd = new ProgressDialog(InventoryApplication.this);
             pd.setTitle("Идет отправка данных...");
             pd.show();

             String token = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(), "token");
             String mobile_id = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(), "device_id");

                 // The server address is read from the database on each send.
                 sSERVER = sql.getServer();
                 // Token and device id travel as path segments of the base URL, which ends in a
                 // slash as Retrofit requires; e.g. server S, token T and device D give
                 // S/admin/request-from-mobile/token/T/mobile_id/D/request_type_code/SEND_INVENTORY/.
                 sURL_VALUE = sSERVER + "/admin/request-from-mobile/token/" + token + "/mobile_id/" + mobile_id
                         + "/request_type_code/SEND_INVENTORY/";

                 Retrofit retrofit = new Retrofit.Builder()
                         .baseUrl(sURL_VALUE)
                         .addConverterFactory(GsonConverterFactory.create())
                         .build();

                 RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);

                 String inventoryDescObj = generateJsonDesc();
                 // The JSON text is sent as a plain form part next to the two file lists.
                 RequestBody desc = RequestBody.create(MultipartBody.FORM, inventoryDescObj);

                 Call<JobSendModel> call = service.uploadMultipleFiles(formImageForSend(),
                         formAudioForSend(), desc);

                 call.enqueue(new Callback<JobSendModel>() {
                     @Override
                     public void onResponse(@NonNull Call<JobSendModel> call,
                                            @NonNull Response<JobSendModel> response) {
                         try {
                             // Only a successful HTTP status stamps inventory_send_date with the
                             // current time. The following onBackPressed closes the screen unless
                             // the name was edited again after the preceding save cleared
                             // isDataHasChanged.
                             if (response.isSuccessful()) {
                                 ContentValues val = new ContentValues();

                                 val.put("inventory_send_date", DateFormat.getCurrentDateAndTime());

                                 sql.updateSP("inventory_tab", val, "inventory_id = ?", new String[]{passedInventoryID});
                                 pd.dismiss();
                                 Toast.makeText(InventoryApplication.this, "Инветаризация успешно отправлена", Toast.LENGTH_SHORT).show();
                                 onBackPressed();

                             } else {
                                 pd.dismiss();
                                 Toast.makeText(InventoryApplication.this, "Инветаризация не отправлена", Toast.LENGTH_SHORT).show();
                             }
                         } catch (Exception e) {
                             pd.dismiss();
                             Toast.makeText(InventoryApplication.this, "Ошибка при отправке данных по инвентаризации: " + e.getMessage(), Toast.LENGTH_LONG).show();
                             e.printStackTrace();
                             CommonFunctions.showErrorClip(getApplicationContext(),
                                     getSupportFragmentManager(), e);

                             ACRA.getErrorReporter().handleException(e);
                             FirebaseCrashlytics.getInstance().recordException(e);
                         }
                     }

                     @Override
                     public void onFailure(@NonNull Call<JobSendModel> call, @NonNull Throwable t) {
                          // A network failure only dismisses the progress dialog and reports the
                          // error, so the record gets no send date.
                          pd.dismiss();

                         ACRA.getErrorReporter().handleException(t);
                         FirebaseCrashlytics.getInstance().recordException(t);
                     }
                 });
             } catch (Exception e) {
                 e.printStackTrace();
                 CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);

                 ACRA.getErrorReporter().handleException(e);
                 FirebaseCrashlytics.getInstance().recordException(e);
             }
    }

    /**
     * Builds the description part from the current fields; longitude goes under the key gps_lang.
     * A JSONException is reported, and whatever was put so far is still returned.
     */
    private String generateJsonDesc(){
        JSONObject sendJsonObject = new JSONObject();
        try {
            sendJsonObject.put("inventory_id", passedInventoryID);
            sendJsonObject.put("equipment_id", mEquipmentID);
            sendJsonObject.put("equipment_pid", mEquipmentPID);
            sendJsonObject.put("is_new", isNew);
            sendJsonObject.put("equipment_name", mEquipmentName);
            sendJsonObject.put("equipment_code", mEquipmentCode);
            sendJsonObject.put("gps_lang", mGPSLong);
            sendJsonObject.put("gps_lat", mGPSLat);

        } catch (JSONException e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
        }

        return sendJsonObject.toString();
    }

    /**
     * Writes the in-memory record under an existing id. The creation date falls back to now when
     * it was missing or arrived as the text "null". Coordinates are written by deleting the id's
     * GPS rows and then inserting one, so the record ends with a single GPS row. Clears
     * isDataHasChanged at the end.
     */
    private void saveCreatedApplication(String inventoryID){

        if (mInventoryDateCreate != null){
            if (mInventoryDateCreate.equals("null")){
                mInventoryDateCreate = DateFormat.getCurrentDateAndTime();
            }
        } else{
            mInventoryDateCreate = DateFormat.getCurrentDateAndTime();
        }

        ContentValues val = new ContentValues();
        val.put("inventory_id", inventoryID);
        val.put("equipment_id", mEquipmentID);
        val.put("equipment_pid", mEquipmentPID);
        val.put("is_new", isNew);
        val.put("equipment_name", mEquipmentName);
        val.put("equipment_code", mEquipmentCode);
        val.put("inventory_date", mInventoryDateCreate);

        sql.insertSP("inventory_tab", val);

        if (mGPSLat != null && mGPSLong != null) {
            String deleteQuery = "DELETE FROM inventory_gps_tab WHERE inventory_id = ?";
            sql.execSP(deleteQuery, new String[]{inventoryID});

            String sqlInsertGpsCrd = "INSERT OR REPLACE INTO inventory_gps_tab(inventory_id, lat, lng, date_create) VALUES (?,?,?,?)";
            sql.execSP(sqlInsertGpsCrd, new String[]{inventoryID, mGPSLat, mGPSLong, DateFormat.getCurrentDateAndTime()});
        }

        Toast.makeText(this, "Данные по инвентаризации сохранены", Toast.LENGTH_LONG).show();
        isDataHasChanged = false;

    }

    /**
     * Inserts a new record inside a transaction and learns its id by reading the highest
     * inventory_id, which assumes ids grow with each insert. passedInventoryID is set only on this
     * path, which is how callers tell a saved record from a failed one. An empty code, or a null
     * one caught as NullPointerException, shows a toast without reaching commit. The transaction
     * is ended in finally either way.
     */
    private void saveApplication(){
        sql.beginTransaction();
        try {
            if (mEquipmentCode.length() != 0) {

                String sqlCommand = "INSERT OR REPLACE INTO inventory_tab(equipment_id, equipment_pid, is_new, " +
                        "equipment_name, equipment_code, inventory_date) " +
                        "VALUES (?,?,?,?,?,?)";

                Object[] insertParams = {mEquipmentID, mEquipmentPID, isNew, mEquipmentName, mEquipmentCode,
                        DateFormat.getCurrentDateAndTime()};
                sql.execSP(sqlCommand, insertParams);

                String query = "SELECT inventory_id from inventory_tab ORDER BY inventory_id DESC LIMIT 1";
                String savedID = sql.getAppID(query, new String[]{"inventory_id"});
                passedInventoryID = savedID;

                if (mGPSLat != null && mGPSLong != null) {
                    String sqlInsertGpsCrd = "INSERT INTO inventory_gps_tab(inventory_id, lat, lng, date_create) VALUES (?,?,?,?)";
                    sql.execSP(sqlInsertGpsCrd, new String[] {savedID, mGPSLat, mGPSLong, DateFormat.getCurrentDateAndTime()});
                }

                Toast.makeText(this, "Заявка создана", Toast.LENGTH_SHORT).show();
                sql.commit();
                isDataHasChanged = false;
            } else {
                Toast.makeText(this, "Не все данные заполнены", Toast.LENGTH_SHORT).show();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);

            Toast.makeText(this, "Не все данные заполнены", Toast.LENGTH_SHORT).show();
        } finally {
            sql.endTransaction();
        }
    }

    /**
     * Confirms saving a new record. The send flag chooses what follows a successful save: upload
     * or leaving the screen. The dialog cannot be cancelled, so the user must pick a button.
     */
    private void saveApplicationAcceptDialog(final boolean send){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Сохранить изменения!")
                .setCancelable(false)
                .setNegativeButton("Отмена",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                /*To dismiss the Alert Dialog*/
                                dialog.dismiss(); }
                        })

                .setPositiveButton("Сохранить и закрыть",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                saveApplication();
                                // a record that could not be saved has no id yet and stays open
                                if (passedInventoryID == null) return;
                                if (send) sendInventory(); else onBackPressed();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Starts a fresh tracker after stopping any previous one. With a location, the display shows
     * eight decimals in the default locale while the fields keep Double.toString text, e.g.
     * 55.7558 is shown as 55.75580000 and stored as "55.7558". Without a location,
     * gps.showSettingsAlert is called instead.
     */
    public void getGPS() {

        if (gps != null) gps.stopUsingGPS();
        gps = new GPSTracker(getApplicationContext());

        if (gps.canGetLocation()) {

            Double latitude = gps.getLatitude();
            Double longitude = gps.getLongitude();

            tvGpsCrd.setText(String.format("%.8f",latitude) + ";\n"
                    + String.format("%.8f",longitude) + ";");

            btnGetGpsCrd.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_gps_fixed));

            mGPSLat = latitude.toString();
            mGPSLong = longitude.toString();
        } else {
            gps.showSettingsAlert();
        }

    }

    /**
     * "Да" saves under the current inventory id, or as a new record that gets its id here, and
     * closes; a new record that cannot be saved stays open. "Нет" closes without saving. "Назад"
     * only hides the dialog.
     */
    private void showBackPressChangeDialog(){

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Данные были изменены");
        alertDialog.setMessage("Сохранить изменения");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Да",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (passedInventoryID != null) saveCreatedApplication(passedInventoryID); else saveApplication();
                        // passedInventoryID is tested again because saveApplication assigns it
                        // only when the new record was inserted.
                        if (passedInventoryID != null) closeActivity();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Нет",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // closeActivity bypasses the isDataHasChanged check in onBackPressed,
                        // which would otherwise open this dialog again.
                        closeActivity();
                        dialog.dismiss();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Назад",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stops the last tracker started by getGPS before the activity goes away.
        if (gps != null) gps.stopUsingGPS();
        super.onDestroy();
    }

    /**
     * Calls the base back handling directly, skipping the unsaved-changes prompt.
     */
    public void closeActivity(){
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Without result data nothing changes.
        if (data == null){
            return;
        }

        // Existing equipment from search: its name is shown and the name field is locked, so the
        // chosen equipment cannot be renamed here. The setText call also fires the watcher,
        // marking the record as changed.
        if (requestCode == TAKE_ID) {
            isNew = "0";
            mEquipmentID = data.getStringExtra("id");
            mEquipmentPID = data.getStringExtra("pid");
            mEmployeeName = data.getStringExtra("employee_name");
            mLastInventoryDate = data.getStringExtra("last_inventory_date");
            mEquipmentCode = data.getStringExtra("code");

            String s = mEquipmentName = data.getStringExtra("name");

            if (mEmployeeName == null) {
                mEmployeeName = "";
            }

            if (mLastInventoryDate == null) {
                mLastInventoryDate = "";
            }

            mInputInventory.setText(s);
            tvEmployeeInfo.setText(mEmployeeName + "\n" + mLastInventoryDate);
            mInputInventory.setEnabled(false);
        }

        if (requestCode == TAKE_NEW_ID) {
            // The item picked here becomes the parent of the equipment being created. Its "id" is
            // stored as mEquipmentPID and as inventoryParentID, which the dialog requires before
            // it will insert.
            inventoryParentID = data.getStringExtra("id");
            isNew = "1";
            mEquipmentPID = data.getStringExtra("id");

            mEmployeeName = data.getStringExtra("employee_name");
            mLastInventoryDate = data.getStringExtra("last_inventory_date");
            mEquipmentCode = data.getStringExtra("code");

            String s = mEquipmentName = data.getStringExtra("name");

            if (mEmployeeName == null) {
                mEmployeeName = "";
            }

            if (mLastInventoryDate == null) {
                mLastInventoryDate = "";
            }

            // inputParent is set only once the new-equipment dialog has been built, which holds
            // here because this request is launched from that dialog's search button.
            inputParent.setText(s);

            tvEmployeeInfo.setText(mEmployeeName + "\n" +
                    mLastInventoryDate);

            inputParent.setEnabled(false);

            Toast.makeText(this, inventoryParentID, Toast.LENGTH_SHORT).show();

        }

        // Map coordinates are taken as returned strings and shown without formatting.
        if (requestCode == TAKE_MAP_GPS) {
            mGPSLong = data.getStringExtra("gps_long");
            mGPSLat = data.getStringExtra("gps_lat");

            tvGpsCrd.setText(mGPSLat + ";\n" + mGPSLong + ";");
        }
    }

    /**
     * Registers new equipment under a parent picked through search. Submit takes a generated id
     * from the database and requires a parent and a non-empty trimmed name, while the code may be
     * empty. It then inserts an active row into equipment_tab and makes it the record's equipment
     * with isNew "1". The equipment pid was already set when the parent came back under
     * TAKE_NEW_ID.
     */
    private void addNewInventoryDialog(){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_inventory_app_add_new);
        dialog.setTitle("Новое оборудование");

        inputParent = dialog.findViewById(R.id.input_inventory_new_parent_name);
        inputParent.setEnabled(false);

        ImageButton btnSearchNewParent = dialog.findViewById(R.id.btn_search_inventory_new_parent);
        final EditText inputInvName = dialog.findViewById(R.id.dialog_input_inventory_new_name);
        final EditText inputInvCode = dialog.findViewById(R.id.dialog_input_inventory_new_code);
        inputInvCode.setInputType(InputType.TYPE_CLASS_NUMBER);

        Button closeButton = dialog.findViewById(R.id.btn_dialog_inventory_close);
        Button submitButton = dialog.findViewById(R.id.btn_dialog_inventory_add);

        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dialog.dismiss();
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                // A new id is fetched on every press, including presses that the check below
                // rejects.
                Integer newInvID = sql.getInventoryGeneratedID();

                String name = inputInvName.getText().toString().trim();
                String code = inputInvCode.getText().toString().trim();

                if (inventoryParentID != null && name.length() > 0) {
                        String query = "INSERT INTO equipment_tab (equipment_id, equipment_pid, equipment_name, equipment_ref, simple_code, comment, is_active) VALUES (?,?,?,?,?,?,?);";
                        sql.execSP(query, new String[]{String.valueOf(newInvID), inventoryParentID, name, "0", code, "0", "1"});

                        // Setting the text fires the watcher, so leaving afterwards prompts to
                        // save.
                        mInputInventory.setText(name);
                        mEquipmentName = name;
                        mEquipmentCode = code;
                        mEquipmentID = String.valueOf(newInvID);
                        isNew = "1";

                        dialog.dismiss();

                    } else {
                        Toast.makeText(InventoryApplication.this, "Заполните все данные", Toast.LENGTH_SHORT).show();
                    }
            }
        });

        btnSearchNewParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                intent.putExtra("search_callback", ACTIVE_TAG);
                startActivityForResult(intent, TAKE_NEW_ID);
            }
        });

        dialog.show();
        // The size is set after show() so the dialog spans the screen width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /*Request permission*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode: {
                // Only the first result, fine location, decides whether the fix is taken.
                if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    getGPS();
                } else {
                    Toast.makeText(InventoryApplication.this,
                            "Разрешение не дано", Toast.LENGTH_SHORT).show();
                    // Asked again only while the system still shows the request; once it is
                    // refused for good, asking again would be refused at once, over and over.
                    if (Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
                        requestPermissions(new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, RequestPermissionCode);
                    }
                }
            }
        }
    }

    /**
     * Confirms adding the current equipment as an inventory row through addInventory.
     */
    private void addInventoryDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Добавить новый инвентарь!")
                .setCancelable(false)
                .setNegativeButton("Отмена",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                /*To dismiss the Alert Dialog*/
                                dialog.dismiss(); }
                        })

                .setPositiveButton("Подтвердить",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                addInventory();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * When both equipment id and parent id are set, inserts a bare inventory row with no date and
     * no coordinates, then finishes the activity, which skips the unsaved-changes prompt.
     */
    private void addInventory(){
        if (mEquipmentPID != null && mEquipmentID != null) {

            String query = "INSERT INTO inventory_tab (equipment_id, equipment_pid, is_new, equipment_name, equipment_code) \n" +
                    "VALUES (?,?,?,?,?)";

            sql.execSP(query, new String[]{mEquipmentID, mEquipmentPID, isNew,
                    mEquipmentName, mEquipmentCode});

            finish();

        } else {
            Toast.makeText(InventoryApplication.this, "Не все данные заполнены!", Toast.LENGTH_SHORT).show();
        }
    }
}
