/*
 * Gson target whose obj list holds the matches; each match carries rlface_path, rlface_score,
 * rluser_name, rluser_phone and rluser_remark as strings. The score has to be parsed before it can
 * be compared as a number, and a key missing from the reply leaves its field null.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of doRLDiscern: the faces found like the one sent.
 */
public class DoRldiscern {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String rlface_path;
        private String rlface_score;
        private String rluser_name;
        private String rluser_phone;
        private String rluser_remark;

        public String getRlface_path() {
            return rlface_path;
        }

        public String getRlface_score() {
            return rlface_score;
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
