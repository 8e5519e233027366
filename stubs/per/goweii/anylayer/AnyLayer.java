// Stand-in for AnyLayer (per.goweii.anylayer, not served): a dialog layer laid over the activity's window.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnyLayer {
    private final Activity activity;
    private int layoutId;
    private int backgroundColor;
    private int backgroundRes;
    private int gravity = Gravity.CENTER;
    private boolean cancelableOutside = true;
    private boolean cancelableBack = true;
    private LayerManager.IAnim anim;
    private LayerManager.OnVisibleChangeListener visibleListener;
    private final List<LayerManager.IDataBinder> binders = new ArrayList<>();
    private final Map<Integer, LayerManager.OnLayerClickListener> clicks = new LinkedHashMap<>();
    private FrameLayout container;
    private View content;
    private boolean shown;

    private AnyLayer(Context context) {
        activity = (Activity) context;
    }

    public static AnyLayer with(Context context) {
        return new AnyLayer(context);
    }

    public AnyLayer contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public AnyLayer backgroundColorInt(int color) {
        backgroundColor = color;
        return this;
    }

    public AnyLayer backgroundResource(int resId) {
        backgroundRes = resId;
        return this;
    }

    public AnyLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        cancelableOutside = cancelable;
        return this;
    }

    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) {
        cancelableBack = cancelable;
        return this;
    }

    public AnyLayer contentAnim(LayerManager.IAnim anim) {
        this.anim = anim;
        return this;
    }

    public AnyLayer bindData(LayerManager.IDataBinder binder) {
        binders.add(binder);
        return this;
    }

    public AnyLayer onVisibleChangeListener(LayerManager.OnVisibleChangeListener listener) {
        visibleListener = listener;
        return this;
    }

    public AnyLayer onClick(int viewId, LayerManager.OnLayerClickListener listener) {
        clicks.put(viewId, listener);
        return this;
    }

    public AnyLayer onClick(LayerManager.OnLayerClickListener listener, int viewId) {
        return onClick(viewId, listener);
    }

    public AnyLayer onClickToDismiss(int viewId) {
        return onClick(viewId, (layer, v) -> layer.dismiss());
    }

    public <V extends View> V getView(int viewId) {
        return content == null ? null : content.findViewById(viewId);
    }

    public boolean isShow() {
        return shown;
    }

    public AnyLayer show() {
        if (shown) {
            return this;
        }
        shown = true;
        container = new FrameLayout(activity);
        if (backgroundRes != 0) {
            container.setBackgroundResource(backgroundRes);
        } else {
            container.setBackgroundColor(backgroundColor);
        }
        content = LayoutInflater.from(activity).inflate(layoutId, container, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(content.getLayoutParams());
        params.gravity = gravity;
        container.addView(content, params);
        // A touch that misses the content reaches the container: that is a touch outside.
        content.setClickable(true);
        container.setOnClickListener(v -> {
            if (cancelableOutside) {
                dismiss();
            }
        });
        container.setFocusableInTouchMode(true);
        container.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (cancelableBack && event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        });
        for (Map.Entry<Integer, LayerManager.OnLayerClickListener> click : clicks.entrySet()) {
            LayerManager.OnLayerClickListener listener = click.getValue();
            content.findViewById(click.getKey()).setOnClickListener(v -> listener.onClick(this, v));
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.requestFocus();
        for (LayerManager.IDataBinder binder : binders) {
            binder.bind(this);
        }
        if (anim != null) {
            anim.inAnim(content).start();
        }
        if (visibleListener != null) {
            visibleListener.onShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (!shown) {
            return;
        }
        shown = false;
        FrameLayout removed = container;
        if (anim != null) {
            Animator out = anim.outAnim(content);
            out.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) removed.getParent()).removeView(removed);
                }
            });
            out.start();
        } else {
            ((ViewGroup) removed.getParent()).removeView(removed);
        }
        if (visibleListener != null) {
            visibleListener.onDismiss(this);
        }
    }
}
