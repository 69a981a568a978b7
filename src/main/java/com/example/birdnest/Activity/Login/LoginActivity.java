/*
 * Phone-and-password login screen built with xUtils view injection. Fields are bound in onCreate,
 * text watchers enable the login button, and onClick routes taps to navigation, the
 * password-visibility toggle or the login request. A login goes through two chained POSTs to the
 * same endpoint. userlogin checks the credentials and stores the returned user id, then RegisterId
 * sends that id with the JPush registration ID. Only a code 200 from the second call closes the
 * screen; any other code shows the server's message as a toast and the activity stays open.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.birdnest.Modle.GetUserLogin;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.login_activity)
public class LoginActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_login_back)
    private ImageView iv_login_back;
    @ViewInject(R.id.tv_code_login)
    private TextView tv_code_login;
    @ViewInject(R.id.tv_password_login)
    private TextView tv_password_login;
    @ViewInject(R.id.tv_send_code)
    private TextView tv_send_code;
    @ViewInject(R.id.iv_look_password)
    private ImageView iv_look_password;
    @ViewInject(R.id.tv_forget)
    private TextView tv_forget;
    @ViewInject(R.id.tv_user_agreement)
    private TextView tv_user_agreement;
    @ViewInject(R.id.tv_privacy_agreement)
    private TextView tv_privacy_agreement;
    @ViewInject(R.id.ed_login_phone)
    private EditText ed_login_phone;
    @ViewInject(R.id.ed_login_code)
    private EditText ed_login_code;
    @ViewInject(R.id.ed_login_password)
    private EditText ed_login_password;
    @ViewInject(R.id.buttob_to_login)
    private Button buttob_to_login;
    @ViewInject(R.id.cb_login_agreement)
    private CheckBox cb_login_agreement;
    @ViewInject(R.id.rl_code)
    private RelativeLayout rl_code;
    @ViewInject(R.id.rl_password)
    private RelativeLayout rl_password;

    private Activity mActivity;
    private GetUserLogin GUL;
    private Gson mGson;
    /**
     * Page opened by both agreement links, passed to AgreementActivity under the extra key url.
     */
    private String userurl = "http://cdn.birdnest.example/admin/xieyi.htm";
    private CountDownTimer timer;

    /**
     * Kept in a field so the TimerTask in ShowDialog can reach it two seconds after it is shown.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initview: it sets the layout and fills every @ViewInject field, and
        // setting listeners earlier would hit null views.
        x.view().inject(this);

        mActivity = LoginActivity.this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);

        //防止主线程不能网络访问
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll turns off every StrictMode thread check, so network or disk work on the
            // main thread is not flagged; the policy applies to the calling main thread, not only
            // to this activity.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        initview();
    }

    /**
     * Each input field gets one watcher that re-evaluates the login button from the field it
     * watches plus the phone field, so the button reflects the most recent edit.
     */
    private void initview() {
        iv_login_back.setOnClickListener(this);
        tv_code_login.setOnClickListener(this);
        tv_password_login.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        iv_look_password.setOnClickListener(this);
        buttob_to_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        tv_privacy_agreement.setOnClickListener(this);

        ed_login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone edits enable the button when the phone is non-empty and either the code or
                // the password has text; for example phone 138 with empty password and code
                // disables it, and a later character in the password field enables it through that
                // field's watcher.
                if ((s.length() > 0 && ed_login_code.getText().length() > 0) || (s.length() > 0 && ed_login_password.getText().length() > 0)) {
                    buttob_to_login.setEnabled(true);
                    buttob_to_login.setBackgroundResource(R.drawable.tv_bule_bg);
                } else {
                    buttob_to_login.setEnabled(false);
                    buttob_to_login.setBackgroundResource(R.drawable.button_bule_bg);
                }
            }
        });

        ed_login_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the code and the phone count here, so clearing the code disables the button
                // even when a password is still entered.
                if (s.length() > 0 && ed_login_phone.getText().length() > 0) {
                    buttob_to_login.setEnabled(true);
                    buttob_to_login.setBackgroundResource(R.drawable.tv_bule_bg);
                } else {
                    buttob_to_login.setEnabled(false);
                    buttob_to_login.setBackgroundResource(R.drawable.button_bule_bg);
                }
            }
        });

        ed_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Password plus phone enables; clearing the password disables the button even if a
                // code is still present.
                if (s.length() > 0 && ed_login_phone.getText().length() > 0) {
                    buttob_to_login.setEnabled(true);
                    buttob_to_login.setBackgroundResource(R.drawable.tv_bule_bg);
                } else {
                    buttob_to_login.setEnabled(false);
                    buttob_to_login.setBackgroundResource(R.drawable.button_bule_bg);
                }
            }
        });
    }

    /**
     * Taps on a view whose id has no case fall through the switch with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_login_back:
                finish();
                break;
            //密码可看不可看
            case R.id.iv_look_password:
                // Visibility is judged by exact equality with
                // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, the same value set when showing. The
                // hidden state uses CLASS_TEXT with VARIATION_PASSWORD, which never equals it, so
                // taps alternate between the two states.
                if (ed_login_password.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    iv_look_password.setBackgroundResource(R.mipmap.look_password_icon);
                    ed_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iv_look_password.setBackgroundResource(R.mipmap.password_show_icon);
                    ed_login_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            //忘记密码
            case R.id.tv_forget:
                startActivity(new Intent(mActivity, ForgetActivity.class));
                break;
            //查看用户协议
            case R.id.tv_user_agreement:
                startActivity(new Intent(mActivity, AgreementActivity.class).putExtra("url", userurl));
                break;
            //查看隐私协议
            case R.id.tv_privacy_agreement:
                startActivity(new Intent(mActivity, AgreementActivity.class).putExtra("url", userurl));
                break;
            //登录
            case R.id.buttob_to_login:
                // The checkbox is read at tap time, and only the phone and password fields are
                // sent, whatever the code field holds.
                if (cb_login_agreement.isChecked()) {
                    userlogin(ed_login_phone.getText().toString(), ed_login_password.getText().toString());
                } else {
                    AppUtil.myToast("请阅读并同意才可进行登录");
                }
                break;
        }
    }

    //密码登录
    private void userlogin(String user_name, String user_pwd) {
        // Posts actionname userlogin with the phone as user_name, the password passed through
        // AppUtil.MD5Decode, and the address from AppUtil.getIpVo; the reply arrives
        // asynchronously in the callback below.
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userlogin");
        params.addBodyParameter("user_name", user_name);
        params.addBodyParameter("user_pwd", AppUtil.MD5Decode(user_pwd));
        params.addBodyParameter("user_ip", AppUtil.getIpVo("").getIp());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userlogin" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A body that is not JSON, or that lacks code or message, ends in the
                    // JSONException branch, which only prints the stack trace.
                    if (JB.getInt("code") == 200) {
                        // The same response string is parsed twice: once as a JSONObject for the
                        // code check, and once by Gson into GetUserLogin using the TypeToken type.
                        GUL = mGson.fromJson(result, new TypeToken<GetUserLogin>() {
                        }.getType());
                        // Only the first obj entry is used; its id is saved under the key id
                        // before the push registration, so it stays stored even if RegisterId
                        // fails.
                        SharedPreferencesUtils.put("id", GUL.getObj().get(0).getId());
                        LOG.E("极光设备id" + JPushInterface.getRegistrationID(getApplicationContext()));
                        RegisterId(GUL.getObj().get(0).getId(), JPushInterface.getRegistrationID(getApplicationContext()));
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged, so no toast appears and the button state is
                // unchanged.
                LOG.E("userlogin" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("userlogin结束了");
            }
        });
    }

    /**
     * Binds the logged-in user id to the JPush registration ID on the server. Code 200 finishes
     * the activity; any other code shows the server message and leaves the login screen open.
     */
    private void RegisterId(String user_id, String jg_registerId) {
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "setRegisterId");
        params.addBodyParameter("u_id", user_id);
        params.addBodyParameter("jg_registerId", jg_registerId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("RegisterId" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        // The return keeps the success path from also reaching the toast.
                        finish();
                        return;
                    }
                    AppUtil.myToast(JB.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userlogin" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("userlogin结束了");
            }
        });
    }

    /**
     * Counts down 60 seconds in 1-second ticks, and each tick writes the whole seconds left; for
     * example 59000 ms gives 59S重新发送. The label stays disabled until onFinish restores its text
     * and enables it.
     */
    private void stratsendcode() {
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_send_code.setText(millisUntilFinished / 1000 + "S重新发送");
                tv_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_send_code.setText("发送验证码");
                tv_send_code.setEnabled(true);
            }
        };
        timer.start();
    }

    /**
     * Shows content in the error_dialog layout over a transparent window. Outside taps cannot
     * close it, so it stays until the java.util.Timer fires after 2000 ms, dismisses it and
     * cancels itself so its thread ends.
     */
    private void ShowDialog(String content) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.error_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        dialog = builder.setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_save_dialog_content = view.findViewById(R.id.tv_save_dialog_content);
        tv_save_dialog_content.setText(content);
        dialog.show();
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                t.cancel();
            }
        }, 2000);
    }

    /**
     * Each ACTION_DOWN first passes the focused view, which can be null, to AppUtil.hideKeyboard;
     * the event then always goes to super so taps still reach their targets.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            AppUtil.hideKeyboard(ev, view, mActivity);
        }
        return super.dispatchTouchEvent(ev);
    }
}
