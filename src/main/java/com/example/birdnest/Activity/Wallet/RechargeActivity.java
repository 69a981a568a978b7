package com.example.birdnest.Activity.Wallet;

import android.app.Activity;

// SKELETON: compiles for its callers only; replaced by the real screen.
public class RechargeActivity extends Activity {
}
