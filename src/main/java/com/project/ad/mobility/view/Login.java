/*
 * Runs the sign-in screen: it checks the login and password fields, then signs the user in either
 * online against a server built from saved host settings or offline against the values a previous
 * online login saved. Online sign-in is two chained Rx requests. The AUTH reply either starts an
 * update download, when the server reports a newer build number, or saves the user's details to
 * shared preferences. The SCRIPT reply supplies SQL that runs on the user database, and then the
 * main screen opens. The activity's fields share login state between these steps. setVersionName
 * must run before any sign-in, because it fills serverName and appVersion, which the other methods
 * read. The activity also schedules a periodic background job, asks for location, and shows
 * download progress from local broadcasts.
 */
package com.project.ad.mobility.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.project.ad.mobility.MobilityApplication;
import com.project.ad.mobility.MyWork;
import com.project.ad.mobility.R;
import com.project.ad.mobility.db.DBAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.db.SqlOperationSettings;
import com.project.ad.mobility.gps.GPSTracker;
import com.project.ad.mobility.model.jsonmodel.ScriptListModel;
import com.project.ad.mobility.model.jsonmodel.authmodel.ModelTokenNew;
import com.project.ad.mobility.networkapi.RetrofitApiInterface;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.Connectivity;

import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.util.download.Download;
import com.project.ad.mobility.util.download.DownloadService;
import com.project.ad.mobility.view.navigation.MainActivity;
import com.project.ad.mobility.view.settings.HostSettings;
import com.project.ad.mobility.view.settings.NetworkConnection;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.text.Html.FROM_HTML_MODE_LEGACY;

