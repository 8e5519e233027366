/*
 * Static helpers for the metronome screen: choosing beat icons by position and accent flag, sizing
 * beat icons by beat count, padding a bottom view for notched screens, debouncing clicks, adding a
 * press-scale effect and formatting seconds. The two tone-icon methods draw on the same icon set
 * and group beats in fours: positions 0–3, 4–7, 8–11 and everything else each use one variant.
 * They read the accent flag on different scales. isFastClick holds the only shared state, the
 * static lastClickTime.
 */
package app.metronome.sound;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.raldator.metronome.R;

import app.notch.NotchHelper;

/**
 * 视图工具类
 * 提供节拍器界面相关的视图操作工具方法
 */
public class ViewUtils {
    /** 上次点击时间戳，用于防抖 */
    public static long lastClickTime = 0;

    /**
     * 根据节拍类型设置节拍图标（类型2为重音，1为次重音）
     * 
     * @param number 节拍序号
     * @param flag 节拍类型
     * @param ivBeats 图标视图
     */
    public static void setToneIcon(int number, int flag, ImageView ivBeats) {
        // Beat 5, for example, falls in the 4–7 group and gets the "_two" icons; any number above
        // 11 or below 0 takes the last branch.
        if (number >= 0 && number <= 3) {
            // Here flag 2 means stress and 1 the secondary accent, while setNextToneIcon uses 3
            // and 2 for the same icons.
            if (flag == 2) {
                ivBeats.setImageResource(R.mipmap.icon_stress_normal_met);
            } else if (flag == 1) {
                ivBeats.setImageResource(R.mipmap.icon_bass_normal_met);
            } else {
                // Flag 0, and any flag other than 1 or 2, shows the plain icon.
                ivBeats.setImageResource(R.mipmap.icon_none_normal_met);
            }
        } else if (number >= 4 && number <= 7) {
            if (flag == 2) {
                ivBeats.setImageResource(R.mipmap.icon_stress_normal_two_met);
            } else if (flag == 1) {
                ivBeats.setImageResource(R.mipmap.icon_bass_normal_two_met);
            } else {
                ivBeats.setImageResource(R.mipmap.icon_none_normal_two_met);
            }
        } else if (number >= 8 && number <= 11) {
            if (flag == 2) {
                ivBeats.setImageResource(R.mipmap.icon_stress_normal_three_met);
            } else if (flag == 1) {
                ivBeats.setImageResource(R.mipmap.icon_bass_normal_three_met);
            } else {
                ivBeats.setImageResource(R.mipmap.icon_none_normal_three_met);
            }
        }  else {
            // Catches numbers 12 and up as well as negative ones.
            if (flag == 2) {
                ivBeats.setImageResource(R.mipmap.icon_stress_normal_four_met);
            } else if (flag == 1) {
                ivBeats.setImageResource(R.mipmap.icon_bass_normal_four_met);
            } else {
                ivBeats.setImageResource(R.mipmap.icon_none_normal_four_met);
            }
        }
    }

    /**
     * 适配全面屏，调整底部间距
     * 根据刘海屏等特殊屏幕类型调整视图高度
     * 
     * @param activity Activity实例
     * @param bottom 底部视图
     */
    public static void adjustHeightForNotch(Activity activity, View bottom) {

        // Display in the notch is enabled before the notch is queried.
        NotchHelper.getInstance().setDisplayInNotch(activity);
        // The height is set inside the callback, so it changes only once notch info arrives.
        NotchHelper.getInstance().getNotchInfo(activity, notchInfo -> {
            ViewGroup.LayoutParams layoutParams = bottom.getLayoutParams();
            if (notchInfo.hasNotch && notchInfo.notchRects.size() > 0) {
                // Only the first notch rectangle's bottom edge is used as the view's height in
                // pixels.
                layoutParams.height = notchInfo.notchRects.get(0).bottom;
            } else {
                // With no notch, the height is 20 dp converted with the system density and
                // rounded; at density 3.0, 20 * 3 + 0.5 = 60.5, which gives 60 px.
                float density = Resources.getSystem().getDisplayMetrics().density;
                layoutParams.height = (int) (density * 20 + 0.5f);
            }
            // The params are set again so the view lays out with the new height.
            bottom.setLayoutParams(layoutParams);
        });
    }

