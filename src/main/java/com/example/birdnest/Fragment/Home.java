/*
 * Home page that lists either the gifts the user sent or the ones received, and opens the
 * gift-making and two other entry screens. Two tab views toggle isgive, and each toggle or resume
 * calls getList. getList posts the send or receive action and, on success, refills the list shared
 * with GiftListAdapter. The callback checks that the tab is still the one the request was made
 * for, so a late reply cannot overwrite the other tab's rows. A tapped gift opens a detail screen
 * chosen by its type id, along with the tab it came from.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Gift.GiveAudioGiftActivity;
import com.example.birdnest.Activity.Gift.GiveGiftActivity;
import com.example.birdnest.Activity.Gift.GiveImgGiftActivity;
import com.example.birdnest.Activity.Gift.GiveTextGiftActivity;
import com.example.birdnest.Activity.Gift.GiveVedioGiftActivity;
import com.example.birdnest.Activity.Gift.RlsbRldbActivity;
import com.example.birdnest.Activity.Gift.RlsbRlssActivity;
import com.example.birdnest.Adapter.GiftListAdapter;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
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

import java.util.ArrayList;
import java.util.List;

//首页：送出的和收到的礼物，制作礼物、人脸对比、人脸搜索的入口
@ContentView(R.layout.home)
public class Home extends Fragment implements View.OnClickListener, GiftListAdapter.GiftListen {
    @ViewInject(R.id.tv_home_make_gift)
    private TextView tv_home_make_gift;
    @ViewInject(R.id.tv_home_rldb)
    private TextView tv_home_rldb;
    @ViewInject(R.id.tv_home_rlss)
    private TextView tv_home_rlss;
    @ViewInject(R.id.tv_home_send)
    private TextView tv_home_send;
    @ViewInject(R.id.tv_home_receive)
    private TextView tv_home_receive;
    @ViewInject(R.id.rv_home_gift)
    private RecyclerView rv_home_gift;

    /**
     * Kept so that the layout is injected and the listeners are attached only once; later calls
     * return the same view.
     */
    private View view;
    private Activity mActivity;
    private Gson mGson;
    private GiftListAdapter giftListAdapter;
    /**
     * The adapter gets this same instance, which is cleared and refilled in place.
     */
    private List<IndexGiftListByUser.ObjBean> giftlist = new ArrayList<>();
    /**
     * Also handed to the adapter on each update and to the detail screen as the "isgive" extra.
     */
    private boolean isgive = true;//true 送出的 false 收到的

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            tv_home_make_gift.setOnClickListener(this);
            tv_home_rldb.setOnClickListener(this);
            tv_home_rlss.setOnClickListener(this);
            tv_home_send.setOnClickListener(this);
            tv_home_receive.setOnClickListener(this);
            giftListAdapter = new GiftListAdapter(mActivity, giftlist, this);
            rv_home_gift.setLayoutManager(new LinearLayoutManager(mActivity));
            rv_home_gift.setAdapter(giftListAdapter);
            // The send tab starts selected to match isgive's initial true.
            tv_home_send.setSelected(true);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current tab on every resume, which is also the first load.
        getList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home_make_gift:
                startActivity(new Intent(mActivity, GiveGiftActivity.class));
                break;
            case R.id.tv_home_rldb:
                startActivity(new Intent(mActivity, RlsbRldbActivity.class));
                break;
            case R.id.tv_home_rlss:
                startActivity(new Intent(mActivity, RlsbRlssActivity.class));
                break;
            case R.id.tv_home_send:
            case R.id.tv_home_receive:
                // Both tab views share this branch: isgive is true only for the send view, and the
                // two selected states are always set opposite before the reload.
                isgive = v.getId() == R.id.tv_home_send;
                tv_home_send.setSelected(isgive);
                tv_home_receive.setSelected(!isgive);
                getList();
                break;
        }
    }

    @Override
    public void OnClickGift(int position) {
        IndexGiftListByUser.ObjBean bean = giftlist.get(position);
        Class<?> page;
        //1=图片 2=视频 3=文本 6=语音
        if (bean.getGift_typeid().equals("1")) {
            page = GiveImgGiftActivity.class;
        } else if (bean.getGift_typeid().equals("2")) {
            page = GiveVedioGiftActivity.class;
        } else if (bean.getGift_typeid().equals("3")) {
            page = GiveTextGiftActivity.class;
        } else {
            // Any type id other than "1", "2" or "3", including "6" or an unlisted value, opens
            // the audio screen.
            page = GiveAudioGiftActivity.class;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bean);
        // The bean goes under "data" and the tab it came from under "isgive", so the detail screen
        // knows whether it is a sent or a received gift.
        startActivity(new Intent(mActivity, page).putExtra("isgive", isgive).putExtras(bundle));
    }

    //送出的礼物 sendGift，收到的礼物 receiveGift
    private void getList() {
        // The tab is captured when the request is made, so the reply can be matched against the
        // tab shown when it arrives.
        final boolean give = isgive;
        RequestParams params = new RequestParams(UrlHelp.HTTP);
        params.addBodyParameter("actionname", give ? UrlHelp.SENDGIFT : UrlHelp.RECEIVEGIFT);
        // An empty string is sent as u_id if no id is stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else if (give == isgive) {
                        IndexGiftListByUser IGL = mGson.fromJson(result, new TypeToken<IndexGiftListByUser>() {
                        }.getType());
                        // All rows are replaced by the reply's obj list; this list is not paged.
                        giftlist.clear();
                        giftlist.addAll(IGL.getObj());
                        giftListAdapter.Updata(giftlist, isgive);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the previous rows stay on screen.
                LOG.E("giftList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("giftList结束了");
            }
        });
    }
}
