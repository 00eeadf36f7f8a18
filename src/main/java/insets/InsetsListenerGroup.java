package insets;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of listeners of a {@link BarInsetsTracker}.
 */
public final class InsetsListenerGroup {
    public final List<Object> listeners = new ArrayList<>();
}
