/*
 * Lets a signed-in user freeze their account after confirming an SMS code sent to the phone number
 * from the launching Intent. Tapping the send view posts a code request. A 200 reply starts a
 * 60-second countdown that locks the send view and keeps the returned sms_code. Tapping the button
 * posts the typed code with the stored user id. A 200 reply then clears that id and opens the
 * login screen in place of this one.
 */
package com.example.birdnest.Activity.Setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Modle.GetSmsCode;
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

/**
 * xUtils applies this layout when inject runs in onCreate, so there is no setContentView call.
 */
@ContentView(R.layout.freeze_account_activity)
public class FreezeAccountActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    @ViewInject(R.id.iv_freeze_back)
    private ImageView iv_freeze_back;
    @ViewInject(R.id.tv_freeze_phone)
    private TextView tv_freeze_phone;
    @ViewInject(R.id.tv_freeze_send_code)
    private TextView tv_freeze_send_code;
    @ViewInject(R.id.tv_freeze_tips)
    private TextView tv_freeze_tips;
    @ViewInject(R.id.button_freeze)
    private Button button_freeze;
    @ViewInject(R.id.ed_freeze_code)
    private EditText ed_freeze_code;
    private Gson mGson;
    /**
     * Shared by the code callback, the countdown and onDestroy; it stays null until the first
     * accepted code request.
     */
    private CountDownTimer timer;
    private GetSmsCode GSC;
    private String phone="";
    /**
     * Holds the sms_code of the first entry in the last accepted reply, and stays "" before that.
     */
    private String code="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initview, because it sets the layout and fills every ViewInject field
        // that initview dereferences.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // getStringExtra returns null when no phone extra was supplied, which replaces the ""
        // default.
        phone=mActivity.getIntent().getStringExtra("phone");
        initview();
    }

    private void initview() {
        iv_freeze_back.setOnClickListener(this);
        tv_freeze_send_code.setOnClickListener(this);
        button_freeze.setOnClickListener(this);
        tv_freeze_phone.setText(phone);
        String tipsString="注意：申请冻结后，手机号将不能登录。若需解除冻结恢复登录，请联系客服。";
        SpannableString spanString = new SpannableString(tipsString);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#D24F4F"));
        // indexOf returns 0 for the label and 3 for the first character after it, so only
        // characters 0 to 2 are coloured.
        spanString.setSpan(span, tipsString.indexOf("注意："), tipsString.indexOf("申"), 0);
        tv_freeze_tips.setText(spanString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_freeze_back:
                finish();
                break;
            case R.id.tv_freeze_send_code:
                getSMSCodeByPhone(phone);
                break;
            case R.id.button_freeze:
                // Only an empty field is stopped here; a wrong code reaches the server, whose
                // message is then toasted.
                if (ed_freeze_code.getText().toString().equals("")){
                    AppUtil.myToast("请输入验证码");
                }else {
                    userFreeze(ed_freeze_code.getText().toString());
                }
                break;

        }
    }
    /*
     * 获取验证码
     * */
    private void getSMSCodeByPhone(String phone) {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getSMSCodeByPhone");
        params.addBodyParameter("phone", phone);
        // phone and code_type go as form body fields beside the action name; this screen sends
        // code_type 8.
        params.addBodyParameter("code_type", "8");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getSMSCodeByPhone" + result);
                try {
                    JSONObject JB =new JSONObject(result);
                    // Any status other than 200 toasts the server message and leaves the countdown
                    // alone. A missing key throws JSONException, which is only printed.
                    if (JB.getInt("code") != 200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        // The reply is parsed twice: as a JSONObject for the status, then by Gson
                        // into GetSmsCode to reach its list.
                        GSC = mGson.fromJson(result, new TypeToken<GetSmsCode>(){}.getType());
                        // The countdown starts before the code is read, so the send view locks as
                        // soon as the server accepts.
                        stratsendcode();
                        code = GSC.getObj().get(0).getSms_code();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getSMSCodeByPhone" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getSMSCodeByPhone结束了");
            }
        });
    }
    /*
     * 账号冻结
     * */
    private void userFreeze(String code) {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userFreeze");
        // Reads the user id from the "id" preference, sending "" when the key is absent.
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("code", code);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userFreeze" + result);
                try {
                    JSONObject JB =new JSONObject(result);
                    if (JB.getInt("code") != 200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        // The login screen is started before finish, so a visible activity remains
                        // once this one closes.
                        startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                        SharedPreferencesUtils.put("id","");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userFreeze" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userFreeze结束了");
            }
        });
    }

    /**
     * 开始计时
     */
    private void stratsendcode() {

        // Cancelling first keeps two countdowns from writing to the same view when a new code is
        // accepted mid-count.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(1000 * 60,1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Shows whole seconds left, so 42500 ms becomes 42. Disabling on every tick keeps
                // the view unclickable until onFinish.
                tv_freeze_send_code.setText(millisUntilFinished / 1000 + "S重新发送");
                tv_freeze_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Restores the label and re-enables tapping so another code can be requested.
                tv_freeze_send_code.setText("发送验证码");
                tv_freeze_send_code.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from updating views after destruction; timer is null if no code was
        // ever accepted.
        if (timer != null) {
            timer.cancel();
        }
    }
}
