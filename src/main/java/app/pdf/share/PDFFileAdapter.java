/*
 * RecyclerView adapter that binds file records to list rows. For each row it chooses an icon by
 * extension and sets the name and a readable size. It also sets a time text taken from the
 * record's thumb-path field, which the save listeners fill with a formatted last-modified time.
 * The compression icon is registered for child clicks, so item-child listeners can react to it.
 */
package app.pdf.share;

import androidx.annotation.Nullable;

import com.raldator.module_pdf_transfer_photo.ui.R;
import com.raldator.module_pdf_transfer_photo.ui.bean.PDFTransferPhotoFileInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class PDFFileAdapter extends BaseQuickAdapter {

    /**
     * Drives the visibility of the compression icon on every bound row.
     */
    public boolean showCompression;
    public PDFFileAdapter(@Nullable List<PDFTransferPhotoFileInfo> data, boolean showCompress) {
        super(R.layout.item_module_pdf_transfer_photo_pdf, data);
        showCompression = showCompress;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        PDFTransferPhotoFileInfo file = (PDFTransferPhotoFileInfo) item;
        if (file != null) {
            // Extension checks run on the file-path field: ".pdf" and ".png" get their own icons,
            // and any other name falls back to the third icon.
            if (file.getFilePathOrEmpty().endsWith(".pdf")) {
                helper.setImageResource(R.id.img, R.mipmap.icon_module_pdf_transfer_photo_pdf);
            } else if (file.getFilePathOrEmpty().endsWith(".png")) {
                helper.setImageResource(R.id.img, R.mipmap.icon_module_pdf_transfer_photo_img);
            } else {
                helper.setImageResource(R.id.img, R.mipmap.icon_module_pdf_transfer_photo_word);
            }

            // Icon visibility follows the flag given to the constructor, which is the same for
            // every row.
            helper.setGone(R.id.iv_compression,showCompression);
            // Makes taps on the icon reach an OnItemChildClickListener set on this adapter.
            helper.addOnClickListener(R.id.iv_compression);
            helper.setText(R.id.tv_name, PdfUtils.abbreviate(file.getFilePathOrEmpty()));
            long size = file.getFileSizeValue();
            // "#.00" always prints two decimals. For example, 1536 bytes becomes 1536/1024.0 =
            // 1.5, shown as "1.50KB", and exactly 1048576 bytes fails the KB test and shows
            // "1.00MB". Zero is caught first and shown as "0B".
            DecimalFormat format = new DecimalFormat("#.00");
            // Human-readable size in B / KB / MB / GB
            helper.setText(R.id.tv_size,
                    size == 0L ? "0B"
                    : size < 1024L ? format.format((double) size) + "B"
                    : size < 1048576L ? format.format(size / 1024.0) + "KB"
                    : size < 1073741824L ? format.format(size / 1.048576E06) + "MB" : format.format(size / 1.073741824E09) + "GB");
            helper.setText(R.id.tv_time,file.getThumbPathOrEmpty());
        }
    }
}
