package app.seckey;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import kotlin.reflect.BlurSupportUtils;

/**
 * The header of a sealed package: 2-byte header length, 8-byte CRC, 2-byte version, then the
 * fields each version lays out; the sealed body follows the header.
 */
public abstract class CryptoHeader {
    public final byte[] rawHeader;
    public final byte[] headerData;
    public final byte[] body;
    public String keyToken;
    public int keyVersion;
    public int encryptType;
    public String packageName;

    public CryptoHeader(byte[] bytes) throws SecurityKeyException {
        // 12 bytes cover the length, CRC and version, the least any header has.
        if (bytes == null || bytes.length < 12) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        int headerLength = BlurSupportUtils.bytesToInt(new byte[]{bytes[0], bytes[1]});
        // The length read from bytes 0-1 must cover the 12 fixed bytes and must not exceed the
        // input.
        if (headerLength < 12 || headerLength > bytes.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        rawHeader = new byte[headerLength];
        System.arraycopy(bytes, 0, rawHeader, 0, headerLength);
        // The same array as rawHeader, not a copy.
        headerData = rawHeader;
        // Everything after the header is the body. It is empty when the header fills the input.
        body = new byte[bytes.length - headerLength];
        System.arraycopy(bytes, headerLength, body, 0, body.length);
        // Runs inside this constructor, before subclass field initializers. A subclass field with
        // an initializer would be overwritten after parsing.
        parseHeader();
        // A token such as "randomkey_v3@com.example" names the package after the '@'.
        if (keyToken != null && keyToken.indexOf('@') >= 0) {
            packageName = keyToken.substring(keyToken.indexOf('@') + 1);
        }
    }

    public abstract void parseHeader() throws SecurityKeyException;

    /** The header of the package's version (1, 3 or 4); code 181 for another version. */
    public static CryptoHeader parse(byte[] bytes) throws SecurityKeyException {
        // Checked here as well, because bytes 10 and 11 are read before any constructor runs.
        if (bytes == null || bytes.length < 12) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // The version sits at bytes 10-11, after the 2-byte length and the 8-byte CRC.
        int version = BlurSupportUtils.bytesToInt(new byte[]{bytes[10], bytes[11]});
        switch (version) {
            case 1:
                return new HeaderV1(bytes);
            case 3:
                return new HeaderV3(bytes);
            case 4:
                return new HeaderV4(bytes);
            default:
                throw new SecurityKeyException("Unsupported header version " + version, 181);
        }
    }
}
