// Stand-in for SmartRefreshLayout's load-more listener (see SmartRefreshLayout in this package's parent).
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
