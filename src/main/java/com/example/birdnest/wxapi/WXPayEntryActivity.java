package com.example.birdnest.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat's answer to a payment, taken as WXEntryActivity takes its answers and handed on to
 * PayActivity's receiver as "code" (0 = paid).
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        sendBroadcast(new Intent("com.nangch.broadcasereceiver.MYRECEIVER").putExtra("code", baseResp.errCode));
        finish();
    }
}
