/*
 * Binds recorded audio entries to a scrolling list, showing each entry's name and length in
 * seconds and letting the user select or delete it. Deleting a row removes the file from storage,
 * asks the media scanner to rescan its path, and deletes the matching row of inventory_audio_tab
 * through SqlOperation. It then drops the entry from the shared list and refreshes the adapter.
 * The list, the highlighted position and the last tapped path are state shared between binding and
 * the click handlers, and cancelPlayer stops the player field from outside.
 */
package com.project.ad.mobility.adapters.inventoryapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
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

import java.io.File;
import java.util.ArrayList;

public class InventoryAppAudioAdapter extends RecyclerView.Adapter<InventoryAppAudioAdapter.InventoryAppAudioViewHolder> {

    private final ArrayList<JobAppAudioModel> audioList;
    private final Context context;
    private final Activity activity;
    /**
     * The row whose position equals this gets the light grey background; NO_POSITION matches no
     * row.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private MediaPlayer mediaPlayer;
    private Handler mHandler;
    private boolean isOnStopClick = false;
    private final SqlOperation sql;
    boolean isNewClick;
    /**
     * Path of the last row whose label was tapped; null until a label is tapped.
     */
    private String selectedAudio = null;

    public InventoryAppAudioAdapter(Context context, Activity activity, ArrayList<JobAppAudioModel> list){
        this.context = context;
        this.activity = activity;
        this.audioList = list;
        this.sql = new SqlOperation(context);
    }

    public class InventoryAppAudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageButton btnAudioDelete;
        final TextView tv_audio_path;

        public InventoryAppAudioViewHolder(View view){
            super(view);
            tv_audio_path = view.findViewById(R.id.tv_job_app_audio_path);
            btnAudioDelete = view.findViewById(R.id.btn_job_app_delete_audio);
        }

        @Override
        public void onClick(View v) {

        }
    }


    @NonNull
    @Override
    public InventoryAppAudioAdapter.InventoryAppAudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_job_app_audio_record, parent, false);
        // A new Handler is created each time a row holder is created, replacing the previous one
        // in the field.
        mHandler = new Handler();
        return new InventoryAppAudioAdapter.InventoryAppAudioViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull InventoryAppAudioViewHolder holder, int position) {

        final JobAppAudioModel audioModel = audioList.get(position);
        holder.itemView.setBackgroundColor(selectedPos == position ? activity.getResources().getColor(R.color.grey_light) : Color.TRANSPARENT);
        // The label is the name, then the length with a seconds suffix; for example, name rec1 and
        // length 12 give rec1 (12сек.).
        holder.tv_audio_path.setText(audioModel.getAudioName() + " (" + audioModel.getAudioLength() + "сек.)");

        holder.tv_audio_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAudio = audioModel.getAudioPath();
            }
        });


        holder.btnAudioDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAudio();
            }

            private void deleteAudio() {
                // File.delete reports failure by returning false rather than throwing, and the
                // result is not checked, so the database row and the list entry are removed either
                // way.
                File f = new File(audioModel.getAudioPath());
                f.delete();

                // Asks the media scanner to rescan the deleted path so the system media index can
                // catch up with the removal.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(f);
                scanIntent.setData(contentUri);
                activity.sendBroadcast(scanIntent);

                //удаляем аудиозапись из бд
                String query = "DELETE FROM inventory_audio_tab WHERE audio_url = ?;";
                sql.execSP(query, new String[]{audioModel.getAudioPath()});

                // Uses the position captured when this row was bound; the notify calls that follow
                // tell the list about the removal and shift the remaining rows.
                audioList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, audioList.size());
                notifyDataSetChanged();

                // Moves the highlighted position back by one after every deletion, whichever row
                // was removed.
                selectedPos = selectedPos - 1;

                Toast.makeText(context, "Аудиозапись удалена", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public int getItemCount() { return audioList == null ? 0 : audioList.size(); }

    public void cancelPlayer() {
        // Only a player that is currently playing is stopped and cleared from the field; a paused
        // or finished player stays referenced.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer = null;
                notifyDataSetChanged();
            }
        }
    }
}
