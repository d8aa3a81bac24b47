/*
 * Wraps a ListView with a fixed text header, a fixed text footer and two listener hooks. A pull is
 * judged on release by the vertical distance from the press, and scrolling that stops with the
 * footer on screen also counts as reaching the bottom. Flags stop a second refresh or load while
 * one runs, so the caller must call refreshComplete or loadMoreComplete when its work ends.
 */
package calletor.com.activity.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh header row (position 0) and a load-more footer row (position
 * items + 1). A pull down at the top asks for a refresh; reaching the bottom, or a pull up there,
 * asks for more, until setNoMoreData.
 */
public class ListView3 extends ListView implements AbsListView.OnScrollListener {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** How far, in pixels, a finger must travel before a pull counts. */
    private static final float PULL_DISTANCE = 100;
    private final TextView header;
    private final TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMoreData;
    private float downY;

    public ListView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = row(context, "下拉刷新");
        // The header is not selectable, so taps on it give no item click. The footer is
        // selectable, so a tap on it reaches the item click listener.
        addHeaderView(header, null, false);
        footer = row(context, "加载更多");
        addFooterView(footer, null, true);
        setOnScrollListener(this);
    }

    private static TextView row(Context context, String text) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 24, 0, 24);
        row.setText(text);
        return row;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float distance = event.getY() - downY;
            // downY comes from the last ACTION_DOWN. A 150 px downward drag released with the
            // header first on screen refreshes; a 150 px upward drag with the footer last on
            // screen loads more.
            if (distance > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
                refresh();
            } else if (distance < -PULL_DISTANCE && getLastVisiblePosition() == getCount() - 1) {
                loadMore();
            }
        }
        // The event still goes to ListView, so scrolling and clicks work as usual; a pull only
        // adds a call.
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires each time scrolling stops with the footer on screen. loadingMore keeps repeated
        // stops from calling the listener again.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void refresh() {
        // Calls the listener on the UI thread right away. refreshing, and the header's busy text,
        // stay until refreshComplete.
        if (!refreshing && refreshListener != null) {
            refreshing = true;
            header.setText("正在刷新...");
            refreshListener.onRefresh();
        }
    }

    private void loadMore() {
        if (!loadingMore && !noMoreData && loadMoreListener != null) {
            loadingMore = true;
            footer.setText("正在加载...");
            loadMoreListener.onLoadMore();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        header.setText("下拉刷新");
    }

    public void loadMoreComplete() {
        loadingMore = false;
        // Keeps the end text when setNoMoreData came first, for example when the caller marks the
        // last page before completing the load.
        if (!noMoreData) {
            footer.setText("加载更多");
        }
    }

    public void setNoMoreData() {
        noMoreData = true;
        footer.setText("没有更多数据");
    }

    public void resetLoadMore() {
        noMoreData = false;
        loadingMore = false;
        footer.setText("加载更多");
    }

    /** Starts the list afresh: back to the top, with loading more allowed again. */
    public void startRefresh() {
        resetLoadMore();
        // Neither calls the refresh listener nor clears refreshing; the caller loads the data
        // itself.
        setSelection(0);
    }
}
