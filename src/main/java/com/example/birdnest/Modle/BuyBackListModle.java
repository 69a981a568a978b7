package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of buyBackList: the user's cashed-back gifts, a page at a time.
 */
public class BuyBackListModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
    }
}
