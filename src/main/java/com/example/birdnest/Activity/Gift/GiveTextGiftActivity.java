/*
 * Shows one text gift from the "data" extra, in either a sent or a received layout chosen by
 * "isgive". For a received gift the rebate and recycle buttons appear, and recycle is greyed out
 * and disabled once the gift's buyback flag is "1". Delete posts a different action for sent and
 * received gifts, always with the gift's buy_id, and closes the screen on success. Rebate opens
 * SelectGiveGiftActivity with the giver's phone, and recycle opens RecycleActivity with the buy_id
 * and price.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.UrlHelp;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * A text gift sent ("isgive") or received, from "data" (IndexGiftListByUser.ObjBean): shows it,
 * deletes it, and for a received one rebates (SelectGiveGiftActivity) or recycles (RecycleActivity).
 */
@ContentView(R.layout.give_text_gift_activity)
public class GiveTextGiftActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_give_text_gift_back)
    private ImageView iv_give_text_gift_back;
    @ViewInject(R.id.iv_give_text_gift_del)
    private ImageView iv_give_text_gift_del;
    @ViewInject(R.id.tv_text_isgive)
    private TextView tv_text_isgive;
    @ViewInject(R.id.tv_give_text_title)
    private TextView tv_give_text_title;
    @ViewInject(R.id.tv_give_text_content)
    private TextView tv_give_text_content;
    @ViewInject(R.id.tv_text_donee_name)
    private TextView tv_text_donee_name;
    @ViewInject(R.id.tv_text_donee_time)
    private TextView tv_text_donee_time;
    @ViewInject(R.id.tv_text_donee_price)
    private TextView tv_text_donee_price;
    @ViewInject(R.id.tv_give_text_leave)
    private TextView tv_give_text_leave;
    @ViewInject(R.id.ll_isgive_text)
    private LinearLayout ll_isgive_text;
    @ViewInject(R.id.button_text_rebate)
    private Button button_text_rebate;
    @ViewInject(R.id.button_text_recycle)
    private Button button_text_recycle;

    /**
     * Public and static, and set to the latest instance in onCreate.
     */
    public static Activity mActivity;
    /**
     * A missing extra leaves this false, so the screen shows the received layout with its buttons.
     */
    private boolean isgive = false;
    private IndexGiftListByUser.ObjBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        isgive = mActivity.getIntent().getBooleanExtra("isgive", false);
        // getExtras() and the cast expect the caller to have put an IndexGiftListByUser.ObjBean
        // under "data"; every field shown below comes from it.
        bean = (IndexGiftListByUser.ObjBean) mActivity.getIntent().getExtras().getSerializable("data");
        iv_give_text_gift_back.setOnClickListener(this);
        iv_give_text_gift_del.setOnClickListener(this);
        button_text_rebate.setOnClickListener(this);
        button_text_recycle.setOnClickListener(this);
        if (isgive) {//我送出的
            tv_text_isgive.setText("送出的");
            // Hides the rebate and recycle row, which is offered only for received gifts.
            ll_isgive_text.setVisibility(View.GONE);
            tv_text_donee_name.setText("受赠人：" + bean.getGift_to());
        } else {//我收到的
            tv_text_isgive.setText("收到的");
            ll_isgive_text.setVisibility(View.VISIBLE);
            tv_text_donee_name.setText("赠送人：" + bean.getGift_from());
            // When buyback is "1", the button stops taking clicks and shows the grey background
            // and the claimed label. Any other value leaves it as laid out.
            if (bean.getGift_buyback().equals("1")) {
                button_text_recycle.setClickable(false);
                button_text_recycle.setBackgroundResource(R.drawable.tv_gary_bg);
                button_text_recycle.setText("已领取");
            }
        }
        tv_text_donee_time.setText(bean.getGift_addtime());
        tv_give_text_leave.setText(bean.getGift_liuyan());
        tv_give_text_title.setText(bean.getGift_name());
        tv_give_text_content.setText(bean.getGift_filetxt());
        // The amount is shown as returned with the yuan sign appended and no formatting, so "9.9"
        // shows as "9.9元".
        tv_text_donee_price.setText(bean.getGift_money() + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_give_text_gift_back:
                finish();
                break;
            case R.id.iv_give_text_gift_del:
                //送出的礼品删除 sendGiftDelete，接收的礼品删除 receiveGiftDelete
                giftDelete(isgive ? UrlHelp.SENDGIFTDELETE : UrlHelp.RECEIVEGIFTDELETE, bean.getBuy_id());
                break;
            case R.id.button_text_rebate://回赠
                // Rebate sends "isrebate" true and the giver's phone from the bean to
                // SelectGiveGiftActivity; this screen stays open beneath it.
                startActivity(new Intent(mActivity, SelectGiveGiftActivity.class).putExtra("isrebate", true).putExtra("phone", bean.getGift_fromphone()));
                break;
            case R.id.button_text_recycle://折现回购
                // Recycle passes the gift's buy_id and its amount as the price.
                startActivity(new Intent(mActivity, RecycleActivity.class).putExtra("buy_id", bean.getBuy_id()).putExtra("price", bean.getGift_money()));
                break;
        }
    }

    /**
     * Both delete actions take the same parameters: the user id and buy_id. On 200 it shows a
     * toast and closes the screen. Any other code shows the server's message and the screen stays
     * open, and a transport error is only logged.
     */
    private void giftDelete(String action, String buy_id) {
        RequestParams params = new RequestParams(UrlHelp.HTTP);
        params.addBodyParameter("actionname", action);
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("buy_id", buy_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E(action + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no "code" ends here silently, and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E(action + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E(action + "结束了");
            }
        });
    }
}
