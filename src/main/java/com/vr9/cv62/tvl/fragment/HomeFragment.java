/*
 * Shows a strip of day-of-month numbers centred on today, along with the current year and month,
 * and turns three tab images into launchers for separate module activities. finishCreateView fills
 * the date views once through updateDateViews. onViewClicked picks an action from the clicked view
 * id. For the two permission-gated launches, the module gets a requester object that sends its
 * permission request through PermissionHelper and resumes the module's callback only on success.
 */
package com.vr9.cv62.tvl.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.battery_information.ui.BatteryInformationModuleGuideActivity;
import com.raldator.metronome.ui.MetronomeActivity;
import com.raldator.torravan.ui.TorraVanActivity;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.base.BaseFragment;

import app.common.core.base.util.PermissionHelper;
import app.common.core.base.util.ToastUtil;
import app.module.clean.permission.CleanPermissionCallback;
import app.module.clean.permission.CleanPermissionRequester;
import app.device.info.permission.PermissionCallback;
import app.device.info.permission.PermissionRequester;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("NonConstantResourceId")
public class HomeFragment extends BaseFragment {
    @BindView(R.id.iv_tab_one)
    public ImageView iv_tab_one;
    @BindView(R.id.iv_tab_two)
    public ImageView iv_tab_two;
    @BindView(R.id.iv_tab_three)
    public ImageView iv_tab_three;
    @BindView(R.id.tv_month)
    public TextView tv_month;
    @BindView(R.id.tv_day1)
    public TextView tv_day1;
    @BindView(R.id.tv_day2)
    public TextView tv_day2;
    @BindView(R.id.tv_day3)
    public TextView tv_day3;
    @BindView(R.id.tv_day4)
    public TextView tv_day4;
    @BindView(R.id.tv_day5)
    public TextView tv_day5;
    @BindView(R.id.tv_day6)
    public TextView tv_day6;
    @BindView(R.id.tv_day7)
    public TextView tv_day7;
    /**
     * Text of each day in the strip, rewritten on every updateDateViews call: dayMinusN is N days
     * before today and dayPlusN is N days after.
     */
    public String today, dayMinus1, dayMinus2, dayMinus3, dayMinus4, dayPlus1, dayPlus2, year;
    /**
     * One-based month number, 1 for January, as written to tv_month.
     */
    public int month;
    /**
     * Shared by all the offset calculations in updateDateViews and replaced with a new instance on
     * each call.
     */
    public Calendar calendar;
    @Override
    public void finishCreateView(Bundle state) {
        updateDateViews();
    }

    /**
     * Fills tv_day1 to tv_day7 with the days from four days ago to two days ahead, with today in
     * tv_day5. The calendar is reset to now before each offset, so the shifts never add up. Only
     * the day of month is shown: on 2 March 2023 the strip reads 26, 27, 28, 1, 2, 3, 4, while
     * tv_month still reads 2023.3.
     */
    public final void updateDateViews() {
        calendar = Calendar.getInstance();
        // Fields read after this are computed in the GMT+8 zone, and the zone stays set for every
        // later setTime and add, so the strip follows that zone rather than the device's.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year = String.valueOf(calendar.get(Calendar.YEAR));// 获取年
        // Calendar.MONTH counts from zero, so one is added.
        month = calendar.get(Calendar.MONTH) + 1;
        tv_month.setText(year + "." + month);
        today = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));//获取日
        tv_day5.setText(today);
        calendar.setTime(new Date());
        // DAY_OF_MONTH and DATE name the same field, so this call and the later DATE calls shift
        // by whole days and roll over month and year ends.
        calendar.add(Calendar.DAY_OF_MONTH, -4);

        dayMinus4 = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));//获取前4日
        tv_day1.setText(dayMinus4);
        //得到前3天
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -3);

        dayMinus3 = String.valueOf(calendar.get(Calendar.DATE));
        tv_day2.setText(dayMinus3);

        //得到前2天
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -2);

        dayMinus2 = String.valueOf(calendar.get(Calendar.DATE));
        tv_day3.setText(dayMinus2);

        //得到前1天
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -1);

        dayMinus1 = String.valueOf(calendar.get(Calendar.DATE));
        tv_day4.setText(dayMinus1);

        //得到后1天
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 1);

        dayPlus1 = String.valueOf(calendar.get(Calendar.DATE));
        tv_day6.setText(dayPlus1);

        //得到后2天
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 2);

        dayPlus2 = String.valueOf(calendar.get(Calendar.DATE));
        tv_day7.setText(dayPlus2);
    }

    @OnClick({R.id.iv_tab_one, R.id.iv_tab_two, R.id.iv_tab_three})
    public void onViewClicked(View view) {
        // Returns without acting when the inherited isFastClick check reports true.
        if (isFastClick())
            return;
        switch (view.getId()) {
            case R.id.iv_tab_one:
                MetronomeActivity.startActivity(requireContext(), "YOUR_APP_SECRET");
                break;
            case R.id.iv_tab_two:
                // Tab two starts the module with a requester whose requestPermissions passes the
                // module's key, text and permissions on to PermissionHelper. Only a granted result
                // calls callback.onSuccess. A refusal shows a toast asking the user to enable
                // storage permission in system settings and leaves the callback uncalled.
                TorraVanActivity.startActivity(requireContext(), "YOUR_APP_SECRET", new CleanPermissionRequester() {
                    @Override
                    public void requestPermissions(BFYBaseActivity bfyBaseActivity, String key, String text, String[] permissions, CleanPermissionCallback callback) {
                        PermissionHelper.requestPermission(bfyBaseActivity, key, 1085, text, permissions, new PermissionHelper.ResultListener() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                if (isSuccess) {
                                    callback.onSuccess();
                                } else {
                                    ToastUtil.show(requireContext(), "请到设置-应用-权限管理中开启存储权限");
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.iv_tab_three:
                // Same bridge as tab two, but built for the battery module's PermissionRequester
                // type and launched from requireActivity(); its refusal toast names camera
                // permission.
                BatteryInformationModuleGuideActivity.startActivity(requireActivity(), "YOUR_APP_SECRET", new PermissionRequester() {
                    @Override
                    public void requestPermissions(BFYBaseActivity bfyBaseActivity, String key, String text, String[] permissions, PermissionCallback callback) {
                        PermissionHelper.requestPermission(bfyBaseActivity, key, 130, text, permissions, new PermissionHelper.ResultListener() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                if (isSuccess) {
                                    callback.onSuccess();
                                } else {
                                    ToastUtil.show(requireContext(), "请到设置-应用-权限管理中开启相机权限");
                                }
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }
}
