package com.example.birdnest.Activity.Wallet;

import android.os.Bundle;
import android.widget.TextView;

import com.example.birdnest.R;

/**
 * 退款记录: the same buy-back list (buyBackList) as GetRecordActivity, under its own title.
 */
public class RefundRecordActivity extends GetRecordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.one_title)).setText("退款记录");
    }
}
