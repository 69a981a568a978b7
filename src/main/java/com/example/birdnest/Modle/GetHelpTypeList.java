/*
 * Gson target listing help topics; each row gives an id and a title as strings, and obj is null if
 * the reply lacks it.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of getHelpTypeList: the help topics.
 */
public class GetHelpTypeList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
