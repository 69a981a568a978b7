/*
 * Receives WeChat's callback intent and passes it to the shared API held in Constants, which
 * answers through onResp. A successful authorization posts its code with the stored user id to the
 * server; when the server replies with 200, the openid from the reply is stored. Any other answer
 * closes the screen at once, and the request's onFinished closes it otherwise.
 */
package com.example.birdnest.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.example.birdnest.Modle.GetUserOpenid;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.UrlHelp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * WeChat's answers to the app's authorization and share requests. An authorization's code is
 * sent to the server, which binds the user's openid.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constants.wx_api must be registered before WeChat opens this screen, or this line throws
        // a NullPointerException.
        Constants.wx_api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only an authorization answer with ERR_OK carries a code to use. Cancelled or denied
        // answers, and answers to any other request, close the screen directly.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            userOpenid(((SendAuth.Resp) baseResp).code);
        } else {
            finish();
        }
    }

    /**
     * 用授权code绑定openid
     */
    private void userOpenid(String code) {
        RequestParams params = new RequestParams(UrlHelp.HTTP);
        params.addBodyParameter("actionname", UrlHelp.USEROPENID);
        // When no id is stored, get falls back to its default, so an empty u_id is sent.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("code", code);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userOpenid" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server's message, and the openid is stored
                    // only for 200. Malformed JSON is only printed.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GetUserOpenid GUO = new Gson().fromJson(result, new TypeToken<GetUserOpenid>() {
                        }.getType());
                        SharedPreferencesUtils.put("openid", GUO.getOpenid());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userOpenid错误" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancel, so the screen closes once the
                // request ends.
                finish();
            }
        });
    }
}
