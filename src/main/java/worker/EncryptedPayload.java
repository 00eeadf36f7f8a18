/*
 * Plain holder for key bytes, value bytes and a name. The no-argument constructor leaves all three
 * null, and neither constructor sets the name.
 */
package worker;

public final class EncryptedPayload {

    public byte[] keyBytes;
    public byte[] valueBytes;

    public String name;

    public EncryptedPayload(byte[] keyBytes, byte[] valueBytes) {
        this.keyBytes = keyBytes;
        this.valueBytes = valueBytes;
    }

    public EncryptedPayload() {
    }
}
