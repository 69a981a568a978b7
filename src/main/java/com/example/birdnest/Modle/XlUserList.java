/*
 * Carries the xlUserList reply list, where each entry is one person with a name, a head picture
 * and a background in stored and show forms, an xluser_jisi value and the head picture's
 * placement. The entry is Serializable, and xluser_jisi is its only settable field.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of xlUserList; location_* are the head picture's bounds as fractions of the background.
 */
public class XlUserList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String xluser_id;
        private String xluser_name;
        private String xluser_path;
        private String xluser_showpath;
        private String xluser_pathbg;
        private String xluser_showpathbg;
        private String xluser_jisi;
        /**
         * These four values are fractions of the background kept as Strings, so parse each one and
         * scale it by the background size. For example, a location_x of "0.25" on a 400 px wide
         * background places the head 100 px from the left, and a location_width of "0.5" makes it
         * 200 px wide.
         */
        private String location_width;
        private String location_height;
        private String location_x;
        private String location_y;

        public String getXluser_id() {
            return xluser_id;
        }

        public String getXluser_name() {
            return xluser_name;
        }

        public String getXluser_path() {
            return xluser_path;
        }

        public String getXluser_showpath() {
            return xluser_showpath;
        }

        public String getXluser_pathbg() {
            return xluser_pathbg;
        }

        public String getXluser_showpathbg() {
            return xluser_showpathbg;
        }

        public String getXluser_jisi() {
            return xluser_jisi;
        }

        /**
         * This is the only setter, so xluser_jisi can be updated on an entry already in hand
         * without refetching the list; every other field stays as received.
         */
        public void setXluser_jisi(String xluser_jisi) {
            this.xluser_jisi = xluser_jisi;
        }

        public String getLocation_width() {
            return location_width;
        }

        public String getLocation_height() {
            return location_height;
        }

        public String getLocation_x() {
            return location_x;
        }

        public String getLocation_y() {
            return location_y;
        }
    }
}
