/*
 * Shows one kind of the user's diaries in a pull-to-refresh list that pages through a server list
 * action, and deletes an entry through a second action. Each subclass picks the two action names
 * and the type code through the package-private constructor. Every fetch goes through getList. Its
 * callback either replaces the rows (refresh, resume, after a delete) or appends to them (load
 * more), depending on isLoadMore, which each caller sets just before the request. The loading
 * listener, the delete callback and onResume all share diarylist, pagenum and isLoadMore, and the
 * adapter holds the same list instance.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.Diary.CheckDiaryActivity;
import com.example.birdnest.Adapter.DiaryAdapter;
import com.example.birdnest.Modle.XLGuxiangList;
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
 * A page of the user's diaries of one kind, as Edu lists 养育: pages of the list action, a tap opens
 * CheckDiaryActivity with the kind's "type" (0 家乡, 1 养育, 2 家书, 3 叮嘱), the delete action removes one.
 */
@ContentView(R.layout.diary_list)
public abstract class DiaryList extends Fragment implements DiaryAdapter.DiaryListen {
    @ViewInject(R.id.xr_diary)
    private XRecyclerView xr_diary;
    private DiaryAdapter diaryAdapter;
    /**
     * The adapter gets this same instance, so it is changed in place with clear and addAll and
     * never reassigned.
     */
    private List<XLGuxiangList.ObjBean> diarylist = new ArrayList<>();
    private View view;
    private Activity mActivity;
    private Gson mGson;
    /**
     * Reply for the last page fetched; onLoadMore reads its obj size to decide whether asking for
     * another page is worthwhile.
     */
    private XLGuxiangList XGXL;
    /**
     * Tells the list callback whether to replace or append; every path that calls getList sets it
     * first.
     */
    private boolean isLoadMore = false;
    /**
     * Page sent to the server, starting at 1; a refresh, a resume or a delete resets it, and each
     * load more raises it by one.
     */
    private int pagenum = 1;
    private final String listaction, delaction;
    private final int type;

    /**
     * Package-private, so only classes in this package supply the list action, the delete action
     * and the type code; the type code goes on to CheckDiaryActivity when a row is tapped.
     */
    DiaryList(String listaction, String delaction, int type) {
        this.listaction = listaction;
        this.delaction = delaction;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept in the field, so when the fragment's view is created
        // again the same injected hierarchy, adapter and listener are returned instead of being
        // set up twice.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            diaryAdapter = new DiaryAdapter(mActivity, diarylist, this);
            xr_diary.setLayoutManager(new LinearLayoutManager(mActivity));
            xr_diary.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
            ((SimpleItemAnimator) xr_diary.getItemAnimator()).setSupportsChangeAnimations(false);
            xr_diary.setAdapter(diaryAdapter);
            xr_diary.setLoadingMoreProgressStyle(2);
            xr_diary.setLimitNumberToCallLoadMore(1);
            xr_diary.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    // A refresh starts over at page 1 and marks the reply to replace the rows.
                    isLoadMore = false;
                    pagenum = 1;
                    getList(pagenum + "");
                }

                @Override
                public void onLoadMore() {
                    // An empty last page means there is nothing more, so the footer is only closed
                    // and no request is made; e.g. page 3 comes back with 0 items, the next pull
                    // just calls loadMoreComplete and pagenum stays 3.
                    if (XGXL.getObj().size() > 0) {
                        isLoadMore = true;
                        pagenum++;
                        getList(pagenum + "");
                    } else {
                        xr_diary.loadMoreComplete();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Posts the list action with the stored user id (an empty string if none is saved) and the
     * page number as text.
     */
    private void getList(String page) {
        RequestParams params = new RequestParams(UrlHelp.HTTP);
        params.addBodyParameter("actionname", listaction);
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E(listaction + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 only shows the server's message; the rows and the
                    // refresh and load-more indicators are left as they are.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        XGXL = mGson.fromJson(result, new TypeToken<XLGuxiangList>() {
                        }.getType());
                        // On a fresh load the old rows are cleared first, so page 1 replaces the
                        // list. On load more the page is appended, e.g. 10 rows shown plus a page
                        // of 10 gives 20.
                        if (!isLoadMore) {
                            diarylist.clear();
                            xr_diary.refreshComplete();
                        } else {
                            xr_diary.loadMoreComplete();
                        }
                        diarylist.addAll(XGXL.getObj());
                        diaryAdapter.Updata(diarylist);
                    }
                } catch (JSONException e) {
                    // Unparsable JSON is only printed; the list keeps its rows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, without closing the refresh or load-more
                // indicator.
                LOG.E(listaction + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void OnClick(int position) {
        // Passes the tapped row to CheckDiaryActivity as a Serializable under "data", with this
        // page's type code under "type".
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", diarylist.get(position));
        startActivity(new Intent(mActivity, CheckDiaryActivity.class).putExtras(bundle).putExtra("type", type));
    }

    @Override
    public void Del(int position) {
        // position indexes diarylist directly, so it has to match the row the adapter shows; the
        // row's diary_id is all the server receives.
        RequestParams params = new RequestParams(UrlHelp.HTTP);
        params.addBodyParameter("actionname", delaction);
        params.addBodyParameter("diary_id", diarylist.get(position).getDiary_id());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E(delaction + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        // After a successful delete the whole list is reloaded from page 1 instead
                        // of dropping the row locally, so the shown rows and positions follow the
                        // server again.
                        isLoadMore = false;
                        pagenum = 1;
                        getList(pagenum + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E(delaction + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume; this is also the first load, because onCreateView only
        // sets up the view.
        isLoadMore = false;
        pagenum = 1;
        getList(pagenum + "");
    }
}
