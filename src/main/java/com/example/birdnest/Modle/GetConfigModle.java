/*
 * Gson target for settings: obj rows carry lockxsprice, huigou1 to huigou3, compareprice, rlprice
 * and ageprice, each a String as sent. Code that computes with them has to parse them first, and a
 * key missing from the reply comes back null rather than zero.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of getConfig: prices and buy-back ratios.
 */
public class GetConfigModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String lockxsprice;
        private String huigou1;
        private String huigou2;
        private String huigou3;
        private String compareprice;
        private String rlprice;
        private String ageprice;

        public String getLockxsprice() {
            return lockxsprice;
        }

        public String getHuigou1() {
            return huigou1;
        }

        public String getHuigou2() {
            return huigou2;
        }

        public String getHuigou3() {
            return huigou3;
        }

        public String getCompareprice() {
            return compareprice;
        }

        public String getRlprice() {
            return rlprice;
        }

        public String getAgeprice() {
            return ageprice;
        }
    }
}
