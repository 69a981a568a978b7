/*
 * Carries the userlogin reply list, whose entry holds the user id as a String; both the list and
 * the id read as null until set.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of userlogin: the user's id.
 */
public class GetUserLogin {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
