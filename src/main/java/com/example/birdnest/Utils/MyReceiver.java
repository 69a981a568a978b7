package com.example.birdnest.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the result of a WeChat payment, broadcast as "com.nangch.broadcasereceiver.MYRECEIVER"
 * with the int extra "code" (WeChat's errCode: 0 = paid). -1 until a result comes.
 */
public class MyReceiver extends BroadcastReceiver {
    private int code = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        code = intent.getIntExtra("code", -1);
    }

    public int getCode() {
        return code;
    }
}
