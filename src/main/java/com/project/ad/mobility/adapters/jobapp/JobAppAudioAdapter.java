/*
 * Binds each audio record to a row that shows its name and length in seconds, with a tap handler
 * and a delete button. A tap passes the file path to the hosting player activity and highlights
 * the row. Delete removes the file, asks the media scanner to rescan its path, deletes the
 * database row and drops the item from the list. The tap and delete handlers share selectedPos:
 * taps set it, and deletions clear or shift it so the highlight stays on the same record. The
 * constructor tag picks the table the delete uses.
 */
package com.project.ad.mobility.adapters.jobapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.jobapp.JobAppAudioModel;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.view.media.ActivityMediaAudio;

import java.io.File;
import java.util.ArrayList;

// Displays audio records to the device screen
public class JobAppAudioAdapter extends RecyclerView.Adapter<JobAppAudioAdapter.JobAppAudioViewHolder> {

    /**
     * Adapter position of the highlighted row; -1 means no row is highlighted, because no bound
     * position equals -1.
     */
    private int selectedPos = -1;

    private final Context context;
    private final Activity activity;
    private final ArrayList<JobAppAudioModel> audioList;

    private final SqlOperation sql;
    /**
     * Screen tag supplied by the caller; the delete handler switches on it to pick the audio
     * table.
     */
    private String mTAG;

    public JobAppAudioAdapter(Context context, Activity activity, ArrayList<JobAppAudioModel> audioList, String mTAG) {
        this.context = context;
        this.activity = activity;
        this.audioList = audioList;
        this.mTAG = mTAG;

        sql = new SqlOperation(context);
    }

    @NonNull
    @Override
    public JobAppAudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_job_app_audio_record, parent, false);
        return new JobAppAudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JobAppAudioViewHolder holder, int position) {
        final JobAppAudioModel audioModel = audioList.get(position);

        // Every bind sets the color either way, so a recycled view never keeps an old highlight; 0
        // is a fully transparent color.
        holder.itemView.setBackgroundColor(selectedPos == position ? activity.getResources().getColor(R.color.grey_light) : 0);

        /* Show the audio name and its duration in seconds. */
        holder.tv_audio_path.setText(audioModel.getAudioName() + " (" + audioModel.getAudioLength() + " сек.)");

        holder.tv_audio_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Pass the selected audio file path to the player activity. */
                final ActivityMediaAudio apAudio = (ActivityMediaAudio) activity;
                // The cast needs the host activity to be an ActivityMediaAudio; any other activity
                // makes the tap throw ClassCastException.
                apAudio.setAudioPath(audioModel.getAudioPath());

                // NO_POSITION means the holder is no longer tied to an item, for example while its
                // removal is being laid out; the path is already passed, but the highlight is left
                // alone.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                // The previously highlighted row is redrawn first to clear its background, then
                // the newly selected one is redrawn with the highlight.
                notifyItemChanged(selectedPos);
                selectedPos = holder.getAdapterPosition();
                notifyItemChanged(selectedPos);
            }
        });

        /* Удаляем звук. */
        holder.btnAudioDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAudio();
            }

            // Three steps, each in its own try: file and gallery, then database, then list. A
            // failure in one step is shown and the later steps still run. The first try catches
            // only NullPointerException, for example from a null path passed to new File.
            private void deleteAudio() {
                /* Удаляем аудиофайл из галереи. */
                try {
                    File f = new File(audioModel.getAudioPath());
                    f.delete();
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                    /* Delete audio from gallery. */
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    activity.sendBroadcast(mediaScanIntent);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                }

                try {
                    String sqlDeleteAudio = null;

                    // Both work-order tags map to the same task audio table. An unknown tag leaves
                    // the statement null.
                    switch (mTAG) {
                        case "WORK_APPLICATION_START":
                            sqlDeleteAudio = "DELETE FROM work_order_task_audio_tab WHERE audio_url = ?;";
                            break;
                        case "WORK_APPLICATION_FINISH":
                            sqlDeleteAudio = "DELETE FROM work_order_task_audio_tab WHERE audio_url = ?;";
                            break;
                        case "JOB_APPLICATION":
                            sqlDeleteAudio = "DELETE FROM job_audio_tab WHERE audio_url = ?;";
                            break;
                        case "INVENTORY_APPLICATION":
                            sqlDeleteAudio = "DELETE FROM inventory_audio_tab WHERE audio_url = ?;";
                            break;
                    }

                    // The file path is the row key here, matched against audio_url.
                    sql.execSP(sqlDeleteAudio, new String[]{audioModel.getAudioPath()});

                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                }

                audioList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, audioList.size());
                // After the targeted notifications, a full refresh rebinds every row, so each
                // row's listeners capture its new position.
                notifyDataSetChanged();
                // Keeps the highlight on the same record. Deleting row 1 while row 3 is
                // highlighted moves selectedPos to 2; deleting the highlighted row clears it.
                if (position == selectedPos) {
                    selectedPos = -1;
                } else if (position < selectedPos) {
                    selectedPos = selectedPos - 1;
                }
                Toast.makeText(context, "Аудиозапись удалена", Toast.LENGTH_SHORT).show();

                // Once the list is empty, no selection can remain, so selectedPos goes back to -1.
                if (audioList.size() > 0) {
                } else {
                    selectedPos = -1;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return audioList == null ? 0 : audioList.size();
    }

    /**
     * Caches the row's name text and delete button. The row listeners are set in onBindViewHolder,
     * and this holder's constructor registers nothing, so its own onClick is never attached by
     * this code.
     */
    public class JobAppAudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView tv_audio_path;
        final ImageButton btnAudioDelete;

        public JobAppAudioViewHolder(View itemView) {
            super(itemView);

            tv_audio_path = itemView.findViewById(R.id.tv_job_app_audio_path);
            btnAudioDelete = itemView.findViewById(R.id.btn_job_app_delete_audio);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
