/*
 * Lets the user ask the server to pay part of their balance out through one of two channels,
 * chosen by paytype "1" or "2". onCreate injects the views and reads the balance from the intent,
 * and initview selects channel "1". Each onResume asks the server for the user's openid, and the
 * reply decides which panel is shown. Clicks switch the panels and paytype, bind or unbind the
 * openid, or post the withdrawal. The click handler and the network callbacks share paytype and
 * GUO, so the apply tap uses whatever they hold at that moment.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.birdnest.Modle.GetUserOpenid;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.deposit_activity)
public class DepositActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.iv_deposit_back)
    private ImageView iv_deposit_back;
    @ViewInject(R.id.tv_deposit_all)
    private TextView tv_deposit_all;
    @ViewInject(R.id.rl_deposit_to_wechat)
    private RelativeLayout rl_deposit_to_wechat;
    @ViewInject(R.id.rl_ali)
    private RelativeLayout rl_ali;
    @ViewInject(R.id.view_deposit_to_wechat)
    private View view_deposit_to_wechat;
    @ViewInject(R.id.view_deposit_to_ali)
    private View view_deposit_to_ali;
    @ViewInject(R.id.rl_deposit_to_ali)
    private RelativeLayout rl_deposit_to_ali;
    @ViewInject(R.id.rl_is_bing_wechat)
    private RelativeLayout rl_is_bing_wechat;
    @ViewInject(R.id.rl_bing_wechat)
    private RelativeLayout rl_bing_wechat;
    @ViewInject(R.id.rl_is_no_bing)
    private RelativeLayout rl_is_no_bing;
    @ViewInject(R.id.tv_unbound_wechat)
    private TextView tv_unbound_wechat;
    @ViewInject(R.id.ed_deposit_ali_code)
    private EditText ed_deposit_ali_code;
    @ViewInject(R.id.ed_deposit_ali_name)
    private EditText ed_deposit_ali_name;
    @ViewInject(R.id.ed_deposit_wechat_name)
    private EditText ed_deposit_wechat_name;
    @ViewInject(R.id.ed_deposit_price)
    private EditText ed_deposit_price;
    @ViewInject(R.id.button_apply_deposit)
    private Button button_apply_deposit;
    /**
     * Balance text from the intent extra "yue". Only the withdraw-all tap reads it, and it parses
     * it as a double.
     */
    private String yue = "";
    /**
     * Channel "1" sends the ali name and code fields, and channel "2" sends the wechat name and
     * the openid. initview replaces this initial "2" with "1" before any click can read it.
     */
    private String paytype = "2";
    /**
     * Only a successful getUserOpenid response sets this. The apply branch for paytype "2" reads
     * its openid, and sends an empty one before that response has arrived.
     */
    private GetUserOpenid GUO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        yue = mActivity.getIntent().getStringExtra("yue");
        // Must run after inject, because it registers listeners on the injected views.
        initview();
    }

    private void initview() {
        iv_deposit_back.setOnClickListener(this);
        tv_deposit_all.setOnClickListener(this);
        rl_deposit_to_wechat.setOnClickListener(this);
        rl_ali.setOnClickListener(this);
        rl_bing_wechat.setOnClickListener(this);
        tv_unbound_wechat.setOnClickListener(this);
        button_apply_deposit.setOnClickListener(this);
        // Starts on channel "1" with its indicator, its input panel and the matching paytype,
        // which is the same state a tap on rl_ali sets.
        setbg(1);
        rl_deposit_to_ali.setVisibility(View.VISIBLE);
        rl_is_bing_wechat.setVisibility(View.GONE);
        rl_is_no_bing.setVisibility(View.GONE);
        paytype = "1";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_deposit_back:
                finish();
                break;
            case R.id.button_apply_deposit://立即申请
                // The account field differs by channel: "2" sends the fetched openid instead of a
                // typed account, and "1" sends the typed code field. The amount is sent exactly as
                // typed.
                if (paytype.equals("2")) {
                    userWithdrawal2(ed_deposit_price.getText().toString(), ed_deposit_wechat_name.getText().toString(), paytype, GUO == null ? "" : GUO.getOpenid());
                } else {
                    userWithdrawal2(ed_deposit_price.getText().toString(), ed_deposit_ali_name.getText().toString(), paytype, ed_deposit_ali_code.getText().toString());
                }
                break;
            case R.id.rl_ali: //点击支付宝
                setbg(1);
                rl_deposit_to_ali.setVisibility(View.VISIBLE);
                rl_is_bing_wechat.setVisibility(View.GONE);
                rl_is_no_bing.setVisibility(View.GONE);
                paytype = "1";

                break;
            case R.id.rl_deposit_to_wechat: //点击微信
                // Shows the binding panel rather than the input panel. Only the next getUserOpenid
                // reply rearranges the panels by binding state.
                setbg(0);
                rl_deposit_to_ali.setVisibility(View.GONE);
                rl_is_bing_wechat.setVisibility(View.VISIBLE);
                rl_is_no_bing.setVisibility(View.GONE);
                paytype = "2";
                break;
            case R.id.rl_bing_wechat://点击微信绑定
                // Nothing here reads the authorization result; the panels change only when a later
                // onResume refetches the openid.
                wake();
                break;

            case R.id.tv_unbound_wechat: //解除绑定
                deleteOpenid();
                break;
            case R.id.tv_deposit_all: //全部提现
                // Fills the amount with the balance capped at 1000. For example, yue "2500.5"
                // gives "1000", and yue "300" is copied as the same text.
                if (Double.parseDouble(yue) >= 1000) {
                    ed_deposit_price.setText("1000");
                } else {
                    ed_deposit_price.setText(yue);
                }
                break;
        }
    }

    public void wake() {
        // Builds an authorization request with the user-info scope and sends it through the API
        // object held in Constants.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        Constants.wx_api.sendReq(req);
    }

    /**
     * 根据用户id获取openid
     */
    private void getUserOpenid() {
        RequestParams params = new RequestParams("https://www.shop-api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getUserOpenid");
        // Posts the user id saved in preferences, or an empty id if none is saved.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserOpenid" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server's message and leaves GUO and the
                    // panels as they were.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GUO = mGson.fromJson(result, new TypeToken<GetUserOpenid>() {
                        }.getType());
                        // An empty openid shows the binding panel and leaves paytype unchanged. A
                        // non-empty one is saved to preferences and switches the screen to channel
                        // "1" with its input panel, even if the other channel was selected.
                        if (GUO.getOpenid().equals("")) {
                            rl_deposit_to_ali.setVisibility(View.GONE);
                            rl_is_bing_wechat.setVisibility(View.VISIBLE);
                            rl_is_no_bing.setVisibility(View.GONE);
                        } else {
                            rl_deposit_to_ali.setVisibility(View.VISIBLE);
                            rl_is_bing_wechat.setVisibility(View.GONE);
                            rl_is_no_bing.setVisibility(View.GONE);
                            SharedPreferencesUtils.put("openid", GUO.getOpenid());
                            setbg(1);
                            paytype = "1";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserOpenid错误" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserOpenid结束了");
            }
        });
    }

    /**
     * 提现
     */
    private void userWithdrawal2(String u_price, String u_name, String paytype, String zhanghu) {
        // zhanghu carries the account, and what it holds depends on the paytype chosen in onClick.
        RequestParams params = new RequestParams("https://www.shop-api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userWithdrawal2");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("u_price", u_price);
        params.addBodyParameter("u_name", u_name);
        params.addBodyParameter("paytype", paytype);
        params.addBodyParameter("zhanghu", zhanghu);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userWithdrawal2" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A non-200 code shows the server's message and keeps the screen open, so the
                    // user can edit and resend. Code 200 confirms and closes the screen.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("申请提现成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userWithdrawal2" + ex.getMessage());
                // A network failure shows a generic failure toast; the inputs stay as entered.
                AppUtil.myToast("申请提现失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userWithdrawal2结束了");
            }
        });
    }

    /**
     * 解除绑定微信
     */
    private void deleteOpenid() {
        RequestParams params = new RequestParams("https://www.shop-api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "deleteOpenid");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("deleteOpenid" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // After unbinding, only the unbound panel is shown. GUO and the saved
                        // openid stay as they were until the next getUserOpenid reply.
                        rl_deposit_to_ali.setVisibility(View.GONE);
                        rl_is_bing_wechat.setVisibility(View.GONE);
                        rl_is_no_bing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("deleteOpenid错误" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("deleteOpenid结束了");
            }
        });
    }

    /**
     * 0 shows view_deposit_to_wechat and 1 shows view_deposit_to_ali; any other value hides both.
     */
    private void setbg(int postion) {
        view_deposit_to_wechat.setVisibility(postion == 0 ? View.VISIBLE : View.GONE);
        view_deposit_to_ali.setVisibility(postion == 1 ? View.VISIBLE : View.GONE);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down AppUtil hides the keyboard using the focused view, which may be null.
        // The event is still passed on so taps reach their targets.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            AppUtil.hideKeyboard(ev, v, mActivity);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the panels each time the screen comes
        // back to the front.
        getUserOpenid();
    }
}
