/*
 * Gson target for background types: each row has bg_typeid, bg_typename and an isselect flag that
 * is false when the JSON omits it. setIsselect changes one row in place, so moving the choice
 * means clearing the old row too.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of getBgTypeList; isselect marks the chosen type on the screen.
 */
public class GetBgTypeList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String bg_typeid;
        private String bg_typename;
        private boolean isselect;

        public String getBg_typeid() {
            return bg_typeid;
        }

        public String getBg_typename() {
            return bg_typename;
        }

        public boolean isIsselect() {
            return isselect;
        }

        public void setIsselect(boolean isselect) {
            this.isselect = isselect;
        }
    }
}
