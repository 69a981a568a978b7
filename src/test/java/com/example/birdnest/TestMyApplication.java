package com.example.birdnest;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * The app under Robolectric, which doesn't start the manifest's content providers as a device
 * does: starts Picasso's provider, so that Picasso.get() has its context.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
}
