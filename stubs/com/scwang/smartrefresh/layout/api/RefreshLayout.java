// Replacement of the pull-to-refresh library's RefreshLayout (2.x API): what the refresh and
// load-more listeners get back to end the refresh or the load.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
