/*
 * Picks a gift and one or more recipient phone numbers, then orders the gift. The gift is fixed
 * when the intent carries "data"; otherwise it is chosen from the user's gift list, which
 * indexGiftListByUser loads and OnClickGift selects from. Phone rows live in phonelist, which
 * GivePhoneAdapter edits through OnClick, OnDel and Edit. The give button needs a chosen gift,
 * posts giftSend and, on a 200 reply, opens PayActivity with the order; the market button hands
 * the same gift on instead.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Adapter.GiftListAdapter;
import com.example.birdnest.Adapter.GivePhoneAdapter;
import com.example.birdnest.Modle.GiftSend;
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
 * Whom to give a gift to: the gift comes as "data", or, for a rebate ("isrebate", to "phone"), is
 * chosen here from the user's gifts. Giving (giftSend) goes on to PayActivity; 投放传单 goes to
 * MarketActivity with the gift.
 */
@ContentView(R.layout.select_give_gift_activity)
public class SelectGiveGiftActivity extends Activity implements View.OnClickListener, GiftListAdapter.GiftListen, GivePhoneAdapter.GivePhoneListen {
    @ViewInject(R.id.iv_select_give_back)
    private ImageView iv_select_give_back;
    @ViewInject(R.id.tv_select_gift_name)
    private TextView tv_select_gift_name;
    @ViewInject(R.id.rv_select_gift)
    private RecyclerView rv_select_gift;
    @ViewInject(R.id.rv_give_phone)
    private RecyclerView rv_give_phone;
    @ViewInject(R.id.ed_give_leave)
    private EditText ed_give_leave;
    @ViewInject(R.id.ed_give_my_name)
    private EditText ed_give_my_name;
    @ViewInject(R.id.button_give_gift)
    private Button button_give_gift;
    @ViewInject(R.id.button_give_market)
    private Button button_give_market;

