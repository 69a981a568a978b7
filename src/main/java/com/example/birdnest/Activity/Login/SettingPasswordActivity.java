/*
 * Final step of registration: the phone number arrives in the "phone" extra and the user types a
 * password twice. When both entries match, userRegister posts the phone and password. A 200 reply
 * finishes RegisterActivity through its static reference and then this screen; any other code
 * toasts the server's message.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.setting_password_activity)
public class SettingPasswordActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_setting_password_back)
    private ImageView iv_setting_password_back;
    @ViewInject(R.id.ed_password_one)
    private EditText ed_password_one;
    @ViewInject(R.id.ed_password_two)
    private EditText ed_password_two;
    @ViewInject(R.id.button_setting_password)
    private Button button_setting_password;

    private Activity mActivity;
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // Replaces the field's empty default with the caller's extra; userRegister sends this
        // value as the account's phone.
        phone = mActivity.getIntent().getStringExtra("phone");
        iv_setting_password_back.setOnClickListener(this);
        button_setting_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_password_back:
                finish();
                break;
            case R.id.button_setting_password:
                // The two entries are compared exactly, without trimming, so "abc" and "abc "
                // differ, while two empty entries match and are sent.
                if (ed_password_one.getText().toString().equals(ed_password_two.getText().toString())) {
                    userRegister(ed_password_one.getText().toString());
                } else {
                    AppUtil.myToast("两次密码输入不一致");
                }
                break;
        }
    }

    /**
     * 注册
     */
    private void userRegister(String password) {
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userRegister");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", password);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userRegister" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server's message and keeps this screen
                    // open for another try; a reply missing code or message throws JSONException,
                    // which is only printed.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("注册成功");
                        // RegisterActivity.mActivity is null when that screen was never created,
                        // so it is checked first; finishing it too means the user does not return
                        // to the registration form.
                        if (RegisterActivity.mActivity != null) {
                            RegisterActivity.mActivity.finish();
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userRegister" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("userRegister结束了");
            }
        });
    }
}
