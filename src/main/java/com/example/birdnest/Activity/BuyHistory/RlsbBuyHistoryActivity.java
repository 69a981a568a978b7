/*
 * Loads and shows the signed-in user's purchase records for one action in a list. onCreate injects
 * the views and builds the adapter over the shared paylist, then posts the action with the stored
 * user id. On a 200 reply the JSON is parsed into CostListModle, and its records replace paylist's
 * contents before the adapter redraws. Any other code shows the server's message; a transport
 * error or an unparseable reply is only logged, and the list stays as it was.
 */
package com.example.birdnest.Activity.BuyHistory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.ExpenseRecordAdapter;
import com.example.birdnest.Modle.CostListModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The purchases of face-age changes, newest first, as title, time and price; PersonFacePayListActivity
 * shows the face service's payments the same way.
 */
@ContentView(R.layout.pay_list_activity)
public class RlsbBuyHistoryActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.xr_pay_list)
    private XRecyclerView xr_pay_list;
    private ExpenseRecordAdapter expenseRecordAdapter;
    private CostListModle CLM;
    /**
     * Owned by this activity and handed to the adapter when it is built; each successful load
     * clears and refills this same list instead of swapping in a new one.
     */
    private List<CostListModle.ObjBean> paylist = new ArrayList<>();
    /** The list's title and the action that gives it. */
    protected String title = "购买记录";
    /**
     * Both are read in initview and payList, which run after field initialisers, so a subclass
     * that gives them other initial values changes the heading and the request.
     */
    protected String action = "getPayChangeAgeList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // initview must come first, because the reply handler calls expenseRecordAdapter.Updata,
        // which needs the adapter to exist.
        initview();
        payList();
    }

    private void initview() {
        one_back.setOnClickListener(this);
        one_title.setText(title);
        expenseRecordAdapter = new ExpenseRecordAdapter(mActivity, paylist);
        xr_pay_list.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_pay_list.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_pay_list.setAdapter(expenseRecordAdapter);
        // Pull-to-refresh and load-more are both off because the whole list arrives in one request
        // with no paging.
        xr_pay_list.setPullRefreshEnabled(false);
        xr_pay_list.setLoadingMoreEnabled(false);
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
     * 购买记录
     */
    private void payList() {
        RequestParams params = new RequestParams("https://api.app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", action);
        // The user id saved in preferences; when it is absent the empty default is sent.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E(action + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        CLM = mGson.fromJson(result, new TypeToken<CostListModle>() {
                        }.getType());
                        paylist.clear();
                        paylist.addAll(CLM.getObj());
                        expenseRecordAdapter.Updata(paylist);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no "code" also ends here, and nothing is
                    // shown to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
