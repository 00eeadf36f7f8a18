/*
 * Parses a version-3 crypto header. After the version check on rawHeader, it reads the key token,
 * key version and encryption type in the same layout as version 1, then walks three more fields,
 * each with a one-byte length prefix. Each offset is the fixed prefix plus the sum of all earlier
 * lengths. A headerData too short for any read throws SecurityKeyException with code 150. Only
 * keyToken, keyVersion and encryptType are assigned to fields.
 */
package app.seckey;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.UnsupportedEncodingException;

import kotlin.reflect.BlurSupportUtils;

import vivo.util.VLog;

public final class HeaderV3 extends CryptoHeader {
    public HeaderV3(byte[] bytes) throws SecurityKeyException {
        super(bytes);
    }

    @Override
    public final void parseHeader() throws SecurityKeyException {
        byte[] versionBytes = new byte[2];
        byte[] raw = this.rawHeader;
        System.arraycopy(raw, 10, versionBytes, 0, 2);
        int version = BlurSupportUtils.bytesToInt(versionBytes);
        // Any version other than 3 is rejected with code 181 before headerData is read.
        if (version != 3) {
            throw new SecurityKeyException("Unsupported version of:" + version + " for this Header + " + String.valueOf(HeaderV3.class), 181);
        }
        byte[] data = this.headerData;
        if (data.length < 13) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // The token length comes from the single byte at offset 12 of headerData.
        byte[] tokenBytes = new byte[BlurSupportUtils.bytesToInt(new byte[]{data[12]})];
        if (data.length < tokenBytes.length + 13) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, 13, tokenBytes, 0, tokenBytes.length);
        // A decoding failure is only logged, and parsing goes on with keyToken unassigned.
        try {
            this.keyToken = new String(tokenBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
        }
        // The key version occupies the two bytes right after the token, and the encryption type
        // the byte after those, at 15 plus the token length.
        int keyVersionOffset = tokenBytes.length + 13;
        byte[] keyVersionBytes = new byte[2];
        if (data.length < tokenBytes.length + 15) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, keyVersionOffset, keyVersionBytes, 0, 2);
        this.keyVersion = BlurSupportUtils.bytesToInt(keyVersionBytes);
        byte[] encryptTypeBytes = new byte[1];
        if (data.length < tokenBytes.length + 16) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, 15 + tokenBytes.length, encryptTypeBytes, 0, 1);
        this.encryptType = BlurSupportUtils.bytesToInt(encryptTypeBytes);
        // three fields follow, each prefixed by a one-byte length
        // Before each length byte is read, the data must reach one byte past it. Before each field
        // is copied, the data must reach the field's end.
        if (data.length < tokenBytes.length + 17) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // The first field's length byte sits right after the encryption type, at 16 plus the token
        // length.
        int firstLength = BlurSupportUtils.bytesToInt(new byte[]{data[tokenBytes.length + 16]});
        byte[] firstField = new byte[firstLength];
        if (data.length < tokenBytes.length + 17 + firstLength) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, tokenBytes.length + 17, firstField, 0, firstLength);
        // Worked example: a 5-byte token and field lengths 2, 3 and 4 put the length bytes at 21,
        // 24 and 28 and the fields at 22–23, 25–27 and 29–32, so 33 bytes pass every check.
        int secondLengthOffset = tokenBytes.length + 17 + firstLength;
        if (data.length < tokenBytes.length + 18 + firstLength) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        int secondLength = BlurSupportUtils.bytesToInt(new byte[]{data[secondLengthOffset]});
        byte[] secondField = new byte[secondLength];
        if (data.length < tokenBytes.length + 18 + firstLength + secondLength) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, secondLengthOffset + 1, secondField, 0, secondLength);
        int thirdLengthOffset = tokenBytes.length + 17 + firstLength + 1 + secondLength;
        if (data.length < tokenBytes.length + 19 + firstLength + secondLength) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // Each length prefix is one byte, so the offset of the next length byte is the previous
        // length byte's offset plus 1 plus the previous field's length.
        int thirdLength = BlurSupportUtils.bytesToInt(new byte[]{data[thirdLengthOffset]});
        byte[] thirdField = new byte[thirdLength];
        if (data.length < tokenBytes.length + 19 + firstLength + secondLength + thirdLength) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, thirdLengthOffset + 1, thirdField, 0, thirdLength);
    }
}
