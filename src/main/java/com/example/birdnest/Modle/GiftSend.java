/*
 * Carries the giftSend reply list, where each entry is an order id with two prices.
 */
package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of giftSend: the order to pay.
 */
public class GiftSend {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String orderid;
        /**
         * view_price and orderprice are separate raw strings, and nothing here parses or compares
         * them.
         */
        private String view_price;
        private String orderprice;

        public String getOrderid() {
            return orderid;
        }

        public String getView_price() {
            return view_price;
        }

        public String getOrderprice() {
            return orderprice;
        }
    }
}
