/*
 * Relays refresh and scroll callbacks from a NestedScrollRefreshLoadMoreLayout to the layout's p0
 * view. Each callback needs layout.c() to be true and the view to implement the matching listener,
 * or nothing is delivered. Several callbacks are also gated on the a0 value at the moment of the
 * call.
 */
package nestedscroll.refresh;

import android.view.View;

import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;
import com.vivo.springkit.nestedScroll.nestedrefresh.OnRefreshListener;

public final class RefreshStateForwarder implements ScrollStateListener, OnRefreshListener {

	/**
	 * c(), a0 and p0 are read on every callback rather than cached, so a changed p0 view receives
	 * callbacks at once.
	 */
	public final NestedScrollRefreshLoadMoreLayout layout;

	public RefreshStateForwarder(NestedScrollRefreshLoadMoreLayout nestedScrollRefreshLoadMoreLayout) {
		this.layout = nestedScrollRefreshLoadMoreLayout;
	}

	@Override
	public final void onRefresh() {
		NestedScrollRefreshLoadMoreLayout layout = this.layout;
		// Refresh is forwarded only while a0 is -3 (refreshing).
		if (layout.c() && layout.a0 == -3) {
			View view = layout.p0;
			if (view instanceof OnRefreshListener) {
				((OnRefreshListener) view).onRefresh();
			}
		}
	}

	@Override
	public final void onScrollChanged(int offset, boolean ov, boolean isDrag, boolean isFling) {
		NestedScrollRefreshLoadMoreLayout layout = this.layout;
		// Scroll offsets and the three flags pass through unchanged for any a0 value, as does
		// onPullStart.
		if (layout.c()) {
			View view = layout.p0;
			if (view instanceof ScrollStateListener) {
				((ScrollStateListener) view).onScrollChanged(offset, ov, isDrag, isFling);
			}
		}
	}

	@Override
	public final void onPullStart() {
		NestedScrollRefreshLoadMoreLayout layout = this.layout;
		if (layout.c()) {
			View view = layout.p0;
			if (view instanceof ScrollStateListener) {
				((ScrollStateListener) view).onPullStart();
			}
		}
	}

	@Override
	public final void onPullEnd() {
		NestedScrollRefreshLoadMoreLayout layout = this.layout;
		if (layout.c()) {
			View view = layout.p0;
			// Pull end reaches the view only while a0 is 0, so it is dropped while a0 is -2 or -3.
			if (view instanceof ScrollStateListener && layout.a0 == 0) {
				((ScrollStateListener) view).onPullEnd();
			}
		}
	}

	@Override
	public final void onTouchFinished() {
		NestedScrollRefreshLoadMoreLayout layout = this.layout;
		if (layout.c()) {
			View view = layout.p0;
			// Uses the same a0 == 0 gate as onPullEnd.
			if (view instanceof ScrollStateListener && layout.a0 == 0) {
				((ScrollStateListener) view).onTouchFinished();
			}
		}
	}

	@Override
	public final void onRelease() {
		NestedScrollRefreshLoadMoreLayout layout = this.layout;
		if (layout.c()) {
			View view = layout.p0;
			// Release is forwarded only while a0 is -2 (release to refresh).
			if (view instanceof ScrollStateListener && layout.a0 == -2) {
				((ScrollStateListener) view).onRelease();
			}
		}
	}
}
