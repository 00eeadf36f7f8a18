package deviceid;

/**
 * The vendor id reader chosen for this device, made at most once (app.identifier.IdentifierTask).
 */
public final class ProviderHolder {
    public static IdentifierProvider provider;
    /**
     * Tells "not chosen yet" apart from "chosen, none found", since provider can stay null after
     * the choice.
     */
    public static boolean initialized;

    private ProviderHolder() {
    }
}
