/*
 * Reacts to a finished save on the all-files screen. On the UI thread, it closes the progress
 * layer, writes a record for the saved file to Realm, shows only that record in the adapter, and
 * opens SaveSuccessActivity. It stops early if the activity is finishing or the task is no longer
 * running.
 */
package app.pdf.share;

import android.content.Intent;
import android.util.Log;

import com.raldator.module_pdf_transfer_photo.ui.PDFAllFileActivity;
import com.raldator.module_pdf_transfer_photo.ui.SaveSuccessActivity;
import com.raldator.module_pdf_transfer_photo.ui.bean.PDFTransferPhotoFileInfo;

import java.io.File;

public class SaveResultListener implements OnSaveListener {

    public final PDFAllFileActivity activity;

    public SaveResultListener(PDFAllFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaved(final String path) {
        // Save completion can be reported from a background thread, so all the work below is moved
        // to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Avoids touching views or starting screens on an activity that is closing.
                if (activity.isFinishing()) {
                    return;
                }
                if (activity.progressLayer != null && activity.progressLayer.isShow()) {
                    activity.progressLayer.dismiss();
                }

                // The progress layer is hidden even when the task was stopped, but nothing is
                // recorded in that case.
                if (!activity.taskRunning) return;
                File file = new File(path);

                PDFTransferPhotoFileInfo alImageInfo = new PDFTransferPhotoFileInfo();
                alImageInfo.setFileTypeValue(32);
                alImageInfo.setFilePathValue(file.getName());
                alImageInfo.setLocalPathValue(file.getAbsolutePath());
                alImageInfo.setPageCountValue(0);
                alImageInfo.setExtraInfoValue("IMG");
                alImageInfo.setFileSizeBytes( file.length());
                // formatLastModified fills the thumb-path field, which the list adapter shows as
                // the row's time.
                alImageInfo.setThumbPathValue( PdfUtils.formatLastModified(file));
                // Status records how many paths were pending at save time.
                alImageInfo.setStatusValue( activity.pendingPaths.size());
                alImageInfo.setThumbnailValue(activity.ratio);
                alImageInfo.setCreateTimeMillis(System.currentTimeMillis());
                alImageInfo.setFileNameValue(file.getName());
                // Realm writes need an open transaction, so the insert sits between begin and
                // commit.
                activity.realm.beginTransaction();
                activity.realm.insert(alImageInfo);
                activity.realm.commitTransaction();

                Log.e("231313112", "run: "+file.getAbsolutePath());
                // Already on the UI thread, so this runs at once and the list updates before the
                // success screen opens.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter's data is replaced with just the new record, not appended
                        // to.
                        activity.fileAdapter.getData().clear();
                        activity.fileAdapter.addData(alImageInfo);
                        activity.fileAdapter.notifyDataSetChanged();
                    }
                });

                Intent intent = new Intent(activity, SaveSuccessActivity.class);
                intent.putExtra("fileName", file.getName());
                // Request code 0 with the file name passed as "fileName".
                activity.startActivityForResult(intent, 0);
            }
        });
    }
}
