package lib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewCaptureUtils {
    /**
     * Draws the laid-out view into a bitmap of its own size, however tall, without the drawing cache.
     */
    public static Bitmap capture(View view) {
        // The view must be laid out. A width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
