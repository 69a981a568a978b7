/*
 * Shows a paged list of missing-person reward posts and runs the user's request to freeze reward
 * money. Every request posts to the same server handler, with an actionname field and, except for
 * getConfig, the saved user id. Each time the screen resumes it reloads page 1 and asks for the
 * user's lock state. isLoadMore and pagenum are shared by the list listener, loseUser and
 * loadFailed to decide whether a page replaces or extends peoplelist. The freeze flow runs
 * showFreezeOne, then getConfig, then showFreezeTwo, then loseAddLock, and each step starts only
 * from the one before it.
 */
package com.example.birdnest.Activity.People;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ViewUtils;
import com.example.birdnest.Activity.My.RewardListActivity;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Adapter.MyPeopleAdapter;
import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.Modle.LoseCheckLockModle;
import com.example.birdnest.Modle.LoseUserModle;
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

//寻人求助
@ContentView(R.layout.people_search_activity)
public class PeopleSearchActivity extends Activity implements View.OnClickListener , MyPeopleAdapter.MyPeopleListen{
    /**
     * The view fields are filled by x.view().inject in onCreate, so they are null before that
     * call.
     */
    @ViewInject(R.id.iv_people_search_back)
    private ImageView iv_people_search_back;//返回
    @ViewInject(R.id.button_my_search_people)
    private Button button_my_search_people;//我要找人
    @ViewInject(R.id.xr_people_search)
    private XRecyclerView xr_people_search;//展示悬赏内容
    @ViewInject(R.id.tv_my_freeze_reward)
    private TextView tv_my_freeze_reward;//点击查询我冻结的赏金
    @ViewInject(R.id.button_freeze_reward)
    private Button button_freeze_reward;//申请冻结赏金

    /**
     * Holds the last page that loaded. onLoadMore reads its obj size to decide whether another
     * page is worth asking for.
     */
    private LoseUserModle LUM;//数据类
    /**
     * The same list object is given to the adapter and passed again to Updata. A refresh clears it
     * and a load more appends to it.
     */
    private List<LoseUserModle.ObjBean> peoplelist = new ArrayList<>();
    private MyPeopleAdapter myPeopleAdapter;
    private Activity mActivity;
    /**
     * Set before each list request and read in its callback to choose between clear and append,
     * and which spinner to stop. All list requests share this one flag.
     */
    private boolean isLoadMore = false;
    /**
     * Page number, starting at 1. onLoadMore raises it before the request and loadFailed lowers it
     * again when that request fails.
     */
    private int pagenum = 1;
    /**
     * Built only when loseCheck gets lock state "2". Until then it is null, and the
     * tv_my_freeze_reward click sends whatever value it holds.
     */
    private LoseUserModle.ObjBean bean;

    private LoseCheckLockModle LCL;//判断用户是否冻结赏金数据类
    private GetConfigModle GCM;//获取转金专业分成配置数据类
    private Gson mGson;
    /**
     * Stays "0" until loseCheck answers. Only "1" makes the freeze button open RewardListActivity.
     */
    private String  freeze_type = "0";//冻结状态

    /**
     * Kept as fields so the click listeners inside each dialog can dismiss their own dialog.
     */
    private Dialog dialog,Onedialog;

