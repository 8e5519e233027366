/*
 * Presents five article cards, each of which opens a content screen. finishCreateView pads the top
 * view for the status bar and gives every card the inherited scale-on-touch effect. onViewClicked
 * maps each card id to one of two launch helpers, which pack the content into Intent extras for
 * the target activity.
 */
package com.vr9.cv62.tvl.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr9.cv62.tvl.EveryDayImageContentActivity;
import com.vr9.cv62.tvl.EveryDayLongActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.base.BaseFragment;

@SuppressLint("NonConstantResourceId")
public class TabThreeFragment extends BaseFragment {

    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.cl_function_one)
    public ConstraintLayout cl_function_one;
    @BindView(R.id.cl_function_two)
    public ConstraintLayout cl_function_two;
    @BindView(R.id.cl_function_three)
    public ConstraintLayout cl_function_three;
    @BindView(R.id.cl_function_four)
    public ConstraintLayout cl_function_four;
    @BindView(R.id.cl_function_five)
    public ConstraintLayout cl_function_five;


    @Override
    public void finishCreateView(Bundle state) {
        setStatusHeight(iv_screen);

        // All five cards get the same treatment; a new card needs an entry here, in the @OnClick
        // id list and in the switch.
        addScaleTouch(cl_function_one);
        addScaleTouch(cl_function_two);
        addScaleTouch(cl_function_three);
        addScaleTouch(cl_function_four);
        addScaleTouch(cl_function_five);
    }

    @OnClick({R.id.cl_function_one, R.id.cl_function_two, R.id.cl_function_three, R.id.cl_function_four, R.id.cl_function_five})
    public void onViewClicked(View view) {
        if (isFastClick()) return;
        switch (view.getId()) {
            case R.id.cl_function_one:
                // Titles are literal strings while the body text comes from string resources;
                // getResources() needs the fragment to be attached.
                openImageContent(R.mipmap.icon_tab_three_one_content, "中国体坛5大旗帜性人物，至今没有找到他们的接班人", getResources().getString(R.string.tab_three_one));
                break;
            case R.id.cl_function_two:
                openImageContent(R.mipmap.icon_tab_three_two_content, "世界十大地质奇迹", getResources().getString(R.string.tab_three_two));
                break;
            case R.id.cl_function_three:
                // Card three is shown as a single tall image, passing width 375 and height 1405
                // with the drawable id instead of a title and text.
                openLongImage(375, 1405,R.mipmap.icon_tab_three_three_content);
                break;
            case R.id.cl_function_four:
                openImageContent(R.mipmap.icon_tab_three_four_content, "适合一岁宝宝的亲子绘本书", getResources().getString(R.string.tab_three_four));
                break;
            case R.id.cl_function_five:
                openImageContent(R.mipmap.icon_tab_three_five_content, "全球十大正规投资理财APP软件平台排名", getResources().getString(R.string.tab_three_five));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_three;
    }

    /**
     * Starts the image-and-text screen; the extra keys src, title and text must match the keys
     * EveryDayImageContentActivity reads.
     */
    public final void openImageContent(int src, String title, String text) {
        Intent intent = new Intent(requireContext(), EveryDayImageContentActivity.class);
        intent.putExtra("src", src);
        intent.putExtra("title", title);
        intent.putExtra("text", text);

        startActivity(intent);
    }

    /**
     * Same pattern for the tall-image screen, using the keys width, height and src.
     */
    public final void openLongImage(int width, int height, int src) {
        Intent intent = new Intent(requireContext(), EveryDayLongActivity.class);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("src", src);

        startActivity(intent);
    }
}
