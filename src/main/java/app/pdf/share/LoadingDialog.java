/*
 * Shows a non-cancellable, untitled progress dialog built from the view_progress layout, and
 * exposes its text view so callers can change the waiting message. On large screens onCreate
 * narrows the window to 360 dp when that fits. Every window focus change starts the spinner's
 * frame animation again.
 */
package app.pdf.share;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.raldator.module_pdf_transfer_photo.ui.R;

public class LoadingDialog extends Dialog {
    public Context context;
    public TextView waitingText;
    /**
     * Computed once, in the first onCreate of any instance, and then reused by every later
     * instance for the rest of the process.
     */
    public static Boolean isLargeScreen;

    /**
     * 构造器
     */
    public LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public final void initView(Context context) {
        setCancelable(false);
        // Must run before setContentView, since window features cannot be requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示系统自带标题
        View v = LayoutInflater.from(context).inflate(R.layout.view_progress, null);
        waitingText = v.findViewById(R.id.waiting_tv);
        // onCreate reads this field later to query resources and the window manager.
        this.context = context;
        setContentView(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLargeScreen == null) {
            isLargeScreen = (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        if (isLargeScreen) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(dm);
            // 360 dp converted to px: at 320 dpi this is 360 × 2 = 720 px. The width is set only
            // when it is narrower than the screen.
            final int width = (int) (360 * (dm.densityDpi / 160f));
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(metrics);
            if (width < metrics.widthPixels) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = width;
                getWindow().setAttributes(lp);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView mImageView = findViewById(R.id.spinnerImageView);
        AnimationDrawable mAnimation = (AnimationDrawable) mImageView.getBackground();
        mAnimation.start();
    }
}
