package rewind;

import java.util.HashMap;

/**
 * The rewinder registry: factories by key.
 */
public final class ModuleUninstallHandler {
    public final HashMap rewinders = new HashMap();
}
