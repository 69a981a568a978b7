/*
 * Gson target whose obj rows pair dongphone with beidongphone and add a locktime and
 * offer_reward_price, all as strings; a key absent from the reply leaves its field null.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of freezedByOthersList: the user's rewards frozen by others.
 */
public class FreezedByOthersListModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String dongphone;
        private String beidongphone;
        private String locktime;
        private String offer_reward_price;

        public String getDongphone() {
            return dongphone;
        }

        public String getBeidongphone() {
            return beidongphone;
        }

        public String getLocktime() {
            return locktime;
        }

        public String getOffer_reward_price() {
            return offer_reward_price;
        }
    }
}
