/*
 * Records short microphone clips to external storage, plays back a chosen clip, and stores each
 * kept recording in a database table chosen by the TAG extra. The record button switches between
 * audioRecord and audioStop through isNewRecord. Stopping opens a dialog that either adds the clip
 * to the list and the database or deletes the file. Playback goes through one MediaPlayer field:
 * isOnStopClick decides whether the next play click builds a new player or toggles pause, and a
 * Runnable that posts itself again moves the SeekBar every 100 ms. onCreate must run checkBundle
 * before initAudioResources, because loading the stored recordings needs the tag and ID.
 */
package com.project.ad.mobility.view.media;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.jobapp.JobAppAudioAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.jobapp.JobAppAudioModel;
import com.project.ad.mobility.util.DateFormat;
import com.project.ad.mobility.util.RandomFileName;
import com.project.ad.mobility.util.SharedPreferenceEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ActivityMediaAudio extends AppCompatActivity implements View.OnClickListener {

    /**
     * Declared but not read or assigned here; the lists shown to the user are audio_model and
     * audio_model_start.
     */
    private ArrayList<JobAppAudioModel> listSavedAudio;
    private LinearLayout llAudioPlayer;
    private Chronometer chrAudioTime;
    private ImageButton btnAudioRecord;
    private JobAppAudioAdapter audioAdapter;
    /**
     * Path of the latest recording, set by audioRecord and read by the recorder setup, the save
     * dialog and clearAudio, so it must hold a value before any of them run.
     */
    private String audioPath;
    /**
     * True when the next record click should start a recording, false while one is running;
     * audioStop and a failed start both set it back to true.
     */
    private boolean isNewRecord = true;
    private MediaPlayer mediaPlayer;
    private boolean isOnPause = false;
    private Handler mHandler;
    private SeekBar sbAudioProgress;
    private String mPassID;
    /**
     * One of WORK_APPLICATION_START, WORK_APPLICATION_FINISH, JOB_APPLICATION or
     * INVENTORY_APPLICATION; it picks both the query in checkAudio and the insert in the save
     * dialog.
     */
    private String mTAG;
    /**
     * Recordings of the current tag, loaded from the database and extended by each saved
     * recording; the adapter in audioAdapter is bound to this list.
     */
    private ArrayList<JobAppAudioModel> audio_model;
    /**
     * Filled only for the FINISH tag, to show the START recordings of the same task in their own
     * section.
     */
    private ArrayList<JobAppAudioModel> audio_model_start;
    RecyclerView rv_audio;
    SqlOperation sql;
    private MediaRecorder mediaRecorder;
    /**
     * True once a player has been prepared for the selected clip, so the play button then toggles
     * pause and resume instead of building a new player.
     */
    private boolean isOnStopClick = false;
    private String selectedAudio = null;
    private String audio_time;
    ImageButton btnAudioPlay;
    /**
     * Read from the same PASS_ID extra as mPassID, but it stays null when the extra is missing,
     * whereas checkBundle turns a missing value into an empty string.
     */
    String mWorkTaskID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_audio);

        setTitle("Аудиозаписи");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        sql = new SqlOperation(getApplicationContext());
        // Used as the task ID in inserts for both WORK_APPLICATION tags, while queries and the
        // other inserts use mPassID.
        mWorkTaskID = getIntent().getStringExtra("PASS_ID");

        chrAudioTime = findViewById(R.id.chr_media_audio);
        // Resets the chronometer to zero before any recording starts.
        chrAudioTime.setBase(SystemClock.elapsedRealtime());

        // Created on the main thread, so updateSeekBarTime runs there and can touch the SeekBar
        // directly.
        mHandler = new Handler();
        btnAudioPlay = findViewById(R.id.btn_job_app_play_audio);

        sbAudioProgress = findViewById(R.id.sb_job_app_audio_progress);

        // Returning true uses up every touch, so the bar only shows playback progress and cannot
        // be dragged by touch.
        sbAudioProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        sbAudioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Seeks only for changes the user makes, landing 20 ms past the chosen
                    // position, so the polling Runnable's own updates don't cause a seek.
                    if (fromUser && mediaPlayer != null) {
                        mediaPlayer.seekTo(progress + 20);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        llAudioPlayer = findViewById(R.id.ll_job_app_audio_player);

        btnAudioPlay.setOnClickListener(this);

        // Must come first: checkAudio, reached through initAudioResources, switches on mTAG and
        // queries with mPassID.
        checkBundle();
        initAudioResources();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener; comparing the view reference tells which one was
        // pressed.
        if (v == btnAudioPlay) {
            audioPlay(selectedAudio);
        }
        if (v == btnAudioRecord) {
            if (isNewRecord) {
                audioRecord();
            } else {
                isNewRecord = true;
                // isNewRecord is also set inside audioStop; setting it here first keeps the toggle
                // correct even if audioStop throws before that point.
                audioStop();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The seek-bar Runnable posts itself again forever, so it has to be removed or it would
        // keep running after the activity is gone.
        mHandler.removeCallbacks(updateSeekBarTime);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops an ongoing recording and offers the save dialog when the activity leaves the
        // foreground. With no recording, mediaRecorder is null, so the stop throws inside
        // audioStop's try, no dialog opens, and only the chronometer is reset.
        audioStop();
    }

    /**
     * Selecting another clip drops the current player: it is stopped, released, and cleared
     * through clearAudioPlayer, so the next play click builds a fresh player for the new path.
     */
    public void setAudioPath(String path) {
        selectedAudio = path;
        if (mediaPlayer != null) {
            try {
                cancelPlayer();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            clearAudioPlayer();
        }
    }

    /**
     * Each new play prepares the file synchronously on the main thread before starting. If
     * setDataSource or prepare fails, the player is released and the field set to null, and
     * isOnStopClick stays false so the next click tries again.
     */
    private void audioPlay(String audioPath) {
        if (audioPath == null) {
            Toast.makeText(this, "Выберите аудиозапись для прослушивания", Toast.LENGTH_SHORT).show();
        } else {
            if (!isOnStopClick) {
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(audioPath);
                    mediaPlayer.prepare();
                    btnAudioPlay.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_audio_pause));
                } catch (Exception e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    return;
                }
                isOnStopClick = true;
                mediaPlayer.start();
                // When playback ends, the player releases itself, the icon goes back to play and
                // polling stops. Resetting isOnStopClick makes the next click start over from the
                // beginning.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        mp.release();
                        btnAudioPlay.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_audio_play));
                        try {
                            mHandler.removeCallbacks(updateSeekBarTime);
                            sbAudioProgress.setProgress(0);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        isOnStopClick = false;
                    }
                });

                // Duration and position are both in milliseconds, so a 15.5 s clip gives a max of
                // 15500 and the polling Runnable can feed positions straight into the bar.
                sbAudioProgress.setMax(mediaPlayer.getDuration());
                sbAudioProgress.setProgress(mediaPlayer.getCurrentPosition());
                // Runs once right away; the run then schedules itself every 100 ms.
                updateSeekBarTime.run();
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    btnAudioPlay.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_audio_play));
                } else {
                    mediaPlayer.start();
                    btnAudioPlay.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_audio_pause));
                }
            }
        }
    }

    /**
     * Does not release the player; callers release it first, and this only drops the reference and
     * resets the controls.
     */
    private void clearAudioPlayer() {
        mHandler.removeCallbacks(updateSeekBarTime);
        isOnStopClick = false;
        mediaPlayer = null;
        sbAudioProgress.setProgress(0);
    }

    /**
     * Posts itself again even when mediaPlayer is null, so only removeCallbacks ends the loop.
     * getCurrentPosition on a released player throws IllegalStateException, which is caught so the
     * loop keeps going.
     */
    private final Runnable updateSeekBarTime = new Runnable() {
        public void run() {
            //get current position
            if (mediaPlayer != null) {
                try {
                    int mCurrentPosition = mediaPlayer.getCurrentPosition();

                    sbAudioProgress.setProgress(mCurrentPosition);
                } catch (IllegalStateException e) {
                    e.getMessage();
                }
            }
            //repeat again in 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Stops playback but does not release the player or reset isOnStopClick; setAudioPath does
     * both afterwards.
     */
    public void cancelPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mHandler.removeCallbacks(updateSeekBarTime);
                sbAudioProgress.setProgress(0);
                btnAudioPlay.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_audio_play));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_add_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the up arrow and the add item close the screen, and each then falls through to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_add_photo:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkBundle() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras at all, mPassID and mTAG stay null; with extras but no PASS_ID, mPassID
        // becomes an empty string so the query argument is not null.
        if (extras != null) {
            mPassID = intent.getExtras().getString("PASS_ID");
            mTAG = intent.getExtras().getString("TAG");
            if (mPassID == null) {
                mPassID = "";
            }
        }
    }

    private void checkAudio() {
        String query = null;

        // A null mTAG makes this switch throw, and initAudioResources catches it, leaving the list
        // empty and no adapter set. Any unknown tag leaves query null.
        switch (mTAG) {
            case "WORK_APPLICATION_START":
                query = "SELECT * FROM work_order_task_audio_tab WHERE work_order_task_id = ? AND audio_status = 'START'";
                break;

            case "WORK_APPLICATION_FINISH":
                // Runs before the FINISH adapter is built below, so audioAdapter ends up pointing
                // at the FINISH list, which the save dialog later notifies.
                initAudioStart();
                query = "SELECT * FROM work_order_task_audio_tab WHERE work_order_task_id = ? AND audio_status = 'FINISH'";
                break;

            case "JOB_APPLICATION":
                query = "SELECT * FROM job_audio_tab WHERE job_id = ?";
                break;

            case "INVENTORY_APPLICATION":
                query = "SELECT * FROM inventory_audio_tab WHERE inventory_id = ?";
                break;
        }

        ArrayList<Map<String, String>> resultList = sql.readSP(query, new String[]{mPassID});
        for (Map<String, String> mp : resultList) {
            // Rows from the database use the four-argument constructor with the stored row ID,
            // unlike new recordings added in the save dialog.
            audio_model.add(new JobAppAudioModel(mp.get("task_audio_id"), mp.get("audio_url"), mp.get("audio_name"), mp.get("audio_time")));
        }

        audioAdapter = new JobAppAudioAdapter(getApplicationContext(), this, audio_model, mTAG);
        rv_audio.setAdapter(audioAdapter);
    }


    /**
     * The argument is the chronometer base from when recording began; stopMillis is taken as soon
     * as the dialog is built.
     */
    private void showAddAudioDialog(Long audioMillisAudio) {
        final long stopMillis = SystemClock.elapsedRealtime();
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_single_row);
        dialog.setTitle("Новая аудиозапись!");
        // Not cancelable, so the user must either save the clip or discard it, and discarding
        // deletes the file.
        dialog.setCancelable(false);
        Button btnAddAudio = dialog.findViewById(R.id.btn_dialog_single_row_accept);
        Button btnCloseAudio = dialog.findViewById(R.id.btn_dialog_single_row_cancel);
        EditText inputAudioPath = dialog.findViewById(R.id.et_dialog_single_row_input);
        // Shown only to display the new file's path; the user cannot edit it.
        inputAudioPath.setEnabled(false);

        inputAudioPath.setText(audioPath);

        btnAddAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Measured up to the moment the dialog opened, so the time it stays open is not
                // counted. A base of 10 000 and a stop at 25 500 give "15.5".
                audio_time = String.valueOf((stopMillis - audioMillisAudio) / 1000.0);
                // Added before the database insert and without a row ID, so the list shows the
                // clip whether or not the insert works.
                audio_model.add(new JobAppAudioModel(audioPath, DateFormat.getCurrentDateAndTime(), audio_time));
                dialog.dismiss();
                // The new item is last in audio_model, so this index is the inserted position in
                // the main list.
                audioAdapter.notifyItemInserted(audio_model.size() - 1);

                ContentValues val = new ContentValues();
                // Both WORK_APPLICATION tags write to the same table and differ only in
                // audio_status, which is the value checkAudio and initAudioStart filter on.
                switch (mTAG) {
                    case "WORK_APPLICATION_START":
                        val.put("work_order_task_id", mWorkTaskID);
                        val.put("audio_name", DateFormat.getCurrentDateAndTime());
                        val.put("audio_url", audioPath);
                        val.put("audio_time", audio_time);
                        val.put("audio_status", "START");
                        sql.insertSP("work_order_task_audio_tab", val);
                        break;

                    case "WORK_APPLICATION_FINISH":
                        val.put("work_order_task_id", mWorkTaskID);
                        val.put("audio_name", DateFormat.getCurrentDateAndTime());
                        val.put("audio_url", audioPath);
                        val.put("audio_time", audio_time);
                        val.put("audio_status", "FINISH");
                        sql.insertSP("work_order_task_audio_tab", val);
                        break;

                    case "JOB_APPLICATION":
                        val.put("job_id", mPassID);
                        val.put("audio_name", DateFormat.getCurrentDateAndTime());
                        val.put("audio_url", audioPath);
                        val.put("audio_time", audio_time);
                        sql.insertSP("job_audio_tab", val);
                        break;

                    case "INVENTORY_APPLICATION":
                        val.put("inventory_id", mPassID);
                        val.put("audio_name", DateFormat.getCurrentDateAndTime());
                        val.put("audio_url", audioPath);
                        val.put("audio_time", audio_time);
                        sql.insertSP("inventory_audio_tab", val);
                        break;
                }
            }
        });

        btnCloseAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the recorded file so discarded clips don't pile up in the audio folder.
                clearAudio();
                dialog.dismiss();
            }
        });

        dialog.show();
        // setLayout is called after show, making the dialog fill the screen width.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The START list gets its own RecyclerView and adapter. That adapter is also stored in
     * audioAdapter for a moment, until checkAudio replaces it.
     */
    private void initAudioStart() {
        audio_model_start = new ArrayList<>();
        LinearLayout l = findViewById(R.id.ll_media_audio_start);
        l.setVisibility(View.VISIBLE);

        RecyclerView rv_audio_start = findViewById(R.id.rv_media_audio_start);
        GridLayoutManager gridLayout = new GridLayoutManager(this, 1);
        rv_audio_start.setLayoutManager(gridLayout);
        String query = "SELECT * FROM work_order_task_audio_tab WHERE work_order_task_id = ? AND audio_status = 'START'";

        ArrayList<Map<String, String>> resultList = sql.readSP(query, new String[]{mPassID});
        for (Map<String, String> mp : resultList) {
            audio_model_start.add(new JobAppAudioModel(mp.get("task_audio_id"), mp.get("audio_url"), mp.get("audio_name"), mp.get("audio_time")));
        }

        audioAdapter = new JobAppAudioAdapter(getApplicationContext(), this, audio_model_start, mTAG);
        rv_audio_start.setAdapter(audioAdapter);
    }

    private void initAudioResources() {
        audio_model = new ArrayList<>();
        rv_audio = findViewById(R.id.rv_media_audio);
        GridLayoutManager gridLayout = new GridLayoutManager(this, 1);
        rv_audio.setLayoutManager(gridLayout);
        btnAudioRecord = findViewById(R.id.btn_media_audio_record);
        btnAudioPlay = findViewById(R.id.btn_job_app_play_audio);
        btnAudioRecord.setOnClickListener(this);
        btnAudioPlay.setOnClickListener(this);

        // A failed load (for example a null tag) is only logged; the screen still opens with
        // recording available.
        try {
            checkAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        // Recording goes ahead only if both storage write and microphone permission are granted.
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * MediaRecorder needs this order: source, then format, then encoder, then output file, all
     * before prepare. The 3GP/AMR-NB format matches the .3gp name built in audioRecord.
     */
    private void MediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(audioPath);
    }

    private void requestPermission() {
        // Asks for both permissions at once with request code 1.
        ActivityCompat.requestPermissions(ActivityMediaAudio.this, new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, 1);
    }

    private void clearAudio() {
        try {
            File f = new File(audioPath);
            f.delete();
            // The media-scan broadcast on the deleted path tells the media store to drop its entry
            // for the file.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(f);
            scanIntent.setData(contentUri);
            sendBroadcast(scanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void audioRecord() {
        if (checkPermission()) {
            isOnPause = false;
            // Set before prepare; reset below if starting fails.
            isNewRecord = false;
            btnAudioRecord.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_audio_stop_big));
            String folder_main = "/Mobility/Audio/";
            // Creates the DCIM/Mobility/Audio folder when it is missing so the recorder can create
            // its output file there.
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder_main);
            if (!f.exists()) {
                f.mkdirs();
            }

            String login = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(), "login");

            // Files are named from the stored login, an underscore and a random part, for example
            // DCIM/Mobility/Audio/user_<random>.3gp.
            audioPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    + "/Mobility/Audio/" + login + "_" + RandomFileName.getRandomFileName() + ".3gp";

            MediaRecorderReady();

            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                mediaRecorder.release();
                mediaRecorder = null;
                isNewRecord = true;
                btnAudioRecord.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_record_big));
                Toast.makeText(this, "Не удалось начать запись", Toast.LENGTH_SHORT).show();
                return;
            }

            // Scans the file just after recording starts so it is registered with the media store;
            // the callback only logs the path and URI.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{audioPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } else {
            requestPermission();
        }
        // Reached after a successful start and also after only asking for permission; a failed
        // start returns earlier and leaves the chronometer stopped.
        chronoStart();
    }

    /**
     * Setting a new base restarts the count from zero; the tick listener is replaced on each
     * start.
     */
    private void chronoStart() {
        chrAudioTime.setBase(SystemClock.elapsedRealtime());
        chrAudioTime.start();
        chrAudioTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // recordings are limited to 15 seconds
                if (SystemClock.elapsedRealtime() - chrAudioTime.getBase() > 15000) {
                    audioStop();
                }
            }
        });
    }

    private void audioStop() {
        try {
            // Set before anything that can throw so the button goes back to record even when
            // stopping fails.
            isNewRecord = true;
            btnAudioRecord.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_record_big));
            // If stop throws, for example when nothing valid was recorded, the dialog is skipped
            // and the clip is not offered for saving.
            mediaRecorder.stop();
            // Gets the base before it is reset below, so the dialog can work out the length of the
            // recording.
            showAddAudioDialog(chrAudioTime.getBase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Releases the recorder whether or not stop succeeded, and the null check covers calls
        // made when no recording was running.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        chrAudioTime.stop();
        chrAudioTime.setBase(SystemClock.elapsedRealtime());
    }
}
