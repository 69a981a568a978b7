/*
 * Shows one withdrawal record that the caller passes as a Serializable under the key "data".
 * onCreate injects the views and reads the record, then initview copies its amount, time, channel
 * label and id into text views. The back button is the only action, and it finishes the activity.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.UserTixianList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.deposit_details_activity)
public class DepositDetailsActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.iv_deposit_details_back)
    private ImageView iv_deposit_details_back;
    @ViewInject(R.id.tv_deposit_price)
    private TextView tv_deposit_price;
    @ViewInject(R.id.tv_deposit_details_time)
    private TextView tv_deposit_details_time;
    @ViewInject(R.id.tv_deposit_details_pay_way)
    private TextView tv_deposit_details_pay_way;
    @ViewInject(R.id.tv_deposit_details_order_code)
    private TextView tv_deposit_details_order_code;
    private Bundle bundle;
    private UserTixianList.ObjBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
         bundle = mActivity.getIntent().getExtras();
        // Expects the starting intent to carry extras with a "data" entry of this type; initview
        // uses bean directly.
        bean = (UserTixianList.ObjBean) bundle.getSerializable("data");
        initview();
    }

    private void initview() {
        iv_deposit_details_back.setOnClickListener(this);
        tv_deposit_price.setText(bean.getWithdrawal_price());
        tv_deposit_details_time.setText(bean.getWithdrawal_inserttime());
        // Only "1" selects the first label; "2" and any other value both show the second.
        if (bean.getWithdrawal_paytype().equals("1")) {
            tv_deposit_details_pay_way.setText("支付宝");
        } else {
            tv_deposit_details_pay_way.setText("微信");
        }
        // The record's id is shown as the order code.
        tv_deposit_details_order_code.setText(bean.getWithdrawal_id());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_deposit_details_back:
                finish();
                break;
        }
    }
}
