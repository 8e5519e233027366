/*
 * Shows memory, storage, camera and battery details once the start button's permission request
 * calls back. startActivity stores the requester in the static
 * BatteryModuleUtils.permissionRequester before launching, and the button later reads it from
 * there. showInfo sets BatteryModuleUtils.listener to showBattery and registers a BatteryReceiver
 * for ACTION_BATTERY_CHANGED. onDestroy undoes both. The charging block reads the batteryPercent
 * and chargingTime keys and BatteryModuleUtils.currentSamples, which this class never writes.
 */
package com.raldator.battery_information.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldator.battery_information.ui.util.BatteryModuleUtils;
import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.vr9.cv62.tvl.R;

import app.common.storage.prefs.SpHelper;
import app.device.info.DeviceInfo;
import app.device.info.permission.PermissionRequester;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Battery and device information: the start button asks for CAMERA through the requester the
 * caller handed in, then the info is shown and follows the battery broadcasts.
 */
public class BatteryInformationModuleGuideActivity extends BFYBaseActivity {
    public BatteryModuleUtils.BatteryReceiver receiver;

    /**
     * Open the screen through this method, since the start button calls the static requester it
     * sets. The security string travels as an extra and is checked in initBaseView.
     */
    public static void startActivity(Activity activity, String security, PermissionRequester requester) {
        BatteryModuleUtils.permissionRequester = requester;
        Intent intent = new Intent(activity, BatteryInformationModuleGuideActivity.class);
        intent.putExtra("security", security);
        activity.startActivity(intent);
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_battery_information_guide;
    }

    @Override
    public void onPrepareCreate() {
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // A failed check only reveals the tvSecurity notice, and the screen keeps working.
        if (!SecurityVerify.securityPackageName(getPackageName(), getIntent().getStringExtra("security"))) {
            findViewById(R.id.tvSecurity).setVisibility(View.VISIBLE);
        }
        setBarForWhite();
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The info stays hidden until the requester calls back showInfo for the CAMERA request.
        findViewById(R.id.tv_start).setOnClickListener(v -> BatteryModuleUtils.permissionRequester.requestPermissions(this,
                "battery_information_camera", "相机权限：用于读取摄像头像素", new String[]{Manifest.permission.CAMERA}, this::showInfo));
    }

    public void showInfo() {
        findViewById(R.id.tv_start).setVisibility(View.GONE);
        findViewById(R.id.ll_info).setVisibility(View.VISIBLE);
        showText(R.id.tv_total_memory, "运行内存：" + DeviceInfo.formatSize(DeviceInfo.getTotalMemory()) + "GB");
        showText(R.id.tv_available_storage, "可用存储：" + DeviceInfo.getAvailableStorage() + "GB");
        showText(R.id.tv_rear_camera, "后置摄像头：" + DeviceInfo.getCameraMegapixels(0));
        showText(R.id.tv_front_camera, "前置摄像头：" + DeviceInfo.getCameraMegapixels(1));
        // The listener is set before registering because ACTION_BATTERY_CHANGED is sticky, so the
        // current battery state arrives right after registration.
        BatteryModuleUtils.listener = this::showBattery;
        receiver = new BatteryModuleUtils.BatteryReceiver();
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void showBattery(Intent intent) {
        // A missing status reads as -1 and falls to the default label.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // The percentage uses integer math, level × 100 / scale. For example, level 57 of scale
        // 100 gives 57, and level 1 of scale 3 gives 33.
        showText(R.id.tv_battery_percent, intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0) + "%");
        String state;
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                state = "充电中";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                state = "已充满";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                state = "放电中";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                state = "未充电";
                break;
            default:
                state = "未知";
        }
        showText(R.id.tv_battery_state, "电池状态：" + state);
        String start = SpHelper.getInstance().getString("batteryPercent");
        // An empty batteryPercent means no charging start has been recorded. The charging block is
        // then hidden and the rest of the method is skipped.
        findViewById(R.id.ll_charging).setVisibility(start.isEmpty() ? View.GONE : View.VISIBLE);
        if (start.isEmpty()) {
            return;
        }
        // chargingTime is parsed as epoch milliseconds and shown as hours and minutes in the
        // default time zone.
        String time = new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(SpHelper.getInstance().getString("chargingTime"))));
        showText(R.id.tv_charging_start, "开始充电：" + start + "%（" + time + "）");
        // The average uses integer math: samples 800, 900 and 1000 sum to 2700 and give 900 mA.
        // With no samples, a placeholder is shown instead.
        int sum = 0;
        for (int current : BatteryModuleUtils.currentSamples) {
            sum += current;
        }
        showText(R.id.tv_charging_current, "平均充电电流：" + (BatteryModuleUtils.currentSamples.isEmpty()
                ? "--" : sum / BatteryModuleUtils.currentSamples.size() + "mA"));
    }

    public void showText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is null when showInfo never ran, so only a registered receiver is unregistered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Cleared so the static field no longer refers to this finished activity.
        BatteryModuleUtils.listener = null;
    }

    @Override
    public void initAnylayerShow() {
    }
}
