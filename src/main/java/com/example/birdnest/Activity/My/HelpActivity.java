/*
 * Fetches a list of help topics from the server, shows their titles in a ListView, and on a tap
 * fetches that topic's text and shows it in a dialog. getHelpTypeList runs from onCreate and keeps
 * the parsed reply in GHTL. The item listener maps the tapped row back to an entry of GHTL to get
 * the id it passes to getHelpInfo. Both requests post an "actionname" to the same endpoint, treat
 * a "code" of 200 as success, and show the server's "message" as a toast otherwise.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetHelpInfo;
import com.example.birdnest.Modle.GetHelpTypeList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.help_activity)
public class HelpActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.lv_help)
    private ListView lv_help;

    private Activity mActivity;
    private Gson mGson;
    /**
     * The last parsed topic list, kept so a tapped row can be turned into a topic id.
     */
    private GetHelpTypeList GHTL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        one_title.setText("帮助");
        one_back.setOnClickListener(this);
        lv_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes straight into GHTL.getObj(), because the adapter's
                // titles were built from that list in the same order.
                getHelpInfo(GHTL.getObj().get(position).getId());
            }
        });
        // The topic list loads once per creation and is not refreshed while the screen stays open.
        getHelpTypeList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
        }
    }

    /**
     * 帮助列表
     */
    private void getHelpTypeList() {
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getHelpTypeList");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpTypeList" + result);
                try {
                    // The body is read twice: first as a JSONObject only to check "code", then by
                    // Gson into the typed model once the reply is known to be a success.
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GHTL = mGson.fromJson(result, new TypeToken<GetHelpTypeList>() {
                        }.getType());
                        // Titles are copied in reply order, so row n of the list shows
                        // getObj().get(n).
                        List<String> titles = new ArrayList<>();
                        for (GetHelpTypeList.ObjBean bean : GHTL.getObj()) {
                            titles.add(bean.getTitle());
                        }
                        // Each title becomes one line of text, and a new adapter replaces any
                        // earlier one.
                        lv_help.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, titles));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getHelpTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so this line marks the end of
                // every request.
                LOG.E("getHelpTypeList结束了");
            }
        });
    }

    /**
     * 帮助详情
     */
    private void getHelpInfo(String id) {
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getHelpInfo");
        // The id of the tapped topic selects which help text the server returns.
        params.addBodyParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GetHelpInfo GHI = mGson.fromJson(result, new TypeToken<GetHelpInfo>() {
                        }.getType());
                        // Only the first entry of the detail reply is shown; the button's null
                        // listener just lets the dialog close.
                        new AlertDialog.Builder(mActivity)
                                .setTitle(GHI.getObj().get(0).getTitle())
                                .setMessage(GHI.getObj().get(0).getContent())
                                .setPositiveButton("确定", null)
                                .show();
                    }
                } catch (JSONException e) {
                    // A body that isn't valid JSON is only logged, and no toast or dialog appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getHelpInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getHelpInfo结束了");
            }
        });
    }
}
