/*
 * Reacts to a finished save on the photo screen. On the UI thread, it closes the progress layer,
 * writes a record for the saved file to Realm, replaces the adapter's list with that single
 * record, and opens SaveSuccessActivity. It does nothing if the activity is finishing, and records
 * nothing if conversion was no longer running.
 */
package app.pdf.share;

import android.content.Intent;
import android.util.Log;

import com.raldator.module_pdf_transfer_photo.ui.PDFPhotoAllFileActivity;
import com.raldator.module_pdf_transfer_photo.ui.SaveSuccessActivity;
import com.raldator.module_pdf_transfer_photo.ui.bean.PDFTransferPhotoFileInfo;

import java.io.File;

public class PhotoSaveResultListener implements OnSaveListener {

    public final PDFPhotoAllFileActivity activity;

    public PhotoSaveResultListener(PDFPhotoAllFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaved(final String path) {
        // onSaved may arrive on a worker thread, so all view and Realm work is posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no dialog changes, database write or new screen.
                if (activity.isFinishing()) {
                    return;
                }
                if (activity.progressLayer != null && activity.progressLayer.isShow()) {
                    activity.progressLayer.dismiss();
                }

                // The layer is dismissed before this check, so a cancelled conversion still hides
                // its progress but stores nothing.
                if (!activity.converting) return;
                File file = new File(path);

                PDFTransferPhotoFileInfo alImageInfo = new PDFTransferPhotoFileInfo();
                alImageInfo.setFileTypeValue(32);
                alImageInfo.setFilePathValue(file.getName());
                alImageInfo.setLocalPathValue(file.getAbsolutePath());
                alImageInfo.setPageCountValue(0);
                alImageInfo.setExtraInfoValue("IMG");
                alImageInfo.setFileSizeBytes( file.length());
                // The thumb-path field holds the formatted last-modified time, which
                // PDFFileAdapter shows as the row's time text.
                alImageInfo.setThumbPathValue( PdfUtils.formatLastModified(file));
                // Status is set to the current size of pathList at the moment of saving.
                alImageInfo.setStatusValue( activity.pathList.size());
                alImageInfo.setThumbnailValue(activity.ratio);
                alImageInfo.setCreateTimeMillis(System.currentTimeMillis());
                alImageInfo.setFileNameValue(file.getName());
                // Insert runs inside an explicit transaction because Realm requires writes to
                // happen within one.
                activity.realm.beginTransaction();
                activity.realm.insert(alImageInfo);
                activity.realm.commitTransaction();

                Log.e("231313112", "run: "+file.getAbsolutePath());
                // The code is already on the UI thread here, so runOnUiThread runs this block
                // immediately, before the success screen is started.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and refilled with only the new record, so earlier
                        // rows disappear from the adapter.
                        activity.fileAdapter.getData().clear();
                        activity.fileAdapter.addData(alImageInfo);
                        activity.fileAdapter.notifyDataSetChanged();
                    }
                });

                Intent intent = new Intent(activity, SaveSuccessActivity.class);
                intent.putExtra("fileName", file.getName());
                // The saved file's name goes to the success screen under "fileName", with request
                // code 0.
                activity.startActivityForResult(intent, 0);
            }
        });
    }
}