    /**
     * 防抖检测，防止快速重复点击
     * 设置500毫秒的点击间隔限制
     * 
     * @return true表示是快速点击，false表示正常点击
     */
    public static synchronized boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // Because Math.abs is used, a time up to 500 ms before lastClickTime, as after a clock
        // change, also counts as fast.
        if (Math.abs(currentTime - lastClickTime) < 500) {
            return true;
        } else {
            // Only an accepted click moves the timestamp: with taps at 0, 300 and 600 ms, the
            // first and third pass and the second is fast.
            lastClickTime = currentTime;
            return false;
        }
    }

    

    /**
     * 添加按压缩放效果
     * 按下时缩小，松开时恢复原始大小
     * 
     * @param view 要应用效果的视图
     */
    public static void addPressScaleEffect(View view) {
        // Replaces any touch listener already on the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The view shrinks to 95% over 50 ms while pressed.
                        v.animate()
                            .scaleX(0.95f)
                            .scaleY(0.95f)
                            .setDuration(50)
                            .start();
                        break;
                        
                    // A cancelled gesture restores the scale as a release does.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setDuration(50)
                            .start();
                        break;
                }
                return false; // 不消费事件，让OnClickListener也能响应
            }
        });
    }

    /**
     * 格式化时间（秒转分:秒）
     * 
     * @param seconds 总秒数
     * @return 格式化的时间字符串 MM:SS
     */
    public static String formatSeconds(int seconds) {
        // For example, 125 gives 2 minutes and 5 seconds, "02:05"; minutes are not capped, so 6000
        // gives "100:00".
        int minutes = seconds / 60;
        int remainingSeconds = seconds % 60;
        // String.format uses the default locale, so the digits follow that locale.
        return String.format("%02d:%02d", minutes, remainingSeconds);
    }

    /**
     * 根据节拍类型设置节拍图标
     * 
     * @param number 节拍序号
     * @param flag 节拍类型
     * @param ivBeats 图标视图
     */
    public static void setNextToneIcon(int number, int flag, ImageView ivBeats) {
        // Same grouping as setToneIcon, but here flag 3 is stress, 2 is the secondary accent, and
        // anything else, including 1, shows the plain icon.
        if (number >= 0 && number <= 3) {
            if (flag == 3) {
                ivBeats.setImageResource(R.mipmap.icon_stress_normal_met);
            } else if (flag == 2) {
                ivBeats.setImageResource(R.mipmap.icon_bass_normal_met);
            } else {
                ivBeats.setImageResource(R.mipmap.icon_none_normal_met);
            }
        } else if (number >= 4 && number <= 7) {
            if (flag == 3) {
                ivBeats.setImageResource(R.mipmap.icon_stress_normal_two_met);
            } else if (flag == 2) {
                ivBeats.setImageResource(R.mipmap.icon_bass_normal_two_met);
            } else {
                ivBeats.setImageResource(R.mipmap.icon_none_normal_two_met);
            }
        } else if (number >= 8 && number <= 11) {
            if (flag == 3) {
                ivBeats.setImageResource(R.mipmap.icon_stress_normal_three_met);
            } else if (flag == 2) {
                ivBeats.setImageResource(R.mipmap.icon_bass_normal_three_met);
            } else {
                ivBeats.setImageResource(R.mipmap.icon_none_normal_three_met);
            }
        }  else {
            if (flag == 3) {
                ivBeats.setImageResource(R.mipmap.icon_stress_normal_four_met);
            } else if (flag == 2) {
                ivBeats.setImageResource(R.mipmap.icon_bass_normal_four_met);
            } else {
                ivBeats.setImageResource(R.mipmap.icon_none_normal_four_met);
            }
        }

    }

    /**
     * 根据节拍总数设置节拍条布局参数
     * 自适应调整节拍图标的尺寸和间距
     * 
     * @param size 节拍总数
     * @param ivBeats 图标视图
     */
    public static void setBeatBarLayout(int size, ImageView ivBeats) {
        // Margins shrink as beats grow so the row fits: up to 4 beats get 20 px on each side, up
        // to 8 get 10, up to 12 get 5 and more get 3; the margins are raw pixels, while the height
        // uses dp.
        if (size <= 4) {
            LinearLayout.LayoutParams paramsOne = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            paramsOne.setMargins(20, 0, 20, 0);
            // This height replaces the MATCH_PARENT passed to the constructor.
            paramsOne.height = SizeUtils.dp2px(162f);
            // A weight of 1 on every icon shares the leftover row width equally among them.
            paramsOne.weight = 1;
            ivBeats.setLayoutParams(paramsOne);
        } else if (size <= 8) {
            LinearLayout.LayoutParams paramsTwo = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            paramsTwo.setMargins(10, 0, 10, 0);
            paramsTwo.height = SizeUtils.dp2px(162f);
            paramsTwo.weight = 1;
            ivBeats.setLayoutParams(paramsTwo);
        } else if (size <= 12) {
            LinearLayout.LayoutParams paramsThree = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            paramsThree.setMargins(5, 0, 5, 0);
            paramsThree.height = SizeUtils.dp2px(162f);
            // A base width of 10 px in the 9–12 case leaves almost all of the width to be shared
            // by weight.
            paramsThree.width = 10;
            paramsThree.weight = 1;
            ivBeats.setLayoutParams(paramsThree);
        } else {
            LinearLayout.LayoutParams paramsFour = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            paramsFour.setMargins(3, 0, 3, 0);
            paramsFour.height = SizeUtils.dp2px(162f);
            paramsFour.weight = 1;
            ivBeats.setLayoutParams(paramsFour);
        }
    }
}
