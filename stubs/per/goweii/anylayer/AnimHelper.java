// Stand-in for AnyLayer's AnimHelper (per.goweii.anylayer, not served): slide in from / out to the
// bottom of the screen (the screen's height is used, as the view may not be laid out yet).
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimHelper {
    private static float bottom(View target) {
        return target.getResources().getDisplayMetrics().heightPixels;
    }

    public static Animator createBottomInAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, bottom(target), 0);
    }

    public static Animator createBottomOutAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, target.getTranslationY(), bottom(target));
    }
}
