/*
 * Settings menu whose rows open the change-password, freeze-account and logout-account screens.
 * Each is handed the phone number this screen received as its "phone" extra. The exit button logs
 * out by clearing the stored user id and closing the screen.
 */
package com.example.birdnest.Activity.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.birdnest.Activity.Login.ForgetActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.setting_activity)
public class SettingActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.rl_change_password)
    private RelativeLayout rl_change_password;
    @ViewInject(R.id.rl_freeze_account)
    private RelativeLayout rl_freeze_account;
    @ViewInject(R.id.rl_logout_account)
    private RelativeLayout rl_logout_account;
    @ViewInject(R.id.button_exit_login)
    private Button button_exit_login;

    private Activity mActivity;
    /**
     * Replaced in onCreate by the "phone" extra, which is null if the caller set none; the value
     * is passed on unchanged either way.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        phone = mActivity.getIntent().getStringExtra("phone");
        one_title.setText("设置");
        one_back.setOnClickListener(this);
        rl_change_password.setOnClickListener(this);
        rl_freeze_account.setOnClickListener(this);
        rl_logout_account.setOnClickListener(this);
        button_exit_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
            //修改密码
            case R.id.rl_change_password:
                // Changing the password reuses ForgetActivity, with "alter" set to true.
                startActivity(new Intent(mActivity, ForgetActivity.class).putExtra("alter", true).putExtra("phone", phone));
                break;
            //冻结账号
            case R.id.rl_freeze_account:
                // Each of the three rows passes the same phone value it was given.
                startActivity(new Intent(mActivity, FreezeAccountActivity.class).putExtra("phone", phone));
                break;
            //注销账号
            case R.id.rl_logout_account:
                startActivity(new Intent(mActivity, LogoutAccountActivity.class).putExtra("phone", phone));
                break;
            //退出登录
            case R.id.button_exit_login:
                // After "" is written under "id", later reads of "id" return "", the same as when
                // no user was ever stored. Only this screen is closed; other open screens stay.
                SharedPreferencesUtils.put("id", "");
                finish();
                break;
        }
    }
}
