/*
 * Carries the account list of a getUserInfo reply, where each ObjBean is one account with contact,
 * profile, last-login and region data. No constructor or setter assigns the fields, so a key that
 * was never set reads as null, or as false for the two flags.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of getUserInfo: the user's account.
 */
public class GetUserInfo {
    private List<ObjBean> obj;

    /**
     * Returns the held list itself; it is null when no list was set, so check it before reading
     * the first entry.
     */
    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String phone;
        private String name;
        private String imgpath;
        /**
         * These are primitive booleans, so an absent flag defaults to false and cannot be told
         * apart from a real false.
         */
        private boolean ishappyoldage;
        private boolean isvolunteer;
        private String lastlogintime;
        private String lastip;
        private String lastaddress;
        private String sex;
        private String sign;
        /**
         * The region is held twice, as ids in provinceid, cityid and areaid and as names in
         * province, city and area; nothing here keeps the two in step.
         */
        private String provinceid;
        private String cityid;
        private String areaid;
        private String province;
        private String city;
        private String area;

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }

        public String getImgpath() {
            return imgpath;
        }

        public boolean isIshappyoldage() {
            return ishappyoldage;
        }

        public boolean isIsvolunteer() {
            return isvolunteer;
        }

        public String getLastlogintime() {
            return lastlogintime;
        }

        public String getLastip() {
            return lastip;
        }

        public String getLastaddress() {
            return lastaddress;
        }

        public String getSex() {
            return sex;
        }

        public String getSign() {
            return sign;
        }

        public String getProvinceid() {
            return provinceid;
        }

        public String getCityid() {
            return cityid;
        }

        public String getAreaid() {
            return areaid;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }
    }
}
