/*
 * Carries the getRLUserInfo reply list, where each entry is one face-search membership with its
 * state, expiry time, name, phone and remark, all as Strings.
 */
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
        /**
         * The state and expiry stay raw strings, so any comparison or date parsing is left to the
         * caller.
         */
        private String rluser_state;
        private String rluser_exptime;
        private String rluser_name;
        private String rluser_phone;
        private String rluser_remark;

        public String getRluser_state() {
            return rluser_state;
        }

        public String getRluser_exptime() {
            return rluser_exptime;
        }

        public String getRluser_name() {
            return rluser_name;
        }

        public String getRluser_phone() {
            return rluser_phone;
        }

        public String getRluser_remark() {
            return rluser_remark;
        }
    }
}
