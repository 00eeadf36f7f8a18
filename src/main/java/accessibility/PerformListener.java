package accessibility;

import androidx.core.view.accessibility.AccessibilityViewCommand;

/** An accessibility action's command (ViewDelegate's swipe-dismiss role). */
public interface PerformListener extends AccessibilityViewCommand {
}
