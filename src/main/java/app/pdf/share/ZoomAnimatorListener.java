/*
 * Animator listener that keeps the zoom view's isAnimating flag in step with the animation: true
 * from start, false on end or cancel.
 */
package app.pdf.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.raldator.module_pdf_transfer_photo.ui.view.ZoomRecyclerView;

public class ZoomAnimatorListener extends AnimatorListenerAdapter {

    public final ZoomRecyclerView view;

    public ZoomAnimatorListener(ZoomRecyclerView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.isAnimating=false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel clears the flag too, so an interrupted zoom does not leave the view stuck in the
        // animating state.
        view.isAnimating=false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.isAnimating=true;
    }
}
