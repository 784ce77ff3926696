/*
 * Restarts the device push connection through PushUtil.startMeiAnPush each time this receiver gets
 * a broadcast, whatever the broadcast's action.
 */
package com.midelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.util.PushUtil;

/**
 * @description 开机广播监听
 **/
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushUtil.startMeiAnPush();
    }
}
