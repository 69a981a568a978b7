/*
 * Base screen for one gift kind: subclasses supply only the type code, title and making screen,
 * and this class does the rest. onCreate injects the views and binds the adapter to giftlist. The
 * list is fetched in onResume rather than onCreate, so it loads on first show and again on every
 * return, such as after making a gift. The make link opens makePage with "isnew" true, and a
 * tapped row passes its bean as "data" to SelectGiveGiftActivity.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

/**
 * One kind of gift (TextGifiActivity, ImgGiftActivity, VedioGiftActivity, AudioGiftActivity): the
 * user's gifts of the kind (indexGiftListByUser), making a new one, and a tap on a gift goes on to
 * SelectGiveGiftActivity to give it.
 */
@ContentView(R.layout.gift_kind_activity)
public abstract class GiftKindActivity extends Activity implements View.OnClickListener, GiftListAdapter.GiftListen {
    @ViewInject(R.id.iv_gift_kind_back)
    private ImageView iv_gift_kind_back;
    @ViewInject(R.id.tv_gift_kind_title)
    private TextView tv_gift_kind_title;
    @ViewInject(R.id.tv_gift_kind_make)
    protected TextView tv_gift_kind_make;
    @ViewInject(R.id.ll_text_gift)
    protected LinearLayout ll_text_gift;
    @ViewInject(R.id.ed_text_gift_name)
    protected EditText ed_text_gift_name;
    @ViewInject(R.id.ed_text_gift_content)
    protected EditText ed_text_gift_content;
    @ViewInject(R.id.ed_text_gift_price)
    protected EditText ed_text_gift_price;
    @ViewInject(R.id.button_text_gift)
    protected Button button_text_gift;
    @ViewInject(R.id.rv_gift_kind)
    private RecyclerView rv_gift_kind;

    protected Activity activity;
    protected Gson mGson;
    private GiftListAdapter giftListAdapter;
    /**
     * Shared with the adapter and cleared and refilled on each reload, so the row positions that
     * OnClickGift receives index this same list.
     */
    private List<IndexGiftListByUser.ObjBean> giftlist = new ArrayList<>();

    /** gift_type of the kind: 1=图片 2=视频 3=文本 6=语音 */
    protected abstract String giftType();

    /**
     * Shown as the screen's heading.
     */
    protected abstract String title();

    /** The screen that makes a gift of the kind. */
    protected abstract Class<?> makePage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        activity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(activity, true);
        // This runs the subclass's title(). Anything the subclass does after super.onCreate, such
        // as setting its static mActivity, has not happened yet.
        tv_gift_kind_title.setText(title());
        iv_gift_kind_back.setOnClickListener(this);
        tv_gift_kind_make.setOnClickListener(this);
        giftListAdapter = new GiftListAdapter(activity, giftlist, this);
        rv_gift_kind.setLayoutManager(new LinearLayoutManager(activity));
        rv_gift_kind.setAdapter(giftListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends a fresh request. When replies overlap, each one clears and refills the
        // same list, so the last to arrive wins.
        indexGiftListByUser();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gift_kind_back:
                finish();
                break;
            case R.id.tv_gift_kind_make:
                // Every start from here is marked new with "isnew" true.
                startActivity(new Intent(activity, makePage()).putExtra("isnew", true));
                break;
        }
    }

    @Override
    public void OnClickGift(int position) {
        Bundle bundle = new Bundle();
        // position comes from the adapter and indexes giftlist directly.
        bundle.putSerializable("data", giftlist.get(position));
        startActivity(new Intent(activity, SelectGiveGiftActivity.class).putExtras(bundle));
    }

    //我制作的礼物
    protected void indexGiftListByUser() {
        RequestParams params = new RequestParams(UrlHelp.HTTP);
        params.addBodyParameter("actionname", UrlHelp.INDEXGIFTLISTBYUSER);
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // The only per-kind parameter; it limits the reply to the subclass's kind.
        params.addBodyParameter("gift_type", giftType());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("indexGiftListByUser" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A non-200 code shows the server message and leaves the current list
                    // untouched.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        IndexGiftListByUser IGL = mGson.fromJson(result, new TypeToken<IndexGiftListByUser>() {
                        }.getType());
                        giftlist.clear();
                        giftlist.addAll(IGL.getObj());
                        // The adapter is given the same list object it already holds, after its
                        // contents have been replaced.
                        giftListAdapter.Updata(giftlist, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("indexGiftListByUser" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("indexGiftListByUser结束了");
            }
        });
    }
}
