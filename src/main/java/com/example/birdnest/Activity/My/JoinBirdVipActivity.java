/*
 * Collects a name and a phone number and posts them, with the stored user id, as a "saveVolunteer"
 * request. onClick checks the input before calling saveVolunteer, so the request is never sent
 * with an empty field. A 200 reply toasts success and closes the screen; any other code shows the
 * server's message.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.join_bird_vip_activity)
public class JoinBirdVipActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.ed_volunteer_name)
    private EditText ed_volunteer_name;
    @ViewInject(R.id.ed_volunteer_phone)
    private EditText ed_volunteer_phone;
    @ViewInject(R.id.button_join_bird)
    private Button button_join_bird;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppUtil.setNativeLightStatusBar(this, true);
        one_title.setText("加入鸟团");
        one_back.setOnClickListener(this);
        button_join_bird.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.button_join_bird:
                // Only an exactly empty field is refused; the text isn't trimmed, so a field
                // holding only spaces passes the check and is sent as typed.
                if (ed_volunteer_name.getText().toString().equals("") || ed_volunteer_phone.getText().toString().equals("")) {
                    AppUtil.myToast("请填写姓名和联系电话");
                } else {
                    // Both values are sent exactly as read from the fields.
                    saveVolunteer(ed_volunteer_name.getText().toString(), ed_volunteer_phone.getText().toString());
                }
                break;
        }
    }

    /**
     * 报名志愿者
     */
    private void saveVolunteer(String name, String phone) {
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "saveVolunteer");
        // The user id is read from shared preferences under "id", with "" as the fallback, which
        // is also what a read returns after SettingActivity's exit-login writes "" there.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("name", name);
        params.addBodyParameter("phone", phone);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("saveVolunteer" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("加入成功");
                        // The screen closes only on success, so after an error the user can
                        // correct the fields and press again.
                        finish();
                    }
                } catch (JSONException e) {
                    // A body that isn't valid JSON, or has no "code", is only logged, and the
                    // screen stays open with no feedback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; nothing is shown to the user.
                LOG.E("saveVolunteer" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("saveVolunteer结束了");
            }
        });
    }
}
