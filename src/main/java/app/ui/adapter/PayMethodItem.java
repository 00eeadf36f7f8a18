/*
 * Value holder for a payment method's name and icon resource, compared and hashed on both fields.
 */
package app.ui.adapter;

// The item id is always 0.
public final class PayMethodItem {
    public final String name;
    public final int iconRes;

    public PayMethodItem(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PayMethodItem) {
                PayMethodItem payMethodItem = (PayMethodItem) obj;
                // name is dereferenced directly, so equals and hashCode expect it to be non-null.
                if (this.name.equals(payMethodItem.name) && this.iconRes == payMethodItem.iconRes) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The fixed id adds Integer.hashCode(0), which is 0, so the hash is name.hashCode() * 31 +
        // iconRes; a name hashing to 10 with iconRes 5 gives 315.
        return Integer.hashCode(this.iconRes) + (this.name.hashCode() + Integer.hashCode(0) * 31) * 31;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "PayMethodItem(id=0, name=" + this.name + ", iconRes=" + this.iconRes + ")";
    }
}
