/*
 * Carries the indexGiftListByUser reply, with one flat ObjBean per gift record. Each record holds
 * the purchase and the gift, who sent it and to whom with a message, and, when a reward is linked,
 * that reward's offer fields and the lost person's details. All values are Strings, money, times
 * and age included, so parsing is left to the reader. No constructor or setter assigns them, so
 * any field the reply leaves out reads as null.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of indexGiftListByUser: gifts sent and received, with the linked reward if any.
 */
public class IndexGiftListByUser {
    private List<ObjBean> obj;

    /**
     * Returns the held list itself; it is null until set, so check it before iterating.
     */
    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Only the entry implements Serializable, so a single gift can travel as a Serializable extra
     * while the outer reply cannot. Because every field is a String, the entry serializes with no
     * extra work.
     */
    public static class ObjBean implements Serializable {
        private String buy_id;
        private String gift_id;
        private String gift_typeid;
        private String gift_name;
        private String gift_money;
        private String gift_filepath;
        private String gift_firstpic;
        private String gift_filetxt;
        private String gift_from;
        private String gift_fromphone;
        private String gift_to;
        private String gift_liuyan;
        private String gift_addtime;
        private String gift_buyback;
        /**
         * The offer_* and lose_* fields repeat those of LoseCheckLockModle's entry, without
         * lock_state and with lose_inserttime added. The reward is optional, so these fields may
         * be null; check them before parsing offer_reward_price.
         */
        private String offer_reward_id;
        private String offer_reward_name;
        private String offer_reward_price;
        private String offer_reward_status;
        private String offer_status;
        private String offer_phone;
        private String ontop;
        private String lose_date;
        private String lose_desc;
        private String lose_place;
        /**
         * lose_filepath is a path string kept as received, and nothing here turns it into a full
         * address.
         */
        private String lose_filepath;
        private String lose_inserttime;
        private String lose_sex;
        private String lose_age;

        public String getBuy_id() {
            return buy_id;
        }

        public String getGift_id() {
            return gift_id;
        }

        public String getGift_typeid() {
            return gift_typeid;
        }

        public String getGift_name() {
            return gift_name;
        }

        public String getGift_money() {
            return gift_money;
        }

        public String getGift_filepath() {
            return gift_filepath;
        }

        public String getGift_firstpic() {
            return gift_firstpic;
        }

        public String getGift_filetxt() {
            return gift_filetxt;
        }

        public String getGift_from() {
            return gift_from;
        }

        public String getGift_fromphone() {
            return gift_fromphone;
        }

        public String getGift_to() {
            return gift_to;
        }

        public String getGift_liuyan() {
            return gift_liuyan;
        }

        public String getGift_addtime() {
            return gift_addtime;
        }

        public String getGift_buyback() {
            return gift_buyback;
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

        public String getLose_inserttime() {
            return lose_inserttime;
        }

        public String getLose_sex() {
            return lose_sex;
        }

        public String getLose_age() {
            return lose_age;
        }
    }
}
