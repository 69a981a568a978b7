/*
 * Gson target whose obj rows give rlage_shengcount and rlage_yongcount as strings; they have to be
 * parsed before any arithmetic, and obj is null if the reply has no obj key.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of getChangeAgeCount: age changes left and used.
 */
public class GetChangeAgeCount {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String rlage_shengcount;
        private String rlage_yongcount;

        public String getRlage_shengcount() {
            return rlage_shengcount;
        }

        public String getRlage_yongcount() {
            return rlage_yongcount;
        }
    }
}
