package com.example.birdnest.Modle;

/**
 * Reply of getUserOpenid: the bound WeChat openid, "" when none.
 */
public class GetUserOpenid {
    private String openid;

    public String getOpenid() {
        return openid;
    }
}
