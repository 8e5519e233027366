/*
 * Holds shared static data for the caller screens: three eight-entry arrays of small avatars,
 * large avatars and names, plus a contact list that starts empty. It also offers a 500 ms click
 * debounce, whose timestamp is separate from the one in PdfUtils, and sizes a view to the notch
 * reported by NotchHelper.
 */
package app.wechat.caller;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.raldator.module_wechat_caller.ui.R;

import app.notch.NotchHelper;

import java.util.ArrayList;
import java.util.List;

public class CallerUtils {
    public static long lastClickTime = 0;

    /**
     * Starts empty and is shared across the process; this class never adds to it.
     */
    public static List<Contact> contacts = new ArrayList<>();

    public static int [] avatars = {
        R.mipmap.ic_wecaht_caller_people_1,
                R.mipmap.ic_wecaht_caller_people_2,
                R.mipmap.ic_wecaht_caller_people_3,
                R.mipmap.ic_wecaht_caller_people_4,
                R.mipmap.ic_wecaht_caller_people_5,
                R.mipmap.ic_wecaht_caller_people_6,
                R.mipmap.ic_wecaht_caller_people_7,
                R.mipmap.ic_wecaht_caller_people_8
    };

    public static int [] bigAvatars = {
            R.mipmap.ic_wecaht_caller_big_people_1,
            R.mipmap.ic_wecaht_caller_big_people_2,
            R.mipmap.ic_wecaht_caller_big_people_3,
            R.mipmap.ic_wecaht_caller_big_people_4,
            R.mipmap.ic_wecaht_caller_big_people_5,
            R.mipmap.ic_wecaht_caller_big_people_6,
            R.mipmap.ic_wecaht_caller_big_people_7,
            R.mipmap.ic_wecaht_caller_big_people_8
    };

    public static String [] names = {
             "老婆", "宝贝", "老妈", "老爸", "吴总",
                "王总", "龙哥", "安安"
    };

    /**
     * 防止短时间内按钮多次点击导致的bug
     */
    public synchronized static boolean isFastClick() {
        // True within 500 ms of the last accepted call, and only false results update
        // lastClickTime. For example, calls at 1000, 1300 and 1600 ms give false, true and false.
        long curClickTime = System.currentTimeMillis();
        if (Math.abs(curClickTime - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    /**
     * Lets the activity draw into the notch, then sizes view from the notch found.
     */
    public static void adjustHeightForNotch(Activity activity, View view) {
        NotchHelper.getInstance().setDisplayInNotch(activity);
        NotchHelper.getInstance().getNotchInfo(activity, result -> {
            setNotchHeight(view, result);
        });
    }

    /**
     * 根据回调结果设置 view 高度
     *
     * @param view   目标view
     * @param notchInfo 回调结果
     */
    public static void setNotchHeight(View view, NotchHelper.NotchInfo notchInfo) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Falls back to a 10 dp height with no notch. Otherwise the first item's bottom is
        // used as the height in px.
        if (!notchInfo.hasNotch || notchInfo.notchRects.size() <= 0) {
            // 10 dp rounded to px: density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
            params.height = (int) (Resources.getSystem().getDisplayMetrics().density * 10 + 0.5f);
        } else {
            params.height = notchInfo.notchRects.get(0).bottom;
        }
        view.setLayoutParams(params);
    }
}
