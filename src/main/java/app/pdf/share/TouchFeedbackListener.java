/*
 * Shrinks a touched view to 92% on press and restores it 500 ms later unless the activity is
 * finishing. Returning false leaves the event to the view's own click handling.
 */
package app.pdf.share;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class TouchFeedbackListener implements View.OnTouchListener {
    public final Activity activity;

    public TouchFeedbackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(50).start();
            // The Handler binds to the touch thread's looper, so the restore runs on the UI
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) {
                        return;
                    }
                    view.animate().scaleX(1f).scaleY(1f).setDuration(50).start();
                }
            }, 500);
        }
        return false;
    }
}
