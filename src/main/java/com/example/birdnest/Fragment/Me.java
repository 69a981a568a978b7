/*
 * Runs the "me" tab: it shows the signed-in user's avatar, name and membership badges, and turns
 * taps on its menu rows into screen launches or dialogs. Every tap first checks the stored "id"
 * preference, and an empty value sends the user to LoginRegisterActivity instead. Each onResume
 * posts getUserInfo, which fills GUI and the header; the profile, settings and last-login rows
 * need GUI and ignore taps until it is set. The share row fetches the openid in the background,
 * then shows a bottom dialog that sends a WeChat webpage message to a chat or to the timeline.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Activity.My.AdvertisingActivity;
import com.example.birdnest.Activity.My.HelpActivity;
import com.example.birdnest.Activity.My.JoinBirdVipActivity;
import com.example.birdnest.Activity.My.JoinHappyVipActivity;
import com.example.birdnest.Activity.My.MyProfileActivity;
import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Activity.People.PeopleSearchActivity;
import com.example.birdnest.Activity.Setting.SettingActivity;
import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.Modle.GetUserInfo;
import com.example.birdnest.Modle.GetUserOpenid;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.CircleTransform;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.me)
public class Me extends Fragment implements View.OnClickListener {

    @ViewInject(R.id.rl_to_my_data)
    private RelativeLayout rl_to_my_data;
    @ViewInject(R.id.rl_join_happy_vip)
    private RelativeLayout rl_join_happy_vip;
    @ViewInject(R.id.rl_join_bird_vip)
    private RelativeLayout rl_join_bird_vip;
    @ViewInject(R.id.rl_to_my_wallet)
    private RelativeLayout rl_to_my_wallet;
    @ViewInject(R.id.rl_to_people_search)
    private RelativeLayout rl_to_people_search;//关注人群检索
    @ViewInject(R.id.rl_to_rlsb)
    private RelativeLayout rl_to_rlsb;//人脸识别
    @ViewInject(R.id.rl_to_advertising)
        private RelativeLayout rl_to_advertising;//广告
    @ViewInject(R.id.rl_to_help)
        private RelativeLayout rl_to_help;//帮助
    @ViewInject(R.id.rl_to_lasttime_login)
        private RelativeLayout rl_to_lasttime_login;//上次登录信息
    @ViewInject(R.id.rl_to_share)
    private RelativeLayout rl_to_share;//分享
    @ViewInject(R.id.rl_to_setting)
        private RelativeLayout rl_to_setting;//设置
    @ViewInject(R.id.iv_my_head)
    private ImageView iv_my_head;
    @ViewInject(R.id.tv_my_name)
    private TextView tv_my_name;
    @ViewInject(R.id.tv_my_name_isvip)
    private TextView tv_my_name_isvip;
    @ViewInject(R.id.iv_is_happy_vip_show)
    private ImageView iv_is_happy_vip_show;
    @ViewInject(R.id.iv_is_bird_vip_show)
    private ImageView iv_is_bird_vip_show;
    /**
     * Cached root view, so that a later onCreateView on the same fragment instance returns it
     * without injecting, rebinding listeners or registering with WeChat again.
     */
    private View view;
    private Activity mActivity;
    private Gson mGson;
    private IWXAPI wxapi;
    /**
     * Parsed reply of the last getUserInfo call that returned code 200, or null before any such
     * reply; callers read only the first entry of getObj().
     */
    private GetUserInfo GUI;
    /**
     * Parsed openid reply, written and read only inside the getUserOpenid callback.
     */
    private GetUserOpenid GUO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call; a second call returns the same view with its
        // listeners and badges as they were left.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            // Must follow the inject call, because the row fields it touches are null before it.
            initivew();

            // wxapi is the handle that the share buttons send through; wake() uses
            // Constants.wx_api instead.
            wxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", true);
            wxapi.registerApp("YOUR_WECHAT_APP_ID");

        }
        return view;
    }

    private void initivew() {
        rl_to_my_data.setOnClickListener(this);
        rl_join_happy_vip.setOnClickListener(this);
        rl_join_bird_vip.setOnClickListener(this);
        rl_to_my_wallet.setOnClickListener(this);

        rl_to_people_search.setOnClickListener(this);
        rl_to_rlsb.setOnClickListener(this);
        rl_to_advertising.setOnClickListener(this);
        rl_to_help.setOnClickListener(this);
        rl_to_lasttime_login.setOnClickListener(this);
        rl_to_share.setOnClickListener(this);
        rl_to_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case gates on the stored "id": a non-empty value opens the row's screen, and an
        // empty one opens login/register.
        switch (v.getId()) {
            case R.id.rl_to_my_data://个人资料
                if (!SharedPreferencesUtils.get("id", "").equals("")) {
                    // The break leaves the switch without doing anything, so the tap is silently
                    // dropped until getUserInfo has succeeded.
                    if (GUI == null) break;//用户信息尚未取得
                    // Passes the phone of the first user entry to the profile screen.
                    startActivity(new Intent(mActivity, MyProfileActivity.class).putExtra("phone",GUI.getObj().get(0).getPhone()));
                }else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_join_happy_vip://快乐老龄
                // Same gate as every other row, with an extra null check on the stored value
                // before the comparison.
                if (SharedPreferencesUtils.get("id", "") != null && !SharedPreferencesUtils.get("id", "").equals("")) {
                    startActivity(new Intent(mActivity, JoinHappyVipActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_join_bird_vip://加入鸟团
                if (SharedPreferencesUtils.get("id", "") != null && !SharedPreferencesUtils.get("id", "").equals("")) {
                    startActivity(new Intent(mActivity, JoinBirdVipActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_my_wallet://我的钱包
                if (SharedPreferencesUtils.get("id", "") != null && !SharedPreferencesUtils.get("id", "").equals("")) {
                    startActivity(new Intent(mActivity, MyWalletActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_people_search://关注人群检索
                if (SharedPreferencesUtils.get("id", "") != null && !SharedPreferencesUtils.get("id", "").equals("")) {
                    startActivity(new Intent(mActivity, PeopleSearchActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_rlsb://人脸识别
                if (SharedPreferencesUtils.get("id", "") != null && !SharedPreferencesUtils.get("id", "").equals("")) {
                    startActivity(new Intent(mActivity, PersonFaceActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_advertising://广告
                if (SharedPreferencesUtils.get("id", "") != null && !SharedPreferencesUtils.get("id", "").equals("")) {
                    startActivity(new Intent(mActivity, AdvertisingActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_help://帮助
                if (SharedPreferencesUtils.get("id", "") != null && !SharedPreferencesUtils.get("id", "").equals("")) {
                    startActivity(new Intent(mActivity, HelpActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_lasttime_login://上次登录信息
                if (SharedPreferencesUtils.get("id", "") != null && !SharedPreferencesUtils.get("id", "").equals("")) {
                    // The dialog reads GUI's first entry directly, so it must not open while GUI
                    // is still null.
                    if (GUI == null) break;//用户信息尚未取得
                    showrLastLogin();
                } else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_share://分享
                if (SharedPreferencesUtils.get("id", "") != null && !SharedPreferencesUtils.get("id", "").equals("")) {
                    // The share dialog opens at once; the openid request it starts finishes later.
                    showShare();
                } else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_setting://设置
                if (!SharedPreferencesUtils.get("id", "").equals("")) {
                    // Like the profile row, it needs GUI for the phone extra and ignores the tap
                    // until GUI is loaded.
                    if (GUI == null) break;//用户信息尚未取得
                    startActivity(new Intent(mActivity, SettingActivity.class).putExtra("phone",GUI.getObj().get(0).getPhone()));
                }else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                }
                break;
        }
    }

    /**
     * 获取用户头像昵称
     */
    private void getUserInfo() {
        // Posts form fields to the app endpoint: actionname picks the server operation and u_id
        // carries the stored id.
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getUserInfo");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server message and resets the header to
                    // the default avatar and the login/register prompt; GUI keeps whatever it held
                    // before.
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));

                        Picasso.get().load(R.mipmap.default_head).transform(new CircleTransform()).into(iv_my_head);
                        tv_my_name.setText("登录/注册");
                        tv_my_name_isvip.setText("登录/注册");
                    }else {

                        // GUI is assigned only here, after a 200 response. The profile, setting
                        // and last-login paths read its first entry, and do nothing until then.
                        GUI = mGson.fromJson(result, new TypeToken<GetUserInfo>() {}.getType());
                        // Both name views get the same text, and the badge checks below pick which
                        // of the two is visible.
                        tv_my_name.setText(GUI.getObj().get(0).getName());
                        tv_my_name_isvip.setText(GUI.getObj().get(0).getName());

                        Picasso.get().load(GUI.getObj().get(0).getImgpath()).transform(new CircleTransform()).into(iv_my_head);

                        // Either flag makes the VIP name view visible and hides the plain one. For
                        // example, ishappyoldage true and isvolunteer false shows the happy badge,
                        // hides the bird badge and shows tv_my_name_isvip. When both are false,
                        // only the badges are hidden and the two name views keep their previous
                        // visibility.
                        if (GUI.getObj().get(0).isIshappyoldage()){
                            iv_is_happy_vip_show.setVisibility(View.VISIBLE);
                            tv_my_name_isvip.setVisibility(View.VISIBLE);
                            tv_my_name.setVisibility(View.GONE);
                        }else {
                            iv_is_happy_vip_show.setVisibility(View.GONE);
                        }
                        if (GUI.getObj().get(0).isIsvolunteer()){
                            iv_is_bird_vip_show.setVisibility(View.VISIBLE);
                            tv_my_name_isvip.setVisibility(View.VISIBLE);
                            tv_my_name.setVisibility(View.GONE);
                        }else {
                            iv_is_bird_vip_show.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; the header and GUI stay unchanged.
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    private AlertDialog dialog;

    /**
     * A new dialog is built on each call, and the dialog field holds the latest one, which is the
     * one the OK button dismisses.
     */
    private void showrLastLogin() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.lastlogin_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();

        TextView tv_lastlogin_time = view.findViewById(R.id.tv_lastlogin_time);
        TextView tv_lastlogin_ip = view.findViewById(R.id.tv_lastlogin_ip);
        TextView tv_lastlogin_sure = view.findViewById(R.id.tv_lastlogin_sure);

        // Time, IP and address all come from GUI's first entry; onClick has already checked that
        // GUI is not null.
        tv_lastlogin_time.setText("上次登录时间："+GUI.getObj().get(0).getLastlogintime());
        tv_lastlogin_ip.setText("上次登录IP地址："+GUI.getObj().get(0).getLastip()+"("+GUI.getObj().get(0).getLastaddress()+")");

        tv_lastlogin_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // With outside touches disabled, the OK button is the only control in the layout that
        // closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Clears the default window background, so that only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    private AlertDialog Sharedialog;

    private void showShare() {
        // The request is asynchronous, so the share buttons read whatever "openid" is stored at
        // the moment of the tap: a value saved earlier, the new reply if it has arrived, or the
        // empty default.
        getUserOpenid();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.share_dialog, null);
        Sharedialog = new AlertDialog.Builder(mActivity).setView(view).create();

        TextView tv_cancel_share = view.findViewById(R.id.tv_cancel_share);
        RelativeLayout rl_share_wechat = view.findViewById(R.id.rl_share_wechat);
        RelativeLayout rl_share_friend = view.findViewById(R.id.rl_share_friend);

        Sharedialog.setCanceledOnTouchOutside(false);
        Sharedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        tv_cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sharedialog.dismiss();
            }
        });

        //分享给微信好友
        rl_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "www.birdnest.example";
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "小鸟归巢";
                msg.description = "人有悲欢离合,月有阴晴圆缺";
                // The thumbnail is decoded from a resource on every tap and turned into bytes by
                // AppUtil.bmpToByteArray for thumbData.
                Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.bit_bird);
                msg.thumbData = AppUtil.bmpToByteArray(thumbBmp);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage";
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // Read with an empty default, so the request is still sent when no openid has been
                // stored.
                req.userOpenId = (String) SharedPreferencesUtils.get("openid", "");
                wxapi.sendReq(req);
                Sharedialog.dismiss();
            }
        });

        //分享给微信朋友圈
        rl_share_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "www.birdnest.example";
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "小鸟归巢 ";
                msg.description = "人有悲欢离合,月有阴晴圆缺";
                Bitmap thumbBmp1 = BitmapFactory.decodeResource(getResources(), R.mipmap.bit_bird);
                msg.thumbData = AppUtil.bmpToByteArray(thumbBmp1);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage";
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                req.userOpenId = (String) SharedPreferencesUtils.get("openid", "");
                wxapi.sendReq(req);
                Sharedialog.dismiss();
            }
        });

        // The window attributes are changed after show(), pinning the dialog to the bottom edge at
        // full width with content height.
        Sharedialog.show();

        WindowManager.LayoutParams params = Sharedialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Sharedialog.getWindow().setAttributes(params);
    }
    /**
     * Starts WeChat authorization with the snsapi_userinfo scope through the shared
     * Constants.wx_api. Nothing in this class reads the authorization result.
     */
    public void wake() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        Constants.wx_api.sendReq(req);
    }
    /**
     * 获取用户openid，为空时发起微信授权
     */
    private void getUserOpenid() {
        // Same endpoint as getUserInfo with a different actionname and the same u_id field.
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getUserOpenid");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserOpenid" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A code other than 200 only shows the message; no openid is stored and no
                    // authorization starts.
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {

                        GUO = mGson.fromJson(result, new TypeToken<GetUserOpenid>() {}.getType());
                        // An empty openid from the server starts authorization through wake(); a
                        // non-empty one is saved under "openid" for the share handlers to read.
                        if (GUO.getOpenid().equals("")){
                            wake();
                        }else {
                            SharedPreferencesUtils.put("openid",GUO.getOpenid());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserOpenid错误" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserOpenid结束了");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user info is fetched again on every resume, so coming back from the login or profile
        // screens refreshes the header and GUI.
        getUserInfo();
    }
}
