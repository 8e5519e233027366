package app.metronome.sound;

import android.view.View;

import com.raldator.metronome.ui.SoundMetronomeActivity;

/**
 * 关闭按钮点击监听器
 * 处理节拍器设置界面的关闭逻辑
 */
public class CloseClickListener implements View.OnClickListener {
    /** 节拍器Activity引用 */
    public final SoundMetronomeActivity activity;

    /**
     * 构造函数
     * 
     * @param activity 节拍器Activity实例
     */
    public CloseClickListener(SoundMetronomeActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理关闭按钮点击事件
     * 直接关闭当前Activity
     * 
     * @param v 点击的视图
     */
    @Override
    public void onClick(View v) {
        // Closes without saving, so a sound picked but not confirmed is discarded.
        activity.finish();
    }
}
