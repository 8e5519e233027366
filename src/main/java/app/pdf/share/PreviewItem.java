/*
 * Holds one rendered page bitmap for WatermarkAdapter. A null bitmap is shown as an empty image.
 */
package app.pdf.share;

import android.graphics.Bitmap;

public class PreviewItem {
    public Bitmap bitmap;
}
