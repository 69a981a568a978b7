/*
 * Shows a paged list of buy-back records for the stored user id, with pull-to-refresh and
 * load-more on an XRecyclerView. Each request posts the action name, user id and page number. A
 * successful reply is parsed with Gson into BuyBackListModle, and its items are appended to
 * backlist, which is then handed to BuyBackAdapter. The fields isLoadMore and pagenum are shared
 * between the loading listener and the response callback. A refresh resets the page to 1 and
 * clears the list once its reply arrives, while a load-more advances the page and keeps the rows
 * already shown.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.BuyBackAdapter;
import com.example.birdnest.Modle.BuyBackListModle;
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

@ContentView(R.layout.get_record_activity)
public class GetRecordActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;

    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;

    @ViewInject(R.id.xr_get)
    private XRecyclerView xr_get;
    private BuyBackAdapter buyBackAdapter;

    /**
     * Set by the loading listener just before each request and read in the callback to choose
     * between clearing and appending; there is one flag, so it describes whichever request was
     * started last.
     */
    private boolean isLoadMore = false;

    /**
     * Page asked for by the next request. It starts at 1, so two load-mores after the first page
     * ask for pages 2 and then 3.
     */
    private int pagenum = 1;
    private BuyBackListModle BBM;
    /**
     * Rows gathered from every page loaded since the last refresh; the adapter is built from this
     * list and updated with it.
     */
    private List<BuyBackListModle.ObjBean> backlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // The post returns at once and its callback runs later, so the adapter and list view set
        // up by initview below exist when the reply is handled.
        BuyBackList(pagenum);
        initview();

    }

    private void initview() {
        one_back.setOnClickListener(this);
        one_title.setText("领取记录");
        buyBackAdapter = new BuyBackAdapter(mActivity, backlist);
        xr_get.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_get.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_get.setAdapter(buyBackAdapter);
        xr_get.setLoadingMoreProgressStyle(2);
        xr_get.setLimitNumberToCallLoadMore(1);
        xr_get.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                isLoadMore = false;
                pagenum = 1;
                BuyBackList(pagenum);

            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                pagenum++;
                BuyBackList(pagenum);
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

    /**
     * The parameter shadows the field: callers pass the page they want, while the field keeps the
     * value that loadFailed may step back.
     */
    private void BuyBackList(int pagenum) {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "buyBackList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", "" + pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("BuyBackList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server message and leaves the list as it
                    // is; loadFailed ends the loading state and steps a load-more's page back.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        loadFailed();
                    } else {
                        BBM = mGson.fromJson(result, new TypeToken<BuyBackListModle>() {
                        }.getType());

                        // Old rows are cleared only once a refresh's first page has actually
                        // arrived; on success the matching spinner is ended here, because
                        // loadFailed is not reached.
                        if (!isLoadMore) {
                            backlist.clear();
                            xr_get.refreshComplete();
                        } else {
                            xr_get.loadMoreComplete();
                        }

                        backlist.addAll(BBM.getObj());

                        // Hands over the whole accumulated list, not just the new page; after two
                        // pages of ten rows each, the adapter receives twenty.
                        buyBackAdapter.Updata(backlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("BuyBackList" + ex.getMessage());
                loadFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("BuyBackList");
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
