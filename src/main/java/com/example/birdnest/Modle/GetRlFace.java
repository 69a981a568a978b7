/*
 * Holds the face list of a getRLFace reply, where each entry pairs a face id with its stored path;
 * nothing here assigns them, so unset values read as null.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of getRLFace: the user's stored faces.
 */
public class GetRlFace {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String rlface_id;
        private String rlface_path;

        public String getRlface_id() {
            return rlface_id;
        }

        public String getRlface_path() {
            return rlface_path;
        }
    }
}
