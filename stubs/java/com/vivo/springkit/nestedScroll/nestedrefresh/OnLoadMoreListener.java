package com.vivo.springkit.nestedScroll.nestedrefresh;

/**
 * Stand-in for the vendor spring library's load-more callback (no registry serves it): told when
 * a pull at the end starts loading more.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
