/*
 * Lists paged entries fetched by "loseLockList" in an XRecyclerView and opens
 * PeopleDetailsActivity for the tapped one. Every request goes through loseLockList, whose reply
 * either replaces rewardlist (isLoadMore false) or is appended to it, and the adapter reads
 * rewardlist directly. onResume reloads page one each time the screen becomes visible, which
 * covers both the first show and every return from the detail screen. Pull-to-refresh does the
 * same, and load-more moves pagenum forward only while the last reply had entries.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//可冻结的赏金：别人的寻人启事中赏金已冻结在平台的，点击进入详情申请冻结
@ContentView(R.layout.reward_list_activity)
public class RewardListActivity extends Activity {
    /** The open list, which PeopleDetailsActivity closes after a freeze; null when none is open. */
    public static Activity mActivity;

    @ViewInject(R.id.iv_reward_list_back)
    private ImageView iv_reward_list_back;//返回
    @ViewInject(R.id.xr_reward_list)
    private XRecyclerView xr_reward_list;//可冻结的悬赏

    /**
     * The last parsed page; onLoadMore checks its size to decide whether another page may exist.
     */
    private LoseUserModle LUM;
    /**
     * The list behind the adapter: it is cleared on a refresh reply and appended to on a load-more
     * reply.
     */
    private List<LoseUserModle.ObjBean> rewardlist = new ArrayList<>();
    private RewardAdapter rewardAdapter;
    private Gson mGson;
    /**
     * Tells the reply handler whether the pending request was a refresh or a load-more; it is set
     * just before each request.
     */
    private boolean isLoadMore = false;
    /**
     * The page last requested, starting at 1.
     */
    private int pagenum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(this, true);
        iv_reward_list_back.setOnClickListener(v -> finish());
        rewardAdapter = new RewardAdapter();
        xr_reward_list.setLayoutManager(new LinearLayoutManager(this));
        xr_reward_list.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_reward_list.setAdapter(rewardAdapter);
        xr_reward_list.setLoadingMoreProgressStyle(2);
        xr_reward_list.setLimitNumberToCallLoadMore(1);
        xr_reward_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                loseLockList(""+pagenum);
            }

            @Override
            public void onLoadMore() {
                // An empty last page is taken as the end of the list. For example, if page 3 came
                // back with 0 entries, the next load-more only stops the spinner and page 4 is
                // never requested. A refresh clears this by loading page 1 into LUM again.
                if (LUM != null && LUM.getObj().size() != 0) {
                    isLoadMore = true;
                    pagenum++;
                    loseLockList(""+pagenum);
                } else {
                    xr_reward_list.loadMoreComplete();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLoadMore = false;
        pagenum = 1;
        // Runs on every return to the screen, so the list is rebuilt from page 1 each time; this
        // is also the first load after onCreate.
        loseLockList(""+pagenum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may have replaced the static reference since this one was created;
        // clearing it only when it still points here keeps that newer one reachable.
        if (mActivity == this) {
            mActivity = null;
        }
    }

    //可冻结的赏金列表
    private void loseLockList(String page) {
        RequestParams params = new RequestParams("https://app.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "loseLockList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseLockList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        LUM = mGson.fromJson(result, new TypeToken<LoseUserModle>() {}.getType());
                        // The flag decides both how the list changes and which loading state of
                        // the view ends: a refresh empties the list first, while a load-more keeps
                        // the rows already shown.
                        if (!isLoadMore) {
                            rewardlist.clear();
                            xr_reward_list.refreshComplete();
                        } else {
                            xr_reward_list.loadMoreComplete();
                        }
                        rewardlist.addAll(LUM.getObj());
                        // Redraws every row, since both clearing and appending change the list.
                        rewardAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseLockList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("loseLockList");
            }
        });
    }

    private class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            LoseUserModle.ObjBean bean = rewardlist.get(position);
            // The picture is loaded only when the path is non-empty, and fit() scales it to the
            // ImageView's size.
            if (bean.getLose_filepath() != null && !bean.getLose_filepath().equals(""))
                Picasso.get().load(bean.getLose_filepath()).fit().into(holder.iv_reward_head);
            holder.tv_reward_title.setText(bean.getOffer_reward_name());
            // The middle line joins the sex, the age from BirthdayToAgeUtil and the place with " |
            // ".
            holder.tv_reward_content.setText(bean.getLose_sex() + " | " + BirthdayToAgeUtil.BirthdayToAge(bean.getLose_age()) + "岁" + " | " + bean.getLose_place());
            holder.tv_reward_price.setText("悬赏金额" + bean.getOffer_reward_price() + "元");
            holder.itemView.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The whole entry travels as a Serializable under "data", together with three
                // boolean extras set for this list: ismy false, Freeze true and MyFreeze false.
                bundle.putSerializable("data", bean);
                startActivity(new Intent(RewardListActivity.this, PeopleDetailsActivity.class).putExtra("ismy", false)
                        .putExtra("Freeze", true).putExtra("MyFreeze", false).putExtras(bundle));
            });
        }

        @Override
        public int getItemCount() {
            return rewardlist.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView iv_reward_head;
            TextView tv_reward_title, tv_reward_content, tv_reward_price;

            Holder(View view) {
                super(view);
                // Views are looked up once per holder and reused each time the row is bound again.
                iv_reward_head = view.findViewById(R.id.iv_reward_head);
                tv_reward_title = view.findViewById(R.id.tv_reward_title);
                tv_reward_content = view.findViewById(R.id.tv_reward_content);
                tv_reward_price = view.findViewById(R.id.tv_reward_price);
            }
        }
    }
}