public class Login extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "LOGIN:";
    private Button btn_signIn;
    private TextInputLayout mInputLayout_Login, mInputLayout_Password;
    private TextInputEditText mInputLogin, mInputPassword;
    private TextView tvVersionCode, tvOfflineStatus;
    private String serverName;
    /**
     * Static, so every instance shares it; rxTokenRequest and scriptCheck each overwrite it with
     * their endpoint before building Retrofit.
     */
    private static String sURL_VALUE;
    /**
     * Broadcast action that the LocalBroadcastManager receiver registered in registerReceiver
     * listens for to update the download dialog.
     */
    public final static String MESSAGE_PROGRESS = "message_progress";
    private ProgressDialog pdLogin;
    private ProgressDialog pdDownload;
    /**
     * Selected division id. It is read from the "div_id_pref_select" preference in onClick and
     * signIn, and it is sent with the AUTH request and stored by insertData.
     */
    String divID;
    private SqlOperation sql;
    private GPSTracker gps;
    private Double latitude;
    private Double longitude;
    /**
     * login keeps the trimmed login from signIn so the asynchronous callbacks can build per-user
     * preference keys; appVersion is set in setVersionName and must hold digits, because its
     * digits become an integer.
     */
    String login, password,appVersion;
    /**
     * Collects every Rx subscription made here so that onDestroy can dispose of them and no
     * callback touches a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    public MobilityApplication getApp(){
        return (MobilityApplication)getApplication();
    }
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Logs each touch or key event that reaches this activity.
        Log.d("TAG", "User interaction to " + this.toString());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        setTitle("");

        // The periodic job may only run while some network connection is available.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Cancels all of the app's WorkManager work, not only this job, before the job is
        // scheduled again.
        WorkManager.getInstance(getApplicationContext()).cancelAllWork();
        PeriodicWorkRequest myWorkRequest =
                new PeriodicWorkRequest.Builder(MyWork.class, 12, TimeUnit.HOURS)
                        .setConstraints(constraints)
                        .build();

        // REPLACE with the unique name "send_traffic" ensures that repeated launches of this
        // screen leave only one 12-hour schedule.
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniquePeriodicWork("send_traffic", ExistingPeriodicWorkPolicy.REPLACE,myWorkRequest);

        pdDownload = new ProgressDialog(Login.this);
        tvVersionCode = (TextView) findViewById(R.id.tv_build_name);
        tvOfflineStatus = (TextView) findViewById(R.id.tv_auth_offline_status);
        mInputLayout_Login = (TextInputLayout) findViewById(R.id.input_layout_login);
        mInputLayout_Password = (TextInputLayout) findViewById(R.id.input_layout_password);
        mInputLogin = (TextInputEditText) findViewById(R.id.input_login);
        mInputPassword = (TextInputEditText) findViewById(R.id.input_password);

        // Asks the keyboard for ASCII input in the password field.
        mInputPassword.setImeOptions(EditorInfo.IME_FLAG_FORCE_ASCII);

        // Each watcher re-validates its own field on every edit, so the error shows or clears as
        // the user types.
        mInputLogin.addTextChangedListener(new MyTextWatcher(mInputLogin));
        mInputPassword.addTextChangedListener(new MyTextWatcher(mInputPassword));

        btn_signIn = (Button) findViewById(R.id.button_signIn);
        btn_signIn.setOnClickListener(this);

        // The receiver is registered here and unregistered in onDestroy. setVersionName runs
        // before any click can reach signIn, which reads serverName.
        checkNetwork();
        registerReceiver();
        setVersionName();
        checkUnknownSources();
        gpsRequest();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Called again on resume so that returning from HostSettings refreshes the server label
        // and serverName before the next sign-in.
        setVersionName();
    }
    @SuppressLint("NewApi")
    private void checkUnknownSources(){
        try {
            // A value of 1 means installs from unknown sources are allowed; any other value shows
            // the dialog.
            boolean isNonPlayAppAllowed = (Settings.Secure.getInt(getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS) == 1);

            if(!isNonPlayAppAllowed){

                AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                alertDialog.setTitle("Запрос на использования приложения");

                // From API 24 onward the flagged fromHtml overload is used, and older devices fall
                // back to the single-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    alertDialog.setMessage(Html.fromHtml("Для того чтобы использовать приложение в Настройках включите<b> 'Разрешить установку приложений из неизвестных источников' </b>" +
                            " в пункте <b> 'Неизвестные Источники'. </b>",FROM_HTML_MODE_LEGACY));
                }else{
                    alertDialog.setMessage(Html.fromHtml("Для того чтобы использовать приложение в Настройках включите<b> 'Разрешить установку приложений из неизвестных источников' </b>" +
                            " в пункте <b> 'Неизвестные Источники'. </b>"));
                }

                // The only button opens the system security settings, where the user can turn the
                // option on.
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"Настроить",
                    (dialog, id) -> startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS)));
                alertDialog.show();
            }

        } catch (Settings.SettingNotFoundException e) {
            // Thrown when the setting is missing on the device; the error is shown through the
            // common error clip instead of crashing.
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(),getSupportFragmentManager(),e);
        }
    }
    private void setVersionName(){
        // The version is hard-coded here. Its digits, "108" for "1.0.8", serve both as the
        // database version and as the number compared with the server's version.
        appVersion = "1.0.8";
        tvVersionCode.setText("Версия " + appVersion);

        // The Android ID is saved as "device_id" and is sent with both the AUTH and SCRIPT
        // requests; nothing is saved when it is null.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if(androidId!=null) {
            SharedPreferenceEditor.setToSharedPreference(getApplicationContext(), "device_id", androidId);
        }

        serverName = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(), "SERVER");

        // serverName decides the label added here, the suffix of the offline database name, and
        // which "is_new_installed_" key is used.
        if(serverName.equals("main_server")){
            tvVersionCode.append("\n" + "Основной сервер");
        }else if (serverName.equals("test_server")) {
            tvVersionCode.append("\n" + "Тестовый сервер");
        }
    }
    public void gpsRequest(){
        // On API 23 and up, location access is a runtime permission, so getGPS runs from
        // onRequestPermissionsResult (code 5) and not here.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},5);
        }else{
            getGPS();
        }
    }
    private void getGPS(){
        // Stops the previous tracker before creating a new one, so repeated calls from the menu do
        // not leave an old tracker running.
        if (gps != null) gps.stopUsingGPS();
        gps = new GPSTracker(Login.this);
        // With no location source available, the tracker's own settings prompt is shown and the
        // coordinates keep their old values.
        if(gps.canGetLocation()){

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

        }else{
            gps.showSettingsAlert();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 5:
                // Only the first grant result is checked. For code 5 that is fine location, and
                // for code 10 that is write storage.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    getGPS();
                }else{
                    Toast.makeText(this, "Разрешение не дано", Toast.LENGTH_SHORT).show();
                }
                return;
            // Code 10 is requested both from the download menu item and when the AUTH reply
            // reports a newer version.
            case 10:
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    downloadAPK();
                }else{
                    Toast.makeText(this, "Нет разрещения на чтение и запись файлов!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    private void checkNetwork(){
        Connectivity.getNetworkInfo(getApplicationContext());
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, the home screen is brought forward.
        super.onBackPressed();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory( Intent.CATEGORY_HOME );
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the host settings screen; onResume then picks up any server change.
            case R.id.host_id:
                Intent intent = new Intent(getApplication(), HostSettings.class);
                startActivity(intent);
                break;
            // Deleting asks for confirmation first; only the positive button runs clearData.
            case R.id.menu_delete_database:

                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_add_alert_black_24dp)
                        .setTitle("Все данные будут удалены?")
                        .setMessage("Вся занесенная вами информация будет утеряна")
                        .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                clearData ();
                            }
                        })
                        .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
                break;
            // Downloading also asks for confirmation, then goes through the storage permission on
            // API 23 and up.
            case R.id.menu_download_apk:
                new AlertDialog.Builder (this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Подтвердите скачивание приложения")
                        .setPositiveButton("Да", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 10);
                                }else{
                                    downloadAPK();
                                }
                            }
                        })
                        .setNegativeButton("Отмена", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }).show();
                break;
            // Finishes this screen and then sends the user to the home screen in a new task.
            case R.id.menu_exit:
                finish();
                Intent intentExit = new Intent(Intent.ACTION_MAIN);
                intentExit.addCategory(Intent.CATEGORY_HOME);
                intentExit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentExit);
                break;
            // Reads the location again on request, without asking for permission.
            case R.id.menu_get_location:
                getGPS();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
    /**
     * One watcher per field; the view it was built with decides which validator runs after each
     * change.
     */
    private class MyTextWatcher implements TextWatcher {
        private final View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            // Views with any other id are ignored.
            switch (view.getId()) {
                case R.id.input_login:
                    validateLogin();
                    break;
                case R.id.input_password:
                    validatePassword();
                    break;
            }
        }
    }

    private void clearData (){
        try {
            // Preferences are cleared first, so saved credentials, flags, host settings and the
            // division choice are all gone.
            SharedPreferenceEditor.clearSharedPreference(getApplicationContext());

            sql = new SqlOperation(getApplicationContext());
            sql.deleteDatabase();

            // Each database file is deleted by name. Context.deleteDatabase returns false, and
            // does not throw, when a file does not exist.
            getApplicationContext().deleteDatabase("mobility.db");
            getApplicationContext().deleteDatabase("mobility_test.db");
            getApplicationContext().deleteDatabase("false_test.db");
            getApplicationContext().deleteDatabase("false.db");
            Toast.makeText(getApplicationContext(), "Данные удалены", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(),getSupportFragmentManager(),e);
        }

    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending network callbacks from touching views while the activity
        // is torn down.
        disposables.dispose();
        if (gps != null) gps.stopUsingGPS();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void downloadAPK(){
        // Resetting the offline flag for the current login means offline sign-in is refused until
        // a later online login sets the flag back to "true".
        SharedPreferenceEditor.setToSharedPreference(getApplicationContext(),"is_update_auth_" + login,"false");
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("version","1");
        startService(intent);
        pdDownload.setMessage("Скачивание");
        pdDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The horizontal dialog gets its progress and message from broadcastReceiver.
        pdDownload.show();
    }
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the MESSAGE_PROGRESS action is handled, although the filter passes nothing
            // else.
            if (intent.getAction().equals(MESSAGE_PROGRESS)) {
                Download download = intent.getParcelableExtra("download");
                pdDownload.setProgress(download.getProgress());
                // At 100 the message switches to a completion text; otherwise it shows the current
                // and total sizes.
                if(download.getProgress() == 100){
                    pdDownload.setMessage("File Download Complete");
                } else {
                    pdDownload.setMessage(String.format("Загружено (%d/%d) MB",download.getCurrentFileSize(),download.getTotalFileSize()));
                }
            }
        }
    };

    /**
     * Registered with the local manager, so only broadcasts sent inside this app reach the
     * receiver.
     */
    private void registerReceiver(){
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_PROGRESS);
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initServerSettingsDb(){
        new SqlOperationSettings(getApplicationContext());
    }
    private boolean initUserDb(){

        // Strips every non-digit, so "1.0.8" becomes "108"; parseInt turns that into 108, which is
        // passed to DBAdapter as the database version.
        String appVerNum = appVersion.replaceAll("\\D+","");

        sql = new SqlOperation(getApplicationContext());
        // Opens, or creates, "mobility.db" through DBAdapter. The method always returns true, so
        // its callers' checks always pass.
        DBAdapter db_loc = new DBAdapter(getApplicationContext(),"mobility.db",Integer.parseInt(appVerNum));
        db_loc.getDb();
        return true;
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == btn_signIn) {
                // The unknown-sources setting is checked again on every tap, so sign-in stays
                // blocked and the dialog reappears until the option is enabled.
                boolean isNonPlayAppAllowed = (Settings.Secure.getInt(getContentResolver(),
                        Settings.Secure.INSTALL_NON_MARKET_APPS) == 1);
                if(isNonPlayAppAllowed){
                    if(!validateLogin()){
                        return;
                    }
                    if(!validatePassword()){
                        return;
                    }

                    // A stored value of "false" is treated as no division selected; the user is
                    // told to pick one in settings.
                    divID = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(),"div_id_pref_select");

                    if(divID.equals("false")){
                            Toast.makeText(this, "Выберите Подразделение в Настройках", Toast.LENGTH_SHORT).show();
                    }else {
                        signIn();
                    }
                }else{
                    checkUnknownSources();
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(),getSupportFragmentManager(),e);
        }

    }
    private void signIn() {

        try {
            // The dialog is shown first, so each early exit below must dismiss it through
            // finishProgressDialog.
            pdLogin = new ProgressDialog(Login.this);
            pdLogin.setTitle("Вход в систему");
            pdLogin.setMessage("подождите...");
            pdLogin.show();

            // The division and field checks repeat the ones in onClick.
            divID = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(),"div_id_pref_select");

            if(divID.equals("false")){
                    Toast.makeText(this, "Выберите Подразделение в Настройках", Toast.LENGTH_SHORT).show();
                    finishProgressDialog();
            }else {
                if(!validateLogin()){
                    finishProgressDialog();
                    return;
                }
                if(!validatePassword()){
                    finishProgressDialog();
                    return;
                }
                login = mInputLogin.getText().toString().trim();
                password = mInputPassword.getText().toString();

                // Online sign-in sends the trimmed password, while the password field kept above
                // is stored untrimmed.
                if (NetworkConnection.checkConnection(getApplicationContext())) {
                    rxTokenRequest(mInputLogin.getText().toString().trim(),mInputPassword.getText().toString().trim(),divID);
                } else {
                    //go to db
                    String login = mInputLogin.getText().toString().trim();
                    // spLogin keeps the plain login for the preference key. Only the database name
                    // gets the test suffix, so "user1" on the test server checks "user1_test.db".
                    String spLogin = login;
                    if(serverName.equals("test_server")){
                        login =  login + "_test";
                    }
                    boolean isDBExist = DBAdapter.isDBExist(getApplicationContext(), login + ".db");
                    String isUpdateAuth = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(),"is_update_auth_" + spLogin);

                    // Offline sign-in needs both the per-user database and the "true" flag that
                    // scriptCheck sets after a successful online login.
                    if(isDBExist && "true".equals(isUpdateAuth)) {
                        accessUserOffline();
                    }else{
                        Toast.makeText(this, "Для первого входа требуется онлайн авторизация!", Toast.LENGTH_SHORT).show();
                        finishProgressDialog();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(),getSupportFragmentManager(),e);
        }
    }
    private void accessUserOffline(){
        // employee_id is the id saved by the last successful AUTH reply.
        String employee_id = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(),"employee_id");

        if (initUserDb()) {

            // Stores the raw field text, untrimmed, along with the division before the saved
            // credentials are compared.
            sql.insertData(mInputLogin.getText().toString(),
                    mInputPassword.getText().toString(), divID, employee_id);

            String login = mInputLogin.getText().toString().trim();
            String password = mInputPassword.getText().toString().trim();
            String divID = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(),"div_id_pref_select");
            String userLogin = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(), "login");
            String userPassword = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(), "password");
            String userDivID = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(), "div_id");

            // Login matches without regard to case, while password and division must match exactly
            // the values saved at the last online sign-in.
            if (userLogin.equalsIgnoreCase(login) && userPassword.equals(password) && userDivID.equals(divID)) {
                SharedPreferenceEditor.setToSharedPreference(getApplicationContext(), "login", login);
                SharedPreferenceEditor.setToSharedPreference(getApplicationContext(), "password", password);
                SharedPreferenceEditor.setToSharedPreference(getApplicationContext(), "div_id", divID);
                // Rewrites the same values and records the running version, as a successful online
                // sign-in does.
                SharedPreferenceEditor.setToSharedPreference(getApplicationContext(), "version",appVersion);
                Toast.makeText(getApplicationContext(), "Вход оффлайн", Toast.LENGTH_SHORT).show();
                finishProgressDialog();

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("BACK_STACK", "navWorkOrder");
                startActivity(intent);
            } else {
                finishProgressDialog();
                Toast.makeText(this, "Неверный логин/пароль или подразделение", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void rxTokenRequest(String login,final String password,final String divID){
        final String HOST = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(),"HOST");
        final String PORT = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(),"PORT");
        final String VERSION = appVersion;
        final String PROTOCOL = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(),"PROTOCOL");

        String isNew = "false";
        final String DEVICE_ID = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(),"device_id");

        final String sSERVER = PROTOCOL + "://" + HOST + ":" + PORT;
        Integer isNewSend = 0;
        // On a server that is neither main nor test, isNew stays "false" and the request reports a
        // new install.
        if(serverName.equals("main_server")){
            isNew = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(),"is_new_installed_main_" + login);
        }else{
            if(serverName.equals("test_server")){
                isNew = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(),"is_new_installed_test_" + login);
            }
        }
        // "false" becomes 1 and anything else becomes 0. For example, after scriptCheck stores
        // "true" for this login, later requests send 0.
        if("false".equals(isNew)){
            isNewSend = 1;
        }
        // The base URL ends with "/", which Retrofit requires of a base URL that has a path.
        sURL_VALUE = sSERVER + "/admin/request-from-mobile/request_type_code/AUTH/";


        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder().build();

        // A new Retrofit instance is built on each call, because the base URL depends on the
        // current host preferences.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL_VALUE)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);

        // built with Gson so quotes or backslashes in the credentials stay escaped
        JsonObject sendJsonObject = new JsonObject();
        sendJsonObject.addProperty("login", login);
        sendJsonObject.addProperty("password", password);
        sendJsonObject.addProperty("district", divID);
        String sendJson = sendJsonObject.toString();

        // The request runs on a new thread, and results come back on the main thread so the
        // callbacks can update views and start activities.
        Observable<ModelTokenNew> call = service
                .getPostTokenRx(sendJson,login, divID,VERSION,isNewSend,DEVICE_ID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        call.subscribe(new Observer<ModelTokenNew>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Adding the subscription here means onDestroy can cancel an unfinished login.
                disposables.add(d);

            }

            @Override
            public void onNext(ModelTokenNew modelTokenNew) {
                try {
                    String status = modelTokenNew.getStatus();
                    // Any status other than "SUCCESS" shows the server's error text; the progress
                    // dialog then closes in onComplete.
                    if (status.equals("SUCCESS")) {
                        // Both sides are compared as integers. With "1.0.8" giving 108 and the
                        // server reporting "109", 109 > 108 starts an update instead of signing
                        // in.
                        String appNum = appVersion.replaceAll("\\D+","");
                        Integer serverAppNum = Integer.parseInt(modelTokenNew.getVersion());

                        if(serverAppNum > Integer.parseInt(appNum) ){
                            if (Build.VERSION.SDK_INT >= 23) {
                                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 10);
                            }else{
                                downloadAPK();
                            }
                        }else{
                            // These preferences are what accessUserOffline compares against later,
                            // and "login" is also what scriptCheck checks at the end.
                            String user_name = modelTokenNew.getLastName() + " " + modelTokenNew.getFirstName();

                            SharedPreferenceEditor.setToSharedPreference(getApplicationContext(),"employee_id",modelTokenNew.getId());
                            SharedPreferenceEditor.setToSharedPreference(getApplicationContext(),"login",login);
                            SharedPreferenceEditor.setToSharedPreference(getApplicationContext(),"password",password);
                            SharedPreferenceEditor.setToSharedPreference(getApplicationContext(),"div_id",divID);
                            SharedPreferenceEditor.setToSharedPreference(getApplicationContext(),"token",modelTokenNew.getId());
                            SharedPreferenceEditor.setToSharedPreference(getApplicationContext(),"user_name",user_name);
                            SharedPreferenceEditor.setToSharedPreference(getApplicationContext(),"force_time_limit",String.valueOf(modelTokenNew.getForceTimeLimit()));

                            // The second request's isNew is 1 when sql.checkDBFieldExist() is
                            // false and 0 when it is true.
                            if (initUserDb()) {

                                if(!sql.checkDBFieldExist()){
                                    scriptCheck(login,VERSION,DEVICE_ID,1,sSERVER,modelTokenNew.getId(),modelTokenNew.getMessage());
                                }else{
                                    scriptCheck(login,VERSION,DEVICE_ID,0,sSERVER,modelTokenNew.getId(),modelTokenNew.getMessage());
                                }
                            }
                        }
                    } else {
                        // Logs the status, then shows the error text from the reply.
                        Log.e("status", "" + status);
                        Toast.makeText(Login.this, modelTokenNew.getErrorText(), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(),getSupportFragmentManager(),e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network or parsing failure closes the dialog and shows both the error clip and
                // a connection message.
                finishProgressDialog();
                e.printStackTrace();
                CommonFunctions.showErrorClip(getApplicationContext(),getSupportFragmentManager(),e);
                Toast.makeText(getApplicationContext(), "Ошибка подключения", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.e("ON COMPLETE", " RX");
                // Runs after onNext returns, so the login dialog closes even while the SCRIPT
                // request is still pending; scriptCheck closes it again if it is still showing.
                finishProgressDialog();
            }
        });
    }

    private void scriptCheck(final String login,String VERSION,String DEVICE_ID,final Integer isNew, String sSERVER,final String id,final String message){
        // The same server root is reused, and only the request type segment changes to SCRIPT.
        sURL_VALUE = sSERVER + "/admin/request-from-mobile/request_type_code/SCRIPT/";

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder().build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL_VALUE)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        // Unlike the AUTH request, this one runs on the io scheduler.
        Observable<ScriptListModel> call = service.getScriptList(login,VERSION,DEVICE_ID,isNew)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        call.subscribe(new Observer<ScriptListModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ScriptListModel modelTokenNew) {
                // The SQL list from the server runs against the user's database; every flag and
                // the navigation below happen only when executeSqlList returns true.
                if(sql.executeSqlList(modelTokenNew.getScripts(),login)){
                    Toast.makeText(getApplicationContext(), "Успешное выполнение всех запросов", Toast.LENGTH_SHORT).show();
                    SharedPreferenceEditor.setToSharedPreference(getApplicationContext(), "version",appVersion);
                    if(serverName.equals("main_server")){
                        // The flag keys use the activity's trimmed login field, not the login
                        // parameter, which shadows it in this method.
                        SharedPreferenceEditor.setToSharedPreference(getApplicationContext(),"is_new_installed_main_" + Login.this.login,"true");
                    }else{
                        if(serverName.equals("test_server")){
                            SharedPreferenceEditor.setToSharedPreference(getApplicationContext(),"is_new_installed_test_" + Login.this.login,"true");
                        }
                    }
                    // Setting this flag to "true" is what later allows offline sign-in for this
                    // login.
                    SharedPreferenceEditor.setToSharedPreference(getApplicationContext(),"is_update_auth_" + Login.this.login,"true");
                    sql.insertData(mInputLogin.getText().toString(),
                            mInputPassword.getText().toString(), divID,id);
                    // The untrimmed field text is trimmed only in the comparison below, so spaces
                    // around the typed login don't matter.
                    String login = mInputLogin.getText().toString();
                    String isLoginCorrect = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(), "login");


                    finishProgressDialog();
                    // Compares against the "login" preference that the AUTH reply just saved,
                    // ignoring case, before the main screen opens with the server's message.
                    if (isLoginCorrect.equalsIgnoreCase(login.trim())) {
                        Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("BACK_STACK", "navWorkOrder");
                        startActivity(intent);
                    }else{
                        Toast.makeText(getApplicationContext(), "Неверный логин/пароль или подразделение",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // When the script list fails, the progress dialog stays open and no flags are
                    // set.
                    Toast.makeText(getApplicationContext(), "Ошибка при выполнении списка запросов",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed SCRIPT request leaves the AUTH preferences already saved, but the
                // offline flag is not set.
                finishProgressDialog();
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Ошибка подключения", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }
    private void finishProgressDialog(){
        // A dialog is not dismissed after the activity is destroyed, because a late Rx callback
        // could otherwise touch a window that is gone.
        if(!isDestroyed()){
            if (pdLogin != null && pdLogin.isShowing()) {
                pdLogin.dismiss();
            }
        }
    }
    private boolean validateLogin() {
        String login = mInputLogin.getText().toString().trim();
        // Whitespace alone counts as empty. The error is shown and focus moves to the field, and
        // any other text clears the error.
        if (login.isEmpty()) {
            mInputLayout_Login.setError("Неверный логин");
            requestFocus(mInputLogin);
            return false;
        } else {
            mInputLayout_Login.setErrorEnabled(false);
        }
        return true;
    }
    private boolean validatePassword() {
        String password = mInputPassword.getText().toString().trim();
        if (password.isEmpty()) {
            mInputLayout_Password.setError("Введите корректный пароль");
            requestFocus(mInputPassword);
            return false;
        } else {
            mInputLayout_Password.setErrorEnabled(false);
        }
        return true;
    }
    private void requestFocus(View view) {
        // The keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
