package signature;

import h4.Key;

import java.security.MessageDigest;

/**
 * Key that writes nothing into the digest, so it adds no bytes to a cache key.
 */
public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE;

    static {
        // Single shared instance; the class keeps no state.
        INSTANCE = new EmptySignature();
    }

    @Override // h4.Key
    public final void a(MessageDigest messageDigest) {
    }

    public final String toString() {
        return "EmptySignature";
    }
}
