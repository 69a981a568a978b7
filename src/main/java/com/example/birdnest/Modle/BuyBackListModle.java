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
        private String gift_name;
        private String back_price;
        private String back_time;

        public String getGift_name() {
            return gift_name;
        }

        public String getBack_price() {
            return back_price;
        }

        public String getBack_time() {
            return back_time;
        }
    }
}
