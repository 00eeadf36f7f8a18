/*
 * Parses a version-4 crypto header. After the version check on rawHeader it reads the key token,
 * key version and encryption type as versions 1 and 3 do. It then reads four fields with one-byte
 * lengths, stored in signature, iv, encryptedKey and checksum, followed by three blocks with
 * four-byte lengths. Every offset is recomputed in full as the fixed prefix plus all earlier
 * lengths, so changing one field's size means updating every later expression. A headerData too
 * short for any read throws SecurityKeyException with code 150.
 */
package app.seckey;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.UnsupportedEncodingException;

import kotlin.reflect.BlurSupportUtils;

import vivo.util.VLog;

public final class HeaderV4 extends CryptoHeader {
    /**
     * Each of these fields is assigned only after its bytes pass the length checks, in the order
     * they are declared here.
     */
    public byte[] signature;
    public byte[] iv;
    public byte[] encryptedKey;
    public byte[] checksum;

    public HeaderV4(byte[] bytes) throws SecurityKeyException {
        super(bytes);
    }

    @Override
    public final void parseHeader() throws SecurityKeyException {
        byte[] versionBytes = new byte[2];
        byte[] bytes = this.rawHeader;
        System.arraycopy(bytes, 10, versionBytes, 0, 2);
        int version = BlurSupportUtils.bytesToInt(versionBytes);
        // Any version other than 4 is rejected with code 181 before headerData is read.
        if (version != 4) {
            throw new SecurityKeyException("Unsupported version of:" + version + " for this Header + " + String.valueOf(HeaderV4.class), 181);
        }
        byte[] data = this.headerData;
        if (data.length < 13) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // The token length is the single byte at offset 12, and the token itself starts at offset
        // 13.
        byte[] tokenBytes = new byte[BlurSupportUtils.bytesToInt(new byte[]{data[12]})];
        if (data.length < tokenBytes.length + 13) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, 13, tokenBytes, 0, tokenBytes.length);
        try {
            // A decoding failure is only logged, so keyToken stays unassigned and parsing
            // continues.
            this.keyToken = new String(tokenBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
        }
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
        // four fields with one-byte lengths follow, then three with four-byte lengths
        byte[] signatureLengthBytes = new byte[1];
        // The signature's length byte lies at 16 plus the token length, right after the encryption
        // type, and must fall inside headerData.
        if (data.length < tokenBytes.length + 17) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, tokenBytes.length + 16, signatureLengthBytes, 0, 1);
        byte[] signatureBytes = new byte[BlurSupportUtils.bytesToInt(signatureLengthBytes)];
        if (data.length < (tokenBytes.length + 17) + signatureBytes.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, tokenBytes.length + 17, signatureBytes, 0, signatureBytes.length);
        this.signature = signatureBytes;
        // Worked example: token 4, signature 2, iv 16, key 3 and checksum 1 bytes put the length
        // bytes at 20, 23, 40 and 44 and the data at 21–22, 24–39, 41–43 and 45, with the first
        // four-byte block length at 46–49.
        int ivLengthOffset = tokenBytes.length + 17 + signatureBytes.length;
        byte[] ivLengthBytes = new byte[1];
        if (data.length < tokenBytes.length + 18 + signatureBytes.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, ivLengthOffset, ivLengthBytes, 0, 1);
        byte[] ivBytes = new byte[BlurSupportUtils.bytesToInt(ivLengthBytes)];
        if (data.length < tokenBytes.length + 18 + signatureBytes.length + ivBytes.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, tokenBytes.length + 18 + signatureBytes.length, ivBytes, 0, ivBytes.length);
        this.iv = ivBytes;
        byte[] keyLengthBytes = new byte[1];
        if (data.length < tokenBytes.length + 19 + signatureBytes.length + ivBytes.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // The key's length byte follows the iv directly, and each later guard adds one more for
        // its own length byte.
        System.arraycopy(data, tokenBytes.length + 18 + signatureBytes.length + ivBytes.length, keyLengthBytes, 0, 1);
        byte[] keyBytes = new byte[BlurSupportUtils.bytesToInt(keyLengthBytes)];
        if (data.length < tokenBytes.length + 19 + signatureBytes.length + ivBytes.length + keyBytes.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, tokenBytes.length + 19 + signatureBytes.length + ivBytes.length, keyBytes, 0, keyBytes.length);
        this.encryptedKey  = keyBytes;
        byte[] checksumLengthBytes = new byte[1];
        if (data.length < tokenBytes.length + 20 + signatureBytes.length + ivBytes.length + keyBytes.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, tokenBytes.length + 19 + signatureBytes.length + ivBytes.length + keyBytes.length, checksumLengthBytes, 0, 1);
        byte[] checksumBytes = new byte[BlurSupportUtils.bytesToInt(checksumLengthBytes)];
        if (data.length < tokenBytes.length + 20 + signatureBytes.length + ivBytes.length + keyBytes.length + checksumBytes.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, tokenBytes.length + 20 + signatureBytes.length + ivBytes.length + keyBytes.length, checksumBytes, 0, checksumBytes.length);
        this.checksum = checksumBytes;
        // Block lengths take four bytes each, so from here each guard steps by 4 instead of 1.
        byte[] firstBlockLengthBytes = new byte[4];
        if (data.length < tokenBytes.length + 24 + signatureBytes.length + ivBytes.length + keyBytes.length + checksumBytes.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, tokenBytes.length + 20 + signatureBytes.length + ivBytes.length + keyBytes.length + checksumBytes.length, firstBlockLengthBytes, 0, 4);
        int firstBlockOffset = tokenBytes.length + 24 + signatureBytes.length + ivBytes.length + keyBytes.length + checksumBytes.length;
        int firstBlockLength = BlurSupportUtils.bytesToInt(firstBlockLengthBytes);
        // A four-byte length can be negative or very large, so it is compared with the bytes left
        // after the offset rather than added to the offset, where the sum could overflow and pass
        // the check.
        if (firstBlockLength < 0 || firstBlockLength > data.length - firstBlockOffset) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // In the example the first block starts at offset 50, so a length of 10 needs headerData
        // of at least 60 bytes.
        byte[] firstBlock = new byte[firstBlockLength];
        System.arraycopy(data, tokenBytes.length + 24 + signatureBytes.length + ivBytes.length + keyBytes.length + checksumBytes.length, firstBlock, 0, firstBlock.length);
        byte[] secondBlockLengthBytes = new byte[4];
        if (data.length < tokenBytes.length + 28 + signatureBytes.length + ivBytes.length + keyBytes.length + checksumBytes.length + firstBlock.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, tokenBytes.length + 24 + signatureBytes.length + ivBytes.length + keyBytes.length + checksumBytes.length + firstBlock.length, secondBlockLengthBytes, 0, 4);
        int secondBlockLength = BlurSupportUtils.bytesToInt(secondBlockLengthBytes);
        // The second and third blocks repeat the pattern: each offset adds the previous block's
        // length plus four bytes for its own length prefix.
        int secondBlockOffset = tokenBytes.length + 28 + signatureBytes.length + ivBytes.length + keyBytes.length + checksumBytes.length + firstBlock.length;
        if (secondBlockLength < 0 || secondBlockLength > data.length - secondBlockOffset) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        byte[] secondBlock = new byte[secondBlockLength];
        System.arraycopy(data, tokenBytes.length + 28 + signatureBytes.length + ivBytes.length + keyBytes.length + checksumBytes.length + firstBlock.length, secondBlock, 0, secondBlock.length);
        byte[] thirdBlockLengthBytes = new byte[4];
        if (data.length < tokenBytes.length + 32 + signatureBytes.length + ivBytes.length + keyBytes.length + checksumBytes.length + firstBlock.length + secondBlock.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(data, tokenBytes.length + 28 + signatureBytes.length + ivBytes.length + keyBytes.length + checksumBytes.length + firstBlock.length + secondBlock.length, thirdBlockLengthBytes, 0, 4);
        int thirdBlockLength = BlurSupportUtils.bytesToInt(thirdBlockLengthBytes);
        int thirdBlockOffset = tokenBytes.length + 32 + signatureBytes.length + ivBytes.length + keyBytes.length + checksumBytes.length + firstBlock.length + secondBlock.length;
        if (thirdBlockLength < 0 || thirdBlockLength > data.length - thirdBlockOffset) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // The three blocks are bounds-checked and copied into local arrays only; of the
        // variable-length data, only the one-byte-length fields are kept on the object.
        byte[] thirdBlock = new byte[thirdBlockLength];
        System.arraycopy(data, tokenBytes.length + 32 + signatureBytes.length + ivBytes.length + keyBytes.length + checksumBytes.length + firstBlock.length + secondBlock.length, thirdBlock, 0, thirdBlock.length);
    }
}
