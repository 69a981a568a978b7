/*
 * Adds, edits or deletes one thought through a single server endpoint. onCreate reads the mode
 * from the intent; in edit mode it shows the delete icon and fills the box with the old text. Each
 * button maps to an action name and a tip, and post sends that action with the user id, the id for
 * the mode and the current text. A 200 reply shows the tip and closes the screen, and any other
 * code shows the server's message.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

/**
 * Writes a thought to an entry ("isadd" true, "xluser_id"), or edits or deletes one ("isadd" false,
 * "xlusermsg_id", "think").
 */
@ContentView(R.layout.write_thinking_activity)
public class WriteThinkingActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;

    @ViewInject(R.id.iv_write_thinking_back)
    private ImageView iv_write_thinking_back;
    @ViewInject(R.id.iv_del_thinking)
    private ImageView iv_del_thinking;
    @ViewInject(R.id.ed_thinking)
    private EditText ed_thinking;
    @ViewInject(R.id.button_write_thinking)
    private Button button_write_thinking;

    /**
     * True when adding. It decides which id post sends and whether saving uses the add or the
     * update action.
     */
    private boolean isadd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // A missing extra gives false, so a caller that omits it gets edit mode.
        isadd = getIntent().getBooleanExtra("isadd", false);

        iv_write_thinking_back.setOnClickListener(this);
        iv_del_thinking.setOnClickListener(this);
        button_write_thinking.setOnClickListener(this);
        if (!isadd) {
            iv_del_thinking.setVisibility(View.VISIBLE);
            ed_thinking.setText(getIntent().getStringExtra("think"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_write_thinking_back:
                finish();
                break;
            case R.id.iv_del_thinking:
                // Delete does not check the box; post still sends whatever text it holds.
                post("xlUserMsgDelete", "删除成功");
                break;
            case R.id.button_write_thinking:
                // Only an exactly empty box is refused; text made only of spaces is still sent.
                if (ed_thinking.getText().toString().equals("")) {
                    AppUtil.myToast("请填写思念");
                } else if (isadd) {
                    post("xlUserMsgAdd", "添加成功");
                } else {
                    post("xlUserMsgUpdate", "修改成功");
                }
                break;
        }
    }

    /**
     * Sends the action with the thought's id (or the entry's, when adding) and text; on 200 shows
     * the tip and closes.
     */
    private void post(final String actionname, final String tip) {
        RequestParams params = new RequestParams("https://www.nestapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", actionname);
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // Adding names the entry the thought belongs to, while editing and deleting name the
        // thought itself. Only one of the two ids is sent.
        if (isadd) {
            params.addBodyParameter("xluser_id", getIntent().getStringExtra("xluser_id"));
        } else {
            params.addBodyParameter("xlusermsg_id", getIntent().getStringExtra("xlusermsg_id"));
        }
        params.addBodyParameter("xlusermsg_info", ed_thinking.getText().toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E(actionname + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        AppUtil.myToast(tip);
                        // Because the screen closes only on 200, it stays open with the typed text
                        // when the server refuses.
                        finish();
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no "code" ends here with nothing shown, and
                    // the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E(actionname + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E(actionname + "结束了");
            }
        });
    }
}
