/*
 * Lets the finger drag this view inside its parent, or move only the edges it pressed near.
 * ACTION_DOWN records the pressed edges as a bit mask. Each ACTION_MOVE takes the change in raw
 * screen coordinates since the last event, keeps the result inside the parent, and applies it
 * through layout().
 */
package com.example.birdnest.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture the finger moves inside its parent, or stretches when the touch starts near an edge.
 * It is moved by layout(), so its layout params keep their old place until the caller writes the
 * new bounds back.
 */
public class DragScaleView extends View {
    /**
     * These are bit flags combined in edges, so a press near a corner sets two of them, for
     * example LEFT | TOP = 3.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;
    private final int edge = AppUtil.dp2px(20);
    private int lastX, lastY, edges;

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX(), y = (int) event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // This stops the parent and its ancestors from taking the drag as a scroll of their
            // own.
            getParent().requestDisallowInterceptTouchEvent(true);
            edges = 0;
            if (event.getX() < edge) {
                edges |= LEFT;
            } else if (event.getX() > getWidth() - edge) {
                edges |= RIGHT;
            }
            if (event.getY() < edge) {
                edges |= TOP;
            } else if (event.getY() > getHeight() - edge) {
                edges |= BOTTOM;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            View parent = (View) getParent();
            int l = getLeft(), t = getTop(), r = getRight(), b = getBottom();
            int dx = x - lastX, dy = y - lastY;
            if (edges == 0) {
                // This keeps the view inside the parent. With l = 10, a dx of -30 becomes -10, so
                // the view stops at the left border.
                dx = Math.max(-l, Math.min(dx, parent.getWidth() - r));
                dy = Math.max(-t, Math.min(dy, parent.getHeight() - b));
                layout(l + dx, t + dy, r + dx, b + dy);
            } else {
                // Each moved edge stays at least 2 * edge away from the opposite edge and inside
                // the parent. The unmoved edges keep their values.
                l = (edges & LEFT) != 0 ? Math.max(0, Math.min(l + dx, r - 2 * edge)) : l;
                r = (edges & RIGHT) != 0 ? Math.min(parent.getWidth(), Math.max(r + dx, l + 2 * edge)) : r;
                t = (edges & TOP) != 0 ? Math.max(0, Math.min(t + dy, b - 2 * edge)) : t;
                b = (edges & BOTTOM) != 0 ? Math.min(parent.getHeight(), Math.max(b + dy, t + 2 * edge)) : b;
                layout(l, t, r, b);
            }
        }
        // These are stored for every action, so the first move after a press measures from the
        // press point.
        lastX = x;
        lastY = y;
        return true;
    }
}
