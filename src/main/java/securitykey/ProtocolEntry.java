/*
 * Parses a binary protocol entry carried as Base64 text into its cipher mode, package name, tag
 * and payload. fromBase64 and fromMethodEntry decode the text and call parse, which checks a
 * 12-byte prefix (a 4-byte header length and an 8-byte CRC32 of everything after it) and then
 * calls parseProtocol on the same instance to walk the length-prefixed fields. getCipherMode keeps
 * one parsed entry per input string in a static cache shared by all callers. Format problems
 * surface as SecurityKeyException carrying a numeric code.
 */
package securitykey;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;


import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.zip.CRC32;

import kotlin.reflect.BlurSupportUtils;

import vivo.util.VLog;

public final class ProtocolEntry {
    /**
     * Raw decoded bytes, set by parse before parseProtocol reads them.
     */
    public byte[] entryBytes = null;
    public Context context;
    /**
     * Null for method entries, in which case the entry's package must equal the app's own package
     * exactly.
     */
    public String expectedPackage;
    public int cipherMode;
    /**
     * These three fields come from optional trailing fields and keep their defaults when the entry
     * ends early.
     */
    public String protocolPackageName = "";
    public String protocolTag = "";
    public byte[] protocolPayload = new byte[0];
    /**
     * Keyed by the Base64 input string; getCipherMode only adds to it, so each distinct string it
     * sees is parsed once.
     */
    public static final HashMap cipherCache = new HashMap();

    /**
     * Parses with fromMethodEntry on the first lookup of a string and returns the cached cipher
     * mode afterwards; a parse failure returns mode 4 and leaves the cache unchanged.
     */
    public static int getCipherMode(Context context, String seckeyIn) {
        int mode;
        try {
            ProtocolEntry protocolEntry = (ProtocolEntry)cipherCache.get(seckeyIn);
            if (protocolEntry == null) {
                protocolEntry = fromMethodEntry(context, seckeyIn);
                cipherCache.put(seckeyIn, protocolEntry);
            }
            mode = protocolEntry.cipherMode;
            SecurityLog.info("resetVivoCipher buildProtocolPackageForMethod cipherMode=" + mode + ",mode=" + SecurityKeyCipher.modeToString(mode));
        } catch (SecurityKeyException e) {
            VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
            mode = 4;
        }
        return mode;
    }

    public static ProtocolEntry fromBase64(Context context, String expectedTag, String entryBody) throws SecurityKeyException {
        ProtocolEntry protocol;
        try {
            // Flag 3 is Base64.NO_PADDING | Base64.NO_WRAP; malformed text throws
            // IllegalArgumentException, rethrown below as SecurityKeyException with code -1000.
            // The entry's tag must be "forConstructor".
            byte[] payload = Base64.decode(entryBody, 3);
            protocol = parse(context, expectedTag, payload, "forConstructor");
        } catch (IllegalArgumentException e) {
            VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
            throw new SecurityKeyException(e.getMessage(), -1000);
        }
        return protocol;
    }

    public static ProtocolEntry fromMethodEntry(Context context, String entryBody) throws SecurityKeyException {
        ProtocolEntry protocol;
        try {
            // Decoded the same way, but with no expected package and with "forMethod" as the
            // required tag.
            byte[] body = Base64.decode(entryBody, 3);
            protocol = parse(context, null, body, "forMethod");
        } catch (IllegalArgumentException e) {
            VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
            throw new SecurityKeyException(e.getMessage(), -1000);
        }
        return protocol;
    }

