/*
 * Text-gift variant of GiftKindActivity, with gift type "3". Instead of opening a separate make
 * page, it hides tv_gift_kind_make and shows the inline ll_text_gift form, whose button posts
 * giftAdd2. A 200 reply clears the form and reloads the list through the inherited
 * indexGiftListByUser.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.UrlHelp;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//文字礼物：我的文字礼物，在本页制作，赠送
public class TextGifiActivity extends GiftKindActivity {
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference to the latest instance, set on each create; public, so other classes
        // can reach this screen.
        mActivity = this;
        tv_gift_kind_make.setVisibility(View.GONE);
        ll_text_gift.setVisibility(View.VISIBLE);
        button_text_gift.setOnClickListener(this);
    }

    @Override
    protected String giftType() {
        return "3";
    }

    @Override
    protected String title() {
        return "文字礼物";
    }

    @Override
    protected Class<?> makePage() {
        // Returns this same class as the make page, since the form lives on this screen.
        return TextGifiActivity.class;
    }

    @Override
    public void onClick(View v) {
        // Only the text-gift button is handled here; every other view falls through to the
        // parent's onClick, so the inherited buttons keep working.
        if (v.getId() == R.id.button_text_gift) {
            giftAdd2(ed_text_gift_name.getText().toString(), ed_text_gift_price.getText().toString(), ed_text_gift_content.getText().toString());
        } else {
            super.onClick(v);
        }
    }

    //制作文字礼物
    private void giftAdd2(String gift_name, String gift_price, String gift_filetxt) {
        RequestParams params = new RequestParams(UrlHelp.HTTP);
        params.addBodyParameter("actionname", UrlHelp.GIFTADD2);
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // Matches giftType(), so the new gift belongs to the list this screen shows; the three
        // fields are sent as typed.
        params.addBodyParameter("gift_type", "3");
        params.addBodyParameter("gift_des", "");
        params.addBodyParameter("gift_name", gift_name);
        params.addBodyParameter("gift_price", gift_price);
        params.addBodyParameter("gift_filetxt", gift_filetxt);
        params.addBodyParameter("gift_path", "");
        params.addBodyParameter("gift_path_firstpic", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftAdd2" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("制作成功");
                        // The fields are cleared only on code 200, so after a rejected request the
                        // user can correct the input and resend.
                        ed_text_gift_name.setText("");
                        ed_text_gift_content.setText("");
                        ed_text_gift_price.setText("");
                        indexGiftListByUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("giftAdd2" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("giftAdd2结束了");
            }
        });
    }
}
