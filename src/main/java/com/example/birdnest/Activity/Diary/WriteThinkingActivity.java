package com.example.birdnest.Activity.Diary;

import android.app.Activity;

// SKELETON: compiles for its callers only; replaced by the real screen.
public class WriteThinkingActivity extends Activity {
}
