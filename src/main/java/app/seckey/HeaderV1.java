/*
 * Parses a version-1 crypto header. It checks the version read from rawHeader, then takes the key
 * token, key version and encryption type out of headerData at offsets that shift with the token's
 * length. Every read is preceded by a length check that throws SecurityKeyException with code 150,
 * so a short header fails instead of reading past the array.
 */
package app.seckey;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.UnsupportedEncodingException;

import kotlin.reflect.BlurSupportUtils;

import vivo.util.VLog;

public final class HeaderV1 extends CryptoHeader {
    public HeaderV1(byte[] bytes) throws SecurityKeyException {
        super(bytes);
    }

    @Override
    public final void parseHeader() throws SecurityKeyException {
        byte[] versionBytes = new byte[2];
        System.arraycopy(this.rawHeader, 10, versionBytes, 0, 2);
        int version = BlurSupportUtils.bytesToInt(versionBytes);
        // Any version other than 1 is rejected with code 181 before headerData is examined.
        if (version != 1) {
            throw new SecurityKeyException("Unsupported version of:" + version + " for this Header + " + String.valueOf(HeaderV1.class), 181);
        }
        byte[] data = this.headerData;
        if (data.length < 13) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // byte 12 holds the token length, the token starts at byte 13
        byte[] tokenLengthByte = {data[12]};
        byte[] tokenBytes = new byte[BlurSupportUtils.bytesToInt(tokenLengthByte)];
        if (data.length < 13 + tokenBytes.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, 13, tokenBytes, 0, tokenBytes.length);
        // A decoding failure is only logged, so keyToken is left unassigned here and parsing
        // continues.
        try {
            this.keyToken = new String(tokenBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
        }
        // With a 5-byte token, the token fills bytes 13–17, the key version 18–19 and the
        // encryption type byte 20, so headerData needs at least 21 bytes.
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
        System.arraycopy(data, tokenBytes.length + 15, encryptTypeBytes, 0, 1);
        this.encryptType = BlurSupportUtils.bytesToInt(encryptTypeBytes);
    }
}
