package utdid;

/**
 * The device's UTDID as the wallet SDK read it.
 */
public final class UtdidInfo {
    /**
     * Whatever the SDK returned, stored without conversion.
     */
    public final Object value;

    public UtdidInfo(Object value) {
        this.value = value;
    }
}
