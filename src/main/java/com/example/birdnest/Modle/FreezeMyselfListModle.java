/*
 * Gson target whose obj rows give offer_reward_name, dongtime and dongprice as strings; there are
 * only getters, so a parsed row is not changed afterwards.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of freezeMyselfList: the rewards the user froze.
 */
public class FreezeMyselfListModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String offer_reward_name;
        private String dongtime;
        private String dongprice;

        public String getOffer_reward_name() {
            return offer_reward_name;
        }

        public String getDongtime() {
            return dongtime;
        }

        public String getDongprice() {
            return dongprice;
        }
    }
}
