package pager;

/** Listens to the vendor pager's scrolling: the offset within the page, and the scroll state. */
public interface PageChangeListener {
    void onPageScrolled(float positionOffset, int offsetPixels);

    void onPageScrollStateChanged(int state);
}