    /**
     * Static reference to the most recently created instance, assigned in onCreate; it is public,
     * so other classes can reach this screen through it.
     */
    public static Activity mActivity;
    private Gson mGson;
    /**
     * Gift being given; null until it comes from the "data" extra or a tap in the list, and both
     * buttons refuse to continue while it is null.
     */
    private IndexGiftListByUser.ObjBean bean;
    /**
     * Same list object the adapter was built with; indexGiftListByUser refills it in place, so
     * positions in OnClickGift index it directly.
     */
    private List<IndexGiftListByUser.ObjBean> giftlist = new ArrayList<>();
    private GiftListAdapter giftListAdapter;
    /**
     * One entry per phone row shown by givePhoneAdapter, with positions matching adapter
     * positions; entries can be blank and are filtered only when giving.
     */
    private List<String> phonelist = new ArrayList<>();
    private GivePhoneAdapter givePhoneAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        iv_select_give_back.setOnClickListener(this);
        button_give_gift.setOnClickListener(this);
        button_give_market.setOnClickListener(this);
        // 回赠时带着对方的手机号
        String phone = mActivity.getIntent().getStringExtra("phone");
        // The list always starts with one row: the passed phone, or an empty string, so no entry
        // is null, which the trim loop in onClick relies on.
        phonelist.add(phone == null ? "" : phone);
        givePhoneAdapter = new GivePhoneAdapter(mActivity, phonelist, this);
        rv_give_phone.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_give_phone.setAdapter(givePhoneAdapter);
        giftListAdapter = new GiftListAdapter(mActivity, giftlist, this);
        rv_select_gift.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_select_gift.setAdapter(giftListAdapter);
        Bundle bundle = mActivity.getIntent().getExtras();
        // With a gift passed in there is nothing to choose, so the list is hidden and the network
        // load is skipped.
        if (bundle != null && bundle.getSerializable("data") != null) {
            bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
            tv_select_gift_name.setText(bean.getGift_name() + "  " + bean.getGift_money() + "元");
            rv_select_gift.setVisibility(View.GONE);
        } else {
            indexGiftListByUser();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_give_back:
                finish();
                break;
            case R.id.button_give_gift:
                if (bean == null) {
                    AppUtil.myToast("请选择礼物");
                    break;
                }
                // Blank rows are dropped and the rest trimmed, so ["a", "  ", " b "] gives
                // to_userphone "a,b" and gift_count "2"; if every row is blank the call still goes
                // out with "" and "0".
                List<String> phones = new ArrayList<>();
                for (String p : phonelist) {
                    if (!p.trim().equals("")) {
                        phones.add(p.trim());
                    }
                }
                giftSend(String.join(",", phones), phones.size() + "");
                break;
            case R.id.button_give_market:
                if (bean == null) {
                    AppUtil.myToast("请选择礼物");
                    break;
                }
                // The chosen gift travels to MarketActivity under the same "data" key this screen
                // reads in onCreate.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", bean);
                startActivity(new Intent(mActivity, MarketActivity.class).putExtras(bundle));
                break;
        }
    }

    @Override
    public void OnClickGift(int position) {
        // position comes from GiftListAdapter and indexes giftlist, since both share the list
        // filled in indexGiftListByUser; the label is built as in onCreate: name, two spaces,
        // money, then 元.
        bean = giftlist.get(position);
        tv_select_gift_name.setText(bean.getGift_name() + "  " + bean.getGift_money() + "元");
    }

    @Override
    public void OnClick(int pos) {
        // pos is not used; any add tap appends one blank row at the end, then the adapter is
        // handed the list again.
        phonelist.add("");
        givePhoneAdapter.Updata(phonelist);
    }

    @Override
    public void OnDel(int pos) {
        // Removing the row at pos shifts later rows down, so their positions change and the
        // adapter is refreshed.
        phonelist.remove(pos);
        givePhoneAdapter.Updata(phonelist);
    }

    @Override
    public void Edit(int pos, String str) {
        // Stores typed text in place without calling Updata, so the rows are not rebuilt on each
        // edit; onClick reads these values later.
        phonelist.set(pos, str);
    }

    //我的礼物
    private void indexGiftListByUser() {
        RequestParams params = new RequestParams(UrlHelp.HTTP);
        params.addBodyParameter("actionname", UrlHelp.INDEXGIFTLISTBYUSER);
        // The user id stored under "id", or an empty string when none is saved; gift_type is sent
        // empty.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_type", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("indexGiftListByUser" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Only code 200 counts as success; otherwise the server's message is toasted
                    // and the list stays as it was. A reply without code raises JSONException,
                    // which is only printed.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        IndexGiftListByUser IGL = mGson.fromJson(result, new TypeToken<IndexGiftListByUser>() {
                        }.getType());
                        // The list is cleared and refilled rather than replaced, keeping the
                        // object that the adapter and OnClickGift use.
                        giftlist.clear();
                        giftlist.addAll(IGL.getObj());
                        giftListAdapter.Updata(giftlist, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, so the user sees no message.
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

    //赠送礼物下单
    private void giftSend(String to_userphone, String gift_count) {
        RequestParams params = new RequestParams(UrlHelp.HTTP);
        params.addBodyParameter("actionname", UrlHelp.GIFTSEND);
        params.addBodyParameter("from_uerid", (String) SharedPreferencesUtils.get("id", ""));
        // bean is non-null here because onClick checks it before calling; gift_price is the gift's
        // money value and send_sms is fixed at "0".
        params.addBodyParameter("gift_id", bean.getGift_id());
        params.addBodyParameter("to_userphone", to_userphone);
        params.addBodyParameter("message", ed_give_leave.getText().toString());
        params.addBodyParameter("send_sms", "0");
        params.addBodyParameter("gift_price", bean.getGift_money());
        params.addBodyParameter("from_name", ed_give_my_name.getText().toString());
        params.addBodyParameter("offer_reward_id", "");
        params.addBodyParameter("gift_count", gift_count);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftSend" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GiftSend GS = mGson.fromJson(result, new TypeToken<GiftSend>() {
                        }.getType());
                        // Only the first obj entry is read; its order id, view_price and
                        // orderprice go to PayActivity with isgive set to true, and this screen
                        // stays open underneath.
                        startActivity(new Intent(mActivity, PayActivity.class).putExtra("isgive", true)
                                .putExtra("order_id", GS.getObj().get(0).getOrderid())
                                .putExtra("view_price", GS.getObj().get(0).getView_price())
                                .putExtra("price", GS.getObj().get(0).getOrderprice()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("giftSend" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("giftSend结束了");
            }
        });
    }
}
