/*
 * Holds a shared default y2_2 and a replaceable override that starts null.
 */
package caller.frame;

import androidx.appcompat.widget.y2_2;

public abstract class WidgetHolder {
    public static final y2_2 defaultToolbar = new y2_2(null, null, null);
    public static y2_2 overrideToolbar = null;
}
