/*
 * Gson target for background rows, each holding bg_id, bg_path and bg_showpath from the server
 * plus a select flag the screen changes in place.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of getBgList: the backgrounds of one type; select marks the chosen one on the screen.
 */
public class GetBgList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * Builds a row in code with its selection preset; parsed rows instead take select from the
         * JSON, and it is false when the key is absent.
         */
        public ObjBean(String bg_id, String bg_path, String bg_showpath, boolean select) {
            this.bg_id = bg_id;
            this.bg_path = bg_path;
            this.bg_showpath = bg_showpath;
            this.select = select;
        }

        private String bg_id;
        private String bg_path;
        private String bg_showpath;
        private boolean select;

        public String getBg_path() {
            return bg_path;
        }

        public String getBg_showpath() {
            return bg_showpath;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * Changes only this row, so keeping a single chosen row means clearing the previous one as
         * well.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
