/*
 * Lists the user's expense records page by page, filtered by cost type. onCreate requests page 1
 * with no filter, and initview binds an adapter over costlist, which keeps the same instance and
 * is refilled in place. Pull-to-refresh, load-more and each filter choice call CostList through
 * the shared fields pagenum, screentype and isLoadMore. The reply handler reads isLoadMore to
 * decide whether to replace the list or append to it. loadFailed undoes a failed load-more's page
 * step, so the page count stays matched to the rows shown.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

@ContentView(R.layout.expense_record_activity)
public class ExpenseRecordActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.xr_expense)
    private XRecyclerView xr_expense;
    /**
     * Tells the reply handler whether the request was a load-more (append, end the footer) or a
     * refresh or filter (clear, end the header). All requests share it, so the last one started
     * decides how any reply is handled.
     */
    private boolean isLoadMore = false;
    private ExpenseRecordAdapter expenseRecordAdapter;
    private CostListModle CLM;
    /**
     * The page last requested, starting at 1. onLoadMore raises it before requesting, and
     * loadFailed lowers it back.
     */
    private int pagenum = 1;
    @ViewInject(R.id.rl_expense_screen)
    private RelativeLayout rl_expense_screen;
    @ViewInject(R.id.tv_expense_screen)
    private TextView tv_expense_screen;
    private AlertDialog dialog;
    /**
     * The current cost_type filter. Empty means all, and "101" to "104" match the other four
     * options in the filter dialog.
     */
    private String screentype = "";
    /**
     * The same list instance is given to the adapter. Replies clear or extend it in place, then
     * Updata is called with it.
     */
    private List<CostListModle.ObjBean> costlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        CostList(pagenum, screentype);
        initview();
    }

    private void initview() {
        one_back.setOnClickListener(this);
        rl_expense_screen.setOnClickListener(this);
        one_title.setText("消费记录");
        expenseRecordAdapter = new ExpenseRecordAdapter(mActivity, costlist);
        xr_expense.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_expense.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_expense.setAdapter(expenseRecordAdapter);
        xr_expense.setLoadingMoreProgressStyle(2);//设置加载的样式
        xr_expense.setLimitNumberToCallLoadMore(1);//设置可点击加载更多的参数
        xr_expense.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to page 1 and keeps the current filter; the reply then
                // clears the list before adding.
                isLoadMore = false;
                pagenum = 1;
                CostList(pagenum, screentype);
            }

            @Override
            public void onLoadMore() {
                // The page is stepped up before the request. For example, after pages 1 and 2 a
                // failed load-more asks for 3, and loadFailed returns pagenum to 2.
                isLoadMore = true;
                pagenum++;
                CostList(pagenum, screentype);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.rl_expense_screen:
                ShowScreenDilaog(screentype);
                break;
        }
    }

    /**
     * 获取消费列表
     */
    private void CostList(int pagenum, String type) {
        RequestParams params = new RequestParams("https://www.shop-api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "costList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("cost_type", type);
        params.addBodyParameter("page", pagenum + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("CostList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A non-200 code shows the server's message and ends the loading indicator
                    // through loadFailed, leaving the rows as they were.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        loadFailed();
                    } else {
                        CLM = mGson.fromJson(result, new TypeToken<CostListModle>() {
                        }.getType());
                        // A refresh or filter replaces the rows; a load-more keeps them and ends
                        // the footer.
                        if (!isLoadMore) {
                            costlist.clear();
                            xr_expense.refreshComplete();//结束增加头布局
                        } else {
                            xr_expense.loadMoreComplete();//结束增加底部布局
                        }
                        // Items are added after any clear, so a refresh that returns an empty page
                        // empties the list.
                        costlist.addAll(CLM.getObj());
                        expenseRecordAdapter.Updata(costlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("CostList" + ex.getMessage());
                // A network failure rolls back the same way as a server error.
                loadFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("CostList");
            }
        });
    }

    /**
     * 筛选弹框
     */
    private void ShowScreenDilaog(String type) {
        // The dialog and its views are rebuilt on every open, so the highlight always matches the
        // type passed in.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.screen_dilaog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        ImageView iv_cancel_screen = view.findViewById(R.id.iv_cancel_screen);
        TextView tv_screen_one = view.findViewById(R.id.tv_screen_one);
        TextView tv_screen_two = view.findViewById(R.id.tv_screen_two);
        TextView tv_screen_three = view.findViewById(R.id.tv_screen_three);
        TextView tv_screen_four = view.findViewById(R.id.tv_screen_four);
        TextView tv_screen_five = view.findViewById(R.id.tv_screen_five);
        // The option that matches the current type gets the selected background and the green
        // text, and the others get the plain style. An unknown type highlights none.
        tv_screen_one.setBackgroundResource(type.equals("") ? R.drawable.screen_yes_bg : R.drawable.screen_no_bg);
        tv_screen_two.setBackgroundResource(type.equals("101") ? R.drawable.screen_yes_bg : R.drawable.screen_no_bg);
        tv_screen_three.setBackgroundResource(type.equals("102") ? R.drawable.screen_yes_bg : R.drawable.screen_no_bg);
        tv_screen_four.setBackgroundResource(type.equals("103") ? R.drawable.screen_yes_bg : R.drawable.screen_no_bg);
        tv_screen_five.setBackgroundResource(type.equals("104") ? R.drawable.screen_yes_bg : R.drawable.screen_no_bg);
        tv_screen_one.setTextColor(Color.parseColor(type.equals("") ? "#31C98E" : "#444444"));
        tv_screen_two.setTextColor(Color.parseColor(type.equals("101") ? "#31C98E" : "#444444"));
        tv_screen_three.setTextColor(Color.parseColor(type.equals("102") ? "#31C98E" : "#444444"));
        tv_screen_four.setTextColor(Color.parseColor(type.equals("103") ? "#31C98E" : "#444444"));
        tv_screen_five.setTextColor(Color.parseColor(type.equals("104") ? "#31C98E" : "#444444"));
        iv_cancel_screen.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Each option sets the filter, starts a fresh page-1 request, updates the header label and
        // closes the dialog.
        tv_screen_one.setOnClickListener(v -> {
            screentype = "";
            isLoadMore = false;
            pagenum = 1;
            CostList(pagenum, screentype);
            tv_expense_screen.setText("全部账单");
            dialog.dismiss();
        });
        tv_screen_two.setOnClickListener(v -> {
            screentype = "101";
            isLoadMore = false;
            pagenum = 1;
            CostList(pagenum, screentype);
            tv_expense_screen.setText("传单/祝福");
            dialog.dismiss();
        });
        tv_screen_three.setOnClickListener(v -> {
            screentype = "102";
            isLoadMore = false;
            pagenum = 1;
            CostList(pagenum, screentype);
            tv_expense_screen.setText("人脸入库");
            dialog.dismiss();
        });
        tv_screen_four.setOnClickListener(v -> {
            screentype = "103";
            isLoadMore = false;
            pagenum = 1;
            CostList(pagenum, screentype);
            tv_expense_screen.setText("人脸比对");
            dialog.dismiss();
        });
        tv_screen_five.setOnClickListener(v -> {
            screentype = "104";
            isLoadMore = false;
            pagenum = 1;
            CostList(pagenum, screentype);
            tv_expense_screen.setText("基因密码");
            dialog.dismiss();
        });
        // Taps outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Applied to the dialog's window after show() to pin it to the bottom at full width, with
        // its height fitting the content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

    }

    /**
     * Ends the loading state of a request that brought no page. A load-more's page is stepped
     * back, so the next load-more asks for it again.
     */
    private void loadFailed() {
        if (isLoadMore) {
            pagenum--;
            xr_expense.loadMoreComplete();
        } else {
            xr_expense.refreshComplete();
        }
    }
}
