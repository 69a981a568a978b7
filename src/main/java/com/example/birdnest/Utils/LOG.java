package com.example.birdnest.Utils;

import android.util.Log;

import com.example.birdnest.BuildConfig;

/**
 * Debug log of the app, written only in debug builds.
 */
public class LOG {
    private static final String TAG = "birdnest";

    public static void E(String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
