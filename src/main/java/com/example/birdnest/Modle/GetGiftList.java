package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of getGiftList: the gifts that can be offered.
 */
public class GetGiftList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String gift_path;

        public String getGift_path() {
            return gift_path;
        }
    }
}
