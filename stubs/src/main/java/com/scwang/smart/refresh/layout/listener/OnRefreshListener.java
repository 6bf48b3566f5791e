// Stand-in for SmartRefreshLayout's refresh listener (see SmartRefreshLayout in this package's parent).
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
