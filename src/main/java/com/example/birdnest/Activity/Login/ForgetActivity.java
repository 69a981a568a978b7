/*
 * Resets or changes a password with an SMS code; the boolean intent extra alter chooses the mode.
 * Without it, the phone number, the typed code and the new password go to userUpdatePwd2, and
 * success opens the login screen. With it, the phone comes from the intent and is locked; the
 * typed code is compared on the device with the code that getSMSCodeByPhone returned, and only the
 * stored user id and new password go to userUpdateFindPwd. Each successful code request starts a
 * 60-second countdown that disables the send button, and onDestroy cancels it.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetSmsCode;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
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

@ContentView(R.layout.forget_activity)
public class ForgetActivity extends Activity implements View.OnClickListener {
    /**
     * Always this activity, used as the Context and the intent source inside callbacks.
     */
    private Activity mActivity;
    @ViewInject(R.id.iv_forget_back)
    private ImageView iv_forget_back;
    @ViewInject(R.id.tv_forget_name)
    private TextView tv_forget_name;
    @ViewInject(R.id.ed_forget_phone)
    private EditText ed_forget_phone;
    @ViewInject(R.id.tv_forget_send_code)
    private TextView tv_forget_send_code;
    @ViewInject(R.id.ed_forget_code)
    private EditText ed_forget_code;
    @ViewInject(R.id.ed_forget_password_one)
    private EditText ed_forget_password_one;
    @ViewInject(R.id.ed_forget_password_two)
    private EditText ed_forget_password_two;
    @ViewInject(R.id.button_forget)
    private Button button_forget;
    private Gson mGson;
    private GetSmsCode GSC;
    /**
     * At most one live countdown: stratsendcode cancels the old one before starting a new one, and
     * onDestroy cancels it so that no ticks update views after the screen is gone.
     */
    private CountDownTimer timer;
    /**
     * Read once in onCreate; when the extra is absent it is false, which selects the
     * forgot-password flow.
     */
    private boolean alter = false;
    /**
     * SMS code from the last successful code request; it stays empty until then. The alter branch
     * rejects an empty value, so a submit made before any code arrives fails.
     */
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        alter = mActivity.getIntent().getBooleanExtra("alter", false);
        initivew();
    }

    private void initivew() {
        iv_forget_back.setOnClickListener(this);
        button_forget.setOnClickListener(this);
        tv_forget_send_code.setOnClickListener(this);
        if (alter) {
            tv_forget_name.setText("修改密码");
            // In change mode the phone field takes no focus and so cannot be edited; its text
            // comes from the "phone" extra.
            ed_forget_phone.setFocusable(false);
            ed_forget_phone.setFocusableInTouchMode(false);
            ed_forget_phone.setText(mActivity.getIntent().getStringExtra("phone"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_forget://修改密码
                // The two password fields are compared first; on a mismatch no request is sent in
                // either mode.
                if (ed_forget_password_one.getText().toString().equals(ed_forget_password_two.getText().toString())) {
                    if (alter) {
                        // In change mode the code is checked only here on the device, because
                        // userUpdateFindPwd sends no code.
                        if (!code.equals("") && ed_forget_code.getText().toString().equals(code)) {
                            userUpdateFindPwd(ed_forget_password_one.getText().toString());
                        } else {
                            AppUtil.myToast("验证码不正确");
                        }
                    } else {
                        // In reset mode the typed code is sent to the server, whose response
                        // decides success.
                        userUpdatePwd2(ed_forget_phone.getText().toString(), ed_forget_code.getText().toString(), ed_forget_password_one.getText().toString());
                    }
                } else {
                    AppUtil.myToast("两次密码输入不一致");
                }
                break;
            case R.id.iv_forget_back://返回
                finish();
                break;
            case R.id.tv_forget_send_code:
                // A code is requested only when Utils.isPhone accepts the number; otherwise a
                // toast asks for a valid phone.
                if (Utils.isPhone(ed_forget_phone.getText().toString())) {
                    getSMSCodeByPhone(ed_forget_phone.getText().toString());
                } else {
                    AppUtil.myToast("请输入正确的手机号码");
                }
                break;
        }
    }

    /**
     * Posts the phone with code_type 4. On code 200 it parses GetSmsCode, starts the countdown and
     * keeps the first entry's sms_code in code; other codes toast the server message, and network
     * errors are only logged.
     */
    private void getSMSCodeByPhone(String phone) {
        RequestParams params = new RequestParams("https://api.app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getSMSCodeByPhone");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code_type", "4");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject JB = new JSONObject(result);
                    // the response carries the SMS code, so only the status is logged
                    LOG.E("getSMSCodeByPhone" + JB.optInt("code"));
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GSC = mGson.fromJson(result, new TypeToken<GetSmsCode>() {
                        }.getType());
                        // The countdown starts only after a 200 reply, so a failed request leaves
                        // the send button usable.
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

    /**
     * Reset-mode request. On success it toasts, opens LoginActivity and finishes this screen; on
     * failure the screen stays so the user can retry.
     */
    private void userUpdatePwd2(String phone, String smscode, String password) {
        RequestParams params = new RequestParams("https://api.app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userUpdatePwd2");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", smscode);
        params.addBodyParameter("password", password);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userUpdatePwd2" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("修改成功");
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userUpdatePwd2" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("userUpdatePwd2结束了");
            }
        });
    }

    /**
     * Change-mode request, keyed by the user id from SharedPreferences, with an empty string if
     * none is stored. On success it finishes, returning to the previous screen.
     */
    private void userUpdateFindPwd(String new_pwd) {
        RequestParams params = new RequestParams("https://api.app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userUpdateFindPwd");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("new_pwd", new_pwd);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userUpdateFindPwd" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("修改成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userUpdateFindPwd" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("userUpdateFindPwd结束了");
            }
        });
    }

    /**
     * Counts 60000 ms in 1000 ms steps. Each tick shows the whole seconds left by integer
     * division, so at 59400 ms the label reads "59S重新发送". When the count ends, the original label
     * returns and the button is enabled again.
     */
    private void stratsendcode() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_forget_send_code.setText(millisUntilFinished / 1000 + "S重新发送");
                // Disabling on every tick keeps the button unusable for the whole countdown, so no
                // second code request can start early.
                tv_forget_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_forget_send_code.setText("发送验证码");
                tv_forget_send_code.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that its callbacks do not run against a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }
}
