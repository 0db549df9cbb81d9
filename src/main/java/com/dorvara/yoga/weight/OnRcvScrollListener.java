/*
 * A RecyclerView scroll listener that records the first visible position, that item's top offset
 * and the last visible position. It reports the first position and a remaining height to an
 * OnXScrollListener, and it asks for more data when scrolling stops at the end of the list.
 * onScrolled detects the layout manager type once and refreshes the public position fields on
 * every scroll. onScrollStateChanged reads lastVisibleItemPosition from those fields, so it
 * depends on onScrolled having run first. scrollTo replays the recorded position and offset to
 * restore a saved scroll position.
 */
package com.dorvara.yoga.weight;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvara.yoga.fragment.RecordFragment;

/**
 * RecyclerView滚动事件
 *
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Both position fields stay -1 until the first onScrolled call.
     */
    public int firstVisibleItemPosition = -1;//顶部位置
    public int lastOffset = -1;//顶部位移值
    public int lastVisibleItemPosition = -1;//底部位置，用来加载更多
    public int totalItemCount;//总位数
    /**
     * May be null, in which case nothing is reported while scrolling.
     */
    RecordFragment.OnXScrollListener mXScrollListener;//滚动监听

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    public interface OnLoadMore {
        void onLoadMore();
    }

    private boolean isLoadingMore = false;//是否正在加载更多
    private OnLoadMore mOnLoadMore;//加载更多事件
    protected LAYOUT_MANAGER_TYPE layoutManagerType;//当前布局类型
    private int mCountDown = 2;//有效的剩余个数
    /**
     * Last position passed to doLoadMore, so repeated calls with the same position trigger
     * onLoadMore only once.
     */
    private int mExLoadPos = -1;// 以前的load position缓存

    public OnRcvScrollListener(RecordFragment.OnXScrollListener mXScrollListener, int height, OnLoadMore loadMore) {
        mOnLoadMore = loadMore;
        this.mXScrollListener = mXScrollListener;
        // Height of the first item, used as the baseline from which the scrolled distance is
        // subtracted.
        this.height = height;
    }

    //记录第一条item高度
    int height;

    @Override
    //滚动的过程中会连续回调
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        //判断布局类型
        if (layoutManagerType == null) {
            // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else {
                // Any other layout manager throws on the first scroll.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }


        //记录可见位置和顶部位移
        switch (layoutManagerType) {
            case LINEAR:
                firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                // findViewByPosition returns null when no item is visible, for example when the
                // position is -1 on an empty list, so the offset is only read when a view exists.
                View firstView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                if (firstView != null) {
                    // When no view exists, lastOffset keeps its previous value.
                    lastOffset = firstView.getTop();
                }
                totalItemCount = layoutManager.getItemCount();
                break;
            case GRID:
                firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                lastOffset = layoutManager.findViewByPosition(firstVisibleItemPosition).getTop();
                totalItemCount = layoutManager.getItemCount();
                break;
            default:
                break;
        }

        if (mXScrollListener != null) {
            // For example, height 300 and a first-item top of -120 report 300 - 120 = 180.
            int distanse = Math.abs(lastOffset);
            mXScrollListener.onXScroll(firstVisibleItemPosition, height - distanse);
        }

    }


    @Override
    //滚动停止且已到底部时加载更多
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        int currentScrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        //visibleItemCount 可见模块个数
        int visibleItemCount = layoutManager.getChildCount();
        //recyclerView中item的总数
        int totalItemCount = layoutManager.getItemCount();

        // Loads more only when scrolling is idle, at least one child is attached and the last
        // visible position reaches the end; for example, with 20 items this happens at position
        // 19. mOnLoadMore must be non-null.
        if (visibleItemCount > 0 && currentScrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= totalItemCount - 1) {
            mOnLoadMore.onLoadMore();
        }
    }

    /**
     * Synchronized so that concurrent callers see one consistent mExLoadPos; a repeated position
     * is ignored.
     */
    private synchronized void doLoadMore(int loadPos) {
        if (mExLoadPos != loadPos) {
            mExLoadPos = loadPos;
            mOnLoadMore.onLoadMore();
        }
    }

    public void setLoadingMoreFinish(Boolean is) {
        this.isLoadingMore = isLoadingMore;
    }

    /**
     * 恢复记录的滚动位置
     *
     * @param recyclerView
     */
    public void scrollTo(RecyclerView recyclerView) {
        int scrollTofirstVisibleItemPosition = firstVisibleItemPosition;
        int scrollTolastOffset = lastOffset;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Starts on the grid path and switches to 1 only if the cast to LinearLayoutManager
        // succeeds.
        int manager = 2;

        // 能转成LinearLayoutManager则按线性布局处理，否则按网格处理
        try {
            // A failed cast throws ClassCastException, a RuntimeException, which is caught so
            // manager stays 2.
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            manager = 1;
        } catch (RuntimeException e) {
        }

        switch (manager) {
            case 1:
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(scrollTofirstVisibleItemPosition
                        , scrollTolastOffset);
                break;
            case 2:
                ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(scrollTofirstVisibleItemPosition
                        , scrollTolastOffset);
                break;
            default:
                break;
        }
    }

    public int getmCountDown() {
        return mCountDown;
    }

    public void setmCountDown(int mCountDown) {
        this.mCountDown = mCountDown;
    }
}
