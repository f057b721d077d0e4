/*
 * For every broadcast it receives, posts a NetworkConnEvent to the default EventBus with the
 * current availability from Utils.isNetworkAvailable.
 */
package com.elnezo.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnezo.util.Utils;

import de.greenrobot.event.EventBus;

/**
 * 网络连接变化时发送NetworkConnEvent
 */
public class NetworkConnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetworkConnEvent(Utils.isNetworkAvailable(context)));
    }
}
