/*
 * Sizes the image view so the image fills the screen width at its own aspect ratio, taken from the
 * width and height extras.
 */
package com.vr9.cv62.tvl;

import android.os.Bundle;
import android.widget.ImageView;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

/**
 * A long image ("src") across the screen's width at the "width":"height" ratio, in a scroll view.
 */
public class EveryDayLongActivity extends BFYBaseActivity {

    @Override
    public int getBaseLayout() {
        return R.layout.activity_every_day_long;
    }

    @Override
    public void onPrepareCreate() {
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        ImageView image = findViewById(R.id.iv_long);
        image.setImageResource(getIntent().getIntExtra("src", 0));
        // Uses integer math. A screen 1080 px wide and an image of 750 by 3000 give 1080 × 3000 /
        // 750 = 4320 px. A missing height gives 0, and width defaults to 1.
        image.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels
                * getIntent().getIntExtra("height", 0) / getIntent().getIntExtra("width", 1);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
    }

    @Override
    public void initAnylayerShow() {
    }
}
