/*
 * Carries the userBalance reply list, whose entry gives user_balance and user_dong as unparsed
 * Strings that read as null until set.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of userBalance.
 */
public class UserBalance {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String user_balance;
        private String user_dong;

        public String getUser_balance() {
            return user_balance;
        }

        public String getUser_dong() {
            return user_dong;
        }
    }
}
