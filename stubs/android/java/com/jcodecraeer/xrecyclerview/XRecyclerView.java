package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for XRecyclerView, which no registry serves, written from this app's calls. A downward
 * drag at the top past the header height calls onRefresh; coming to rest with the last item in
 * view calls onLoadMore. Header and footer are drawn as text in extra padding; the adapter is not
 * wrapped, so positions stay data positions.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener listener;
    private boolean pullRefreshEnabled = true, loadingMoreEnabled = true, refreshing, loadingMore;
    private int limitNumberToCallLoadMore = 1, extraTop, extraBottom;
    private float lastY = -1;
    private final int header;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        header = (int) (50 * density);
        paint.setColor(Color.GRAY);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLimitNumberToCallLoadMore(int limit) {
        limitNumberToCallLoadMore = limit;
    }

    /** The stand-in draws the same text footer for every style. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** Shows the refresh header and calls onRefresh, as a pull would. */
    public void refresh() {
        if (pullRefreshEnabled && listener != null) {
            refreshing = true;
            pad(header, extraBottom);
            listener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        pad(0, extraBottom);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        pad(extraTop, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && listener != null && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = lastY == -1 ? 0 : e.getRawY() - lastY;
                    lastY = e.getRawY();
                    if (!canScrollVertically(-1) && (extraTop > 0 || dy > 0)) {
                        pad(Math.max(0, extraTop + (int) (dy / 2)), extraBottom);
                        if (extraTop > 0) {
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    if (extraTop >= header) {
                        refresh();
                    } else {
                        pad(0, extraBottom);
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || listener == null || !loadingMoreEnabled || loadingMore || refreshing
                || getAdapter() == null || getChildCount() == 0) {
            return;
        }
        int last = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (last != NO_POSITION && last >= getAdapter().getItemCount() - limitNumberToCallLoadMore) {
            loadingMore = true;
            pad(extraTop, header);
            listener.onLoadMore();
        }
    }

    // extra padding above and below the items, where the header and footer text is drawn
    private void pad(int top, int bottom) {
        setPadding(getPaddingLeft(), getPaddingTop() - extraTop + top, getPaddingRight(),
                getPaddingBottom() - extraBottom + bottom);
        extraTop = top;
        extraBottom = bottom;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = getWidth() / 2f, centre = (paint.descent() + paint.ascent()) / 2;
        if (extraTop > 0) {
            String text = refreshing ? "正在刷新..." : extraTop < header ? "下拉刷新" : "释放立即刷新";
            canvas.drawText(text, x, getPaddingTop() - extraTop / 2f - centre, paint);
        }
        if (extraBottom > 0) {
            canvas.drawText("正在加载...", x, getHeight() - getPaddingBottom() + extraBottom / 2f - centre, paint);
        }
    }
}
