/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not served under this package).
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Closes the header; success tells how the refresh ended. */
    RefreshLayout finishRefresh(boolean success);

    /** Shows the header refreshing and calls the refresh listener. */
    boolean autoRefresh();
}
