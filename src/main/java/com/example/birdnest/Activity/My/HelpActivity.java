package com.example.birdnest.Activity.My;

import android.app.Activity;

// SKELETON: compiles for its callers only; replaced by the real screen.
public class HelpActivity extends Activity {
}
