/*
 * Copies animated scale and translation values into the zoom view on each frame and asks the view
 * to redraw.
 */
package app.pdf.share;

import android.animation.ValueAnimator;

import com.raldator.module_pdf_transfer_photo.ui.view.ZoomRecyclerView;

public class ZoomAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ZoomRecyclerView view;
    public ZoomAnimatorUpdateListener(ZoomRecyclerView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must carry float values named "scale", "tranX" and "tranY". A missing or
        // non-float value makes these casts fail.
        view.scale= (float) animation.getAnimatedValue("scale");
        view.translateX= (float) animation.getAnimatedValue("tranX");
        view.translateY= (float) animation.getAnimatedValue("tranY");
        // Redraws with the new scale and offsets on each animation frame.
        view.invalidate();
    }
}
