package com.example.birdnest;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

/**
 * The app under Robolectric, each test a fresh start as on a device: xUtils forgets the previous
 * test's application (it keeps the first one it is given), and Picasso's provider is started,
 * which Robolectric doesn't do for the manifest's providers.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(x.Ext.class, "app", null);
        super.onCreate();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
}
