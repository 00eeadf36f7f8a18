package com.vivo.springkit.nestedScroll.nestedrefresh;

/**
 * Stand-in for the vendor spring library's refresh callback (no registry serves it): told when a
 * pull-to-refresh starts refreshing.
 */
public interface OnRefreshListener {
    void onRefresh();
}
