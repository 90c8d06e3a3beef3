// Stand-in for the unserved SwipeToLoadLayout library: called when a load-more starts.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {

    void onLoadMore();
}
