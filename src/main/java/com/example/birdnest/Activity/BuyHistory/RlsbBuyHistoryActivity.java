package com.example.birdnest.Activity.BuyHistory;

import android.app.Activity;

// SKELETON: compiles for its callers only; replaced by the real screen.
public class RlsbBuyHistoryActivity extends Activity {
}
