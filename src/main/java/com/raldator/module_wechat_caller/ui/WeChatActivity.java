/*
 * Shows the avatar and name of the contact at index position in the shared CallerUtils.contacts
 * list, then closes when the user hangs up. WeChatCallerMainActivity fills that list, so it must
 * be filled before this screen opens. A missing extra picks the first contact.
 */
package com.raldator.module_wechat_caller.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.wechat.caller.CallerUtils;
import app.wechat.caller.Contact;

/**
 * The incoming call of the contact at the "position" extra; hanging up closes it.
 */
public class WeChatActivity extends BFYBaseActivity {

    @Override
    public int getBaseLayout() {
        return R.layout.activity_wechat;
    }

    @Override
    public void onPrepareCreate() {
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        Contact contact = CallerUtils.contacts.get(getIntent().getIntExtra("position", 0));
        ((ImageView) findViewById(R.id.iv_big_avatar)).setImageResource(contact.bigAvatarRes);
        ((TextView) findViewById(R.id.tv_name)).setText(contact.name);
        findViewById(R.id.tv_hang_up).setOnClickListener(v -> finish());
    }

    @Override
    public void initAnylayerShow() {
    }
}
