package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for PictureSelector 2.x's image engine, which no registry serves, written from this
 * app's calls: the app's image loader, handed to loadImageEngine.
 */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
