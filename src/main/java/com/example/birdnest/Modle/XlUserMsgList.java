/*
 * Carries the xlUserMsgList reply list, where each entry is one thought's xlusermsg_id and its
 * xlusermsg_info text; the same id key appears in XlUserGiftList entries.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of xlUserMsgList: the thoughts written to one entry.
 */
public class XlUserMsgList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String xlusermsg_id;
        private String xlusermsg_info;

        public String getXlusermsg_id() {
            return xlusermsg_id;
        }

        public String getXlusermsg_info() {
            return xlusermsg_info;
        }
    }
}
