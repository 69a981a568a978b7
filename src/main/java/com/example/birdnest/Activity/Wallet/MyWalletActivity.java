/*
 * Wallet screen that shows the user's balance and frozen amount and links to the recharge, deposit
 * and various record screens. The balance is fetched on every onResume, so it is reloaded whenever
 * the screen comes back into view, for example after returning from DepositActivity or
 * RechargeActivity. The parsed reply is kept in UB, and the deposit button reads the balance it
 * passes on from there; until the first successful reply UB is null and that button does nothing.
 * Every other tappable view starts its target activity, and the back icon finishes this one.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.birdnest.Modle.UserBalance;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.my_wallet_activity)
public class MyWalletActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;

    @ViewInject(R.id.iv_wallet_back)
    private ImageView iv_wallet_back;

    @ViewInject(R.id.button_recharge)
    private Button button_recharge;
    @ViewInject(R.id.buttob_to_deposit)
    private Button buttob_to_deposit;

    @ViewInject(R.id.rl_to_recharge_record)
    private RelativeLayout rl_to_recharge_record;
    @ViewInject(R.id.rl_to_deposit_record)
    private RelativeLayout rl_to_deposit_record;
    @ViewInject(R.id.rl_refund_record)
    private RelativeLayout rl_refund_record;
    @ViewInject(R.id.rl_to_get_record)
    private RelativeLayout rl_to_get_record;
    @ViewInject(R.id.rl_to_expense_record)
    private RelativeLayout rl_to_expense_record;
    @ViewInject(R.id.rl_freeze_record)
    private RelativeLayout rl_freeze_record;

    @ViewInject(R.id.tv_my_wallet_balance)
    private TextView tv_my_wallet_balance;
    @ViewInject(R.id.tv_wallet_freeze_price)
    private TextView tv_wallet_freeze_price;
    /**
     * Last successful balance reply; null until one arrives and replaced by each later reply.
     * Readers use only the first element of its obj list.
     */
    private UserBalance UB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);

        // No balance request is made here; onResume follows onCreate and makes it.
        initivew();

    }

    /**
     * Registers this activity as the click listener for every tappable view; onClick tells them
     * apart by view id.
     */
    private void initivew() {
        iv_wallet_back.setOnClickListener(this);
        buttob_to_deposit.setOnClickListener(this);
        rl_to_recharge_record.setOnClickListener(this);
        rl_to_deposit_record.setOnClickListener(this);
        button_recharge.setOnClickListener(this);
        rl_refund_record.setOnClickListener(this);

        rl_to_expense_record.setOnClickListener(this);
        rl_to_get_record.setOnClickListener(this);
        rl_freeze_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wallet_back:
                finish();
                break;

            case R.id.buttob_to_deposit:
                // balance may not be loaded yet
                if (UB != null) {
                    // The deposit screen receives the balance under the extra key "yue", taken
                    // from the first obj element of the last reply.
                    startActivity(new Intent(mActivity, DepositActivity.class)
                            .putExtra("yue", UB.getObj().get(0).getUser_balance()));
                }
                break;

            case R.id.rl_to_recharge_record:
                startActivity(new Intent(mActivity, RechargeRecordActivity.class));
                break;
            case R.id.rl_to_deposit_record:
                startActivity(new Intent(mActivity, DepositRecordActivity.class));
                break;
            case R.id.rl_refund_record:
                startActivity(new Intent(mActivity, RefundRecordActivity.class));
                break;
            case R.id.button_recharge:
                startActivity(new Intent(mActivity, RechargeActivity.class));
                break;
            case R.id.rl_to_get_record:
                startActivity(new Intent(mActivity, GetRecordActivity.class));
                break;
            case R.id.rl_to_expense_record:
                startActivity(new Intent(mActivity, ExpenseRecordActivity.class));
                break;
            case R.id.rl_freeze_record:
                startActivity(new Intent(mActivity, FreezeRecordActivity.class));
                break;
        }

    }

    /**
     * Posts the balance request for the stored user id and, on code 200, shows the balance and
     * frozen amount. Any other code only shows the server's message and keeps the old texts and
     * UB.
     */
    private void userBalance() {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userBalance");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        UB = mGson.fromJson(result, new TypeToken<UserBalance>() {
                        }.getType());

                        // The balance is shown as the server's text with the currency suffix
                        // appended, without reformatting.
                        tv_my_wallet_balance.setText(UB.getObj().get(0).getUser_balance() + "元");

                        // An empty frozen-amount field is shown as zero rather than as a bare
                        // suffix: "" gives the 0.00 text, while "12.50" gives 12.50 followed by
                        // the suffix.
                        if (UB.getObj().get(0).getUser_dong().equals("")) {
                            tv_wallet_freeze_price.setText("冻结金额：0.00元");
                        } else {
                            tv_wallet_freeze_price.setText("冻结金额：" + UB.getObj().get(0).getUser_dong() + "元");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is only logged; the texts and UB keep whatever the previous
                // reply set.
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate, so the figures stay
        // current after a child screen changes them.
        userBalance();

    }
}
