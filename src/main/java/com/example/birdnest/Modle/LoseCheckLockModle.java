/*
 * Carries the loseCheckLock reply. Each entry pairs lock_state, which says whether the user froze
 * a reward, with that reward's offer fields and the lost person's date, description, place,
 * picture path, sex and age. The same offer and lose fields appear in IndexGiftListByUser's
 * entries, which also carry lose_inserttime. All of them are Strings and nothing here assigns
 * them, so missing ones read as null.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of loseCheckLock: whether the user froze a reward, and that reward.
 */
public class LoseCheckLockModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * lock_state is a raw String, and the values that mean frozen are not defined here, so
         * callers compare the text themselves.
         */
        private String lock_state;
        private String offer_reward_id;
        private String offer_reward_name;
        /**
         * Prices, dates and ages stay unparsed, so a caller must handle null or non-numeric text
         * before doing arithmetic.
         */
        private String offer_reward_price;
        private String offer_reward_status;
        private String offer_status;
        private String offer_phone;
        private String ontop;
        private String lose_date;
        private String lose_desc;
        private String lose_place;
        private String lose_filepath;
        private String lose_sex;
        private String lose_age;

        public String getLock_state() {
            return lock_state;
        }

        public String getOffer_reward_id() {
            return offer_reward_id;
        }

        public String getOffer_reward_name() {
            return offer_reward_name;
        }

        public String getOffer_reward_price() {
            return offer_reward_price;
        }

        public String getOffer_reward_status() {
            return offer_reward_status;
        }

        public String getOffer_status() {
            return offer_status;
        }

        public String getOffer_phone() {
            return offer_phone;
        }

        public String getOntop() {
            return ontop;
        }

        public String getLose_date() {
            return lose_date;
        }

        public String getLose_desc() {
            return lose_desc;
        }

        public String getLose_place() {
            return lose_place;
        }

        public String getLose_filepath() {
            return lose_filepath;
        }

        public String getLose_sex() {
            return lose_sex;
        }

        public String getLose_age() {
            return lose_age;
        }
    }
}
