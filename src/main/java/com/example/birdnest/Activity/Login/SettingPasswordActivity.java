package com.example.birdnest.Activity.Login;

import android.app.Activity;

// SKELETON: compiles for its callers only; replaced by the real screen.
public class SettingPasswordActivity extends Activity {
}
