/*
 * Signs the current user up with one button: a press posts "saveOldAge" with the stored user id
 * and no other input. A 200 reply toasts success and closes the screen. Any other code shows the
 * server's message and leaves the screen open for another try.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

@ContentView(R.layout.join_happy_vip_activity)
public class JoinHappyVipActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.button_join_happy)
    private Button button_join_happy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppUtil.setNativeLightStatusBar(this, true);
        one_title.setText("快乐老龄");
        one_back.setOnClickListener(this);
        button_join_happy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.button_join_happy:
                // No confirmation or input check comes first, and each press sends a new request,
                // so repeated presses send repeated sign-ups.
                saveOldAge();
                break;
        }
    }

    /**
     * 加入快乐老龄
     */
    private void saveOldAge() {
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "saveOldAge");
        // The id stored under "id" identifies who joins; when none is stored, the fallback "" is
        // sent.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("saveOldAge" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("加入成功");
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that isn't valid JSON, or has no "code" for getInt, lands here and
                    // is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged, and the screen stays open.
                LOG.E("saveOldAge" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished follows every outcome: success, error or cancel.
                LOG.E("saveOldAge结束了");
            }
        });
    }
}
