/*
 * Shows a bottom dialog with a wheel picker of beat counts from 1 to 16 and reports the confirmed
 * count through BeatsCallback. Touching outside and the back key do not close it; a click on
 * rl_beats_bg or on the confirm icon does. During binding, the static beatItems list is filled
 * once and then reused by later dialogs. The static selectedBeat holds the 0-based wheel position:
 * it is seeded from the current count, updated by the picker listener and turned back into a count
 * on confirm. The confirm icon is disabled while the wheel scrolls, so confirming reads a settled
 * position.
 */
package app.metronome.sound;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.raldator.metronome.R;
import com.raldator.metronome.view.WheelPicker;

import java.util.ArrayList;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * 节拍数选择对话框
 * 提供1-16拍的节拍数选择功能
 */
public class BeatsDialog {
    /** 当前选中的节拍位置（从0开始） */
    public static int selectedBeat;
    
    /**
     * 显示节拍数选择对话框
     * 
     * @param context 上下文
     * @param currentNumber 当前节拍数
     * @param callback 选择结果回调
     */
    public static void showBeatsDialog(Context context, int currentNumber, final BeatsCallback callback) {
        // The builder sets layout, backdrop colour, cancel rules, bottom gravity and slide
        // animations, then binds views; show() at the end of the chain displays it.
        AnyLayer.with(context).contentView(R.layout.layout_beats_notes_metronome)
                .backgroundColorInt(ContextCompat.getColor(context, R.color.color_dialog_beats_met))
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .gravity(Gravity.BOTTOM)
                .onClickToDismiss(R.id.rl_beats_bg)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createBottomOutAnim(target);
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        // The list is static, so it is filled only on the first bind; later
                        // dialogs reuse the same 16 entries, and this check keeps them from being
                        // appended again.
                        if (beatItems.size() == 0) {
                            beatItems.add("1");
                            beatItems.add("2");
                            beatItems.add("3");
                            beatItems.add("4");
                            beatItems.add("5");
                            beatItems.add("6");
                            beatItems.add("7");
                            beatItems.add("8");
                            beatItems.add("9");
                            beatItems.add("10");
                            beatItems.add("11");
                            beatItems.add("12");
                            beatItems.add("13");
                            beatItems.add("14");
                            beatItems.add("15");
                            beatItems.add("16");
                        }
                        final WheelPicker wheelPicker = anyLayer.getView(R.id.wheelpicker);
                        wheelPicker.setData(beatItems);
                        // Wheel positions are 0-based, so a current count of 4 selects position 3,
                        // which shows "4"; a count outside 1 to 16 gives a position outside the
                        // list.
                        wheelPicker.setSelectedItemPosition(currentNumber - 1);
                        // Seeds selectedBeat so that confirming without moving the wheel returns
                        // the current count rather than a position left over from an earlier
                        // dialog.
                        selectedBeat = currentNumber - 1;
                        // Each settled selection overwrites the shared position that the confirm
                        // click reads.
                        wheelPicker.setOnItemSelectedListener((picker, data, position) -> {
                            selectedBeat = position;
                        });
                        final ImageView imageView = anyLayer.getView(R.id.iv_dialog_select);
                        // Guards the confirm icon so that a tap in mid-scroll cannot read a
                        // position the wheel has not yet settled on.
                        wheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
                            @Override
                            public void onWheelScrollStateChanged(int state) {
                                // 滚轮停止时才允许确认
                                if (state == WheelPicker.SCROLL_STATE_IDLE) {
                                    imageView.setEnabled(true);
                                } else {
                                    imageView.setEnabled(false);
                                }
                            }

                            @Override
                            public void onWheelScrolled(int position) {

                            }

                            @Override
                            public void onWheelSelected(int position) {

                            }
                        });
                    }
                })
                .onClick(R.id.iv_dialog_select, (layer, view1) -> {
                    // selectedBeat is a 0-based position; the callback gets the beat count.
                    callback.onBeatsConfirmed(selectedBeat + 1);
                    // Dismissed only after the callback has received the count.
                    layer.dismiss();

                })
                .show();
    }

    /** 节拍数选项列表 */
    public static ArrayList<String> beatItems = new ArrayList<>();

    /**
     * 节拍数选择回调接口
     */
    public interface BeatsCallback {
        /**
         * beats is a count, not a position; with the shown list it lies between 1 and 16.
         */
        void onBeatsConfirmed(int beats);
    }
}
