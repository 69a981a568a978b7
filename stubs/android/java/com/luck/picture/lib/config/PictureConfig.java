package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector 2.x's PictureConfig, which no registry serves, written from this
 * app's calls: selection mode 1 picks one item (any other mode, 2 in the app, several).
 */
public final class PictureConfig {
    public static final int SINGLE = 1;
}
