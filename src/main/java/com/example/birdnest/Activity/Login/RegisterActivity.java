/*
 * Phone-number registration screen, the first step before SettingPasswordActivity. Typing a number
 * that passes Utils.isPhone triggers checkIsRegister, which either enables the send-code label or
 * marks the number as taken. Tapping that label calls registerSMSCode, which starts a 60-second
 * countdown and keeps the code and phone from the reply in fields. The register button compares
 * those stored values with the typed text, and it opens SettingPasswordActivity with the phone
 * only when both match and the agreement box is ticked.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetSmsCode;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.register_activity)
public class RegisterActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_register_back)
    private ImageView iv_register_back;
    @ViewInject(R.id.tv_register_send_code)
    private TextView tv_register_send_code;
    @ViewInject(R.id.tv_register_user_agreement)
    private TextView tv_register_user_agreement;
    @ViewInject(R.id.tv_register_privacy_agreement)
    private TextView tv_register_privacy_agreement;
    @ViewInject(R.id.ed_register_phone)
    private EditText ed_register_phone;
    @ViewInject(R.id.ed_register_code)
    private EditText ed_register_code;
    @ViewInject(R.id.buttob_to_register)
    private Button buttob_to_register;
    @ViewInject(R.id.cb_register_agreement)
    private CheckBox cb_register_agreement;

    /**
     * Static handle on the live instance, set in onCreate. onDestroy clears it only while it still
     * points at this instance, so destroying an older instance does not wipe a newer one's
     * reference.
     */
    public static Activity mActivity = null;
    private GetSmsCode GSC;
    private Gson mGson;
    private String userurl = "http://cdn.birdnest.example/admin/xieyi.htm";
    private CountDownTimer timer;
    /**
     * code and codephone are set together, only after a code 200 SMS reply. Registering needs both
     * to match the current fields, so changing the phone after requesting a code fails with 验证码错误
     * until a code is requested for the new number.
     */
    private String code = "";
    private String codephone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = RegisterActivity.this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    private void initview() {
        iv_register_back.setOnClickListener(this);
        tv_register_send_code.setOnClickListener(this);
        buttob_to_register.setOnClickListener(this);
        tv_register_user_agreement.setOnClickListener(this);
        tv_register_privacy_agreement.setOnClickListener(this);

        ed_register_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabling needs only both fields to be non-empty; whether the code is correct is
                // checked later in onClick.
                if (s.length() > 0 && ed_register_code.getText().length() > 0) {
                    buttob_to_register.setEnabled(true);
                    buttob_to_register.setBackgroundResource(R.drawable.tv_bule_bg);
                } else {
                    buttob_to_register.setEnabled(false);
                    buttob_to_register.setBackgroundResource(R.drawable.button_bule_bg);
                }
                //如果是手机号就判断用户是否已注册
                if (Utils.isPhone(s.toString())) {
                    // Runs on every edit that leaves a valid phone, so each such keystroke sends a
                    // new check; the label reflects whichever reply arrives last.
                    checkIsRegister(s.toString());
                }
            }
        });

        ed_register_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && ed_register_phone.getText().length() > 0) {
                    buttob_to_register.setEnabled(true);
                    buttob_to_register.setBackgroundResource(R.drawable.tv_bule_bg);
                } else {
                    buttob_to_register.setEnabled(false);
                    buttob_to_register.setBackgroundResource(R.drawable.button_bule_bg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回登录界面
            case R.id.iv_register_back:
                finish();
                break;
            //查看用户协议
            case R.id.tv_register_user_agreement:
                startActivity(new Intent(mActivity, AgreementActivity.class).putExtra("url", userurl));
                break;
            //查看隐私协议
            case R.id.tv_register_privacy_agreement:
                startActivity(new Intent(mActivity, AgreementActivity.class).putExtra("url", userurl));
                break;
            //获取验证码
            case R.id.tv_register_send_code:
                if (Utils.isPhone(ed_register_phone.getText().toString())) {
                    registerSMSCode(ed_register_phone.getText().toString());
                } else {
                    AppUtil.myToast("请输入正确的手机号");
                }
                break;
            //注册
            case R.id.buttob_to_register:
                // Both stored values must equal the current text; for example a code sent to phone
                // A still fails if the field now holds phone B. The agreement box is checked only
                // after that match succeeds.
                if (code.equals(ed_register_code.getText().toString()) && codephone.equals(ed_register_phone.getText().toString())) {
                    if (cb_register_agreement.isChecked()) {
                        startActivity(new Intent(mActivity, SettingPasswordActivity.class).putExtra("phone", ed_register_phone.getText().toString()));
                    } else {
                        AppUtil.myToast("请认真阅读并勾选协议");
                    }
                } else {
                    AppUtil.myToast("验证码错误");
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void registerSMSCode(String phone) {
        // On code 200 the reply carries the code itself in the first obj entry's sms_code, and
        // that value is compared locally at register time.
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "registerSMSCode");
        params.addBodyParameter("phone", phone);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // the response carries the verification code, so it is not logged
                LOG.E("registerSMSCode");
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        GSC = mGson.fromJson(result, new TypeToken<GetSmsCode>() {
                        }.getType());
                        // The countdown starts before the fields are set; a non-200 reply shows
                        // the server message and leaves any earlier code and phone in place.
                        stratsendcode();
                        code = GSC.getObj().get(0).getSms_code();
                        codephone = phone;
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("registerSMSCode" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("registerSMSCode结束了");
            }
        });
    }

    /**
     * 判断用户是否已经注册
     */
    private void checkIsRegister(String phone) {
        // Code 200 means the number is free: the label reads 发送验证码 in #FF83CDD2 and is enabled.
        // Any other code shows the server message and disables the label with 用户已存在 in #D24F4F.
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "checkIsRegister");
        params.addBodyParameter("phone", phone);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("checkIsRegister" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        tv_register_send_code.setText("发送验证码");
                        tv_register_send_code.setTextColor(Color.parseColor("#FF83CDD2"));
                        tv_register_send_code.setEnabled(true);
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                        tv_register_send_code.setText("用户已存在");
                        tv_register_send_code.setTextColor(Color.parseColor("#D24F4F"));
                        tv_register_send_code.setEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the label keeps whatever state it had.
                LOG.E("checkIsRegister" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("checkIsRegister结束了");
            }
        });
    }

    /**
     * Any running countdown is cancelled before a new 60-second one starts, so two timers never
     * write the label at once; for example a tick at 42000 ms shows 42S重新发送.
     */
    private void stratsendcode() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_register_send_code.setText(millisUntilFinished / 1000 + "S重新发送");
                tv_register_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_register_send_code.setText("发送验证码");
                tv_register_send_code.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the focused view goes to AppUtil.hideKeyboard, and every event still
        // reaches super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View view = getCurrentFocus();
                AppUtil.hideKeyboard(ev, view, mActivity);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivity == this) {
            mActivity = null;
        }
        if (timer != null) {
            // Cancelling stops the ticks from writing to this screen's label after it is
            // destroyed.
            timer.cancel();
        }
    }
}
