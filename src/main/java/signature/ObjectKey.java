package signature;

import androidx.work.x_2;

import h4.Key;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    public final Object value;

    public ObjectKey(Object obj) {
        // Rejects null here so toString, equals and hashCode never meet a null value.
        x_2.k(obj, "Argument must not be null");
        this.value = obj;
    }

    @Override // h4.Key
    public final void a(MessageDigest messageDigest) {
        // Only the value's toString is digested, so two values with equal strings give the same
        // digest bytes.
        messageDigest.update(this.value.toString().getBytes(Key.CHARSET));
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            // Equality and hashing follow the wrapped value, keeping them consistent with each
            // other.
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