    /**
     * The fields are set before parseProtocol runs because it reads the entry, the context and the
     * expected package from this instance.
     */
    public static ProtocolEntry parse(Context context, String expectedPackage, byte[] entry, String method) throws SecurityKeyException {
        ProtocolEntry protocol = new ProtocolEntry();
        if (entry == null || entry.length == 0) {
            throw new SecurityKeyException("Entry body must not be empty", 1000);
        }
        protocol.context = context;
        protocol.expectedPackage = expectedPackage;
        protocol.entryBytes = entry;
        byte[] headerBytes = new byte[4];
        System.arraycopy(entry, 0, headerBytes, 0, 4);
        // The header length is only checked to be positive and not beyond the entry's length;
        // later offsets do not use it.
        int headerLen = BlurSupportUtils.bytesToInt(headerBytes);
        if (headerLen <= 0) {
            throw new SecurityKeyException("Illegal header length:" + headerLen, 181);
        } else if (entry.length < headerLen) {
            throw new SecurityKeyException("Header length great than entry length,entry length:" + entry.length + ",header length:" + headerLen, 181);
        } else {
            // The CRC covers bytes 12 to the end, e.g. a 40-byte entry gives a 28-byte body, and
            // must equal the long stored in bytes 4 to 11.
            byte[] crcBytes = new byte[8];
            byte[] crcBody = new byte[entry.length - 12];
            System.arraycopy(entry, 4, crcBytes, 0, 8);
            System.arraycopy(entry, 12, crcBody, 0, entry.length - 12);
            long jCrcTarget = BlurSupportUtils.bytesToLong(crcBytes);
            CRC32 crc32 = new CRC32();
            crc32.update(crcBody);
            long jCrcCurrent = crc32.getValue();
            if (jCrcTarget != jCrcCurrent) {
                throw new SecurityKeyException("header data verify failed，expect the CRC for " + jCrcTarget + " but get" + jCrcCurrent, 1000);
            }
            try {
                // An UnsupportedEncodingException is only logged, and the entry is returned with
                // whatever fields were set.
                protocol.parseProtocol(method);
            } catch (UnsupportedEncodingException e) {
                VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
            }
            return protocol;
        }
    }

