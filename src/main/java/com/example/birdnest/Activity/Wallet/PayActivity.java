/*
 * Runs a single payment screen that charges one of several purchase kinds, chosen by boolean
 * intent extras, through Alipay, WeChat Pay or the in-app wallet. The field paytype holds "1" for
 * Alipay, "2" for WeChat and "3" for the wallet. The pay button sends a server request for the
 * selected flow. A success response either starts the Alipay SDK on a worker thread, hands a
 * signed PayReq to the WeChat API, or (for the wallet) completes at once. Alipay results come back
 * through mHandler on the main thread. WeChat completion is detected in onResume from the
 * registered MyReceiver. Every completion path refreshes or closes the screens that launched the
 * purchase.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.birdnest.Activity.Gift.AudioGiftActivity;
import com.example.birdnest.Activity.Gift.GiftSucceedActivity;
import com.example.birdnest.Activity.Gift.GiveGiftActivity;
import com.example.birdnest.Activity.Gift.ImgGiftActivity;
import com.example.birdnest.Activity.Gift.MarketActivity;
import com.example.birdnest.Activity.Gift.MarketGiveActivity;
import com.example.birdnest.Activity.Gift.RlsbRldbActivity;
import com.example.birdnest.Activity.Gift.SelectGiveGiftActivity;
import com.example.birdnest.Activity.Gift.TextGifiActivity;
import com.example.birdnest.Activity.Gift.VedioGiftActivity;
import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Fragment.Edu;
import com.example.birdnest.Modle.AliPayModle;
import com.example.birdnest.Modle.RechargePay;
import com.example.birdnest.Modle.UserBalance;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.MyReceiver;
import com.example.birdnest.Utils.PayResult;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 包名:com.example.birdnest.Activity.Wallet
 * 功能:支付界面
 */
@ContentView(R.layout.pay_activity)
public class PayActivity extends Activity implements View.OnClickListener {
    /**
     * Same object as this. The network callbacks and the handler use it as the Context and to call
     * finish.
     */
    private Activity mActivity;
    @ViewInject(R.id.iv_pay_back)
    private ImageView iv_pay_back;
    @ViewInject(R.id.pay_wechat_cb)
    private CheckBox pay_wechat_cb;
    @ViewInject(R.id.tv_pay_price)
    private TextView tv_pay_price;
    @ViewInject(R.id.tv_price_details)
    private TextView tv_price_details;
    @ViewInject(R.id.tv_wallet_price)
    private TextView tv_wallet_price;
    @ViewInject(R.id.tv_pay_explain)
    private TextView tv_pay_explain;
    @ViewInject(R.id.pay_ali_cb)
    private CheckBox pay_ali_cb;
    @ViewInject(R.id.pay_wallet_cb)
    private CheckBox pay_wallet_cb;
    @ViewInject(R.id.tv_pay_title)
    private TextView tv_pay_title;
    @ViewInject(R.id.rl_ali_pay)
    private RelativeLayout rl_ali_pay;
    @ViewInject(R.id.rl_wallet_pay)
    private RelativeLayout rl_wallet_pay;
    /**
     * Registered in initview and unregistered in onDestroy. onResume polls its getCode() to learn
     * that a WeChat payment has completed.
     */
    private MyReceiver myReceiver;
    @ViewInject(R.id.rl_wechat_pay)
    private RelativeLayout rl_wechat_pay;
    @ViewInject(R.id.button_pay)
    private Button button_pay;
    /**
     * These six flags are read once from the intent in onCreate and stay fixed afterwards.
     * onClick, mHandler and onResume test them in the fixed order recharge, Rlbh, Rldb, Rlsbxr, so
     * if more than one is set, the first match wins. When none is set, the button takes the
     * gift/flyer path.
     */
    private boolean isrecharge = false;
    private boolean isgive = false;
    /**
     * Defaults to "1", so Alipay is selected before the user touches anything. The checkbox
     * listeners and the row clicks overwrite it.
     */
    private String paytype = "1";
    private IWXAPI wxapi;
    /**
     * Holds the last parsed WeChat order and is only used inside the success callback that parsed
     * it.
     */
    private RechargePay RP;
    private AliPayModle APM;
    private UserBalance UB;
    private Gson mGson;
    private String price = "";
    /**
     * Value of Message.what that AliPay posts and mHandler matches. Both sides must use the same
     * constant.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Stays "" unless the gift, flyer or Rlbh branch of initview reads an order_id extra.
     * orderSuccess2 and userBuy send whatever value it holds.
     */
    private String order_id = "";
    private String view_price = "";
    private String title;
    private boolean ismark = false;
    private boolean isRlbh = false;
    private boolean isRldb = false;
    private boolean isRlsbxr = false;
    /**
     * One dialog shared by the three Rl* flows. onClick shows it, and each flow's onFinished
     * dismisses it whether the request succeeds or fails.
     */
    ProgressDialog dia = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate injects the views, reads the flow flags, registers the WeChat API and prepares
        // the dialog. The wallet row is shown only when a user id is stored and the balance
        // request succeeds. initview runs last because it relies on the flags read here.
        super.onCreate(savedInstanceState);

