package com.example.birdnest;

import android.os.Handler;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

/**
 * The app under Robolectric, each test a fresh start as on a device: xUtils forgets the previous
 * test's application (it keeps the first one it is given), the previous test's Picasso is shut
 * down and its answers still waiting for the main thread dropped, so that a load still on its way
 * can't reach a later test's screen, and Picasso's provider is started, which Robolectric doesn't
 * do for the manifest's providers.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(x.Ext.class, "app", null);
        Picasso previous = ReflectionHelpers.getStaticField(Picasso.class, "singleton");
        if (previous != null) {
            ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
            previous.shutdown();
            ReflectionHelpers.<Handler>getStaticField(Picasso.class, "HANDLER").removeCallbacksAndMessages(null);
        }
        super.onCreate();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
}
