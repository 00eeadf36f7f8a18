package insets;

import androidx.core.graphics.Insets;

import java.util.ArrayList;
import java.util.List;

/**
 * The system-bar insets last seen on a view, and the listener groups told when they change.
 */
public final class BarInsetsTracker {
    public final List<Object> groups = new ArrayList<>();
    public Insets insets = Insets.NONE;
    public Insets insetsIgnoringVisibility = Insets.NONE;
}
