/*
 * Carries a diary list reply, where each entry is one diary with its title, plain and rich text, a
 * cover path, and a stored path plus a separate show path for each of paper, video and audio. The
 * video and audio values are comma-separated, and nothing here splits them, so callers split each
 * string themselves.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the diary lists (XLGuxiangList and the like); paths of videos and audios are comma-separated.
 */
public class XLGuxiangList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String diary_id;
        private String diary_title;
        private String diary_text;
        /**
         * diary_richtext is kept as received; Base64Object encodes and decodes the diaries' rich
         * text, so this value may need base64ToString before it is shown.
         */
        private String diary_richtext;
        private String diary_pathcover;
        private String diary_pathpaper;
        private String diary_showpathpaper;
        /**
         * The path members hold what the server stores and the showpath members what is displayed,
         * matching the savepath and showpath pair in Session.Path.
         */
        private String diary_pathvideo;
        private String diary_showpathvideo;
        private String diary_pathaudio;
        private String diary_showpathaudio;

        public String getDiary_id() {
            return diary_id;
        }

        public String getDiary_title() {
            return diary_title;
        }

        public String getDiary_text() {
            return diary_text;
        }

        public String getDiary_richtext() {
            return diary_richtext;
        }

        public String getDiary_pathcover() {
            return diary_pathcover;
        }

        public String getDiary_pathpaper() {
            return diary_pathpaper;
        }

        public String getDiary_showpathpaper() {
            return diary_showpathpaper;
        }

        public String getDiary_pathvideo() {
            return diary_pathvideo;
        }

        public String getDiary_showpathvideo() {
            return diary_showpathvideo;
        }

        public String getDiary_pathaudio() {
            return diary_pathaudio;
        }

        public String getDiary_showpathaudio() {
            return diary_showpathaudio;
        }
    }
}
