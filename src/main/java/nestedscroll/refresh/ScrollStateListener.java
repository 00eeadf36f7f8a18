/*
 * Scroll and pull callbacks that the forwarders receive and relay to the layout's n0 or p0 view.
 */
package nestedscroll.refresh;

public interface ScrollStateListener {
	void onScrollChanged(int offset, boolean ov, boolean isDrag, boolean isFling);

	void onPullStart();

	void onPullEnd();

	void onTouchFinished();

	void onRelease();
}
