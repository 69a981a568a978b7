/*
 * Entry screen offering login or registration, each opening its own activity on top. It stays in
 * the back stack underneath them and closes itself once a user id has been saved.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.login_register_activity)
public class LoginRegisterActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.button_to_login)
    private Button button_to_login;
    @ViewInject(R.id.button_to_register)
    private Button button_to_register;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        button_to_login.setOnClickListener(this);
        button_to_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_to_login:
                startActivity(new Intent(mActivity, LoginActivity.class));
                break;
            // Neither button finishes this screen; it remains below so returning without logging
            // in lands back here.
            case R.id.button_to_register:
                startActivity(new Intent(mActivity, RegisterActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs on return from LoginActivity or RegisterActivity, so a login that
        // saved a non-empty "id" closes this screen; the empty default means no user is logged in.
        super.onResume();
        //已登录则关闭
        if (!SharedPreferencesUtils.get("id", "").equals("")) {
            finish();
        }
    }
}
