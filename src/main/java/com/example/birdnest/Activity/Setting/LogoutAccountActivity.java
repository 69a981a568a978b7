/*
 * Deletes a signed-in user's account after confirming an SMS code sent to the phone number passed
 * in the launching Intent. The send view posts a code request with code_type 6. A 200 reply starts
 * a 60-second lockout countdown on that view and stores the returned sms_code. The button posts
 * the entered code and the stored user id with action userCancel. On success the stored id is
 * cleared and the activity hands over to the login screen. The single timer field is cancelled
 * before each new countdown and again in onDestroy.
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
 * Set by x.view().inject in onCreate, which also fills the ViewInject fields below.
 */
@ContentView(R.layout.logout_account_activity)
public class LogoutAccountActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    @ViewInject(R.id.iv_logout_back)
    private ImageView iv_logout_back;
    @ViewInject(R.id.tv_logout_phone)
    private TextView tv_logout_phone;
    @ViewInject(R.id.tv_logout_send_code)
    private TextView tv_logout_send_code;
    @ViewInject(R.id.tv_logout_tips)
    private TextView tv_logout_tips;
    @ViewInject(R.id.button_logout)
    private Button button_logout;
    @ViewInject(R.id.ed_logout_code)
    private EditText ed_logout_code;
    private Gson mGson;
    /**
     * Null until a code request succeeds; afterwards it refers to the latest countdown.
     */
    private CountDownTimer timer;
    private GetSmsCode GSC;
    private String phone="";
    /**
     * Filled from the first sms_code in the last successful reply; "" until then.
     */
    private String code="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before initview, whose listener and text calls need the injected views.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // Becomes null if the Intent lacks a phone extra, because getStringExtra returns null in
        // that case.
        phone=mActivity.getIntent().getStringExtra("phone");
        initview();
    }

    private void initview() {
        iv_logout_back.setOnClickListener(this);
        tv_logout_send_code.setOnClickListener(this);
        button_logout.setOnClickListener(this);
        tv_logout_phone.setText(phone);
        String tipsString="注意：注销账号后，此账号内所有内容将销毁，不可恢复，但手机号可重新注册";
        SpannableString spanString = new SpannableString(tipsString);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#D24F4F"));
        // The tip starts with the label, so indexOf gives 0, and "注销" first appears at 3. The span
        // colours characters 0 to 2.
        spanString.setSpan(span, tipsString.indexOf("注意："), tipsString.indexOf("注销"), 0);
        tv_logout_tips.setText(spanString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_logout_back:
                finish();
                break;
            case R.id.tv_logout_send_code:
                getSMSCodeByPhone(phone);
                break;
            case R.id.button_logout:
                // Rejects only an empty entry; any other text is sent and judged by the server.
                if (ed_logout_code.getText().toString().equals("")){
                    AppUtil.myToast("请输入验证码");
                }else {
                    userCancel(ed_logout_code.getText().toString());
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
        // This screen requests code_type 6, posted with the phone and the action name as body
        // fields.
        params.addBodyParameter("code_type", "6");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getSMSCodeByPhone" + result);
                try {
                    JSONObject JB =new JSONObject(result);
                    // A status other than 200 shows the server's message, with no countdown. A
                    // missing code or message key ends in a printed JSONException.
                    if (JB.getInt("code") != 200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        // Gson reparses the same reply into GetSmsCode so the code list can be
                        // reached.
                        GSC = mGson.fromJson(result, new TypeToken<GetSmsCode>(){}.getType());
                        // Locks the send view before the code is extracted from the list.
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
     * 账号注销
     * */
    private void userCancel(String code) {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userCancel");
        // The user id is read from the "id" preference; "" is posted when nothing is stored.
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
                        // Starts the login screen first so that finish does not leave the task
                        // without a visible activity.
                        startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                        // Resets the stored id to "", which later reads with the default "" also
                        // return.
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

        // Cancelling the old timer ensures a new accepted request restarts the count instead of
        // running two at once.
        if (timer != null) {
            timer.cancel();
        }
        // Runs for 60000 ms and ticks every 1000 ms, so the label counts down from about 60.
        timer = new CountDownTimer(1000 * 60,1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Shows millisUntilFinished in whole seconds, so 7900 ms shows 7. The view is
                // disabled again on each tick.
                tv_logout_send_code.setText(millisUntilFinished / 1000 + "S重新发送");
                tv_logout_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Puts back the original label and lets the user request a new code.
                tv_logout_send_code.setText("发送验证码");
                tv_logout_send_code.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Prevents ticks from reaching the views once the activity is destroyed; skipped when no
        // countdown was ever started.
        if (timer != null) {
            timer.cancel();
        }
    }
}
