/*
 * Shows three freeze lists in one RecyclerView and switches between them by tab. onCreate injects
 * the views and wires the back button and the three tabs to onClick. It then calls onClick on the
 * first tab, so that list loads when the screen opens. onClick recolours the tabs and calls
 * freezeList with the tab's action name. freezeList posts that action with the stored user id; on
 * a 200 code it parses the body into the model that matches the action and sets a new adapter for
 * it. Each load builds a new adapter instead of updating one, so no list state carries over
 * between tabs.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Adapter.FreezeHeAdapter;
import com.example.birdnest.Adapter.FreezeMeAdapter;
import com.example.birdnest.Adapter.HeFreezeMeAdapter;
import com.example.birdnest.Modle.FreezeMyselfListModle;
import com.example.birdnest.Modle.FreezeOthersListModle;
import com.example.birdnest.Modle.FreezedByOthersListModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.example.birdnest.Utils.UrlHelp;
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
 * 冻结记录: three tabs, the money the user froze (freezeMyselfList), the others' rewards the user
 * froze (freezeOthersList) and the user's rewards frozen by others (freezedByOthersList).
 */
@ContentView(R.layout.freeze_record_activity)
public class FreezeRecordActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    /**
     * One Gson instance is shared by all three parses in freezeList.
     */
    private Gson mGson;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.tv_freeze_myself)
    private TextView tv_freeze_myself;
    @ViewInject(R.id.tv_freeze_others)
    private TextView tv_freeze_others;
    @ViewInject(R.id.tv_freezed_by_others)
    private TextView tv_freezed_by_others;
    @ViewInject(R.id.rv_freeze)
    private RecyclerView rv_freeze;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // x.view().inject sets the @ContentView layout and fills the @ViewInject fields, so every
        // field used below depends on it running first.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        one_title.setText("冻结记录");
        one_back.setOnClickListener(this);
        tv_freeze_myself.setOnClickListener(this);
        tv_freeze_others.setOnClickListener(this);
        tv_freezed_by_others.setOnClickListener(this);
        rv_freeze.setLayoutManager(new LinearLayoutManager(mActivity));
        // Only the fourth argument of SpaceItemDecoration is set: 10 dp, converted to pixels by
        // dp2px.
        rv_freeze.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        // Selecting the first tab by hand both colours it and requests the user's own freezes, so
        // the screen opens on that list.
        onClick(tv_freeze_myself);
    }

    @Override
    public void onClick(View v) {
        // Back is handled first and returns, so the tab colouring below never runs for it.
        if (v.getId() == R.id.one_back) {
            finish();
            return;
        }
        // The picked tab is drawn #31C98E and the others #444444; its list replaces the shown one.
        tv_freeze_myself.setTextColor(Color.parseColor(v == tv_freeze_myself ? "#31C98E" : "#444444"));
        tv_freeze_others.setTextColor(Color.parseColor(v == tv_freeze_others ? "#31C98E" : "#444444"));
        tv_freezed_by_others.setTextColor(Color.parseColor(v == tv_freezed_by_others ? "#31C98E" : "#444444"));
        // An id outside the three tabs falls through the switch and sends no request.
        switch (v.getId()) {
            case R.id.tv_freeze_myself:
                freezeList(UrlHelp.FREEZEMYSELFLIST);
                break;
            case R.id.tv_freeze_others:
                freezeList(UrlHelp.FREEZEOTHERSLIST);
                break;
            case R.id.tv_freezed_by_others:
                freezeList(UrlHelp.FREEZEDBYOTHERSLIST);
                break;
        }
    }

    /**
     * action is both the request's actionname and the key onSuccess uses to pick the model and
     * adapter; any value other than the first two freeze constants is parsed as the
     * frozen-by-others list.
     */
    private void freezeList(String action) {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", action);
        // u_id is the id read from SharedPreferences, cast to String.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E(action + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A code other than 200 only shows the server's message, and the list already
                    // on screen is left as it was.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else if (action.equals(UrlHelp.FREEZEMYSELFLIST)) {
                        // Gson parses the whole body again, this time into the typed model; getObj
                        // gives the rows for the adapter.
                        FreezeMyselfListModle FML = mGson.fromJson(result, new TypeToken<FreezeMyselfListModle>() {
                        }.getType());
                        rv_freeze.setAdapter(new FreezeMeAdapter(mActivity, FML.getObj()));
                    } else if (action.equals(UrlHelp.FREEZEOTHERSLIST)) {
                        FreezeOthersListModle FOL = mGson.fromJson(result, new TypeToken<FreezeOthersListModle>() {
                        }.getType());
                        rv_freeze.setAdapter(new FreezeHeAdapter(mActivity, FOL.getObj()));
                    } else {
                        // This else branch handles FREEZEDBYOTHERSLIST.
                        FreezedByOthersListModle FBL = mGson.fromJson(result, new TypeToken<FreezedByOthersListModle>() {
                        }.getType());
                        rv_freeze.setAdapter(new HeFreezeMeAdapter(mActivity, FBL.getObj()));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or has no code field, is only printed, and the
                    // current list stays.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, and the list shown before stays on screen.
                LOG.E(action + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E(action + "结束了");
            }
        });
    }
}
