/*
 * Shows job photos as small thumbnails, each decoded from its file with a power-of-two sample size
 * so its smaller side stays near 100 pixels. A long press opens a dialog. Choosing delete removes
 * the item at the holder's current position and deletes the file. It then broadcasts a media scan
 * for that path and deletes the database row. The table and key column for that row come from the
 * constructor tag. Tapping a thumbnail calls a handler whose body is empty. Decoding and deletion
 * failures are printed and shown through CommonFunctions.showErrorClip.
 */
package com.project.ad.mobility.adapters.jobapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.jobapp.JobAppImageModel;
import com.project.ad.mobility.util.CommonFunctions;

import java.io.File;
import java.util.ArrayList;

// Универсальный адаптер отображает фотографии на экране устройства в активити для работы с заявкой на работы.
// Генерирует миниатюры (thumbnails) для каждой фотографии.
public class JobAppImageAdapter extends RecyclerView.Adapter<JobAppImageAdapter.JobAppImageViewHolder> {

    private final Context context;
    private final Activity activity;
    /**
     * The list object passed by the caller; deletions remove items from this same object.
     */
    private final ArrayList<JobAppImageModel> jobList;

    private final SqlOperation sql;
    /**
     * Screen tag that selects the photo table and key column used when a photo is deleted.
     */
    private String mTAG;

    public JobAppImageAdapter(Context context, Activity activity, ArrayList<JobAppImageModel> jobList, String mTAG) {
        this.context = context;
        this.activity = activity;
        this.jobList = jobList;
        this.mTAG = mTAG;

        sql = new SqlOperation(context);
    }

    @NonNull
    @Override
    public JobAppImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_job_app_image, parent, false);
        return new JobAppImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JobAppImageViewHolder holder, int position) {
        final JobAppImageModel imageModel = jobList.get(position);

        // decodeFile returns null on failure, and setImageBitmap(null) leaves the button with no
        // image.
        holder.img_job_app.setImageBitmap(decodeFile(imageModel.getImagePath(), 100));

        holder.img_job_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }

            private void showPopup() {
            }
        });

        /* Удаление фото в галерее по нажатию длинной ссилки. */
        holder.img_job_app.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                final CharSequence[] items = {
                        "Удалить фото", "Отмена"
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Добавить фотографию!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        try {
                            // The choice is matched by its label text, so the strings here must
                            // equal those in items.
                            if (items[item].equals("Удалить фото")) {

                                /* The holder loses its adapter position once the removal is notified. */
                                int adapterPosition = holder.getAdapterPosition();
                                jobList.remove(adapterPosition);
                                notifyItemRemoved(adapterPosition);
                                notifyItemRangeChanged(adapterPosition, jobList.size());

                                // The file is deleted once. A second attempt is made only if the
                                // file still exists, and its outcome is printed.
                                File delFile = new File(imageModel.getImagePath());
                                delFile.delete();

                                if (delFile.exists()) {
                                    if (delFile.delete()) {
                                        System.out.println("file Deleted :" + imageModel.getImagePath());
                                    } else {
                                        System.out.println("file not Deleted :" + imageModel.getImagePath());
                                    }
                                }

                                /* Обновляем галерею. */
                                deletePhoto(delFile);

                                try {
                                    String sqlDeleteImage;

                                    // Photos are deleted by image ID, unlike audio, which is
                                    // deleted by path. Each tag has its own table and ID column,
                                    // and an unmatched tag runs no statement.
                                    switch (mTAG) {
                                        case "WORK_APPLICATION_START":
                                            sqlDeleteImage = "DELETE FROM work_order_task_photo_tab WHERE task_photo_id = ?";
                                            sql.execSP(sqlDeleteImage, new String[]{imageModel.getImageID()});
                                            break;

                                        case "WORK_APPLICATION_FINISH":
                                            sqlDeleteImage = "DELETE FROM work_order_task_photo_tab WHERE task_photo_id = ?";
                                            sql.execSP(sqlDeleteImage, new String[]{imageModel.getImageID()});
                                            break;

                                        case "JOB_APPLICATION":
                                            sqlDeleteImage = "DELETE FROM job_photo_tab WHERE job_photo_id = ?";
                                            sql.execSP(sqlDeleteImage, new String[]{imageModel.getImageID()});
                                            break;

                                        case "INVENTORY_APPLICATION":
                                            sqlDeleteImage = "DELETE FROM inventory_photo_tab WHERE inventory_photo_id = ?";
                                            sql.execSP(sqlDeleteImage, new String[]{imageModel.getImageID()});
                                            break;
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    CommonFunctions.showErrorClip(context, null, e);
                                }
                            } else if (items[item].equals("Отмена")) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonFunctions.showErrorClip(context, null, e);
                        }
                    }
                });
                builder.show();

                // Returning false leaves the long press unconsumed, so the tap listener may also
                // fire, and its handler does nothing.
                return false;
            }
        });
    }

    /**
     * Broadcasts a media scan for the deleted path so the device gallery can drop its entry for
     * that file.
     */
    private void deletePhoto(File delFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        /* Delete photo from gallery */
        Uri contentUri = Uri.fromFile(delFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with the
     * chosen sample size. The scale doubles while both sides, divided by twice the current scale,
     * stay at least decodeSize. For a 1600x1200 photo and a size of 100, the scale rises to 8,
     * where the height check gives 75 below 100, so the result is 200x150. Images with a side
     * under 200 decode at full size.
     */
    private Bitmap decodeFile(String path, Integer decodeSize) {
        try {
            /* Decode image size */
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);

            /* The new size we want to scale to */
            final int REQUIRED_SIZE = decodeSize;

            /* Find the correct scale value. It should be the power of 2. */
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / scale / 2 < REQUIRED_SIZE ||
                        height_tmp / scale / 2 < REQUIRED_SIZE) {
                    break;
                }
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeFile(path, o2);
        } catch (Throwable e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(context, null, e);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return jobList == null ? 0 : jobList.size();
    }

    /**
     * Each photo row holds just one image button, which shows the thumbnail and receives the taps
     * and long presses.
     */
    public static class JobAppImageViewHolder extends RecyclerView.ViewHolder {

        public final ImageButton img_job_app;

        public JobAppImageViewHolder(View itemView) {
            super(itemView);

            img_job_app = itemView.findViewById(R.id.img_item_job_app_image);
        }
    }
}
