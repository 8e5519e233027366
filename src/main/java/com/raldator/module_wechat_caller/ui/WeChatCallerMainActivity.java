/*
 * Fills the static CallerUtils.contacts list from the parallel names, avatars and bigAvatars
 * arrays. It shows the list in a vertical RecyclerView through CallerAdapter. WeChatActivity
 * indexes that same list by its position extra, so both screens see the same order. The security
 * extra only decides whether the tvSecurity notice shows.
 */
package com.raldator.module_wechat_caller.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.wechat.caller.CallerAdapter;
import app.wechat.caller.CallerUtils;
import app.wechat.caller.Contact;

/**
 * Lists the mock contacts; a contact's call area opens WeChatActivity as its incoming call.
 */
public class WeChatCallerMainActivity extends BFYBaseActivity {

    /**
     * The security string is carried as an extra for the check in initBaseView.
     */
    public static void startActivity(Activity activity, String security) {
        Intent intent = new Intent(activity, WeChatCallerMainActivity.class);
        intent.putExtra("security", security);
        activity.startActivity(intent);
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_wechat_caller_main;
    }

    @Override
    public void onPrepareCreate() {
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        if (!SecurityVerify.securityPackageName(getPackageName(), getIntent().getStringExtra("security"))) {
            findViewById(R.id.tvSecurity).setVisibility(View.VISIBLE);
        }
        setBarForWhite();
        CallerUtils.adjustHeightForNotch(this, findViewById(R.id.iv_screen));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The list is static, so it is filled only on the first visit.
        if (CallerUtils.contacts.isEmpty()) {
            // names sets the count, so avatars and bigAvatars need at least as many entries. Each
            // contact's index in the list matches its index in the arrays.
            for (int i = 0; i < CallerUtils.names.length; i++) {
                Contact contact = new Contact();
                contact.avatarRes = CallerUtils.avatars[i];
                contact.bigAvatarRes = CallerUtils.bigAvatars[i];
                contact.name = CallerUtils.names[i];
                CallerUtils.contacts.add(contact);
            }
        }
        RecyclerView recyclerView = findViewById(R.id.rv_caller);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is set on each creation, over the same shared list.
        recyclerView.setAdapter(new CallerAdapter(this, CallerUtils.contacts));
    }

    @Override
    public void initAnylayerShow() {
    }
}
