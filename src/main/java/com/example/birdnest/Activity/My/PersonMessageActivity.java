/*
 * Edits three contact fields held on the server for the current user: name, phone and remark.
 * onCreate calls loadUserInfo, which posts "getRLUserInfo" with the stored user id and fills the
 * fields from the first returned entry. The save button calls updateUserInfo, which posts the
 * trimmed field texts as "updateRLUserInfo". Saving sends whatever the fields hold at that moment,
 * whether or not the load has filled them yet.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetUserRlInfo;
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
 * The contact that the face-search service shows to whoever finds one of the user's faces.
 */
@ContentView(R.layout.person_message_activity)
public class PersonMessageActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.ed_rluser_name)
    private EditText ed_rluser_name;
    @ViewInject(R.id.ed_rluser_phone)
    private EditText ed_rluser_phone;
    @ViewInject(R.id.ed_rluser_remark)
    private EditText ed_rluser_remark;
    @ViewInject(R.id.button_save_rluser)
    private Button button_save_rluser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        one_title.setText("寻人信息");
        one_back.setOnClickListener(this);
        button_save_rluser.setOnClickListener(this);
        // The fields are filled only when the reply arrives; until then they show what the layout
        // starts with.
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.button_save_rluser:
                updateUserInfo();
                break;
        }
    }

    private void loadUserInfo() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getRLUserInfo");
        // The user id stored under "id", or "" when none is stored, selects whose contact is read.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getRLUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Gson maps the whole reply to GetUserRlInfo only after the code check,
                        // and the code reads just the first entry of getObj().
                        GetUserRlInfo info = mGson.fromJson(result, new TypeToken<GetUserRlInfo>() {
                        }.getType());
                        GetUserRlInfo.ObjBean objBean = info.getObj().get(0);
                        // Each field is replaced by the server value, which overwrites anything
                        // the user typed before the reply came.
                        ed_rluser_name.setText(objBean.getRluser_name());
                        ed_rluser_phone.setText(objBean.getRluser_phone());
                        ed_rluser_remark.setText(objBean.getRluser_remark());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getRLUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getRLUserInfo结束了");
            }
        });
    }

    private void updateUserInfo() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "updateRLUserInfo");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // Values are trimmed before sending, so "  abc  " is saved as "abc"; empty fields are sent
        // as empty strings with no check.
        params.addBodyParameter("rluser_name", ed_rluser_name.getText().toString().trim());
        params.addBodyParameter("rluser_phone", ed_rluser_phone.getText().toString().trim());
        params.addBodyParameter("rluser_remark", ed_rluser_remark.getText().toString().trim());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("updateRLUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Unlike the load, the save toasts the server's message on every reply,
                    // success included, and closes the screen only when the code is 200.
                    AppUtil.myToast(JB.getString("message"));
                    if (JB.getInt("code") == 200) {
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that isn't valid JSON is only logged, and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged; the entered values stay in the fields for
                // another try.
                LOG.E("updateRLUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("updateRLUserInfo结束了");
            }
        });
    }
}
