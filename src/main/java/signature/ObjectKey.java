/*
 * Glide cache key wrapping any non-null object. Equality and hashing follow the wrapped value, and
 * the disk cache digest is fed its string form.
 */
package signature;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    public final Object value;

    public ObjectKey(Object value) {
        Preconditions.checkNotNull(value, "Argument must not be null");
        this.value = value;
    }

    @Override // com.bumptech.glide.load.Key
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // Hashes the toString text, so two values that differ under equals but print the same
        // produce the same disk key.
        messageDigest.update(this.value.toString().getBytes(Key.CHARSET));
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.value.equals(((ObjectKey) obj).value);
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.value.hashCode();
    }

    public final String toString() {
        return "ObjectKey{object=" + this.value + '}';
    }
}
