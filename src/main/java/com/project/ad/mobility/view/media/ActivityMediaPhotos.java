/*
 * Shows and adds photos attached to one record, chosen by the "TAG" and "PASS_ID" intent extras.
 * onCreate reads the extras. initPhotoResources then queries the photo table for that tag, deletes
 * rows whose file no longer exists, and fills a three-column grid. For the two work-order tags, a
 * second grid shows the other phase's photos. Adding a photo goes dialog, then cameraIntent (which
 * picks the target file through setImageUri), then a permission request on API 23+, then the
 * camera, then onActivityResult, which scans the file and stores it through insertPhotoToSql.
 */
package com.project.ad.mobility.view.media;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.jobapp.JobAppImageAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.jobapp.JobAppImageModel;
import com.project.ad.mobility.util.SharedPreferenceEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ActivityMediaPhotos extends AppCompatActivity implements View.OnClickListener {

    SqlOperation sql;

    private String mTAG;
    /**
     * image_model backs the main grid, and insertPhotoToSql appends new captures to it.
     * image_model_add backs the lower grid and is filled only for work-order tags.
     */
    private ArrayList<JobAppImageModel> image_model, image_model_add;
    private JobAppImageAdapter imageAdapter;
    /**
     * Id of the parent record, used as the single bind argument of every query and as the foreign
     * key of inserted rows.
     */
    private String mPassID;

    /**
     * Absolute path of the file the camera is told to write. setImageUri sets it before launch,
     * and onActivityResult reads it back.
     */
    private String picturePath;
    private int REQUEST_CAMERA = 1;
    /**
     * Kept as a field so onRequestPermissionsResult can launch the same capture intent once the
     * permission dialog closes.
     */
    Intent intent;

    TextView tv_rv_images, tv_rv_images_add;
    RecyclerView rv_images, rv_images_add;

    Button btnAddPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_photos);
        // The activity can be recreated while the camera app is in front, so the pending path
        // saved in onSaveInstanceState is restored here.
        if (savedInstanceState != null) {
            picturePath = savedInstanceState.getString("picturePath");
        }
        mPassID = null;
        mTAG = null;
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Фотографии");

        sql = new SqlOperation(getApplicationContext());

        tv_rv_images = findViewById(R.id.tv_rv_images_title);
        tv_rv_images_add = findViewById(R.id.tv_rv_images_add_title);
        btnAddPhoto = findViewById(R.id.btn_media_photo_add);
        btnAddPhoto.setOnClickListener(this);

        // checkBundle must run first, because initPhotoResources switches on mTAG and binds
        // mPassID.
        checkBundle();
        initPhotoResources();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Like the home arrow, this item only closes the screen through onBackPressed.
            case R.id.menu_add_photo:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the extras only when any are present. A missing PASS_ID becomes an empty string, so
     * queries bind "" rather than null. A missing TAG leaves mTAG null.
     */
    private void checkBundle()
    {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mPassID = intent.getExtras().getString("PASS_ID");
            mTAG = intent.getStringExtra("TAG");
            if (mPassID == null)
            {
                mPassID = "";
            }
        }
    }

    /**
     * Fills the lower grid for one phase. Any status other than "START" is treated as "FINISH".
     * The caller passes the phase opposite to mTAG: with WORK_APPLICATION_START the lower grid
     * lists the FINISH photos. Only this method makes ll_media_photo_start visible.
     */
    private void initAdditionalPhotos(String status)
    {
        String finalTAG;
        String photoSQL;

        image_model_add = new ArrayList<>();

        LinearLayout ll_media_photo_start = findViewById(R.id.ll_media_photo_start);
        ll_media_photo_start.setVisibility(View.VISIBLE);
        rv_images_add = findViewById(R.id.rv_media_photo_start);

        GridLayoutManager gridLayout = new GridLayoutManager(this, 3);
        rv_images_add.setLayoutManager(gridLayout);

        if (status.equals("START"))
        {
            photoSQL = "SELECT * FROM work_order_task_photo_tab WHERE work_order_task_id = ? AND photo_status = 'START'";
            finalTAG = "WORK_APPLICATION_START;";
            tv_rv_images_add.setText("Фото перед началом работ:");
        }
        else
        {
            photoSQL = "SELECT * FROM work_order_task_photo_tab WHERE work_order_task_id = ? AND photo_status = 'FINISH'";
            finalTAG = "WORK_APPLICATION_FINISH;";
            tv_rv_images_add.setText("Фото перед завершением работ:");
        }

        List<Map<String, String>> resultList = sql.readSP(photoSQL, new String[]{mPassID});

        // Rows whose photo_url file exists become models. A missing file deletes every row with
        // that URL from the table, whatever its task. An exception in one row, such as a null
        // photo_url making new File throw, is printed and the loop moves on to the next row.
        for (Map<String, String> mp : resultList)
        {
            try {
                File file = new File(mp.get("photo_url"));
                if (file.exists()) {
                    image_model_add.add(new JobAppImageModel(mp.get("task_photo_id"), mp.get("photo_url")));
                }else {
                    String SQL = "DELETE FROM work_order_task_photo_tab WHERE photo_url = ?;";
                    sql.execSP(SQL, new String[]{mp.get("photo_url")});
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The tag given to the adapter here carries a trailing semicolon, unlike the plain mTAG
        // given to the main grid.
        imageAdapter = new JobAppImageAdapter(getApplicationContext(), this, image_model_add, finalTAG);
        rv_images_add.setAdapter(imageAdapter);
    }

    /**
     * Maps mTAG to a query and to the column holding the row id. Work-order tags keep the default
     * task_photo_id, while job and inventory tags switch to their own id column. A tag matching no
     * case leaves photoSQL null.
     */
    private void initPhotoResources() {
        String finalTAG = null;
        String photoSQL = null;
        String photoIdColumn = "task_photo_id";

        switch (mTAG)
        {
            case "JOB_APPLICATION":
                photoSQL = "SELECT * FROM job_photo_tab WHERE job_id = ?";
                photoIdColumn = "job_photo_id";
                break;
            case "WORK_APPLICATION_START":
                photoSQL = "SELECT * FROM work_order_task_photo_tab WHERE work_order_task_id = ? AND photo_status = 'START'";
                // The main grid shows the phase named by the tag. initAdditionalPhotos is then
                // called with the other phase for the lower grid.
                tv_rv_images.setText("Фото перед началом работ: ");
                initAdditionalPhotos("FINISH");
                break;
            case "WORK_APPLICATION_FINISH":
                photoSQL = "SELECT * FROM work_order_task_photo_tab WHERE work_order_task_id = ? AND photo_status = 'FINISH'";
                tv_rv_images.setText("Фото перед завершением работ: ");
                initAdditionalPhotos("START");
                break;
            case "INVENTORY_APPLICATION":
                photoSQL = "SELECT * FROM inventory_photo_tab WHERE inventory_id = ?";
                photoIdColumn = "inventory_photo_id";
                break;
        }

        image_model = new ArrayList<>();

        rv_images = findViewById(R.id.rv_media_photo);

        GridLayoutManager gridLayout = new GridLayoutManager(this, 3);
        rv_images.setLayoutManager(gridLayout);

        List<Map<String, String>> resultList = sql.readSP(photoSQL, new String[]{mPassID});

        for (Map<String, String> mp : resultList)
        {
            try {
                File file = new File(mp.get("photo_url"));
                if (file.exists()) {
                    image_model.add(new JobAppImageModel(mp.get(photoIdColumn), mp.get("photo_url")));
                }else {
                    // Deletes from the same table that was queried, chosen again by mTAG. Both
                    // work-order tags use one table because their rows differ only by
                    // photo_status.
                    String SQL = "";
                    switch (mTAG)
                    {
                        case "JOB_APPLICATION":
                            SQL = "DELETE FROM job_photo_tab WHERE photo_url = ?;";
                            sql.execSP(SQL, new String[]{mp.get("photo_url")});
                            break;
                        case "WORK_APPLICATION_START":
                            SQL = "DELETE FROM work_order_task_photo_tab WHERE photo_url = ?;";
                            sql.execSP(SQL, new String[]{mp.get("photo_url")});
                            break;
                        case "WORK_APPLICATION_FINISH":
                            SQL = "DELETE FROM work_order_task_photo_tab WHERE photo_url = ?;";
                            sql.execSP(SQL, new String[]{mp.get("photo_url")});
                            break;
                        case "INVENTORY_APPLICATION":
                            SQL = "DELETE FROM inventory_photo_tab WHERE photo_url = ?;";
                            sql.execSP(SQL, new String[]{mp.get("photo_url")});
                            break;
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        finalTAG = mTAG;
        // The adapter receives mTAG unchanged, so it knows which kind of record the photos belong
        // to.
        imageAdapter = new JobAppImageAdapter(getApplicationContext(), this, image_model, finalTAG);
        rv_images.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled. The dialog compares the tapped label text to pick the
        // action.
        if (v == btnAddPhoto) {
            final CharSequence[] items = {"Снять фото", "Отмена"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Добавить фотографию!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Only "Снять фото" starts a capture. "Отмена" just dismisses the dialog.
                    if (items[item].equals("Снять фото")) {
                        cameraIntent();
                    } else if (items[item].equals("Отмена")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Inserts a row into the table for mTAG with the parent id and file path. Work-order rows also
     * get photo_status, so the phase query finds them again. The id returned by insertSP becomes
     * the model id. An unknown tag inserts nothing and adds a model with a null id. Only the new
     * last position is announced to the adapter.
     */
    private void insertPhotoToSql(String imagePath)
    {
        String sqlID = null;
        switch (mTAG)
        {
            case "JOB_APPLICATION":
                ContentValues j = new ContentValues();
                j.put("job_id", mPassID);
                j.put("photo_url", imagePath);
                sqlID = sql.insertSP("job_photo_tab", j);
                break;
            case "WORK_APPLICATION_START":
                ContentValues w = new ContentValues();
                w.put("work_order_task_id", mPassID);
                w.put("photo_url", imagePath);
                w.put("photo_status", "START");
                sqlID = sql.insertSP("work_order_task_photo_tab", w);
                break;
            case "WORK_APPLICATION_FINISH":
                ContentValues wa = new ContentValues();
                wa.put("work_order_task_id", mPassID);
                wa.put("photo_url", imagePath);
                wa.put("photo_status", "FINISH");
                sqlID = sql.insertSP("work_order_task_photo_tab", wa);
                break;
            case "INVENTORY_APPLICATION":
                ContentValues in = new ContentValues();
                in.put("inventory_id", mPassID);
                in.put("photo_url", imagePath);
                sqlID = sql.insertSP("inventory_photo_tab", in);
                break;
        }

        image_model.add(new JobAppImageModel(sqlID,imagePath));
        imageAdapter.notifyItemInserted(image_model.size() - 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picturePath", picturePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_CAMERA is handled. The path comes from picturePath,
        // because EXTRA_OUTPUT was set and the file location was chosen before launch.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            String selectedImagePath = getImagePath();
            // Registers the file with the media scanner so galleries can find it. The MIME type
            // matches the .png name built in setImageUri.
            MediaScannerConnection.scanFile(this, new String[]{selectedImagePath}, new String[]{"image/png"}, null);
            insertPhotoToSql(selectedImagePath);
        }
    }

    private String getImagePath() {
        return picturePath;
    }

    /**
     * setImageUri runs before the launch so that picturePath is already set. On API 23 and later
     * the launch waits for onRequestPermissionsResult with request code 5. On older versions it
     * starts at once.
     */
    private void cameraIntent() {
        intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, setImageUri());


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    5);
        } else {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    /**
     * For request code 5, only the first result decides, which is the CAMERA permission. The
     * storage results are not checked. If CAMERA is refused, a toast is shown and no capture
     * starts.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                    Toast.makeText(ActivityMediaPhotos.this, "Нет разрешения на использование камеры!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds the target file under DCIM/Mobility/Photo, creating the folders if needed, and
     * returns a content URI for it. The URI comes from FileProvider with authority package name +
     * ".provider". getUriForFile fails unless a provider with that authority covers this folder.
     */
    private Uri setImageUri() {
        File mob = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        mob = new File(mob, "/" + "Mobility" + "/" + "Photo" + "/");
        if (!mob.exists())
            mob.mkdirs();

        String login = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(), "login");

        // Name is login, underscore, current time in milliseconds: login "user" at 1700000000000
        // gives user_1700000000000.png. Two captures by the same login in one millisecond would
        // share a name.
        String uniqName = login + "_"+ new Date().getTime() +".png";

        File file = new File(mob, uniqName);

        Uri imgUri = FileProvider.getUriForFile(getApplicationContext(),
                getApplicationContext().getPackageName() + ".provider",
                file);
        // Stored as a side effect so onActivityResult, and a restored instance, can find the file.
        this.picturePath = file.getAbsolutePath();
        return imgUri;
    }
}
