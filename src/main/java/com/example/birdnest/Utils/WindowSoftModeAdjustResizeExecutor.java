package com.example.birdnest.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps an activity's content above the soft keyboard where the window does not resize for it
 * (as under a translucent status bar): the content ends where the window's visible part ends.
 */
public class WindowSoftModeAdjustResizeExecutor {

    public static void assistActivity(Activity activity) {
        ViewGroup frame = activity.findViewById(android.R.id.content);
        View content = frame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            content.getWindowVisibleDisplayFrame(visible);
            int[] at = new int[2];
            frame.getLocationOnScreen(at);
            int height = Math.min(visible.bottom - at[1], frame.getHeight());
            ViewGroup.LayoutParams params = content.getLayoutParams();
            if (height > 0 && params.height != height) {
                params.height = height;
                content.requestLayout();
            }
        });
    }
}
