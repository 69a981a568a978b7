package com.example.birdnest.Modle;

/**
 * Reply of getPriceRange: the allowed price of a gift.
 */
public class GetPriceRange {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String price_min;
        private String price_max;

        public String getPrice_min() {
            return price_min;
        }

        public String getPrice_max() {
            return price_max;
        }
    }
}
