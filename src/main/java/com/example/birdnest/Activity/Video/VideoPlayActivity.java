package com.example.birdnest.Activity.Video;

import android.app.Activity;

// SKELETON: compiles for its callers only; replaced by the real screen.
public class VideoPlayActivity extends Activity {
}
