package com.example.birdnest.Activity.My;

import com.example.birdnest.Activity.BuyHistory.RlsbBuyHistoryActivity;

/**
 * The payments for the face-search service (opening and renewals), newest first, as title, time and price.
 */
public class PersonFacePayListActivity extends RlsbBuyHistoryActivity {
    public PersonFacePayListActivity() {
        title = "续费记录";
        action = "getPayRLDiscernList";
    }
}
