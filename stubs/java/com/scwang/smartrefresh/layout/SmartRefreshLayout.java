/* Stand-in for the SmartRefreshLayout library (not served for the support library).
   Pull to refresh is the support library's SwipeRefreshLayout: a pull down far enough, with the
   child at its top, calls the app's OnRefreshListener when the finger lifts. Load more calls the
   app's OnLoadMoreListener, while load more is enabled and no refresh or load is running, when
   the single child (a list, or a view that scrolls, such as a ScrollView) is scrolled down to its
   end, or when the user drags upwards on a child that is already at its end (a short list). */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // Written in full: inside this class the plain name is SwipeRefreshLayout's own nested listener.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ClassicsHeader refreshHeader;
    private ClassicsFooter refreshFooter;
    private boolean enableLoadMore = true;
    private boolean loadingMore = false;
    private boolean refreshNotified = false;
    private boolean refreshingAtDown = false;

    /** The view whose scrolling is watched for load more. */
    private View scrollTarget;
    /** Last seen scroll position of a list: first visible row and that row's top, -1 = unknown. */
    private int lastFirst = -1;
    private int lastTop;

    private final int touchSlop;
    private float downY;
    private boolean pullUpDone;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyRefresh();
            }
        });
    }

    /**
     * SwipeRefreshLayout tells its listener only when its spinner animation ends, which needs the
     * view to be drawn; so a pull that starts a refresh is also told at once when the finger
     * lifts, and whichever comes first calls the app's listener, once per refresh.
     */
    private void notifyRefresh() {
        if (refreshNotified) {
            return;
        }
        refreshNotified = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            setRefreshing(false);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            refreshNotified = false;
        }
        super.setRefreshing(refreshing);
    }

    @Override
    public RefreshLayout setRefreshHeader(ClassicsHeader header) {
        refreshHeader = header;
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(ClassicsFooter footer) {
        refreshFooter = footer;
        return this;
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(
            com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        return this;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findScrollTarget();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findScrollTarget();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullUpDone = false;
                refreshingAtDown = isRefreshing();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pullUpDone && downY - ev.getY() > touchSlop && isAtEnd()) {
                    pullUpDone = true;
                    loadMore();
                }
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && !refreshingAtDown && isRefreshing()) {
            notifyRefresh();
        }
        return handled;
    }

    /** Calls the load-more listener if load more may run now. */
    private void loadMore() {
        if (!enableLoadMore || loadingMore || loadMoreListener == null || isRefreshing()) {
            return;
        }
        loadingMore = true;
        loadMoreListener.onLoadMore(this);
    }

    /** The content is the one child that is not SwipeRefreshLayout's own progress circle. */
    private View findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!child.getClass().getName().equals("android.support.v4.widget.CircleImageView")) {
                return child;
            }
        }
        return null;
    }

    /** The content itself if it scrolls, else the first list or ScrollView inside it. */
    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView
                || view instanceof android.support.v4.widget.NestedScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void findScrollTarget() {
        View content = findContent();
        if (content == null) {
            return;
        }
        View target = findScrollable(content);
        if (target == null) {
            target = content;
        }
        if (target == scrollTarget) {
            return;
        }
        scrollTarget = target;
        lastFirst = -1;
        if (target instanceof AbsListView) {
            ((AbsListView) target).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    onListScroll(view, firstVisibleItem);
                }
            });
        } else {
            target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                                           int oldScrollY) {
                    if (scrollY > oldScrollY && isAtEnd()) {
                        loadMore();
                    }
                }
            });
        }
    }

    /**
     * A list reports its position on every layout too; only a move further down the list that
     * reaches its end asks for more, so a list whose data changed does not load by itself.
     */
    private void onListScroll(AbsListView list, int first) {
        if (list.getChildCount() == 0) {
            lastFirst = -1;
            return;
        }
        int top = list.getChildAt(0).getTop();
        boolean movedDown = lastFirst >= 0 && (first > lastFirst || (first == lastFirst && top < lastTop));
        lastFirst = first;
        lastTop = top;
        if (movedDown && isAtEnd()) {
            loadMore();
        }
    }

    /** True when the watched view cannot scroll further down. */
    private boolean isAtEnd() {
        View target = scrollTarget;
        if (target == null) {
            findScrollTarget();
            target = scrollTarget;
        }
        if (target == null) {
            return false;
        }
        if (target instanceof AbsListView) {
            return !((AbsListView) target).canScrollList(1);
        }
        return !target.canScrollVertically(1);
    }
}
