/*
 * One shape serves the province, city and area lists: each entry is just an id and a name as
 * Strings, so the same type fits all three levels.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of getProvinceList, getCityList and getAreaList.
 */
public class ProvinceList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
