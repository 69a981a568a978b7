/*
 * Shows what a gift of a given price pays back when it is redeemed, and sends the redeem request.
 * onCreate reads the price and buy_id extras, starts the config request and wires the two clicks.
 * When the config arrives, getConfig picks one of three payback ratios by price band and fills the
 * ratio, amount and rule texts. The redeem button posts userBuyBack; on success it opens
 * RecycleSucceedActivity and closes any of the four gift screens still held in their static
 * mActivity fields, then this screen.
 */
package com.example.birdnest.Activity.Gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.recycle_activity)
public class RecycleActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_recycle_back)
    private ImageView iv_recycle_back;
    @ViewInject(R.id.tv_recycle_ratio)
    private TextView tv_recycle_ratio;
    @ViewInject(R.id.tv_recycle_price)
    private TextView tv_recycle_price;
    @ViewInject(R.id.tv_recycle_rule)
    private TextView tv_recycle_rule;
    @ViewInject(R.id.tv_recycle_original_price)
    private TextView tv_recycle_original_price;
    @ViewInject(R.id.button_recycle)
    private Button button_recycle;

    private Activity mActivity;
    private Gson mGson;
    /**
     * Price string from the "price" extra; getConfig parses it as a double, so it must be numeric.
     */
    private String price = "";
    /**
     * Sent unchanged as u_buyresultid when redeeming.
     */
    private String buy_id = "";
    private DecimalFormat df = new DecimalFormat("0.00");
    private GetConfigModle GCM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        price = mActivity.getIntent().getStringExtra("price");
        buy_id = mActivity.getIntent().getStringExtra("buy_id");
        // The config request is asynchronous, so the labels fill in only when its reply arrives,
        // and the redeem button can be pressed before that.
        getConfig();
        initview();
    }

    private void initview() {
        iv_recycle_back.setOnClickListener(this);
        button_recycle.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_recycle_back:
                finish();
                break;
            case R.id.button_recycle:
                userBuyBack(buy_id);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void getConfig() {
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getConfig");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server's message and leaves the labels as
                    // in the layout.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GCM = mGson.fromJson(result, new TypeToken<GetConfigModle>() {
                        }.getType());
                        // Bands are 0.1 to 50 inclusive, above 50 to 100 inclusive, and above 100.
                        // Price "80" with huigou2 "0.8" shows a ratio of "80.0%" and an amount of
                        // "64.00". A price under 0.1 matches no band, so the ratio and amount stay
                        // unset.
                        tv_recycle_original_price.setText(price);
                        //0.1-50/50-100/100以上
                        if (0.1 <= Double.valueOf(price) && Double.valueOf(price) <= 50) {
                            tv_recycle_ratio.setText(Double.valueOf(GCM.getObj().get(0).getHuigou1()) * 100 + "%");
                            tv_recycle_price.setText(df.format(Double.parseDouble(price) * Double.valueOf(GCM.getObj().get(0).getHuigou1())));
                        } else if (50 < Double.valueOf(price) && Double.valueOf(price) <= 100) {
                            tv_recycle_ratio.setText(Double.valueOf(GCM.getObj().get(0).getHuigou2()) * 100 + "%");
                            tv_recycle_price.setText(df.format(Double.parseDouble(price) * Double.valueOf(GCM.getObj().get(0).getHuigou2())));
                        } else if (100 < Double.valueOf(price)) {
                            tv_recycle_ratio.setText(Double.valueOf(GCM.getObj().get(0).getHuigou3()) * 100 + "%");
                            tv_recycle_price.setText(df.format(Double.parseDouble(price) * Double.valueOf(GCM.getObj().get(0).getHuigou3())));
                        }
                        // The rule text always lists all three ratios from the first config entry,
                        // whatever band this gift's price falls in.
                        tv_recycle_rule.setText("领取规则：\n" +
                                "- 0.1元-50元(含)的礼物，按原价值" + Double.valueOf(GCM.getObj().get(0).getHuigou1()) * 100 + "%领取。\n\n" +
                                "- 50元(不含)-100元(含)的礼物，按原价值" + Double.valueOf(GCM.getObj().get(0).getHuigou2()) * 100 + "%领取.\n\n" +
                                "- 100元以上的礼物，按原价值" + Double.valueOf(GCM.getObj().get(0).getHuigou3()) * 100 + "%领取。");

                    }
                } catch (JSONException e) {
                    // A reply that isn't valid JSON is only printed, and the labels stay empty.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

                LOG.E("getConfig结束了");
            }
        });
    }

    //领取
    private void userBuyBack(String buy_id) {
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userBuyBack");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("u_buyresultid", buy_id);
        // back_type is always "1" from this screen, and the user id comes from the shared
        // preferences "id" entry.
        params.addBodyParameter("back_type", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("sendGiftDelete" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // The success screen is started first, so it is on top when the gift
                        // screens below close. Each static reference is checked for null, because
                        // only screens that were opened have set it.
                        startActivity(new Intent(mActivity, RecycleSucceedActivity.class));
                        if (GiveImgGiftActivity.mActivity != null) {
                            GiveImgGiftActivity.mActivity.finish();
                        }
                        if (GiveVedioGiftActivity.mActivity != null) {
                            GiveVedioGiftActivity.mActivity.finish();
                        }
                        if (GiveTextGiftActivity.mActivity != null) {
                            GiveTextGiftActivity.mActivity.finish();
                        }
                        if (GiveAudioGiftActivity.mActivity != null) {
                            GiveAudioGiftActivity.mActivity.finish();
                        }
                        // Closes this screen last, so the success screen shows next.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, so the user sees no change and can press the
                // button again.
                LOG.E("sendGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

                LOG.E("sendGiftDelete结束了");
            }
        });
    }
}
