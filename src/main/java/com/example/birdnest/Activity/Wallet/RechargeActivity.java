/*
 * Takes a recharge amount and hands it to PayActivity. onCreate injects the views and wires the
 * back and pay buttons. onClick either finishes, or starts PayActivity with isrecharge set to true
 * and the amount text. After starting PayActivity it finishes this screen, so pressing back from
 * payment does not return here.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 充值: takes the amount and goes on to PayActivity ("isrecharge", "price"), which pays it.
 */
@ContentView(R.layout.recharge_activity)
public class RechargeActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.ed_recharge_price)
    private EditText ed_recharge_price;
    @ViewInject(R.id.button_recharge_pay)
    private Button button_recharge_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        one_title.setText("充值");
        one_back.setOnClickListener(this);
        button_recharge_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.button_recharge_pay:
                // The amount goes as the raw EditText text, without parsing or checks here, so an
                // empty or non-numeric entry reaches PayActivity unchanged.
                startActivity(new Intent(mActivity, PayActivity.class).putExtra("isrecharge", true)
                        .putExtra("price", ed_recharge_price.getText().toString()));
                finish();
                break;
        }
    }
}
