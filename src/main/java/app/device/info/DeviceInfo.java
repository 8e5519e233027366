/*
 * Static helpers that read hardware figures: the largest camera picture size in whole megapixels,
 * total RAM in bytes, and free space on the data partition as a gigabyte string. The methods share
 * no state and can be called in any order. The camera and memory readers print any exception and
 * return null or 0 instead of throwing; the storage reader has no catch. findMax and formatSize
 * turn the raw numbers of the camera and storage readers into their results.
 */
package app.device.info;

import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Description: 获取设备信息的工具类 包括内存大小、硬盘大小、摄像头像素
 */

public class DeviceInfo {
    /**
     * Description: 获取摄像头像素
     */
    public static String getCameraMegapixels(int cameraId) {
        // Camera id 2 is turned away at once with null, before any camera is opened.
        if(cameraId == 2){
            return null;
        }
        try {
            Camera cam = Camera.open(cameraId);
            if (cam == null) {
                // A null camera gives an empty string, unlike the null returned for id 2 or on an
                // exception.
                return "";
            }
            // 获取摄像头支持的PictureSize列表
            Camera.Parameters params = cam.getParameters();
            params.set("camera-id", 1);
            List<Camera.Size> pictureSizeList = params.getSupportedPictureSizes();
            int[] dataWidth = new int[pictureSizeList.size()];
            int[] dataHeight = new int[pictureSizeList.size()];
            int[] dataPixels = new int[pictureSizeList.size()];
            for (int i = 0; i < pictureSizeList.size(); i++) {
                dataHeight[i] = pictureSizeList.get(i).height;
                dataWidth[i] = pictureSizeList.get(i).width;
                dataPixels[i] = dataWidth[i] * dataHeight[i];
            }
            // The largest supported size, taken whole: 4000x3000 and 3264x3264 give 4000*3000.
            int pixels = findMax(dataPixels);
            cam.release();
            // Integer division truncates: 12,000,000 pixels gives "12MP" and 10,653,696 gives
            // "10MP".
            return pixels / 1000000 + "MP";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Description: 获取设备总共内存
     */
    public static long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        long initialMemory = 0;
        try {
            FileInputStream memInfoStream = new FileInputStream(new File(memInfoPath));
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(memInfoStream));
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小
            reader.close();

            StringBuilder stringBuilder = new StringBuilder();
            // Every digit on the line is kept and everything else dropped, so "MemTotal: 3855040
            // kB" becomes 3855040, and the next steps turn that into 3,947,560,960 bytes.
            for (char c : firstLine.toCharArray()) {
                if (c >= '0' && c <= '9') {
                    stringBuilder.append(c);
                }
            }
            String digits = stringBuilder.toString();
            initialMemory = Long.parseLong(digits);
            initialMemory = initialMemory * 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initialMemory;
    }

    /**
     * arr must hold at least one element, since arr[0] is read first and an empty array throws.
     */
    public static int findMax(int[] arr) {
        int temp = arr[0];
        for (int anArr : arr) {
            if (temp < anArr) {
                temp = anArr;
            }
        }
        return temp;
    }


    /*
     * 获取可用磁盘空间大小（GB）
     * @return  String
     */
    public static String getAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = 0, availableBlocks = 0;
        // Before KitKat only the int-returning getters exist; their values widen into the long
        // variables, so the product is computed in long.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
            // Example: 4096-byte blocks times 2,621,440 free blocks is 10,737,418,240 bytes, which
            // formatSize prints as "10.0".
            return formatSize(blockSize * availableBlocks);
        } else {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
            return formatSize(blockSize * availableBlocks);
        }
    }

    /**
     * 将字节数转换为以GB为单位的字符串
     */
    public static String formatSize(long size) {
        // A value under one keeps its leading zero, so half a gigabyte prints as "0.5".
        DecimalFormat fnum = new DecimalFormat("#####0.0");
        // The divisor is 2^30, so the result is in binary gigabytes, computed in float.
        float GB = (1024.0f * 1024 * 1024);
        return fnum.format(size / GB);
    }
}
