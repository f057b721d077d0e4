/*
 * Keeps the "type" extra from its intent and finishes when a CloseEvent is posted on the default
 * EventBus.
 */
package com.elnezo.account.floating;

import android.app.Activity;
import android.os.Bundle;

import com.elnezo.account.model.event.CloseEvent;

import de.greenrobot.event.EventBus;

/**
 * SDK浮窗，type为打开的界面（如"bindPhone"），收到CloseEvent时关闭
 */
public class FloatingActivity extends Activity {

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        // Registered in onCreate and unregistered in onDestroy, so the bus drops the activity once
        // it is destroyed.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(CloseEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
