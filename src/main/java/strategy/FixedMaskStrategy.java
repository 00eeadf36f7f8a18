package strategy;

import scan.ScanContext;

/**
 * Replaces a found value with the name of what it is, e.g. "[phoneNum]".
 */
public final class FixedMaskStrategy extends ScanContext {
    private final String entityName;

    public FixedMaskStrategy(String entityName) {
        this.entityName = entityName;
    }

    @Override
    public String mask(String value) {
        // The value itself is ignored, so every match of this entity masks alike.
        return "[" + entityName + "]";
    }
}
