package fragment;

import android.view.ViewGroup;

/** The size an extended floating action button takes while collapsed. */
public interface ViewHolderCallback {
    int getCollapsedWidth();

    int getCollapsedSize();

    int getCollapsedPadding2();

    int getCollapsedPaddingEnd();

    ViewGroup.LayoutParams getCollapsedLayoutParams();
}
