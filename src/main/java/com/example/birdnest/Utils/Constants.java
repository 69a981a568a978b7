package com.example.birdnest.Utils;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class Constants {
    /**
     * The app's WeChat API, registered by the Application at start.
     */
    public static IWXAPI wx_api;
}
