/*
 * Lists the user's recharge records page by page in a pull-to-refresh XRecyclerView. onCreate
 * builds the list in initview and requests page 1. The loading listener's refresh resets to page
 * 1, and its load-more steps pagenum up. isLoadMore tells the callback in UserRuList whether to
 * replace rulist or append to it. rulist is the single list the adapter is built on and updated
 * with, so every page lands in it. loadFailed undoes the page step when a request brings nothing.
 */
package com.example.birdnest.Activity.Wallet;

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
import com.example.birdnest.Utils.UrlHelp;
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
 * 充值记录: the user's recharges (userRuList, money paid into the wallet), a page at a time.
 */
@ContentView(R.layout.get_record_activity)
public class RechargeRecordActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.xr_get)
    private XRecyclerView xr_get;
    private ExpenseRecordAdapter expenseRecordAdapter;
    /**
     * Set by the listener before each request and read in its callback: false clears rulist and
     * ends the refresh; true appends and ends the load-more.
     */
    private boolean isLoadMore = false;
    /**
     * The page last requested, starting at 1. A refresh sets it back to 1, a load-more adds 1, and
     * loadFailed takes that 1 back.
     */
    private int pagenum = 1;
    /**
     * The most recently parsed page; each successful response overwrites it.
     */
    private CostListModle CLM;
    /**
     * Rows of all pages loaded so far; the adapter is built on this list, and Updata is called
     * with it after each page.
     */
    private List<CostListModle.ObjBean> rulist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
        // The first load runs with isLoadMore false, so its callback treats it as a refresh and
        // calls refreshComplete.
        UserRuList(pagenum);
    }

    private void initview() {
        one_back.setOnClickListener(this);
        one_title.setText("充值记录");
        expenseRecordAdapter = new ExpenseRecordAdapter(mActivity, rulist);
        xr_get.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_get.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_get.setAdapter(expenseRecordAdapter);
        xr_get.setLoadingMoreProgressStyle(2);
        xr_get.setLimitNumberToCallLoadMore(1);
        xr_get.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                UserRuList(pagenum);
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // Example: with pages 1 and 2 shown, pagenum is 2, and load-more makes it 3 and
                // asks for page 3. If that request fails, loadFailed brings it back to 2, so the
                // next load-more asks for page 3 again.
                pagenum++;
                UserRuList(pagenum);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
        }
    }

    private void UserRuList(int pagenum) {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", UrlHelp.USERRULIST);
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // The page number is sent as a decimal string.
        params.addBodyParameter("page", "" + pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("UserRuList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        // loadFailed also runs on a server error code; without it the refresh or
                        // load-more spinner would keep showing.
                        loadFailed();
                    } else {
                        CLM = mGson.fromJson(result, new TypeToken<CostListModle>() {
                        }.getType());
                        // The list is cleared only on a refresh and only after the new page has
                        // parsed, so a failed refresh keeps the old rows.
                        if (!isLoadMore) {
                            rulist.clear();
                            xr_get.refreshComplete();
                        } else {
                            xr_get.loadMoreComplete();
                        }
                        rulist.addAll(CLM.getObj());
                        // Updata is called with the whole accumulated rulist, not only the new
                        // page.
                        expenseRecordAdapter.Updata(rulist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("UserRuList" + ex.getMessage());
                // A network error ends the spinner and steps the page back, just like an error
                // code from the server.
                loadFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("UserRuList");
            }
        });
    }

    /**
     * Ends the loading state of a request that brought no page. A load-more's page is stepped
     * back, so the next load-more asks for it again.
     */
    private void loadFailed() {
        if (isLoadMore) {
            pagenum--;
            xr_get.loadMoreComplete();
        } else {
            xr_get.refreshComplete();
        }
    }
}