        // The xUtils injection fills every @ViewInject field from the @ContentView layout. Any
        // view access before this line would hit null.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        //是否是充值 跳转而来
        isrecharge = mActivity.getIntent().getBooleanExtra("isrecharge", false);
        //是否是打赏 跳转过来
        isgive = mActivity.getIntent().getBooleanExtra("isgive", false);
        //是否是投放传单 跳转过来
        ismark = mActivity.getIntent().getBooleanExtra("ismark", false);
        //是否是热猎宝海  跳转过来
        isRlbh = mActivity.getIntent().getBooleanExtra("isRlbh", false);
        //是否是热猎侦探 跳转过来
        isRldb = mActivity.getIntent().getBooleanExtra("isRldb", false);
        //是否是热猎识别相认 跳转过来
        isRlsbxr = mActivity.getIntent().getBooleanExtra("isRlsbxr", false);
        // The app must be registered with the WeChat API before any sendReq call. Otherwise the
        // signed PayReq built later would not be accepted by the WeChat client.
        wxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        dia=new ProgressDialog(mActivity);
        // A stored id of "" means no signed-in user. In that case no balance can be queried and
        // the wallet option is hidden.
        if (!((String)SharedPreferencesUtils.get("id","")).isEmpty()){
            //请求用户余额
            userBalance();
        }else {
            rl_wallet_pay.setVisibility(View.GONE);
        }
        initview();
    }


    /**
     * The flag blocks below can run one after another. A later block overwrites price, title and
     * the explanation text written by an earlier one.
     */
    private void initview() {
        iv_pay_back.setOnClickListener(this);
        rl_wechat_pay.setOnClickListener(this);
        rl_ali_pay.setOnClickListener(this);
        rl_wallet_pay.setOnClickListener(this);
        button_pay.setOnClickListener(this);
        // Recharge hides the wallet row and disables WeChat, so only Alipay ("1") can reach
        // rechargePay. The order_id field is left "".
        if (isrecharge) {
            rl_wallet_pay.setVisibility(View.GONE);
            //充值过来  获取上个页面传递过来的数据 即充值金额    使用充值接口
            price = mActivity.getIntent().getStringExtra("price");
            tv_pay_price.setText(price);
            tv_pay_title.setText("充值");
            tv_pay_explain.setText("暂不支持微信充值");
            // Removing both click listeners and disabling the checkbox means the WeChat row cannot
            // change paytype in this flow.
            pay_wechat_cb.setOnClickListener(null);
            rl_wechat_pay.setOnClickListener(null);
            pay_wechat_cb.setEnabled(false);
        }
        // The gift flow reads price, order_id and a details string from the intent. With WeChat
        // disabled, the user can pay only by Alipay or the wallet.
        if (isgive){
            //打赏祝福过来
            tv_pay_title.setText("赠送祝福");
            //获取价格
            price = mActivity.getIntent().getStringExtra("price");
            //获取订单好
            order_id = mActivity.getIntent().getStringExtra("order_id");
            //显示详情
            tv_price_details.setVisibility(View.VISIBLE);
           //获取详情参数
            view_price = mActivity.getIntent().getStringExtra("view_price");
            //设置详情
            tv_price_details.setText(view_price);
            //设置价格
            tv_pay_price.setText(price);
            pay_wechat_cb.setEnabled(false);
            tv_pay_explain.setText("此功能暂不支持微信支付");
            pay_wechat_cb.setOnClickListener(null);
            rl_wechat_pay.setOnClickListener(null);
        }
        if (ismark){
            //投放传单过来
            tv_pay_title.setText("投放传单");
            //获取价格
            price = mActivity.getIntent().getStringExtra("price");
            //获取订单号
            order_id = mActivity.getIntent().getStringExtra("order_id");
            //显示详情
            tv_price_details.setVisibility(View.VISIBLE);
            //获取详情参数
            view_price = mActivity.getIntent().getStringExtra("view_price");
            //设置详情
            tv_price_details.setText(view_price);
            //设置价格
            tv_pay_price.setText(price);
            pay_wechat_cb.setEnabled(false);
            tv_pay_explain.setText("此功能暂不支持微信支付");
            pay_wechat_cb.setOnClickListener(null);
            rl_wechat_pay.setOnClickListener(null);
            pay_wechat_cb.setEnabled(false);
        }
        // Rlbh keeps every payment method enabled and reads title, order_id and price. Its server
        // request sends only the user id and paytype.
        if (isRlbh){
            //热猎宝海过来
            //获取标题
            title = mActivity.getIntent().getStringExtra("title");
            order_id = mActivity.getIntent().getStringExtra("order_id");
            //获取价格
            price = mActivity.getIntent().getStringExtra("price");
            //设置标题
            tv_pay_title.setText(title);
            //设置价格
            tv_pay_price.setText(price);
        }
        // Rldb reads no order_id, so order_id stays "". The server supplies out_trade_no in its
        // response instead.
        if (isRldb){
            //热猎侦探过来
            //获取标题
            title = mActivity.getIntent().getStringExtra("title");
            //获取价格
            price = mActivity.getIntent().getStringExtra("price");
            //设置标题
            tv_pay_title.setText(title);
            //设置价格
            tv_pay_price.setText(price);
        }
        if (isRlsbxr){
            //热猎识别相认过来
            //获取标题
            title = mActivity.getIntent().getStringExtra("title");
            //获取价格
            price = mActivity.getIntent().getStringExtra("price");
            //获取详情参数
            view_price = mActivity.getIntent().getStringExtra("view_price");
            //显示详情
            tv_price_details.setVisibility(View.VISIBLE);
            //设置标题
            tv_pay_title.setText(title);
            //设置价格
            tv_pay_price.setText(price);
            //设置详情
            tv_price_details.setText(view_price);
        }
        // The three checkboxes act like radio buttons. Checking one sets paytype and unchecks the
        // other two. Those uncheck events reach the other listeners with isChecked false, and each
        // listener ignores them, so the updates do not loop. For recharge, gift and flyer, a
        // WeChat check is ignored, so paytype keeps its previous value.
        pay_wechat_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isgive||ismark||isrecharge){
                //投放传单或者打赏来的 微信支付不通过
            }else {
                if (isChecked){
                    paytype = "2";
                    pay_wechat_cb.setChecked(true);
                    pay_ali_cb.setChecked(false);
                    pay_wallet_cb.setChecked(false);
                }
            }
        });
        pay_ali_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                paytype = "1";
                pay_wechat_cb.setChecked(false);
                pay_ali_cb.setChecked(true);
                pay_wallet_cb.setChecked(false);
            }
        });
        pay_wallet_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                paytype = "3";
                pay_wechat_cb.setChecked(false);
                pay_ali_cb.setChecked(false);
                pay_wallet_cb.setChecked(true);
            }
        });
        // The receiver listens for the custom broadcast action below. Its state is read in
        // onResume after the user returns from an external payment app.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nangch.broadcasereceiver.MYRECEIVER");
        mActivity.registerReceiver(myReceiver, intentFilter);

    }
    /**
     * Dispatches the back arrow, the pay button and the three method rows. A row click does the
     * same work as checking its checkbox.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pay_back://返回
                finish();
                break;
            case R.id.button_pay://支付
                    // Each special flow ends with break, so only one request goes out per tap. For
                    // example, with isRldb true and paytype "1", the button shows the dialog and
                    // calls doRldbPay, and the gift path below is skipped.
                    if (isrecharge) {
                        //充值
                        rechargePay(paytype, price);
                        break;
                    }
                    if (isRlbh){
                        //热猎宝海支付
                        dia.setMessage("正在加载");
                        dia.setCanceledOnTouchOutside(false);
                        dia.show();
                        doRlhbPay();
                        break;
                    }
                    if (isRldb){
                        //热猎侦探支付
                        dia.setMessage("正在加载");
                        dia.setCanceledOnTouchOutside(false);
                        dia.show();
                        doRldbPay();
                        break;
                    }
                    if (isRlsbxr){
                        //热猎识别相认支付
                        dia.setMessage("正在加载");
                        dia.setCanceledOnTouchOutside(false);
                        dia.show();
                        doRlsbxrPay();
                        break;
                    }
                //支付宝
                if (paytype.equals("1")) {
                    //调用接口使用
                    giftSendPay(paytype, price, order_id);
                } //微信
                else if (paytype.equals("2")) {
                    //调用接口使用
                    giftSendPay(paytype, price, order_id);
                } //钱包
                else if (paytype.equals("3")) {
                    // The wallet pays directly on the server, so no SDK is involved. Success
                    // continues straight to orderSuccess2.
                    userBuy(price, order_id);
                }
                break;
            // For recharge, gift and flyer the row's listener was set to null in initview, so this
            // case runs only in the other flows.
            case R.id.rl_wechat_pay://微信
                paytype = "2";
                pay_wechat_cb.setChecked(true);
                pay_ali_cb.setChecked(false);
                pay_wallet_cb.setChecked(false);
                break;
            case R.id.rl_ali_pay://支付宝
                paytype = "1";
                pay_wechat_cb.setChecked(false);
                pay_ali_cb.setChecked(true);
                pay_wallet_cb.setChecked(false);
                break;
            case R.id.rl_wallet_pay://钱包
                paytype = "3";
                pay_wechat_cb.setChecked(false);
                pay_ali_cb.setChecked(false);
                pay_wallet_cb.setChecked(true);
                break;
        }
    }
    /**
     * 热猎识别相认支付
     */
    private void doRlsbxrPay() {
        // Asks the server to open a payRLDiscern payment for the stored user and the selected
        // method. The callback reads the paytype field when the response arrives, so that field
        // decides which payment branch handles the response.
        RequestParams param2 = new RequestParams("https://www.payhost.example/App_VirtualGifts.ashx");
        /**payRLDiscern
         u_id:2    用户ID
         paytype:1  支付类型  1支付宝  2微信   3钱包*/
        param2.addBodyParameter("actionname","payRLDiscern");
        param2.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        param2.addBodyParameter("paytype",paytype);
        x.http().post(param2, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB=new JSONObject(result);
                    // A code other than 200 means the server refused. Its message is shown, no
                    // payment starts, and the screen stays open.
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        if (paytype.equals("2")){//微信支付
                            RP = mGson.fromJson(result, new TypeToken<RechargePay>() {
                            }.getType());
                            // Keeps the nonce from this response in out_trade_no. The isRlsbxr
                            // branch of onResume does not read it.
                            out_trade_no = RP.getData().getNoncestr();
                            //微信支付代码
                            PayReq request = new PayReq();
                            //自定义参数
                            request.appId = RP.getData().getAppid();
                            request.partnerId = RP.getData().getPartnerid();
                            request.prepayId = RP.getData().getPrepayid();
                            // A fixed package value that goes with the signed fields. partnerId,
                            // prepayId, nonceStr, timeStamp and sign must all come from the same
                            // server response.
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = RP.getData().getNoncestr();
                            // Appending "" turns the parsed timestamp into the String type that
                            // PayReq expects.
                            request.timeStamp = RP.getData().getTimestamp()+"";
                            request.sign = RP.getData().getSign();
                            wxapi.sendReq(request);
                        }else if (paytype.equals("1")){//支付宝支付
                            APM = mGson.fromJson(result, new TypeToken<AliPayModle>() {
                            }.getType());
                            AliPay(APM.getData());
                        }else {//钱包支付
                            // A wallet payment has already succeeded on the server at this point.
                            // The face screen, if it is still alive, reloads, and this screen
                            // closes.
                            if (PersonFaceActivity.personFaceActivity != null) {
                                PersonFaceActivity.personFaceActivity.reload();
                            }
                            mActivity.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // Runs after success or failure, so the loading dialog shown in onClick always closes.
            @Override
            public void onFinished() {
                dia.dismiss();
                LOG.E("getUserInfo结束了");
            }
        });
    }
    /**
     * 热猎宝海支付
     */
    private void doRlhbPay() {
        // Same request-and-branch flow as doRlsbxrPay, using action payChangeAge. On wallet
        // success it refreshes Edu's count through the static instance before closing.
        RequestParams param2 = new RequestParams("https://www.payhost.example/App_VirtualGifts.ashx");
       /* * payChangeAge
        u_id:2    用户ID
        paytype:1  支付类型 * */
        param2.addBodyParameter("actionname", "payChangeAge");
        param2.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        param2.addBodyParameter("paytype", paytype);
        x.http().post(param2, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        if (paytype.equals("2")) {//微信支付
                            RP = mGson.fromJson(result, new TypeToken<RechargePay>() {
                            }.getType());
                            //微信支付代码
                            PayReq request = new PayReq();
                            //自定义参数
                            request.appId = RP.getData().getAppid();
                            request.partnerId = RP.getData().getPartnerid();
                            request.prepayId = RP.getData().getPrepayid();
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = RP.getData().getNoncestr();
                            request.timeStamp = RP.getData().getTimestamp() + "";
                            request.sign = RP.getData().getSign();
                            wxapi.sendReq(request);
                        } else if (paytype.equals("1")) {
                            //支付宝支付
                            APM = mGson.fromJson(result, new TypeToken<AliPayModle>() {
                            }.getType());
                            AliPay(APM.getData());
                        } else {//钱包
                            if (Edu.edu != null) {
                                Edu.edu.getChangeAgeCount();
                            }
                            mActivity.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dia.dismiss();
                LOG.E("getUserInfo结束了");
            }
        });
    }
    /**
     * 热猎侦探支付
     */
    private void doRldbPay() {
        // Same pattern with action payRLCompare. The server response also carries
        // obj[0].out_trade_no, which the compare screen needs to run its comparison.
        RequestParams param2 = new RequestParams("https://www.payhost.example/App_VirtualGifts.ashx");
        /** payRLCompare
         u_id:2    用户ID
         paytype:1  支付类型*/
        param2.addBodyParameter("actionname","payRLCompare");
        param2.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        param2.addBodyParameter("paytype",paytype);
        x.http().post(param2, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        if (paytype.equals("2")){//微信支付
                            RP = mGson.fromJson(result, new TypeToken<RechargePay>() {
                            }.getType());
                            // Saves the order number for the WeChat route, because onResume passes
                            // out_trade_no to doRldbCompare once the WeChat payment returns.
                            out_trade_no = JB.getJSONArray("obj").getJSONObject(0).getString("out_trade_no");
                            //微信支付代码
                            PayReq request = new PayReq();
                            //自定义参数
                            request.appId = RP.getData().getAppid();
                            request.partnerId = RP.getData().getPartnerid();
                            request.prepayId = RP.getData().getPrepayid();
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = RP.getData().getNoncestr();
                            request.timeStamp = RP.getData().getTimestamp()+"";
                            request.sign = RP.getData().getSign();
                            wxapi.sendReq(request);
                        }else if (paytype.equals("1")){
                            //支付宝支付
                            APM = mGson.fromJson(result, new TypeToken<AliPayModle>() {
                            }.getType());
                            AliPay(APM.getData());
                        }else {//钱包
                            // On wallet success the order number is read from this response and
                            // passed on directly. If the compare screen is gone, no comparison
                            // starts, and the screen still closes.
                            if (RlsbRldbActivity.rlsbRldbActivity != null) {
                                JSONArray obj = JB.getJSONArray("obj");
                                JSONObject jsonObject = obj.getJSONObject(0);
                                RlsbRldbActivity.rlsbRldbActivity.doRldbCompare(jsonObject.getString("out_trade_no"));
                            }
                            dia.dismiss();
                            mActivity.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dia.dismiss();
                LOG.E("getUserInfo结束了");
            }
        });
    }
    /**
     * 查询用户余额
     * 用户ID
     */
    private void userBalance() {
        // Fetches the wallet balance for the stored user. Any failure, whether a server code or a
        // network error, hides the wallet row so it cannot be picked.
        RequestParams params = new RequestParams("https://www.payhost.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userBalance");
        params.addBodyParameter("u_id",  (String)SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        rl_wallet_pay.setVisibility(View.GONE);
                    } else {
                        UB = mGson.fromJson(result, new TypeToken<UserBalance>() {}.getType());
                        // Shows the user_balance of the first entry in obj. The label is built
                        // from the fixed prefix, the value and the currency suffix.
                        tv_wallet_price.setText("可用余额" + UB.getObj().get(0).getUser_balance()+"元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is handled the same way as a refused request: the wallet row
                // is hidden.
                rl_wallet_pay.setVisibility(View.GONE);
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
    /**
     * 充值金额支付接口
     * userID  用户ID
     * paytype 付款类型   1：支付宝  2：微信  3：钱包
     * total_money  总金额
     */
    private void rechargePay(String paytype, String total_money) {
        // The paytype parameter shadows the field, so the lambda branches on the value sent, not
        // on the current selection. Only "2" and "1" are handled. Any other value gets a 200
        // response and nothing further happens.
        RequestParams params = new RequestParams("https://www.payhost.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "rechargePay");
        // This action names the user field userID, while the Rl* and balance actions use u_id.
        params.addBodyParameter("userID",  (String)SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("paytype", paytype);
        params.addBodyParameter("total_money", total_money);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("rechargePay" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        if (paytype.equals("2")) {
                            RP = mGson.fromJson(result, new TypeToken<RechargePay>() {}.getType());
                            //充值 微信支付api
                            //微信支付代码
                            PayReq request = new PayReq();
                            //自定义参数
                            request.appId = RP.getData().getAppid();
                            request.partnerId = RP.getData().getPartnerid();
                            request.prepayId = RP.getData().getPrepayid();
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = RP.getData().getNoncestr();
                            request.timeStamp = RP.getData().getTimestamp()+"";
                            request.sign = RP.getData().getSign();
                            wxapi.sendReq(request);
                        } else if (paytype.equals("1")) {
                            //充值 支付宝支付api
                            APM = mGson.fromJson(result, new TypeToken<AliPayModle>() {}.getType());
                            AliPay(APM.getData());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("rechargePay" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("rechargePay结束了");
            }
        });
    }
    /**
     * 赠送祝福支付接口
     * userID  用户ID
     * paytype 付款类型   1：支付宝  2：微信  3：钱包
     * total_money  总金额
     * order_id     订单号
     */
    private void giftSendPay(String paytype, String total_money, String order_id) {
        // Same flow as rechargePay with an extra order_id. Alipay success later reaches mHandler,
        // whose fallback branch calls orderSuccess2 with the order_id field.
        RequestParams params = new RequestParams("https://www.payhost.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "giftSendPay");
        params.addBodyParameter("userID",  (String)SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("paytype", paytype);
        params.addBodyParameter("total_money", total_money);
        params.addBodyParameter("order_id", order_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftSendPay" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        if (paytype.equals("2")) {
                            RP = mGson.fromJson(result, new TypeToken<RechargePay>() {}.getType());
                            //充值 微信支付api
                            //微信支付代码
                            PayReq request = new PayReq();
                            //自定义参数
                            request.appId = RP.getData().getAppid();
                            request.partnerId = RP.getData().getPartnerid();
                            request.prepayId = RP.getData().getPrepayid();
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = RP.getData().getNoncestr();
                            request.timeStamp = RP.getData().getTimestamp()+"";
                            request.sign = RP.getData().getSign();
                            wxapi.sendReq(request);
                        } else if (paytype.equals("1")) {
                            //充值 支付宝支付api
                            APM = mGson.fromJson(result, new TypeToken<AliPayModle>() {}.getType());
                            AliPay(APM.getData());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("giftSendPay" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("giftSendPay结束了");
            }
        });
    }
    /**
     * 钱包付款
     * 订单号
     *
     * @param pay_price 付款的钱金额
     * @param order_id    订单号
     */
    private void userBuy(String pay_price, String order_id) {
        // Pays the order from the wallet balance. pay_type is sent as a fixed "1", separate from
        // the screen's paytype selection.
        RequestParams params = new RequestParams("https://www.payhost.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userBuy");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("pay_type", "1");
        params.addBodyParameter("pay_price", pay_price);
        params.addBodyParameter("order_id", order_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userBuy" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Wallet success skips the SDK and goes straight to marking the order
                        // paid.
                        orderSuccess2(order_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userBuy" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("userBuy结束了");
            }
        });
    }

    /**
     * 订单支付成功
     * 订单号
     * @param order_id 购买订单号
     */
    private void orderSuccess2(String order_id) {
        // Tells the server the order is paid, then closes screens according to the flow. Three
        // paths call it: userBuy, the fallback branch of mHandler, and onResume when none of the
        // Rl* flags is set.
        RequestParams params = new RequestParams("https://www.payhost.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "orderSuccess2");
        params.addBodyParameter("order_id", order_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("orderSuccess2" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Gift and flyer flows close this screen and every gift or market screen
                        // still referenced by its static mActivity, then open the success screen.
                        // For example, if ismark is true, the success screen receives ismark=true.
                        if (isgive||ismark) {
                            finish();
                            if (GiveGiftActivity.mActivity!=null){
                                GiveGiftActivity.mActivity.finish();
                            }
                            if (VedioGiftActivity.mActivity!=null){
                                VedioGiftActivity.mActivity.finish();
                            }
                            if (TextGifiActivity.mActivity!=null){
                                TextGifiActivity.mActivity.finish();
                            }
                            if (ImgGiftActivity.mActivity!=null){
                                ImgGiftActivity.mActivity.finish();
                            }
                            if (AudioGiftActivity.mActivity!=null){
                                AudioGiftActivity.mActivity.finish();
                            }
                            if (SelectGiveGiftActivity.mActivity!=null){
                                SelectGiveGiftActivity.mActivity.finish();
                            }
                            if (MarketGiveActivity.mActivity!=null){
                                MarketGiveActivity.mActivity.finish();
                            }
                            if (MarketActivity.mActivity!=null){
                                MarketActivity.mActivity.finish();
                            }
                            startActivity(new Intent(mActivity, GiftSucceedActivity.class).putExtra("ismark",ismark));
                        }
                        else if (isrecharge) {
                            // Recharge only closes this screen. In any other flow a 200 response
                            // changes nothing on screen.
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("orderSuccess2" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("userBuy结束了");
            }
        });
    }
    /**
     * Receives the Alipay result posted by the payment thread. It runs on the thread that created
     * the Activity, so views and finish can be used safely here.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case SDK_PAY_FLAG:
                {
                    // payV2 returns a Map<String,String>. The cast restores that type after it
                    // travelled as Message.obj.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo=payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LOG.E("支付回调支付成功"+payResult);
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        AppUtil.myToast("支付成功");
                        // After Alipay success the Rl* flows refresh their caller and close. Every
                        // other flow falls through to orderSuccess2 to finish the order on the
                        // server.
                        if (isRlbh){

                            if (Edu.edu != null) {
                                Edu.edu.getChangeAgeCount();
                            }
                            mActivity.finish();
                        }else if (isRldb){

                            // For Rldb the order number comes from the out_trade_no field inside
                            // alipay_trade_app_pay_response in the result JSON. If parsing fails,
                            // only the compare call is skipped, and the screen still closes.
                            String aliorderId = null;
                            try {
                                JSONObject JB = new JSONObject(resultInfo);
                                JSONObject jsonObject1 = JB.getJSONObject("alipay_trade_app_pay_response");
                                aliorderId = jsonObject1.getString("out_trade_no");
                                if (RlsbRldbActivity.rlsbRldbActivity != null) {
                                    RlsbRldbActivity.rlsbRldbActivity.doRldbCompare(aliorderId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mActivity.finish();
                        }else if (isRlsbxr){
                            if (PersonFaceActivity.personFaceActivity != null) {
                                PersonFaceActivity.personFaceActivity.reload();
                            }
                            mActivity.finish();
                        }else{
                            orderSuccess2(order_id);

                        }

                        // 判断resultStatus 为非"9000"则代表可能支付失败
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        LOG.E("支付回调支付失败"+payResult);
                        // Any status other than the success value only shows a toast. The screen
                        // stays open, so the user can pay again.
                        AppUtil.myToast("支付失败");
                    }
                    break;
                }
            }
        }
    };
    /**
     * 支付宝
     */
    public String out_trade_no="";
    /**
     * Runs payV2 on a new thread, since the Alipay SDK call blocks until the user leaves the
     * payment UI. The result then returns to the main thread through mHandler.
     */
    private void AliPay(final String result) {
        final String orderInfo = result;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Passing true asks the SDK to show its loading indicator while the payment runs.
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * After returning from the WeChat app, a receiver code of 0 is taken as a completed payment.
     * It is handled with the same per-flow completion order as mHandler. Each Rl* branch returns
     * early so that orderSuccess2 runs only for the gift, flyer and recharge flows.
     */
    @Override
    public void onResume() {
        super.onResume();
        LOG.E("myReceiver.getCode()"+myReceiver.getCode());
        if (myReceiver.getCode() == 0) {
            if (isRlbh){
                if (Edu.edu != null) {
                    Edu.edu.getChangeAgeCount();
                }
                mActivity.finish();
                return;
            }
            if (isRldb){
                if (RlsbRldbActivity.rlsbRldbActivity != null) {
                    // Uses the out_trade_no saved when the WeChat order was created in doRldbPay,
                    // because no order number comes back through onResume.
                    RlsbRldbActivity.rlsbRldbActivity.doRldbCompare(out_trade_no);
                }
                mActivity.finish();
                return;
            }
            if (isRlsbxr){
                if (PersonFaceActivity.personFaceActivity != null) {
                    PersonFaceActivity.personFaceActivity.reload();
                }
                mActivity.finish();
                return;
            }
            orderSuccess2(order_id);
            //支付成功
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initview. Without it the receiver would leak when this
        // screen is destroyed.
        mActivity.unregisterReceiver(myReceiver);
    }
}
