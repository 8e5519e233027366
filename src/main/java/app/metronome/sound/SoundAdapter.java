/*
 * Lists the five sound names in a RecyclerView, marks the selected row and gives each row a try
 * button. Tapping a row's select area stores its position in selectedPosition and in the
 * activity's soundType, which it reaches by casting the listener to ActivitySoundSelectListener,
 * then rebinds all rows to move the marker. Tapping the try area asks the hosting
 * SoundMetronomeActivity to play the sound at that position. The try area's touch listener swaps
 * the try icon for a clicked icon on release and restores it 200 ms later.
 */
package app.metronome.sound;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.metronome.R;
import com.raldator.metronome.ui.SoundMetronomeActivity;

/**
 * 声音模式选择列表适配器
 * 支持节拍器音效的选择和试听功能
 */
public class SoundAdapter extends RecyclerView.Adapter {
    /** 声音类型名称列表 */
    public String sounds[] = {"牛铃音", "轻琴音", "电报音", "架子鼓", "啄木鸟"};
    /** 当前选中的音效位置 */
    public int selectedPosition;
    /** 上下文引用 */
    public Context context;
    /** 音效选择监听器 */
    public SoundSelectListener listener;

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param selectedPosition 当前选中的音效位置
     * @param listener 音效选择监听器
     */
    public SoundAdapter(Context context, int selectedPosition, SoundSelectListener listener) {
        this.context = context;
        // The starting position only sets which row shows the selected icon; soundType is written
        // only on a tap.
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed by the sounds array, so positions run from 0 to 4.
        return sounds.length;
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position, which is stable because the list never changes.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false attaches the view later through RecyclerView while still using the
        // parent's layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_mode_metronome, parent, false);
        return new SoundViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final SoundViewHolder viewHolder = (SoundViewHolder) holder;
        viewHolder.nameView.setText(sounds[position]);
        // Only the row matching selectedPosition gets the selected icon; every other row is reset,
        // since recycled views may still show it.
        if (selectedPosition == position) {
            viewHolder.iconView.setImageResource(R.mipmap.icon_sound_s_met);
        } else {
            viewHolder.iconView.setImageResource(R.mipmap.icon_sound_n_met);
        }
        viewHolder.tryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the context is not a SoundMetronomeActivity, a try tap does nothing.
                if (context instanceof SoundMetronomeActivity) {
                     ((SoundMetronomeActivity)context).playSound(position);
                }
            }
        });
        viewHolder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be an ActivitySoundSelectListener, or the cast on the next
                // line throws ClassCastException.
                selectedPosition = position;
                ((ActivitySoundSelectListener) listener).activity.soundType = position;
                // Rebinds every row so the previously selected row also switches back to the
                // normal icon.
                notifyDataSetChanged();
            }
        });

        // Set on each bind, replacing the touch listener of a recycled view.
        viewHolder.tryLayout.setOnTouchListener(new TryTouchListener(viewHolder));
    }

    /**
     * Changes only the icon and never consumes the touch, so the click listener on the same view
     * still plays the sound.
     */
    private class TryTouchListener implements View.OnTouchListener {
        private final SoundViewHolder viewHolder;

        TryTouchListener(SoundViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_UP:
                    // 松开时显示点击图标，200毫秒后恢复试听图标
                    viewHolder.tryIconView.setBackgroundResource(R.mipmap.icon_click_sound_n_met);
                    // new Handler() uses the looper of the current thread, which is the main
                    // thread for touch events, so the reset runs on the UI thread.
                    new Handler().postDelayed(new ResetIconRunnable(this), 200);
                    break;
            }
            // Returning false passes the event on, so the tryLayout click listener still fires.
            return false;
        }

        private class ResetIconRunnable implements Runnable {
            private final TryTouchListener tryTouchListener;

            ResetIconRunnable(TryTouchListener tryTouchListener) {
                this.tryTouchListener = tryTouchListener;
            }

            @Override
            public void run() {
                // Holds the view holder, so the reset applies to whatever row that holder shows
                // 200 ms later.
                if (tryTouchListener.viewHolder.tryIconView != null) {
                    tryTouchListener.viewHolder.tryIconView.setBackgroundResource(R.mipmap.icon_try_sound_met);
                }
            }
        }
    }

    public class SoundViewHolder extends RecyclerView.ViewHolder {
        /** 音效名称文本视图 */
        public TextView nameView;
        /** 音效选择图标视图 */
        public ImageView iconView;
        /** 音效选择区域布局 */
        public ConstraintLayout selectView;
        /** 试听按钮图标视图 */
        public ImageView tryIconView;
        /** 试听按钮区域布局 */
        public ConstraintLayout tryLayout;

        /**
         * 构造函数
         * 
         * @param itemView 列表项视图
         */
        public SoundViewHolder(View itemView) {
            super(itemView);
            // Each field is looked up once per holder here rather than on every bind.
            nameView = itemView.findViewById(R.id.tv_sound_name);
            iconView = itemView.findViewById(R.id.iv_sound_select);
            selectView = itemView.findViewById(R.id.csl_sound_select);
            tryIconView = itemView.findViewById(R.id.iv_try_sound);
            tryLayout = itemView.findViewById(R.id.cl_try_sound);
        }
    }

    /**
     * 音效选择监听器接口
     */
    public interface SoundSelectListener {

    }


}