    /**
     * The list is not loaded here, because onResume also runs on first start and makes the page 1
     * and lock-state requests.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initview, which sets listeners on the injected views.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }
    private void initview(){
        iv_people_search_back.setOnClickListener(this);
        button_my_search_people.setOnClickListener(this);
        tv_my_freeze_reward.setOnClickListener(this);
        button_freeze_reward.setOnClickListener(this);
        // Passes this activity as the MyPeopleListen, so a delete action on a row reaches Ondel
        // with that row's position.
        myPeopleAdapter = new MyPeopleAdapter(mActivity,peoplelist,this);
        xr_people_search.setLayoutManager(new LinearLayoutManager(mActivity));
        //设置悬赏展示item水平和垂直间距
        xr_people_search.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_people_search.setAdapter(myPeopleAdapter);
        //样式
        xr_people_search.setLoadingMoreProgressStyle(2);
        //数量
        xr_people_search.setLimitNumberToCallLoadMore(1);
        xr_people_search.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //头部下拉刷新监听
                isLoadMore = false;
                pagenum = 1;
                loseUser("","",""+pagenum);
            }
            @Override
            public void onLoadMore() {
                //底部加载
                if (LUM.getObj().size() != 0)
                {
                    isLoadMore = true;
                    pagenum++;
                    loseUser("","",""+pagenum);
                }
                else
                {
                    xr_people_search.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_people_search_back://返回
                finish();
                break;
            case R.id.button_my_search_people://我要找人
                startActivity(new Intent(mActivity,IssuePeopleActivity.class));
                break;
            case R.id.tv_my_freeze_reward://冻结赏金的人
                Bundle bundle = new Bundle();
                // The frozen post goes in as a Serializable under "data", together with the flags
                // ismy=false, Freeze=true and MyFreeze=true, which PeopleDetailsActivity reads.
                bundle.putSerializable("data",bean);
                mActivity.startActivity(new Intent(mActivity,PeopleDetailsActivity.class).putExtra("ismy",false)
                        .putExtra("Freeze",true).putExtra("MyFreeze",true).putExtras(bundle));
                break;
            case R.id.button_freeze_reward://申请赏金冻结
                // Any state other than "1" starts the two-dialog application. This includes the
                // default "0" before loseCheck has answered.
                if (freeze_type.equals("1")){
                    startActivity(new Intent(mActivity, RewardListActivity.class));
                }else {
                    showFreezeOne();
                }
                break;

        }
    }

    @Override
    public void Ondel(int position) {
            // position indexes peoplelist, which is the list the adapter shows. The post's
            // offer_reward_id is sent for deletion.
            loseDelete(peoplelist.get(position).getOffer_reward_id());
    }
    //寻人悬赏
    private void loseUser(String keyword,String lose_state,String pagenum){
        // Loads one page of reward posts; page is the 1-based page number as text. A non-200
        // answer shows the server message and leaves the list as it was; malformed JSON is only
        // logged. Either, or a network error, goes through loadFailed().
        RequestParams params = new RequestParams("https://app.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","loseUser");
        // The user id comes from the saved "id" preference. An empty string is sent when none is
        // stored.
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("keyword",keyword);
        params.addBodyParameter("lose_state",lose_state);
        params.addBodyParameter("page",pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser"+ result);
                    try {
                        JSONObject JB = new JSONObject(result);
                        if (JB.getInt("code") != 200){
                            AppUtil.myToast(JB.getString("message"));
                            loadFailed();
                        }else {
                            // Gson maps the whole response, and obj holds the posts of this page.
                            LUM = mGson.fromJson(result,new TypeToken<LoseUserModle>() {}.getType());
                            //把数据加入适配器
                            if (!isLoadMore){
                                peoplelist.clear();
                                xr_people_search.refreshComplete();
                            }else {
                                xr_people_search.loadMoreComplete();
                            }
                            peoplelist.addAll(LUM.getObj());
                            myPeopleAdapter.Updata(peoplelist);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadFailed();
                    }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser"+ex.getMessage());
                loadFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseUser");
            }
        });
    }
    // A page that fails ends its spinner; a failed next page is asked for again by the next load more.
    private void loadFailed(){
        // Only a failed load more changes the page number. For example, if page 3 fails, pagenum
        // drops back to 2, and the next load more asks for page 3 again.
        if (isLoadMore){
            pagenum--;
            xr_people_search.loadMoreComplete();
        }else {
            xr_people_search.refreshComplete();
        }
    }
    //删除
    private void loseDelete(String offer_reward_id){
        RequestParams params = new RequestParams("https://app.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","loseDelete");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("offer_reward_id",offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseDelete"+ result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // On failure only a toast or a log entry is produced, and the shown list is
                    // not changed.
                    if (JB.getInt("code") != 200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        // After a successful delete, the list starts a refresh, so it reloads from
                        // page 1 without the removed post.
                        xr_people_search.refresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseDelete"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseDelete");
            }
        });
    }
    //判断用户是否冻结赏金
    private void loseCheck(){
        RequestParams params = new RequestParams("https://app.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","loseCheckLock");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("loseCheck"+ result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // On a non-200 code, freeze_type and both views keep their previous values.
                    if (JB.getInt("code") != 200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        LCL = mGson.fromJson(result,new TypeToken<LoseCheckLockModle>() {}.getType());
                        // Only the first record in obj is read. Its lock_state string sets both
                        // which view is shown and what the freeze button does.
                        freeze_type = LCL.getObj().get(0).getLock_state();
                        // States "0", "1" and any unknown value all show the freeze button and
                        // hide the link. Only "2" does the reverse.
                        if (freeze_type.equals("0")){
                            tv_my_freeze_reward.setVisibility(View.GONE);
                            button_freeze_reward.setVisibility(View.VISIBLE);
                        }else if (freeze_type.equals("1")){
                            tv_my_freeze_reward.setVisibility(View.GONE);
                            button_freeze_reward.setVisibility(View.VISIBLE);
                        }else if (freeze_type.equals("2")){
                            tv_my_freeze_reward.setVisibility(View.VISIBLE);
                            button_freeze_reward.setVisibility(View.GONE);
                            // Copies the lock record into a list item so the detail screen can
                            // show the frozen post. offer_status must be a decimal string for
                            // Integer.valueOf. The argument that is given as an empty string is
                            // not taken from the record.
                            bean = new LoseUserModle.ObjBean(LCL.getObj().get(0).getOffer_reward_id(),
                                    LCL.getObj().get(0).getOffer_reward_name(), LCL.getObj().get(0).getOffer_reward_price(),
                                    LCL.getObj().get(0).getOffer_reward_status(), LCL.getObj().get(0).getLose_date(),
                                    LCL.getObj().get(0).getLose_desc(), LCL.getObj().get(0).getLose_place(),
                                    LCL.getObj().get(0).getLose_filepath(), LCL.getObj().get(0).getLose_filepath(),
                                    LCL.getObj().get(0).getLose_sex(), LCL.getObj().get(0).getLose_age(),
                                    "", LCL.getObj().get(0).getOntop(), LCL.getObj().get(0).getOffer_phone(),
                                    Integer.valueOf(LCL.getObj().get(0).getOffer_status()));

                        }else {
                            tv_my_freeze_reward.setVisibility(View.GONE);
                            button_freeze_reward.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseDelete"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseDelete");
            }
        });
    }
    //申请冻结赏金
    private void loseAddLock(){
        RequestParams params = new RequestParams("https://app.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","loseAddLock");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("loseCheck"+ result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A non-200 code shows the server message, and no screen is opened.
                    if (JB.getInt("code") != 200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        AppUtil.myToast("冻结成功");
                        // RewardListActivity opens 300 ms later on the UI thread, after the
                        // success toast has been shown.
                        ViewUtils.runOnUiThreadDelayed(() -> {
                            startActivity(new Intent(mActivity,RewardListActivity.class));
                        },300);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseDelete"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseDelete");
            }
        });
    }
    //获取赏金冻结配置
    private void getConfig(){
        RequestParams params = new RequestParams("https://app.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getConfig");
        // No user id is sent, because this request reads only the general freeze configuration.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig"+ result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        GCM = mGson.fromJson(result,new TypeToken<GetConfigModle>() {}.getType());
                        // Only the first configuration entry is used. Its lockxsprice string is
                        // the deposit amount shown in the second dialog.
                        showFreezeTwo(GCM.getObj().get(0).getLockxsprice());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getConfig结束了");
            }
        });
    }

    /**
     * First step of the freeze flow. Tapping tv_apply_freeze closes this dialog and fetches the
     * configuration, and the second dialog appears only if that request succeeds.
     */
    private void showFreezeOne(){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_freeze_dialog,null);
        Onedialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_apply_freeze = view.findViewById(R.id.tv_apply_freeze);
        tv_apply_freeze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Onedialog.dismiss();
                getConfig();
            }
        });

        // The dialog can be closed only through its own control, not by touching outside. The
        // transparent window background lets the layout's own background show.
        Onedialog.setCanceledOnTouchOutside(false);
        Onedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Onedialog.show();
    }
    /**
     * Second step of the freeze flow. money is inserted unchanged into the message. Cancel only
     * closes the dialog, while confirm closes it and sends loseAddLock.
     */
    private void showFreezeTwo(String money){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_freeze_two_dialog,null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_freeze_dialog_content = view.findViewById(R.id.tv_freeze_dialog_content);
        TextView tv_freeze_cancel_apply = view.findViewById(R.id.tv_freeze_cancel_apply);
        TextView tv_freeze_apply = view.findViewById(R.id.tv_freeze_apply);

        // For example, money "50" produces a message saying the user must first freeze 50 yuan of
        // their own balance as a deposit.
        tv_freeze_dialog_content.setText("为保证您不是无端冻结他人赏金，您需要先冻结自己账户内"+money+"元作为保证金方可进行下一步操作。");

        tv_freeze_cancel_apply.setOnClickListener(v -> dialog.dismiss());
        tv_freeze_apply.setOnClickListener(v -> {
            dialog.dismiss();
            loseAddLock();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Runs on first start and on every return, for example from IssuePeopleActivity or
     * RewardListActivity. The list therefore comes back at page 1 and the lock state is current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isLoadMore = false;
        pagenum = 1;
        // The list request and the lock-state request are independent and update different state,
        // so they may answer in either order.
        loseUser("","",""+pagenum);
        loseCheck();
    }
}
