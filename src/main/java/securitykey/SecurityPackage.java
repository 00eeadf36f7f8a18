package securitykey;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import app.seckey.CryptoHeader;

/**
 * A sealed package: its key module (token), the key's version and the sealed data.
 */
public final class SecurityPackage {
    public String keyModule;
    public int keyVersion;
    /** The sealed body. */
    public byte[] data;

    public static SecurityPackage build(byte[] data) throws SecurityKeyException {
        CryptoHeader header = CryptoHeader.parse(data);
        SecurityPackage pkg = new SecurityPackage();
        // A missing key token becomes the empty string, so keyModule is never null after build.
        pkg.keyModule = header.keyToken == null ? "" : header.keyToken;
        pkg.keyVersion = header.keyVersion;
        pkg.data = header.body;
        return pkg;
    }
}
