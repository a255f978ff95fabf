// Replacement of the pull-to-refresh library's SmartRefreshLayout (the builds served by
// the registry need the old support and design libraries): wraps one scrolling child. Pulling it
// down at its top (or up at its end) drags the child; a release past the trigger distance calls
// onRefresh (or onLoadMore) and holds the child there until finishRefresh (finishLoadMore).
// With both disabled, setEnableOverScrollDrag still lets the child be dragged and spring back.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableOverScrollDrag = false;
    private boolean busy;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean pullDown;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return settle();
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return settle();
    }

    private RefreshLayout settle() {
        busy = false;
        if (getContent() != null) {
            getContent().setTranslationY(0);
        }
        return this;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPull(float dy) {
        View content = getContent();
        if (busy || content == null) {
            return false;
        }
        if (dy > 0) {
            return (enableRefresh || enableOverScrollDrag) && !content.canScrollVertically(-1);
        }
        return (enableLoadMore || enableOverScrollDrag) && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && canPull(dy)) {
                    dragging = true;
                    pullDown = dy > 0;
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also reached when no child took the touch: the same checks start the drag here.
        View content = getContent();
        if (content == null || (!dragging && !onInterceptTouchEvent(ev))) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The child follows the finger at half speed, never crossing its resting place.
                float offset = content.getTranslationY() + (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                content.setTranslationY(pullDown ? Math.max(0, offset) : Math.min(0, offset));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release(content.getTranslationY());
                return true;
        }
        return true;
    }

    private void release(float offset) {
        View content = getContent();
        if (offset >= triggerDistance && enableRefresh && onRefreshListener != null) {
            busy = true;
            content.setTranslationY(triggerDistance);
            onRefreshListener.onRefresh(this);
        } else if (-offset >= triggerDistance && enableLoadMore && onLoadMoreListener != null) {
            busy = true;
            content.setTranslationY(-triggerDistance);
            onLoadMoreListener.onLoadMore(this);
        } else {
            content.setTranslationY(0);
        }
    }
}
