package com.example.birdnest.Activity.Setting;

import android.app.Activity;

// SKELETON: compiles for its callers only; replaced by the real screen.
public class SettingActivity extends Activity {
}
