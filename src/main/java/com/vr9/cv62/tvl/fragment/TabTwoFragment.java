/*
 * Offers three tool entries and shows today's date. finishCreateView pads the top view for the
 * status bar, adds the scale-on-touch effect to the three entry images, and writes the date once.
 * onViewClicked either requests storage permissions itself before opening the PDF module, starts
 * the battery module with a requester that sends its permission request through PermissionHelper,
 * or starts the caller module directly.
 */
package com.vr9.cv62.tvl.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.battery_information.ui.BatteryInformationModuleGuideActivity;
import com.raldator.module_pdf_transfer_photo.ui.PDFPhotoAllFileActivity;
import com.raldator.module_wechat_caller.ui.WeChatCallerMainActivity;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.base.BaseFragment;

import app.common.core.base.util.PermissionHelper;
import app.common.core.base.util.ToastUtil;
import app.device.info.permission.PermissionCallback;
import app.device.info.permission.PermissionRequester;

import java.util.Calendar;

@SuppressLint("NonConstantResourceId")
public class TabTwoFragment extends BaseFragment {
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.iv_tab_top)
    public ImageView iv_tab_top;
    @BindView(R.id.iv_bottom_one)
    public ImageView iv_bottom_one;
    @BindView(R.id.iv_bottom_two)
    public ImageView iv_bottom_two;
    @BindView(R.id.tv_date)
    public TextView tv_date;
    @BindView(R.id.tv_day)
    public TextView tv_day;

    @Override
    public void finishCreateView(Bundle state) {
        setStatusHeight(iv_screen);

        addScaleTouch(iv_tab_top);
        addScaleTouch(iv_bottom_one);
        addScaleTouch(iv_bottom_two);

        showDate();
    }

    @OnClick({R.id.iv_tab_top, R.id.iv_bottom_one, R.id.iv_bottom_two})
    public void onViewClicked(View view) {
        if (isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_tab_top:
                // Write and read external storage are requested together under the key
                // pdf_compression_storage2 with the shown explanation text. The PDF module starts
                // only when the result reports success; otherwise a short toast asks the user to
                // enable storage permission in system settings.
                PermissionHelper.requestPermission(requireActivity(), "pdf_compression_storage2", 102, "存储权限:用于读取系统的pdf、word等文件", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionHelper.ResultListener() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                if (isSuccess) {
                                    PDFPhotoAllFileActivity.startActivity(requireActivity(), "YOUR_APP_SECRET");
                                } else {
                                    Toast.makeText(requireActivity(), "请到系统设置开启存储权限！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
            case R.id.iv_bottom_one:
                // Mirrors HomeFragment's battery entry: the module supplies the key, text and
                // permissions, a granted result resumes it through callback.onSuccess, and a
                // refusal only shows a toast.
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
            case R.id.iv_bottom_two:
                WeChatCallerMainActivity.startActivity(requireActivity(), "YOUR_APP_SECRET");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_two;
    }

    /**
     * Uses the device's default time zone, unlike HomeFragment's GMT+8 calendar, so near midnight
     * the two screens can show different days. On 5 March 2024 it writes 2024.3 to tv_date and 5日
     * to tv_day; Calendar.MONTH is zero-based, hence the plus one.
     */
    public final void showDate() {
        Calendar cal = Calendar.getInstance();
        // 获取年月日
        int year = cal.get(Calendar.YEAR);// 获取年
        int month = cal.get(Calendar.MONTH) + 1;// 获取月
        int day = cal.get(Calendar.DATE);
        tv_date.setText(year + "." + month);
        tv_day.setText(day + "日");
    }
}
