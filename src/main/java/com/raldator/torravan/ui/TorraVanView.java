/*
 * A start screen for the software-clean flow. The start button asks for storage permissions
 * through the requester and, once they are granted, checks usage-stats access. With access it
 * opens SoftChoiceActivity, and without it the user is sent to the system settings. The host must
 * call setup before any click, since activity and permissionRequester stay null until then. The
 * security label is visible by default and hidden when SecurityVerify accepts the passed security
 * info.
 */
package com.raldator.torravan.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldator.security.SecurityVerify;
import com.raldator.torravan.base.TorraVanBaseConstraintLayout;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.common.util.launch.ActivityLauncher;
import app.module.clean.permission.CleanPermissionRequester;
import app.torravan.SizeUtils;

public class TorraVanView extends TorraVanBaseConstraintLayout {

    public Context context;
    public TextView startButton;
    public ImageView backButton;
    public BFYBaseActivity activity;
    public CleanPermissionRequester permissionRequester;

    @Override
    public int getLayout() {
        return R.layout.view_soft_clean;
    }

    public TorraVanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Shown until setup decides from the security check.
        findViewById(R.id.tvSecurity).setVisibility(VISIBLE);

        //调整图片
        SizeUtils.adjustLayoutHeight((Activity) context, findViewById(R.id.iv_screen));
        backButton = findViewById(R.id.iv_back); //返回

        startButton = findViewById(R.id.tv_start); //扫描
        // Adds the press-shrink effect; because that touch listener returns false, this click
        // listener still runs.
        addScaleTouch(startButton);


        // The back button shows only when hosted by TorraVanActivity; the click uses activity,
        // which setup assigns.
        if (context instanceof TorraVanActivity) {
            backButton.setVisibility(VISIBLE);
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        startButton.setOnClickListener(new OnClickListener() {
            private void onPermissionGranted() {
                ensureUsageAccess();
            }

            @Override
            public void onClick(View v) {
                // Uses the shared 500 ms debounce from the base class.
                if (isFastClick()) return;
                String content;
                // Devices below 4.4 get only the storage line, since checkUsageAccess skips the
                // usage-stats check there.
                if (isBelowKitKat()) {
                    content = "存储权限：用于读取软件信息";
                } else {
                    content = "存储权限：用于读取软件信息\n"
                            +"允许访问应用使用情况：获取统计软件数据以便于您直观的了解各软件的使用情况！\n";
                }
                // The lambda runs onPermissionGranted only after the requester reports that the
                // storage permissions were granted.
                permissionRequester.requestPermissions(activity, "soft_clean_storage", content, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE }, ()->onPermissionGranted());
            }
        });

    }
        /**
         * 4.4及以上检查应用使用情况访问权限，已授权则打开软件选择页
         */
        public final boolean checkUsageAccess() {
            // Below 4.4 there is no usage-access check, and it returns true without opening the
            // selection page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // Reads the app-op mode for usage stats for this app's own uid and package.
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), context.getPackageName());
                //判断权限
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    ActivityLauncher.startActivity(new Intent(context, SoftChoiceActivity.class));

                    return true;
                } else {
                    // The first denial opens the usage-access settings and stores false under this
                    // key; every later denial only shows a toast.
                    if (PreferenceUtil.getBoolean("asfdasfasf", true)) {
                        PreferenceUtil.put("asfdasfasf", false);
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        ActivityLauncher.startActivity(intent);
                    } else {
                        Toast.makeText(context, "请前往系统设置允许应用情况访问权限", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            } else {
                return true;
            }
        }

        /**
         * 是否小于4.4
         *
         * @return 是否小于4.4
         */
        public final boolean isBelowKitKat() {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        }

        /**
         * 确保使用权限能打开了
         */
        public final void ensureUsageAccess() {
            // The returned result is discarded, so the outcome here is only the page or settings
            // screen that checkUsageAccess opens.
            checkUsageAccess(); //检查软件使用情况权限
        }


        public void setup(BFYBaseActivity activity, String securityInfo, CleanPermissionRequester permissionRequester){
            this.activity = activity;
            this.permissionRequester = permissionRequester;
            // The result decides the label's visibility: it is hidden when the check passes and
            // shown otherwise.
            boolean isSecurity = SecurityVerify.securityPackageName(activity.getPackageName(), securityInfo);

            findViewById(R.id.tvSecurity).setVisibility(isSecurity ? GONE : VISIBLE);
        }

}
