/*
 * Provides a shared base for the module's screens. The superclass's layout hook returns whatever a
 * subclass gives from getLayoutResId, and initBaseView runs setup in a fixed order: window flags,
 * opening a Realm, then the subclass's initView and initData. Each activity opens its own default
 * Realm in initBaseView and closes it in onDestroy, so subclasses may use realm only between those
 * two calls. TaggedValue events posted on EventBus reach onMessageEvent on the main thread and go
 * to every entry in listeners. The listener added during setup finishes the activity when the
 * event's index is 1.
 */
package com.raldator.module_pdf_transfer_photo.ui;

import android.animation.Animator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.pdf.share.TaggedValue;
import g.g.a.h_2;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public abstract class BaseActivity<PRESENTER> extends BFYBaseActivity {


    /**
     * Null until initBaseView opens it, which happens before initView runs, and closed in
     * onDestroy.
     */
    public Realm realm;

    /**
     * Shrinks the view to 92% in 50 ms on press and restores full size on release or cancel.
     * Returning false leaves the event unconsumed, so the view's own click handling still runs.
     */
    public void addScaleTouch(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(50).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                        break;
                }
                return false;
            }
        });
    }

    public interface MessageListener {
        void onMessage(TaggedValue message);
    }

    /**
     * Called in insertion order by onMessageEvent for every TaggedValue received. Each call of
     * initBaseView appends one more finish listener.
     */
    public ArrayList<MessageListener> listeners = new ArrayList<MessageListener>();

    /**
     * Holds the dialog built by showProductionDialog and is replaced on each call.
     */
    public AnyLayer layer;

    /**
     * Shows a centered modal dialog that slides in and out from the bottom. Neither an outside
     * touch nor the back key closes it, so it stays up until code dismisses it through layer.
     */
    public void showProductionDialog() {
        layer=AnyLayer.with(this)
                .contentView(R.layout.dialog_module_pdf_transfer_photo_id_production)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(getResources().getColor(R.color.color_000000_80))
                .gravity(Gravity.CENTER)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View v) {
                        return AnimHelper.createBottomInAnim(v);
                    }
                    @Override
                    public Animator outAnim(View v) {
                        return AnimHelper.createBottomOutAnim(v);
                    }
                })
                .bindData(layer->{
                    TextView tvContent = layer.getView(R.id.tv_id_content);
                    ImageView iv_center = layer.getView(R.id.iv_dialog_production_center);
                    // Moves the center image vertically from 10% to 50% of its own height, with no
                    // horizontal movement.
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0.1f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    //设置2000毫秒完成动画，可根据需要自行调整
                    animation.setDuration(2000);
                    //设置动画重复无限次，可根据需要自行调整
                    animation.setRepeatCount(Animation.INFINITE);
                    // RESTART jumps back to the 10% offset at the start of each cycle instead of
                    // reversing.
                    animation.setRepeatMode(Animation.RESTART);
                    iv_center.startAnimation(animation);
                }).show();
    }

    @Override
    public int getBaseLayout() {
        return getLayoutResId();
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Opened before initView so that subclasses can query the database during their own setup.
        realm = Realm.getDefaultInstance();
        initView(savedInstanceState);
        initData();
        getSwipeBackLayout();
        h_2.b(getWindow());
        MessageListener listener = message -> handleFinishEvent(message);
        // EventBus throws if the same subscriber registers twice, so the check allows this method
        // to run again safely; onMessageEvent provides the @Subscribe method that registration
        // requires.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        listeners.add(listener);
    }

    public void initData() {
    }

    public abstract void initView(Bundle savedInstanceState);

    @LayoutRes
    public abstract int getLayoutResId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queries made from this instance are invalid after it closes, including results held by
        // subclasses.
        realm.close();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Runs on the main thread, so listeners may touch views and call finish directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaggedValue message) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onMessage(message);
        }
    }

    /**
     * Only index 1 has an effect; events with any other index are ignored.
     */
    public final void handleFinishEvent(TaggedValue message) {
        switch (message.index) {
            case 1:
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
