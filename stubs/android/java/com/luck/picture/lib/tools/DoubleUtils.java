package com.luck.picture.lib.tools;

/**
 * Stand-in for PictureSelector 2.x's DoubleUtils, which no registry serves, written from this
 * app's calls: a guard against a second click within 800 ms of the last one let through.
 */
public final class DoubleUtils {
    private static final long TIME = 800;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
