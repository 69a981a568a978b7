/*
 * Carries the userTixianList reply list, where each entry is one withdrawal with its id, amount,
 * pay type and insert time, all as Strings.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of userTixianList: the user's withdrawals.
 */
public class UserTixianList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Only the entry is Serializable, so one withdrawal can be handed to another screen as an
     * extra while the list wrapper cannot.
     */
    public static class ObjBean implements Serializable {
        private String withdrawal_id;
        private String withdrawal_price;
        private String withdrawal_paytype;
        private String withdrawal_inserttime;

        public String getWithdrawal_id() {
            return withdrawal_id;
        }

        public String getWithdrawal_price() {
            return withdrawal_price;
        }

        public String getWithdrawal_paytype() {
            return withdrawal_paytype;
        }

        public String getWithdrawal_inserttime() {
            return withdrawal_inserttime;
        }
    }
}
