// Stand-in for SmartRefreshLayout's RefreshLayout interface (the served refresh-layout-kernel is
// built on the pre-AndroidX support library and does not load here): the layout handed to the
// refresh and load-more listeners.
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout setEnableLoadMore(boolean enabled);

    boolean isRefreshing();

    boolean isLoading();
}
