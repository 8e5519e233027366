/*
 * Tab switching goes through showTab. It hides every other existing fragment, then either adds the
 * chosen one under tag "tab" plus its index or shows it. It commits at once and recolours the
 * tabs. fragments and current hold this state. After a recreation, initBaseView recovers the
 * fragments by tag first, so showTab shows them rather than adding duplicates.
 */
package com.vr9.cv62.tvl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.vr9.cv62.tvl.fragment.HomeFragment;
import com.vr9.cv62.tvl.fragment.SettingFragment;
import com.vr9.cv62.tvl.fragment.TabThreeFragment;
import com.vr9.cv62.tvl.fragment.TabTwoFragment;

/**
 * Launcher screen: four fragments under a bottom bar of four text tabs. A tab's fragment is added
 * on its first tap and then only shown or hidden, so each keeps its state.
 */
public class MainActivity extends BFYBaseActivity {

    /**
     * Slot i belongs to tab i and stays null until that tab's fragment exists.
     */
    public final Fragment[] fragments = new Fragment[4];
    public TextView[] tabs;
    /**
     * Starts at -1 so the first showTab(0) is not skipped as a repeat.
     */
    public int current = -1;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void onPrepareCreate() {
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        tabs = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_tools),
                findViewById(R.id.tv_tab_articles), findViewById(R.id.tv_tab_setting)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            // After a recreation the fragment manager has brought the tabs' fragments back.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            tabs[i].setOnClickListener(v -> showTab(index));
        }
        // Showing tab 0 also hides any restored fragment of another tab.
        showTab(0);
    }

    @Override
    public void initAnylayerShow() {
    }

    public void showTab(int index) {
        // Tapping the tab already shown does nothing.
        if (index == current) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment != fragments[index]) transaction.hide(fragment);
        }
        if (fragments[index] == null) {
            // The index order must match tabs: 0 HomeFragment, 1 TabTwoFragment, 2
            // TabThreeFragment, 3 SettingFragment.
            fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new TabTwoFragment()
                    : index == 2 ? new TabThreeFragment() : new SettingFragment();
            transaction.add(R.id.fl_main_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // commitNow applies the switch synchronously instead of queueing it.
        transaction.commitNow();
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab is orange and the others grey, both as opaque ARGB values.
            tabs[i].setTextColor(i == index ? 0xffE8743B : 0xff888888);
        }
        current = index;
    }
}
