/*
 * Gson fills obj from the reply's obj array; each row gives a typename, an inerttime and a price,
 * all kept as the strings the server sends.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of costList: the user's expenses, a page at a time.
 */
public class CostListModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String typename;
        private String inerttime;
        private String price;

        public String getTypename() {
            return typename;
        }

        public String getInerttime() {
            return inerttime;
        }

        public String getPrice() {
            return price;
        }
    }
}
