/*
 * Shows the user's entries from the xlUserList action in a three-column grid. Pull refresh and
 * load more are turned off, so onResume is the only trigger for loading. A reply with code 200
 * replaces the contents of the list shared with ZhiFoAdapter, and any other code shows the
 * server's message. Tapping a cell passes that entry to CheckZhiFoActivity.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.example.birdnest.Activity.Diary.CheckZhiFoActivity;
import com.example.birdnest.Adapter.ZhiFoAdapter;
import com.example.birdnest.Modle.XlUserList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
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
 * Page 0 of the diary tab: the user's entries (xlUserList); a tap opens the entry.
 */
@ContentView(R.layout.zhifo)
public class ZhiFo extends Fragment implements ZhiFoAdapter.ZhiFoListen {
    @ViewInject(R.id.xr_zhifo)
    private XRecyclerView xr_zhifo;
    private View view;
    private Activity mActivity;
    private Gson mGson;
    private ZhiFoAdapter zhiFoAdapter;
    /**
     * The adapter gets this same instance; it is cleared and refilled in place on every successful
     * load.
     */
    private List<XlUserList.ObjBean> zhifolist = new ArrayList<>();
    /**
     * Last parsed reply; only its obj list is read.
     */
    private XlUserList XUL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and kept, so creating the fragment's view again does not re-inject the layout
        // or set a second adapter.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            zhiFoAdapter = new ZhiFoAdapter(mActivity, zhifolist, this);
            xr_zhifo.setLayoutManager(new GridLayoutManager(mActivity, 3));
            xr_zhifo.setAdapter(zhiFoAdapter);
            // With both gestures off the grid has no loading listener to call, and none is set.
            xr_zhifo.setPullRefreshEnabled(false);
            xr_zhifo.setLoadingMoreEnabled(false);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // entries added, edited or deleted on the other screens show up on return
        xlUserList();
    }

    private void xlUserList() {
        // Only the action name and user id are sent, with no page parameter, so the whole set
        // arrives in one reply.
        RequestParams params = new RequestParams("https://www.nestapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "xlUserList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Only code 200 touches the list; any other code keeps the old cells.
                    if (JB.getInt("code") == 200) {
                        XUL = mGson.fromJson(result, new TypeToken<XlUserList>() {
                        }.getType());
                        zhifolist.clear();
                        zhifolist.addAll(XUL.getObj());
                        zhiFoAdapter.Updata(zhifolist);
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    // Unparsable JSON is only printed, leaving the grid as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserList结束了");
            }
        });
    }

    @Override
    public void OnClick(int position) {
        Bundle bundle = new Bundle();
        // The tapped entry goes under "data"; unlike the diary lists, no type extra is added.
        bundle.putSerializable("data", zhifolist.get(position));
        startActivity(new Intent(mActivity, CheckZhiFoActivity.class).putExtras(bundle));
    }

    @Override
    public void OnLongClick(int position) {
    }
}
