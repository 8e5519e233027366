/*
 * Static helpers for a PDF sharing screen: building file info records, formatting and parsing
 * timestamps, saving bitmaps to external storage, opening share choosers, rendering every PDF page
 * to a bitmap, renaming and deleting files, and sizing a view to the display notch. Most methods
 * stand alone. isFastClick keeps a timestamp in a static field shared by all callers, and
 * adjustHeightForNotch hands the notch helper's result to setNotchHeight.
 */
package app.pdf.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.raldator.module_pdf_transfer_photo.ui.bean.PDFTransferPhotoFileInfo;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.notch.NotchHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PdfUtils {

    /**
     * Copies the file's name, path, length and formatted modification time into a new info record,
     * without reading the file's contents.
     */
    public static PDFTransferPhotoFileInfo buildFileInfo(File file) {
        PDFTransferPhotoFileInfo fileInfo = new PDFTransferPhotoFileInfo();
        fileInfo.setFilePathValue(file.getName());
        fileInfo.setLocalPathValue(file.getPath());
        Log.e("2009", " pdf: " + file.getPath());
        fileInfo.setFileSizeBytes(file.length());
        fileInfo.setThumbPathValue(formatLastModified(file));

        int extIndex = file.getName().lastIndexOf(".");
        String ext = null;
        if (extIndex > 0) {
            ext = file.getName().substring(extIndex + 1);
        }
        return fileInfo;

    }

    /**
     * 返回格式化文件修改时间
     */
    public static String formatLastModified(File fileOrDir) {
        Calendar calendar = Calendar.getInstance();
        // File.lastModified returns 0 for a missing file, so the result is then the epoch in the
        // device's local time zone.
        long time = fileOrDir.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        calendar.setTimeInMillis(time);
        return formatter.format(calendar.getTime());
    }

    public static String abbreviate(String name) {

        // Null or empty input yields null. Input longer than 10 characters keeps the first 10 and
        // gets an ellipsis, so abcdefghijkl becomes abcdefghij...
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.length() > 10) {
            name = name.substring(0, 10) + "...";
        }
        return name;
    }

    public static Date parseDate(String date) {

        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // This ParsePosition overload returns null, instead of throwing, when the text does not
        // match yyyy-MM-dd HH:mm:ss.
        return sdf.parse(date, pos);
    }

    /**
     * Writes bitmap as a PNG to a shard folder under external storage, creating the folder if
     * needed, and returns the file path, or an empty string if any step throws. An existing file
     * with the same name is overwritten.
     */
    public static String saveBitmap(Bitmap bitmap, String name, Context context) {
        // When storage is not mounted, getSdCardPath returns an empty string, so the folder
        // becomes /shard at the filesystem root.
        String folderPath = getSdCardPath()+"/shard";
        String filePath = folderPath + "/" +name;
        try {
            File fileFolder = new File(folderPath);
            File file = new File(filePath);
            if (!fileFolder.exists()){
                fileFolder.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // 发送广播，更新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath));
            context.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return filePath;
    }

    public static void shareImage(Context context, Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        context.startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    /**
     * 防止短时间内按钮多次点击导致的bug
     */
    public static long lastClickTime = 0;
    /**
     * Returns true when called within 500 ms of the last accepted call, and only a false result
     * stores the new time. For example, calls at 1000, 1300 and 1600 ms return false, true and
     * false, because the rejected 1300 leaves 1000 stored. Math.abs also blocks calls when the
     * clock has moved back by less than 500 ms.
     */
    public synchronized static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        if (Math.abs(curClickTime - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    /**
     * Lets the window draw into the notch, then resizes view when the notch helper's callback
     * delivers a result.
     */
    public static void adjustHeightForNotch(Activity activity, View view) {
        NotchHelper.getInstance().setDisplayInNotch(activity);
        NotchHelper.getInstance().getNotchInfo(activity, result -> {
            setNotchHeight(view, result);
        });
    }

    /**
     * 删除文件
     * @param path 文件路径
     */
    public static boolean deleteFile(String path) {
        // Returns true only when the file existed and was deleted. A missing file returns false,
        // and so does a null path, whose NullPointerException from the File constructor is caught.
        try {
            File file = new File(path);
            if (file.exists()) {
                return file.delete();
            }
        } catch (NullPointerException e) {
        }
        return false;
    }

    public static String getSdCardPath() {
        File sdDir = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }

        // Returns the external storage root, or an empty string when storage is not mounted.
        if (sdDir != null) {
            return sdDir.toString();
        } else {
            return "";
        }
    }

    /**
     * Renders each page of pdfFile into a white ARGB bitmap and wraps each bitmap in a
     * PreviewItem, in page order. Below Lollipop, or on any exception, the list holds only the
     * pages finished so far, possibly none.
     */
    public static ArrayList<PreviewItem> renderPdfPages(Context context, File pdfFile) {
        ArrayList<PreviewItem> bitmaps = new ArrayList<>();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
                final int pageCount = renderer.getPageCount();
                Log.e("test_sign", "图片de 张数： " + pageCount);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage call.
                for (int i = 0; i < pageCount; i++) {
                    //用于获取渲染页的 PdfRenderer.Page对象
                    PdfRenderer.Page page = renderer.openPage(i);
                    // densityDpi / 256 is integer division, so the scale is a whole number. At 480
                    // dpi the scale is 1, at 640 dpi it is 2, and below 256 dpi it is held at 1.
                    int width = Math.max(1, context.getResources().getDisplayMetrics().densityDpi / 256) * page.getWidth();
                    //保持 纵横比例 计算pdf 页面按比例缩放的高度
                    int height = Math.max(1, context.getResources().getDisplayMetrics().densityDpi / 256) * page.getHeight();
                    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas mCanvas = new Canvas(bitmap);
                    // The white fill shows through wherever the page renders transparent pixels.
                    mCanvas.drawColor(Color.WHITE);
                    mCanvas.drawBitmap(bitmap, 0, 0, null);
                    // 将Pdf 内容渲染到Bitmap
                    page.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);//将整个pdf 渲染

                    PreviewItem item = new PreviewItem();
                    item.bitmap = bitmap;
                    bitmaps.add(item);

                    // 关闭当前页面
                    page.close();
                }

                // 关闭 PdfRenderer 对象
                renderer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmaps;
    }

    public static String renameFile(@NonNull String path, @NonNull String newName) {
        String toUpdate ;
        // path must contain a dot and a slash. The extension runs from the last dot, so
        // /a/b/doc.pdf renamed to x gives /a/b/x.pdf. The returned path is built from these
        // strings whatever the rename result, and newName is also saved under the newFileName
        // preference.
        String extension = path.substring(path.lastIndexOf("."));
        toUpdate = path.substring(0, path.lastIndexOf("/")) + "/" + newName + extension;
        File file = new File(path);
        File toUpdateFile = new File(toUpdate);
                file.renameTo(toUpdateFile);

        file.renameTo(toUpdateFile);
        PreferenceUtil.put("newFileName", newName);
        Log.i("newFilePath", "renameFileName: " + toUpdate  + "   newFileName: " + newName);
        return toUpdate;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show(); // 显示Toast消息
    }

    public static void sharePdf(Context context, Uri uri){
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);
        share_intent.setType("application/*");//此处可发送多种文件
        context.startActivity(Intent.createChooser(share_intent, "分享"));
    }

    /**
     * Gives view the press-scale animation from TouchFeedbackListener. Other touch handling still
     * runs because that listener never consumes events.
     */
    public static void setTouchFeedback(Activity activity, View view) {
        view.setOnTouchListener(new TouchFeedbackListener(activity));
    }

    /**
     * 根据回调结果设置 view 高度
     *
     * @param view   目标view
     * @param notchInfo 回调结果
     */
    public static void setNotchHeight(View view, NotchHelper.NotchInfo notchInfo) {
        // With no notch, or an empty rectangle list, the height becomes 10 dp rounded to px. For
        // example, density 3 gives 30 px. Otherwise the first entry's bottom is used as the
        // height.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!notchInfo.hasNotch || notchInfo.notchRects.size() <= 0) {
            params.height = (int) (Resources.getSystem().getDisplayMetrics().density * 10 + 0.5f);
        } else {
            params.height = notchInfo.notchRects.get(0).bottom;
        }
        view.setLayoutParams(params);
    }
}
