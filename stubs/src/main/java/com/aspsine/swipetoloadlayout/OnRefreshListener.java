// Stand-in for the unserved SwipeToLoadLayout library: called when a refresh starts.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {

    void onRefresh();
}
