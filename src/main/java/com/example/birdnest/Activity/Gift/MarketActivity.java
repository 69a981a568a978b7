package com.example.birdnest.Activity.Gift;

import android.app.Activity;

// SKELETON: compiles for its callers only; replaced by the real screen.
public class MarketActivity extends Activity {
    public static Activity mActivity;
}
