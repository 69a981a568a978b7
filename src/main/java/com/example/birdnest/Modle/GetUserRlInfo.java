package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of getRLUserInfo: the face-search membership.
 */
public class GetUserRlInfo {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String rluser_state;
        private String rluser_exptime;

        public String getRluser_state() {
            return rluser_state;
        }

        public String getRluser_exptime() {
            return rluser_exptime;
        }
    }
}
