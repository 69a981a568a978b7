/*
 * Holds a status code string, a message string and a list of ObjBean entries. Each entry is a flat
 * record of fifteen values, set through one positional constructor or through individual setters.
 * Both classes implement Serializable, and ObjBean is a static nested class, so the outer object
 * and its entries can be written together with Java serialization, provided the List
 * implementation stored in obj is serializable too. No method checks or converts anything: every
 * getter returns exactly what was last stored, including null when nothing was set.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

public class LoseUserModle implements Serializable {

    private String code;
    private String message;
    /**
     * getObj hands back this same list reference rather than a copy, so adding or removing entries
     * through the returned list changes this object's contents directly.
     */
    private List<ObjBean> obj;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * Being static, an ObjBean keeps no reference to a LoseUserModle, so it can be created, stored
     * or serialized on its own.
     */
    public static class ObjBean implements Serializable{

        /**
         * Because this constructor is declared, Java supplies no no-arg constructor, so building
         * an ObjBean in code needs all fifteen values. The first fourteen are Strings in a fixed
         * order, so passing two of them swapped still compiles and silently stores them in the
         * wrong fields. Only offer_status, the last argument, has a different type.
         */
        public ObjBean(String offer_reward_id, String offer_reward_name, String offer_reward_price, String offer_reward_status, String lose_date, String lose_desc, String lose_place,
                       String lose_filepath, String lose_inserttime, String lose_sex, String lose_age, String stateprice, String ontop, String offer_phone, int offer_status) {
            this.offer_reward_id = offer_reward_id;
            this.offer_reward_name = offer_reward_name;
            this.offer_reward_price = offer_reward_price;
            this.offer_reward_status = offer_reward_status;
            this.lose_date = lose_date;
            this.lose_desc = lose_desc;
            this.lose_place = lose_place;
            this.lose_filepath = lose_filepath;
            this.lose_inserttime = lose_inserttime;
            this.lose_sex = lose_sex;
            this.lose_age = lose_age;
            this.stateprice = stateprice;
            this.ontop = ontop;
            this.offer_phone = offer_phone;
            this.offer_status = offer_status;
        }

        private String offer_reward_id;
        private String offer_reward_name;
        /**
         * Price-like values such as this one and stateprice are kept as text. Any arithmetic or
         * comparison needs parsing first, and a non-numeric string is accepted here without
         * complaint.
         */
        private String offer_reward_price;
        private String offer_reward_status;
        private String lose_date;
        private String lose_desc;
        private String lose_place;
        private String lose_filepath;
        private String lose_inserttime;
        private String lose_sex;
        private String lose_age;
        private String stateprice;
        private String ontop;
        private String offer_phone;
        /**
         * This is the only primitive field, so unlike the others it can never be null. It is set
         * only by the constructor or by setOffer_status.
         */
        private int offer_status;

        public int getOffer_status() {
            return offer_status;
        }

        public void setOffer_status(int offer_status) {
            this.offer_status = offer_status;
        }

        public String getOffer_phone() {
            return offer_phone;
        }

        public void setOffer_phone(String offer_phone) {
            this.offer_phone = offer_phone;
        }

        public String getOntop() {
            return ontop;
        }

        public void setOntop(String ontop) {
            this.ontop = ontop;
        }

        public String getOffer_reward_id() {
            return offer_reward_id;
        }

        public void setOffer_reward_id(String offer_reward_id) {
            this.offer_reward_id = offer_reward_id;
        }

        public String getOffer_reward_name() {
            return offer_reward_name;
        }

        public void setOffer_reward_name(String offer_reward_name) {
            this.offer_reward_name = offer_reward_name;
        }

        public String getOffer_reward_price() {
            return offer_reward_price;
        }

        public void setOffer_reward_price(String offer_reward_price) {
            this.offer_reward_price = offer_reward_price;
        }

        public String getOffer_reward_status() {
            return offer_reward_status;
        }

        public void setOffer_reward_status(String offer_reward_status) {
            this.offer_reward_status = offer_reward_status;
        }

        public String getLose_date() {
            return lose_date;
        }

        public void setLose_date(String lose_date) {
            this.lose_date = lose_date;
        }

        public String getLose_desc() {
            return lose_desc;
        }

        public void setLose_desc(String lose_desc) {
            this.lose_desc = lose_desc;
        }

        public String getLose_place() {
            return lose_place;
        }

        public void setLose_place(String lose_place) {
            this.lose_place = lose_place;
        }

        public String getLose_filepath() {
            return lose_filepath;
        }

        public void setLose_filepath(String lose_filepath) {
            this.lose_filepath = lose_filepath;
        }

        public String getLose_inserttime() {
            return lose_inserttime;
        }

        public void setLose_inserttime(String lose_inserttime) {
            this.lose_inserttime = lose_inserttime;
        }

        public String getLose_sex() {
            return lose_sex;
        }

        public void setLose_sex(String lose_sex) {
            this.lose_sex = lose_sex;
        }

        public String getLose_age() {
            return lose_age;
        }

        public void setLose_age(String lose_age) {
            this.lose_age = lose_age;
        }

        public String getStateprice() {
            return stateprice;
        }

        public void setStateprice(String stateprice) {
            this.stateprice = stateprice;
        }
    }
}
