/*
 * Turns list scroll callbacks into offset pairs for a subclass. It remembers the first visible
 * child's top and height, and on each onScroll compares the new top with the previous one. When
 * the first visible position changes, the previous top is first shifted by whole item heights.
 * dispatchScroll receives one shared ScrollState that is overwritten on every callback, so its
 * values hold only until the next call.
 */
package com.eltetec.offerwall.ui.list;

import android.view.View;
import android.widget.AbsListView;

public abstract class ScrollTracker implements AbsListView.OnScrollListener {

    private int scrollOffset;
    private int lastFirstVisibleItem;
    private int lastItemHeight;
    private ScrollState state = new ScrollState();

    public abstract void dispatchScroll(ScrollState scrollState);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        state.listView = view;
        state.firstVisibleItem = firstVisibleItem;
        state.visibleItemCount = visibleItemCount;
        state.totalItemCount = totalItemCount;
        if (totalItemCount > visibleItemCount && view.getChildCount() > 0) {
            View firstItem = view.getChildAt(0);
            int firstItemTop = firstItem.getTop();
            int firstItemHeight = firstItem.getHeight();

            // shift the stored offset by whole item heights when the first visible item changes
            if (firstVisibleItem > lastFirstVisibleItem) {
                // Example: the first child's top was -90 with height 100, and the next item is now
                // first at top -5. The stored offset becomes -90 + 100 = 10, the delta is 15, and
                // dispatch gets previous 10 and current -5.
                scrollOffset += (firstVisibleItem - lastFirstVisibleItem) * lastItemHeight;
            } else if (firstVisibleItem < lastFirstVisibleItem) {
                scrollOffset += (firstVisibleItem - lastFirstVisibleItem) * firstItemHeight;
            }

            // Moves under 6 px are not dispatched, yet the stored offset still advances below, so
            // drags of under 6 px per callback never dispatch.
            boolean isSignificantDelta = Math.abs(firstItemTop - scrollOffset) >= 6;
            if (isSignificantDelta) {
                state.previousOffset = scrollOffset;
                state.currentOffset = firstItemTop;
                dispatchScroll(state);
            }

            lastFirstVisibleItem = firstVisibleItem;
            scrollOffset = firstItemTop;
            lastItemHeight = firstItemHeight;
        } else {
            // When every item fits or there are no children, zero offsets are dispatched on every
            // callback and the tracked values are left unchanged.
            state.previousOffset = 0;
            state.currentOffset = 0;
            dispatchScroll(state);
        }
    }

    public static class ScrollState {
        public AbsListView listView;
        public int firstVisibleItem;
        public int visibleItemCount;
        public int totalItemCount;
        public int previousOffset;
        public int currentOffset;

        public ScrollState() {
        }

        /**
         * True when the first child's top moved down on screen compared with the previous
         * callback's adjusted offset.
         */
        public boolean isScrollingDown() {
            return currentOffset > previousOffset;
        }

        public boolean isAtTop() {
            return firstVisibleItem == 0;
        }
    }
}