    /**
     * After the 12-byte prefix come a 2-byte version, a 4-byte cipher mode, then tag, package name
     * and alternate name, each as one length byte followed by that many UTF-8 bytes, then the
     * optional protocol tag, payload and timestamp in the same form. Must run after parse has
     * filled entryBytes, context and expectedPackage.
     */
    public final void parseProtocol(String method) throws SecurityKeyException, UnsupportedEncodingException {
        String expectedPackage = this.expectedPackage;
        byte[] entry = this.entryBytes;
        // Offset 12 skips the header length and the CRC.
        int headerIndex2 = 0 + 4 + 8;
        byte[] versionBytes = new byte[2];
        System.arraycopy(entry, headerIndex2, versionBytes, 0, 2);
        int headerIndex3 = headerIndex2 + 2;
        int version = BlurSupportUtils.bytesToInt(versionBytes);
        // Only version 1 is accepted.
        if (version != 1) {
            throw new SecurityKeyException("Unsupported version of:" + version + " for this Header + " + String.valueOf(getClass()), 181);
        } else if (entry.length < headerIndex3 + 3) {
            throw new SecurityKeyException("crypto header problem", 150);
        } else {
            byte[] cipherlModeBytes = new byte[4];
            System.arraycopy(entry, headerIndex3, cipherlModeBytes, 0, 4);
            int headerIndex4 = headerIndex3 + 4;
            // The cipher mode is read from bytes 14 to 17.
            this.cipherMode = BlurSupportUtils.bytesToInt(cipherlModeBytes);
            byte[] tagLenBytes = new byte[1];
            // The tag length byte sits at offset 18, e.g. "forMethod" is 9 bytes, so the tag fills
            // bytes 19 to 27 and the package length byte sits at 28.
            tagLenBytes[0] = entry[headerIndex4];
            int tagLenBuffer = BlurSupportUtils.bytesToInt(tagLenBytes);
            byte[] tagBytes = new byte[tagLenBuffer];
            if (entry.length < headerIndex4 + tagLenBuffer) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            System.arraycopy(entry, headerIndex4 + 1, tagBytes, 0, tagLenBuffer);
            int headerIndex5 = headerIndex4 + 1 + tagLenBuffer;
            String tag = new String(tagBytes, "UTF-8");
            // The tag must equal the method label supplied by the caller, so a "forConstructor"
            // entry is rejected by fromMethodEntry and a "forMethod" entry by fromBase64.
            if (!method.equals(tag)) {
                throw new SecurityKeyException("Unsupported tag=" + tag + " for this Header + " + String.valueOf(getClass()), 181);
            }
            byte[] packageNameLenBuffer = new byte[1];
            packageNameLenBuffer[0] = entry[headerIndex5];
            int packageNameLen = BlurSupportUtils.bytesToInt(packageNameLenBuffer);
            byte[] packageNameBytes = new byte[packageNameLen];
            if (entry.length < headerIndex4 + 1 + packageNameLen) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            System.arraycopy(entry, headerIndex5 + 1, packageNameBytes, 0, packageNameLen);
            int headerIndex6 = headerIndex5 + 1 + packageNameLen;
            String packageName = new String(packageNameBytes, "UTF-8");
            String appPackageName = context.getPackageName();
            // With no expected package the entry must name the app itself; otherwise the expected
            // value must start with the entry's package, e.g. expected "com.example.app" accepts
            // "com.example" and "com.example.app".
            if (TextUtils.isEmpty(expectedPackage)) {
                if (!appPackageName.equals(packageName)) {
                    throw new SecurityKeyException("Unsupported protocol_packageName of:" + packageName + " for this Header + " + String.valueOf(getClass()) + ",expected to be app_packageName=" + appPackageName + ", but " + packageName, 181);
                }
            } else if (!expectedPackage.startsWith(packageName)) {
                throw new SecurityKeyException("Unsupported protocol_packageName of:" + packageName + " for this Header + " + String.valueOf(getClass()) + ",expected to be " + expectedPackage + ", but " + packageName, 181);
            }
            // Stored only after the package check passes.
            this.protocolPackageName = packageName;
            byte[] alternateLenBuffer = new byte[1];
            alternateLenBuffer[0] = entry[headerIndex6];
            int alternateLen = BlurSupportUtils.bytesToInt(alternateLenBuffer);
            byte[] alternateBytes = new byte[alternateLen];
            if (entry.length < headerIndex6 + 1 + alternateLen) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            System.arraycopy(entry, headerIndex6 + 1, alternateBytes, 0, alternateLen);
            int headerIndex7 = headerIndex6 + 1 + alternateLen;
            String alternatePkg = new String(alternateBytes, "UTF-8");
            // From here every field is optional: an entry ending after the alternate name returns
            // with protocolTag and protocolPayload at their defaults.
            if (headerIndex7 >= entry.length) {
                return;
            }
            byte[] tagLenBytes2 = new byte[1];
            int headerIndex8 = headerIndex7 + 1;
            tagLenBytes2[0] = entry[headerIndex7];
            int tagLenBuffer2 = BlurSupportUtils.bytesToInt(tagLenBytes2);
            byte[] tagBytes2 = new byte[tagLenBuffer2];
            if (entry.length < headerIndex7 + tagLenBuffer2) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            System.arraycopy(entry, headerIndex8, tagBytes2, 0, tagLenBuffer2);
            int headerIndex9 = headerIndex8 + tagLenBuffer2;
            // The protocol tag is stored as UTF-8 text.
            this.protocolTag = new String(tagBytes2, "UTF-8");
            if (headerIndex9 >= entry.length) {
                return;
            }
            byte[] fileLenBuffer = new byte[1];
            int headerIndex10 = headerIndex9 + 1;
            fileLenBuffer[0] = entry[headerIndex9];
            int fileLen2 = BlurSupportUtils.bytesToInt(fileLenBuffer);
            byte[] fileBytes = new byte[fileLen2];
            if (entry.length < headerIndex9 + fileLen2) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            System.arraycopy(entry, headerIndex10, fileBytes, 0, fileLen2);
            int headerIndex11 = headerIndex10 + fileLen2;
            // The payload is stored as raw bytes, not decoded.
            this.protocolPayload = fileBytes;
            if (headerIndex11 >= entry.length) {
                return;
            }
            byte[] timeStampLenBuffer = new byte[1];
            int headerIndex12 = headerIndex11 + 1;
            timeStampLenBuffer[0] = entry[headerIndex11];
            int timeStampLen2 = BlurSupportUtils.bytesToInt(timeStampLenBuffer);
            byte[] timeStampBytes = new byte[timeStampLen2];
            if (entry.length < headerIndex11 + timeStampLen2) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            System.arraycopy(entry, headerIndex12, timeStampBytes, 0, timeStampLen2);
        }
    }
}
