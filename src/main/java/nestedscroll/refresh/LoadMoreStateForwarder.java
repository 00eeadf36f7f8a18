/*
 * Relays load-more and scroll callbacks from a NestedScrollRefreshLoadMoreLayout to the layout's
 * n0 view. Every callback first needs layout.e() to be true and the view to implement the matching
 * listener, so a view without that interface receives nothing. Some callbacks are also gated on
 * the layout's a0 value, read at the moment of the call.
 */
package nestedscroll.refresh;

import android.view.View;

import app.ui2.UiUtils;

import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;
import com.vivo.springkit.nestedScroll.nestedrefresh.OnLoadMoreListener;

public final class LoadMoreStateForwarder implements ScrollStateListener, OnLoadMoreListener {

	/**
	 * e(), a0 and n0 are read on every callback, so a changed n0 view receives callbacks at once.
	 */
	public final NestedScrollRefreshLoadMoreLayout layout;

	public LoadMoreStateForwarder(NestedScrollRefreshLoadMoreLayout nestedScrollRefreshLoadMoreLayout) {
		this.layout = nestedScrollRefreshLoadMoreLayout;
	}

	@Override
	public final void onLoadMore() {
		NestedScrollRefreshLoadMoreLayout layout = this.layout;
		// Load more is forwarded only while UiUtils.isLoadingMoreStatus(a0) holds.
		if (layout.e() && UiUtils.isLoadingMoreStatus(layout.a0)) {
			View view = layout.n0;
			if (view instanceof OnLoadMoreListener) {
				((OnLoadMoreListener) view).onLoadMore();
			}
		}
	}

	@Override
	public final void onScrollChanged(int offset, boolean ov, boolean isDrag, boolean isFling) {
		NestedScrollRefreshLoadMoreLayout layout = this.layout;
		// Scroll offsets and the three flags pass through for any a0 value.
		if (layout.e()) {
			View view = layout.n0;
			if (view instanceof ScrollStateListener) {
				((ScrollStateListener) view).onScrollChanged(offset, ov, isDrag, isFling);
			}
		}
	}

	@Override
	public final void onPullStart() {
		NestedScrollRefreshLoadMoreLayout layout = this.layout;
		if (layout.e()) {
			View view = layout.n0;
			if (view instanceof ScrollStateListener) {
				((ScrollStateListener) view).onPullStart();
			}
		}
	}

	@Override
	public final void onPullEnd() {
		NestedScrollRefreshLoadMoreLayout layout = this.layout;
		if (layout.e()) {
			View view = layout.n0;
			// Pull end is forwarded only while a0 is 0; any other value drops it.
			if (view instanceof ScrollStateListener && layout.a0 == 0) {
				((ScrollStateListener) view).onPullEnd();
			}
		}
	}

	@Override
	public final void onTouchFinished() {
		NestedScrollRefreshLoadMoreLayout layout = this.layout;
		if (layout.e()) {
			View view = layout.n0;
			// Uses the same a0 == 0 gate as onPullEnd.
			if (view instanceof ScrollStateListener && layout.a0 == 0) {
				((ScrollStateListener) view).onTouchFinished();
			}
		}
	}

	@Override
	public final void onRelease() {
		NestedScrollRefreshLoadMoreLayout layout = this.layout;
		if (layout.e()) {
			View view = layout.n0;
			// Release is forwarded only while a0 is 2 (release to load more).
			if (view instanceof ScrollStateListener && layout.a0 == 2) {
				((ScrollStateListener) view).onRelease();
			}
		}
	}
}
