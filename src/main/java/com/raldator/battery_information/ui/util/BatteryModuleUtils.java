/*
 * Tracks battery broadcasts to measure a charging session. While the device charges or is full,
 * the first broadcast stores the starting percentage and time in SpHelper, and later broadcasts
 * add current readings from a power-supply file, up to five. A discharging, not-charging or
 * unknown status removes both stored values and empties the samples, so the next charge starts
 * fresh. After this handling, the intent is passed to the static listener, if one is set. All
 * state is held in static fields, so every receiver instance shares one sample list and one
 * listener.
 */
package com.raldator.battery_information.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.TextUtils;

import app.device.info.permission.PermissionRequester;

import app.common.storage.prefs.SpHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BatteryModuleUtils {
    public static long lastUpdateTime = 0;
    /**
     * Holds parsed current readings for the current charge. New readings are added only while it
     * has fewer than five entries, and it is emptied whenever the status is not charging or full.
     */
    public static List<Integer> currentSamples = new ArrayList<>();
    public static BatteryUpdateListener listener = null;

    public static class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Only battery-changed intents touch the stored state, but any intent with a non-null
            // action still reaches the listener below.
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // 当前充电状态
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                // 获取当前电量
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // 获取电池总容量
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                // 计算当前电量百分比
                int batteryPct = level * 100 / scale;
                // The percentage is computed with integer division. For example, a level of 45 and
                // a scale of 50 give 4500 / 50 = 90.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        SpHelper.getInstance().remove("batteryPercent");
                        SpHelper.getInstance().remove("chargingTime");
                        currentSamples.clear();
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                    case BatteryManager.BATTERY_STATUS_FULL:
                        // The start values are written only when no percentage is stored yet, so
                        // later broadcasts in the same charge keep the original starting point.
                        if (TextUtils.isEmpty(SpHelper.getInstance().getString("batteryPercent"))) {
                            SpHelper.getInstance().put("batteryPercent", batteryPct + "");
                            SpHelper.getInstance().put("chargingTime", System.currentTimeMillis());
                        }
                        // The file is read once to test for output and again for the value that is
                        // parsed. After five samples nothing more is added until a non-charging
                        // status clears the list.
                        if (!TextUtils.isEmpty(readBatteryCurrent()) && currentSamples.size() < 5) {
                            String currentRaw = readBatteryCurrent();
                            currentRaw = currentRaw.replace("\"", "");
                            currentRaw = currentRaw.replace("\n", "");
                            // A leading minus sign is stripped and the rest is negated, so "-350"
                            // becomes -350. Any other text goes straight to Integer.valueOf, which
                            // throws NumberFormatException if the text is not numeric.
                            if (currentRaw.charAt(0) == '-') {
                                int current = 0;
                                current -= Integer.valueOf(currentRaw.substring(1));
                                currentSamples.add(current);
                            } else {
                                currentSamples.add(Integer.valueOf(currentRaw));
                            }
                        }
                        break;
                }
            }

            if (listener != null) {
                listener.onBatteryChange(intent);
            }
        }
    }


    /**
     * 读取充电电流
     */
    public static String readBatteryCurrent() {
        try {
            // Runs cat as a child process and gathers all of its standard output in 4096-character
            // chunks until the stream ends.
            Process process = Runtime.getRuntime().exec("cat /sys/class/power_supply/battery/BatteryAverageCurrent");
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            char[] buffer = new char[4096];
            StringBuilder output = new StringBuilder();
            int read;
            while ((read = bufferedReader.read(buffer)) > 0) {
                output.append(buffer, 0, read);
            }
            bufferedReader.close();
            // Waits for the child process to exit after its output has been drained. Any
            // IOException or interrupt returns an empty string, which the receiver treats as no
            // sample.
            process.waitFor();

            return output.toString();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static PermissionRequester permissionRequester;

    /**
     * Receives every intent that BatteryReceiver handles, after the receiver has updated the
     * shared state.
     */
    public interface BatteryUpdateListener {
        void onBatteryChange(Intent intent);
    }
}
