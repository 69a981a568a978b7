package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of getXLDiaryPaper: the diary papers; select marks the chosen one on the screen.
 */
public class GetXLDiaryPaper {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String paper_path;
        private String paper_showpath;
        private boolean select;

        public String getPaper_path() {
            return paper_path;
        }

        public String getPaper_showpath() {
            return paper_showpath;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
