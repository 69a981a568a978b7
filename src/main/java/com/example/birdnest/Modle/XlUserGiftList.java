/*
 * Carries the xlUserGiftList reply list, where each entry links an xlusermsg_id to the gift text
 * in xluser_gift; both are Strings that read as null until set.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of xlUserGiftList: the gifts offered to one entry.
 */
public class XlUserGiftList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String xlusermsg_id;
        private String xluser_gift;

        public String getXlusermsg_id() {
            return xlusermsg_id;
        }

        public String getXluser_gift() {
            return xluser_gift;
        }
    }
}
