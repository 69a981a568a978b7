package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of getHelpInfo: one help topic with its text.
 */
public class GetHelpInfo {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
