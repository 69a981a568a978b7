/*
 * Gson target for the list reply; each obj row has offer_reward_price, lose_filepath,
 * offer_reward_name, lose_sex, lose_age, lose_place and locktime. Every field is a String, even
 * the price and the age, so formatting and arithmetic are left to the code that calls these
 * getters. A key absent from the JSON leaves its field null.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of freezeOthersList: others' rewards the user froze.
 */
public class FreezeOthersListModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String offer_reward_price;
        private String lose_filepath;
        private String offer_reward_name;
        private String lose_sex;
        private String lose_age;
        private String lose_place;
        private String locktime;

        public String getOffer_reward_price() {
            return offer_reward_price;
        }

        public String getLose_filepath() {
            return lose_filepath;
        }

        public String getOffer_reward_name() {
            return offer_reward_name;
        }

        public String getLose_sex() {
            return lose_sex;
        }

        public String getLose_age() {
            return lose_age;
        }

        public String getLose_place() {
            return lose_place;
        }

        public String getLocktime() {
            return locktime;
        }
    }
}
