/*
 * At process start, before any activity, sets up xUtils, the blankj utils, JPush and a WeChat API
 * object that is stored in the shared Constants.wx_api.
 */
package com.example.birdnest;

import android.app.Application;

import com.example.birdnest.Utils.Constants;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before anything calls x.app(), which AppUtil.myToast and dp2px both read.
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
        com.blankj.utilcode.util.Utils.init(this);
        JPushInterface.init(this);
        Constants.wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        Constants.wx_api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
