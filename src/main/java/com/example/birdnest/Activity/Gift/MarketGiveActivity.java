/*
 * Collects the details for sending one gift to a filtered set of recipients and submits the order.
 * onCreate reads the gift, the interest list, city, arae, phone and the maximum count from the
 * launching Intent, then inityivew fills the gift preview and wires the listeners. The count
 * field, the "all" shortcut and the SMS switch keep gift_count, the price label and send_sms in
 * step. The next button posts those values through giftSend, and a 200 reply opens PayActivity
 * with the first returned order.
 */
package com.example.birdnest.Activity.Gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Adapter.DetailsAdapter;
import com.example.birdnest.Modle.GiftSend;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Session.Interes;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils view injection in onCreate applies this layout and fills every ViewInject field, so
 * no view may be touched before that call.
 */
@ContentView(R.layout.market_give_activity)
public class MarketGiveActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_market_give_gift_back)
    private ImageView iv_market_give_gift_back;
    @ViewInject(R.id.iv_market_give_gift_img)
    private ImageView iv_market_give_gift_img;
    @ViewInject(R.id.tv_market_give_gift_name)
    private TextView tv_market_give_gift_name;
    @ViewInject(R.id.tv_market_give_gift_price)
    private TextView tv_market_give_gift_price;
    @ViewInject(R.id.tv_market_give_phone_number)
    private TextView tv_market_give_phone_number;
    @ViewInject(R.id.ll_market_give_check_market)
    private LinearLayout ll_market_give_check_market;
    @ViewInject(R.id.tv_market_give_details_address)
    private TextView tv_market_give_details_address;
    @ViewInject(R.id.tv_market_give_details_area)
    private TextView tv_market_give_details_area;
    @ViewInject(R.id.xr_market_give_details_interest)
    private XRecyclerView xr_market_give_details_interest;
    @ViewInject(R.id.switch_market_give_msg)
    private Switch switch_market_give_msg;
    @ViewInject(R.id.ed_market_give_leave)
    private TextView ed_market_give_leave;
    @ViewInject(R.id.button_market_give_next)
    private Button button_market_give_next;
    @ViewInject(R.id.rl_market_give_is_details)
    private RelativeLayout rl_market_give_is_details;
    @ViewInject(R.id.tv_market_give_price)
    private TextView tv_market_give_price;
    @ViewInject(R.id.ed_market_give_my_name)
    private EditText ed_market_give_my_name;
    @ViewInject(R.id.iv_market_give_arrow)
    private ImageView iv_market_give_arrow;
    @ViewInject(R.id.ed_market_number)
    private EditText ed_market_number;
    @ViewInject(R.id.tv_market_all)
    private TextView tv_market_all;

    /**
     * The gift being sent, taken from the "data" extra; its type id, file paths, id and money
     * drive the preview, the price sums and the request, so the launcher must supply it.
     */
    private IndexGiftListByUser.ObjBean bean;
    private Bundle bundle;
    /**
     * Points at the live instance from onCreate onward and is public, so code outside this class
     * can reach the screen through it.
     */
    public static Activity mActivity;
    private DetailsAdapter detailsAdapter;
    private ArrayList<Interes> inInteres = new ArrayList<>();
    private Gson mGson;
    private String city = "";
    private String arae = "";
    /**
     * Upper bound on the recipient count, from the "number" extra; with the default 0, any
     * positive typed count is rejected.
     */
    private int number = 0;
    private String phone = "";
    private GiftSend GS;
    /**
     * Sent as a form string: "1" only while the switch is on and the gift money is at least 1.0,
     * otherwise "0".
     */
    private String send_sms = "0";
    /**
     * Text of the accepted recipient count, sent as-is; it is empty when the field is cleared or
     * over the limit, and it is not checked before sending.
     */
    private String gift_count = "";
    /**
     * Two-decimal money format: a gift at "2.5" sent to 3 people shows "7.50".
     */
    private DecimalFormat df;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads the injected views, which are null until then.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        df = new DecimalFormat("0.00");
        // The launcher must put "list" and "data" in the extras as Serializable values, because
        // both casts rely on it.
        bundle = mActivity.getIntent().getExtras();
        inInteres = (ArrayList<Interes>) bundle.getSerializable("list");
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        city = mActivity.getIntent().getStringExtra("city");
        arae = mActivity.getIntent().getStringExtra("arae");
        phone = mActivity.getIntent().getStringExtra("phone");
        number = mActivity.getIntent().getIntExtra("number", 0);
        // Runs last, because it reads bean, number and inInteres, which are set above.
        inityivew();
    }

    @SuppressLint("SetTextI18n")
    private void inityivew() {
        iv_market_give_gift_back.setOnClickListener(this);
        ll_market_give_check_market.setOnClickListener(this);
        button_market_give_next.setOnClickListener(this);
        tv_market_all.setOnClickListener(this);
        //1=图片 2=视频 3=文本 6=语音
        if (bean.getGift_typeid().equals("1")) {
            // Image gifts may carry several comma-separated paths and only the first is previewed:
            // "a.jpg,b.jpg" loads "a.jpg".
            if (bean.getGift_filepath().contains(",")) {
                String[] temp = bean.getGift_filepath().split(",");
                Picasso.get().load(temp[0]).fit().into(iv_market_give_gift_img);
            } else {
                Picasso.get().load(bean.getGift_filepath()).fit().into(iv_market_give_gift_img);
            }
        } else if (bean.getGift_typeid().equals("2")) {
            // Video gifts without a first frame fall back to the bundled video icon. Type ids not
            // listed here leave the preview image unset.
            if (bean.getGift_firstpic().equals("")) {
                Picasso.get().load(R.mipmap.vedio_gift_icon).fit().into(iv_market_give_gift_img);
            } else {
                Picasso.get().load(bean.getGift_firstpic()).fit().into(iv_market_give_gift_img);
            }
        } else if (bean.getGift_typeid().equals("3")) {
            Picasso.get().load(R.mipmap.text_gifi_icon).fit().into(iv_market_give_gift_img);
        } else if (bean.getGift_typeid().equals("6")) {
            Picasso.get().load(R.mipmap.audio_gift_icon).fit().into(iv_market_give_gift_img);
        }
        tv_market_give_gift_name.setText(bean.getGift_name());
        tv_market_give_gift_price.setText(bean.getGift_money() + "元");
        // Both labels show the maximum from the Intent so the user knows the limit that
        // afterTextChanged enforces.
        tv_market_give_phone_number.setText("[投放传单]筛选后共计" + number + "人");
        ed_market_number.setHint("请输入需要投放的人数，最多" + number + "人");
        detailsAdapter = new DetailsAdapter(mActivity, inInteres);
        xr_market_give_details_interest.setLayoutManager(new LinearLayoutManager(mActivity));
        ((SimpleItemAnimator) xr_market_give_details_interest.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_market_give_details_interest.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(5)));
        xr_market_give_details_interest.setAdapter(detailsAdapter);
        // The list is a fixed display: no pull refresh, no load-more, and no nested scrolling of
        // its own.
        xr_market_give_details_interest.setLoadingMoreProgressStyle(2);
        xr_market_give_details_interest.setLimitNumberToCallLoadMore(1);
        xr_market_give_details_interest.setPullRefreshEnabled(false);
        xr_market_give_details_interest.setLoadingMoreEnabled(false);
        xr_market_give_details_interest.setNestedScrollingEnabled(false);

        switch_market_give_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on for a gift under 1.0 is undone at once: with money "0.5"
                // the else branch unchecks it and keeps "0". That setChecked(false) calls back
                // into this listener, which takes the else branch again and then stops, because
                // the state no longer changes.
                if (isChecked && Double.parseDouble(bean.getGift_money()) >= 1.0) {

                    send_sms = "1";
                } else {
                    switch_market_give_msg.setChecked(false);
                    send_sms = "0";
                }
            }
        });
        ed_market_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field resets the price to "-元". Otherwise the text is parsed as an
                // integer, so the field is assumed to hold digits only.
                if (!s.toString().equals("")) {
                    // With number 20, typing 25 clears the field and shows a toast. Clearing fires
                    // this watcher again with empty text, so the else branch below resets the
                    // price label.
                    if (Integer.valueOf(s.toString()) > number) {
                        ed_market_number.setText("");
                        AppUtil.myToast("投递数量不能大于最大数量");
                        gift_count = "";
                    } else {
                        gift_count = s.toString();
                        // Price is the gift money times the count, e.g. "1.5" × 4 shows "6.00元".
                        tv_market_give_price.setText(df.format(Double.parseDouble(bean.getGift_money()) * Integer.parseInt(gift_count)) + "元");
                    }
                } else {
                    // A cleared count is dropped, as if none had been typed.
                    gift_count = "";
                    tv_market_give_price.setText("-元");
                }
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_market_give_gift_back:
                finish();
                break;
            case R.id.ll_market_give_check_market:
                // Toggles the details panel, and showdetails refreshes its contents before each
                // opening.
                if (rl_market_give_is_details.getVisibility() == View.VISIBLE) {
                    rl_market_give_is_details.setVisibility(View.GONE);
                } else {
                    showdetails();
                    rl_market_give_is_details.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.button_market_give_next:
                // Only the sender name is required; an empty gift_count or message is still sent.
                if (ed_market_give_my_name.getText().toString().equals("")) {
                    AppUtil.myToast("请输入您的姓名");
                } else {
                    LOG.E("投放传单phone" + phone);
                    // The "bingid" Intent extra is sent as offer_reward_id, and the message comes
                    // from the leave-message field.
                    giftSend(bean.getGift_id(), phone, ed_market_give_leave.getText().toString(), send_sms, bean.getGift_money(), ed_market_give_my_name.getText().toString(), mActivity.getIntent().getStringExtra("bingid"), gift_count);
                }
                break;
            case R.id.tv_market_all:
                // Setting the text below fires the watcher at once, and since number never exceeds
                // itself, gift_count ends up as number's text. The next line then sets the same
                // total again: with number 20 and money "1.5" it shows "30.00元".
                gift_count = "";
                ed_market_number.setText(number + "");
                tv_market_give_price.setText(df.format(Double.parseDouble(bean.getGift_money()) * number) + "元");
                break;
        }
    }


    //投递传单
    private void giftSend(String gift_id, String to_userphone, String message, String send_sms, String gift_price, String from_name, String offer_reward_id, String gift_count) {
        // Form-encoded POST. The sender id is read from the shared preferences "id" entry, with ""
        // when it is absent.
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "giftSend");
        params.addBodyParameter("from_uerid", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        params.addBodyParameter("to_userphone", to_userphone);
        params.addBodyParameter("message", message);
        params.addBodyParameter("send_sms", send_sms);
        params.addBodyParameter("gift_price", gift_price);
        params.addBodyParameter("from_name", from_name);
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        params.addBodyParameter("gift_count", gift_count);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftSend" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server's message and stays on this screen.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Reads the full reply as GiftSend and expects at least one obj entry,
                        // whose orderid, view_price and orderprice go to PayActivity with ismark
                        // set to true.
                        GS = mGson.fromJson(result, new TypeToken<GiftSend>() {
                        }.getType());

                        startActivity(new Intent(mActivity, PayActivity.class).putExtra("ismark", true).putExtra("order_id", GS.getObj().get(0).getOrderid()).putExtra("view_price", GS.getObj().get(0).getView_price()).putExtra("price", GS.getObj().get(0).getOrderprice()));
                    }
                } catch (JSONException e) {
                    // A reply that isn't valid JSON is only printed, with no message to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; the user sees nothing and can press next
                // again.
                LOG.E("giftSend" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

                LOG.E("giftSend结束了");
            }
        });
    }

    //展示用户信息
    @SuppressLint("SetTextI18n")
    private void showdetails() {
        // Copies the city and arae values from the Intent and hands the same interest list back to
        // the adapter through Updata.
        tv_market_give_details_address.setText(city);
        tv_market_give_details_area.setText(arae);
        detailsAdapter.Updata(inInteres);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // On every finger-down, AppUtil.hideKeyboard gets the event and the focused view,
            // which may be null, before normal dispatch continues. Returning super's result keeps
            // every other touch behaviour unchanged.
            case MotionEvent.ACTION_DOWN:
                View view = getCurrentFocus();
                AppUtil.hideKeyboard(ev, view, mActivity);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
