/*
 * Encrypts and decrypts payloads with AES-GCM keys derived by ECDH on P-256 against a fixed server
 * public key. Encrypted output is framed behind a binary header holding the nonce, the
 * authenticated data, the GCM tag and the local ephemeral public point. aesRandomKeyEncrypt agrees
 * fresh key pairs through ecdhAgree until the static keyCache holds 32 entries, then reuses cached
 * ones at random. aesRandomKeyDecrypt can only open packets whose public point is in that same
 * in-memory cache. Both allow one retry after a failure through reportAndCheckRetry, which also
 * reports each attempt in debug mode. Instances are shared per package name and debug flag.
 */
package securekey;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.db.impl.EntityInsertAdapter;

import app.seckey.CryptoHeader;
import app.seckey.HeaderV4;

import app.util.DeviceProps;

import gradient.GradientStops;

import securitykey.DataCollector;
import securitykey.SecurityLog;

import vivo.util.VLog;

public final class SecureKeyManager extends SecurityLog {
   public final Context context;
   /**
    * Keyed by packageName with the debug flag appended, for example "a.b" and true give "a.btrue".
    * The map is only touched inside getInstance, under the class lock.
    */
   public static volatile HashMap instances = new HashMap<>();
   public final String packageName;
   public final boolean debug;
   /**
    * Shared source for nonces, authenticated-data bytes and the choice of cached key.
    */
   public static final SecureRandom random = new SecureRandom();
   /**
    * Peer key for every ECDH agreement. ecdhAgree skips byte 0, reads x from bytes 1 to 32 and
    * reads y from bytes 33 to 64.
    */
   public static final byte[] serverPublicKey = DeviceProps.fromHex("041d0ea0a64de273bd690e29cdef5db5a7661cf9d411edb2e6e6b9bb7e77ba24a1a53aebeb522e8519a9e20096922014ee221c43fb18a6eed21dac342528d66469");
   // hex of the local ephemeral public key -> hex of the derived AES key
   public static final HashMap keyCache = new HashMap<>();
   /**
    * Placed before the 64-byte x||y in encrypted packets, giving the 65-byte point that decrypt
    * strips again with copyOfRange(1, 65).
    */
   public static final byte[] UNCOMPRESSED_PREFIX = {(byte) 0x04};

   public SecureKeyManager(Context context, String packageName, boolean debug)
   {
      this.context = context;
      this.packageName = packageName;
      this.debug = debug;
   }

   /**
    * The first call for a key wins. Later calls with the same package name and flag get that
    * instance with its original Context, and the context passed in is ignored.
    */
   public static synchronized SecureKeyManager getInstance(Context context, String packageName, boolean debug) {
      String k = packageName + debug;
      if (instances.containsKey(k)) {
         return (SecureKeyManager) instances.get(k);
      }
      SecureKeyManager instance = new SecureKeyManager(context, packageName, debug);
      instances.put(k, instance);
      return instance;
   }

   @Override
   public final byte[] aesRandomKeyDecrypt(byte[] v4buffer) throws SecurityKeyException {
      // The header fields are used by position: signature gives the GCM nonce, iv the
      // authenticated data, encryptedKey the 16-byte tag, and checksum the sender's public point.
      // Any missing field ends with code 150, or 151 for the body.
      HeaderV4 headerDecode = (HeaderV4) CryptoHeader.parse(v4buffer);
      if (TextUtils.isEmpty(headerDecode.packageName)) {
         logMessage("SecurityKey", "buildProtocolPackageV4 packageName is empty!");
         throw new SecurityKeyException("crypto header problem", 150);
      }
      byte[] body = headerDecode.body;
      if (body == null) {
         logMessage("SecurityKey", "buildProtocolPackageV4 body is null!");
         throw new SecurityKeyException("crypto body problem", 151);
      }
      byte[] IV = headerDecode.signature;
      if (IV == null) {
         logMessage("SecurityKey", "buildProtocolPackageV4 IV is null!");
         throw new SecurityKeyException("crypto header problem", 150);
      }
      byte[] AAD = headerDecode.iv;
      if (AAD == null) {
         logMessage("SecurityKey", "buildProtocolPackageV4 AAD is null!");
         throw new SecurityKeyException("crypto header problem", 150);
      }
      byte[] GMAC = headerDecode.encryptedKey;
      if (GMAC == null) {
         logMessage("SecurityKey", "buildProtocolPackageV4 GMAC is null!");
         throw new SecurityKeyException("crypto header problem", 150);
      }
      byte[] eccPubKey = headerDecode.checksum;
      if (eccPubKey == null) {
         logMessage("SecurityKey", "buildProtocolPackageV4 eccPubKey is null!");
         throw new SecurityKeyException("crypto header problem", 150);
      }
      // Keeps bytes 1 to 64 so the hex matches keyCache keys, which hold the bare x||y. A shorter
      // array is zero-padded by copyOfRange and will not match.
      eccPubKey = Arrays.copyOfRange(eccPubKey, 1, 65);
      int status = 0;
      int statusCount = 0;
      // The loop runs only while this point is cached, so a point never cached in this process,
      // including one from an earlier run, ends at code 207. Each pass is one decryption attempt.
      while (keyCache.containsKey(toHex(eccPubKey))) {
         byte[] aesKey = DeviceProps.fromHex((String) keyCache.get(toHex(eccPubKey)));

         // ciphertext followed by the 16-byte GCM tag
         byte[] byEnc = new byte[body.length + 16];
         System.arraycopy(body, 0, byEnc, 0, body.length);
         // GMAC must hold at least 16 bytes, or this arraycopy throws outside the try below.
         // Java's GCM decrypt expects the tag appended to the ciphertext.
         System.arraycopy(GMAC, 0, byEnc, body.length, 16);
         byte[] byDec = null;
         try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKey aesKeyObj = new SecretKeySpec(aesKey, "AES");
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, IV);
            cipher.init(Cipher.DECRYPT_MODE, aesKeyObj, gcmParameterSpec);
            // The data passed here must equal what the sender passed to updateAAD. Otherwise
            // doFinal fails tag verification, the exception is caught, and byDec stays null.
            cipher.updateAAD(AAD);
            byDec = cipher.doFinal(byEnc);
         } catch (Exception e) {
            VLog.e("SecurityKey", "aesGcmEncrypt error", e);
         }
         if (byDec == null) {
            logMessage("SecurityKey", "aesRandomKeyDecrypt output is null");
            status = 206;
         }
         statusCount++;
         // First failure: count 1 with status 206 asks for a retry. Second failure: count 2 stops,
         // and the 206 is thrown. A first-attempt success has status 0 and returns the plaintext.
         if (!reportAndCheckRetry(21313, statusCount, status)) {
            if (status != 0) {
               logMessage("SecurityKey", "SDK slim aesRandomKeyDecrypt fail:" + status);
               throw new SecurityKeyException("SDK slim aesRandomKeyDecrypt fail", status);
            }
            return byDec;
         }
      }
      logMessage("SecurityKey", "aesRandomKeyDecrypt can't find randKey");
      throw new SecurityKeyException("SDK slim aesRandomKeyDecrypt can't find randKey", 207);
   }

   @Override
   public final byte[] aesRandomKeyEncrypt(byte[] keyContent) throws SecurityKeyException {

      // GMAC receives the 16-byte tag and byEncrypRandomKeyContent the ciphertext, which is the
      // same length as keyContent. aesKey is 32 bytes for AES-256. ephemeralPublic is 1 prefix
      // byte plus 64 bytes of x||y.
      byte[] GMAC = new byte[16];
      byte[] byEncrypRandomKeyContent = new byte[keyContent.length];
      byte[] aesKey = new byte[32];
      byte[] ephemeralPublic = new byte[65];
      System.arraycopy(UNCOMPRESSED_PREFIX, 0, ephemeralPublic, 0, 1);
      int status = 0;
      int statusCount = 0;
      // Staying null means no new pair was agreed, and a cached pair is used instead.
      GradientStops keyData = null;
      byte[] IV = null;
      byte[] GCMAutTag = null;
      byte[] byEnc = null;
      do {
         attempt: {
            // a new key pair is agreed until the cache holds 32, then cached ones are reused
            if (keyCache.size() < 32) {
               synchronized (keyCache) {
                  // Checked again while holding the lock, so callers that passed the first check
                  // together only agree a new pair if fewer than 32 entries remain. ecdhAgree's
                  // put into keyCache runs inside this lock.
                  if (keyCache.size() < 32) {
                     try {
                        keyData = ecdhAgree(serverPublicKey);
                     } catch (Exception e) {
                        VLog.e("SecurityKey", "ecdhAndStore error", e);
                        // Any agreement failure, including ecdhAgree's IllegalStateException,
                        // becomes code 204 and skips encryption for this attempt.
                        status = 204;
                        break attempt;
                     }
                  }
               }
            }
            if (keyData != null) {
               // Copies the 64-byte x||y after the prefix byte, and the 32-byte SHA-256 key.
               System.arraycopy((byte[]) keyData.publicKey, 0, ephemeralPublic, 1, 64);
               System.arraycopy((byte[]) keyData.aesKey, 0, aesKey, 0, 32);
            } else {
               // Reached when the cache already held 32 entries. One key string picked at random
               // gives the public point directly and the AES key through the map lookup.
               String[] keys = (String[]) keyCache.keySet().toArray(new String[0]);
               int index = random.nextInt(keys.length);
               System.arraycopy(DeviceProps.fromHex(keys[index]), 0, ephemeralPublic, 1, 64);
               aesKey = DeviceProps.fromHex((String) keyCache.get(keys[index]));
            }

            // Each attempt draws a fresh 12-byte nonce and 16 random bytes used as authenticated
            // data. Both are written into the header, so the reader can pass the same values.
            IV = new byte[12];
            SecureRandom paramRandom = random;
            paramRandom.nextBytes(IV);
            GCMAutTag = new byte[16];
            paramRandom.nextBytes(GCMAutTag);
            try {
               Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
               SecretKey aesKeyObj = new SecretKeySpec(aesKey, "AES");
               GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, IV);
               cipher.init(Cipher.ENCRYPT_MODE, aesKeyObj, gcmParameterSpec);
               cipher.updateAAD(GCMAutTag);
               // doFinal returns the ciphertext followed by the 16-byte tag. For example, 32 bytes
               // of keyContent give 48 bytes: 0 to 31 are ciphertext and 32 to 47 are the tag.
               byEnc = cipher.doFinal(keyContent);
            } catch (Exception e) {
               VLog.e("SecurityKey", " aesGcmEncrypt error", e);
               byEnc = null;
            }
            if (byEnc == null) {
               logMessage("SecurityKey", "aesRandomKeyEncrypt output is null");
               status = 205;
            }
         }
         statusCount++;
      } while (reportAndCheckRetry(21312, statusCount, status));
      if (status != 0) {
         logMessage("SecurityKey", "SDK slim aesRandomKeyEncrypt fail:" + status);
         throw new SecurityKeyException("SDK slim aesRandomKeyEncrypt fail", status);
      }
      // Splits byEnc at keyContent.length into the ciphertext and the trailing tag.
      System.arraycopy(byEnc, 0, byEncrypRandomKeyContent, 0, byEncrypRandomKeyContent.length);
      System.arraycopy(byEnc, keyContent.length, GMAC, 0, 16);
      String keyToken = "randomkey_v3@" + packageName;
      if (keyToken != null && keyToken.length() > 0) {
         // The package is built and returned at the first non-whitespace character of keyToken,
         // and the fixed prefix begins with one.
         for (int i = 0; i < keyToken.length(); i++) {
            if (!Character.isWhitespace(keyToken.charAt(i))) {
               short type = (short) 4;
               // Type 4 written big-endian as two bytes, 0x00 then 0x04.
               byte[] typeArray = new byte[]{(byte) (type >>> 8), (byte) type};
               byte[] keyTokenBytes = new byte[0];
               try {
                  keyTokenBytes = keyToken.getBytes("UTF-8");
               } catch (UnsupportedEncodingException e) {
                  VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
               }
               byte[] keyLen = new byte[1];
               // A single byte, so only the low 8 bits of the token's UTF-8 length are kept.
               keyLen[0] = (byte) (keyTokenBytes.length);
               type = (short) 7;

               // Field id 7 in the same two-byte big-endian form.
               byte[] fieldIdArray = new byte[]{(byte) (type >>> 8), (byte) type};
               byte[] valueTypes = new byte[]{(byte) 18};
               byte[] IVLength = new byte[]{(byte) (IV.length)};
               byte[] GCMAutTagLength = new byte[]{(byte) (GCMAutTag.length)};
               byte[] GMACLength = new byte[]{(byte) (16)};
               byte[] valueKeyLength = new byte[]{(byte) (ephemeralPublic.length)};
               // These three fields are always empty. Each is written as a 4-byte length followed
               // by no data.
               byte[] byUsrPriveKey = new byte[]{};
               byte[] byUsrPublicKey = new byte[]{};
               byte[] byAnonyZID = new byte[]{};
               int aad_offset = 0;
               // 17 counts the fixed bytes up to the IV: 2 for total length, 8 for CRC, 2 for
               // type, 1 for token length, 2 for field id, 1 for value type and 1 for IV length.
               aad_offset += keyTokenBytes.length + 17;
               aad_offset += IV.length;
               aad_offset += 1;
               aad_offset += GCMAutTag.length;
               aad_offset += 1;
               aad_offset += GMAC.length;
               aad_offset += 1;
               aad_offset += ephemeralPublic.length;
               aad_offset += 4 + byUsrPriveKey.length;
               aad_offset += 4 + byUsrPublicKey.length;
               aad_offset += 4 + byAnonyZID.length;
               // The header is keyToken bytes + 141. For a 10-character ASCII package name,
               // keyToken is 23 bytes and the header 164, with the ciphertext appended after it.
               int totalLength = aad_offset;
               byte[] result = new byte[totalLength];
               // The header length goes big-endian into bytes 0 and 1. The short cast keeps only
               // the low 16 bits.
               short userVersion = (short) totalLength;
               byte[] userVersionBytes = new byte[]{(byte) (userVersion >>> 8), (byte) userVersion};
               int offset = 0;
               System.arraycopy(userVersionBytes, 0, result, offset, userVersionBytes.length);
               offset += userVersionBytes.length;

               // room for the CRC32 written below
               offset += 8;
               System.arraycopy(typeArray, 0, result, offset, typeArray.length);
               offset += typeArray.length;
               System.arraycopy(keyLen, 0, result, offset, keyLen.length);
               offset += keyLen.length;
               System.arraycopy(keyTokenBytes, 0, result, offset, keyTokenBytes.length);
               offset += keyTokenBytes.length;
               System.arraycopy(fieldIdArray, 0, result, offset, fieldIdArray.length);
               offset += fieldIdArray.length;
               System.arraycopy(valueTypes, 0, result, offset, valueTypes.length);
               offset += valueTypes.length;
               System.arraycopy(IVLength, 0, result, offset, IVLength.length);
               offset += IVLength.length;
               System.arraycopy(IV, 0, result, offset, IV.length);
               offset += IV.length;
               System.arraycopy(GCMAutTagLength, 0, result, offset, GCMAutTagLength.length);
               offset += GCMAutTagLength.length;
               System.arraycopy(GCMAutTag, 0, result, offset, GCMAutTag.length);
               offset += GCMAutTag.length;
               System.arraycopy(GMACLength, 0, result, offset, GMACLength.length);
               offset += GMACLength.length;
               System.arraycopy(GMAC, 0, result, offset, GMAC.length);
               offset += GMAC.length;
               System.arraycopy(valueKeyLength, 0, result, offset, valueKeyLength.length);
               offset += valueKeyLength.length;
               System.arraycopy(ephemeralPublic, 0, result, offset, ephemeralPublic.length);
               offset += ephemeralPublic.length;
               // intToBytes must return at least 4 bytes, because exactly four are copied.
               byte[] lenByte = EntityInsertAdapter.intToBytes(byUsrPriveKey.length);
               System.arraycopy(lenByte, 0, result, offset, 4);
               offset += 4;
               System.arraycopy(byUsrPriveKey, 0, result, offset, byUsrPriveKey.length);
               offset += byUsrPriveKey.length;
               lenByte = EntityInsertAdapter.intToBytes(byUsrPublicKey.length);
               System.arraycopy(lenByte, 0, result, offset, 4);
               offset += 4;

               System.arraycopy(byUsrPublicKey, 0, result, offset, byUsrPublicKey.length);
               offset += byUsrPublicKey.length;
               lenByte = EntityInsertAdapter.intToBytes(byAnonyZID.length);
               System.arraycopy(lenByte, 0, result, offset, 4);
               offset += 4;
               System.arraycopy(byAnonyZID, 0, result, offset, byAnonyZID.length);
               offset += byAnonyZID.length;

               // CRC32 over everything after the length and checksum fields, stored big-endian at offset 2
               byte[] crcData = new byte[totalLength - 10];
               // Starts at byte 10, so the CRC covers everything from the type field onward but
               // not the ciphertext appended later.
               System.arraycopy(result, 10, crcData, 0, crcData.length);
               CRC32 crc = new CRC32();
               crc.update(crcData);
               long crcValue = crc.getValue();
               // A CRC32 value fits in 32 bits, so the first four of these eight bytes are always
               // zero.
               System.arraycopy(new byte[]{(byte) (int) (crcValue >>> 56), (byte) (int) (crcValue >>> 48),
                       (byte) (int) (crcValue >>> 40), (byte) (int) (crcValue >>> 32), (byte) (int) (crcValue >>> 24),
                       (byte) (int) (crcValue >>> 16), (byte) (int) (crcValue >>> 8), (byte) (int) crcValue}, 0, result, 2, 8);
               // The final package is the header followed by the ciphertext. The tag is carried
               // inside the header, not at the end.
               byte[] newByUserKeyPackage = new byte[result.length + byEncrypRandomKeyContent.length];
               System.arraycopy(result, 0, newByUserKeyPackage, 0, result.length);
               System.arraycopy(byEncrypRandomKeyContent, 0, newByUserKeyPackage, result.length, byEncrypRandomKeyContent.length);
               return newByUserKeyPackage;
            }
         }
      }
      throw new SecurityKeyException("keyToken must have value", 181);
   }

   /**
    * In debug mode every attempt is reported, including successes. A non-zero status is logged
    * under an action label, and a retry is requested only when status is non-zero and count is
    * below 2.
    */
   public final boolean reportAndCheckRetry(int actiontype, int count, int status) {
      if (debug) {
         DataCollector.report(context, 9, count, actiontype, status);
      }

      boolean needRetry = false;
      if (status != 0) {
         String actionName;
         StringBuilder sb = new StringBuilder();
         String packageName = DataCollector.shortPackageName;
         // Codes 21310 to 21322 map to short labels. This class passes only 21312 for encrypt and
         // 21313 for decrypt. Any other code also logs an error.
         switch (actiontype) {
            case 21310:
               actionName = "init_d";
               break;
            case 21311:
               actionName = "key_u";
               break;
            case 21312:
               actionName = "aes_e";
               break;
            case 21313:
               actionName = "aes_d";
               break;
            case 21314:
               actionName = "rsa_e";
               break;
            case 21315:
               actionName = "rsa_d";
               break;
            case 21316:
               actionName = "sign_s";
               break;
            case 21317:
               actionName = "sign_v";
               break;
            case 21318:
               actionName = "data_s";
               break;
            case 21319:
               actionName = "data_r";
               break;
            case 21320:
               actionName = "risk_exit";
               break;
            case 21321:
               actionName = "fast_sign";
               break;
            case 21322:
               actionName = "fast_verify";
               break;
            default:
               actionName = "unknown";
               SecurityLog.logError("unknown actiontype: " + actiontype);
         }
         sb.append("Actiontype ")
                 .append(actionName)
                 .append("error: ")
                 .append(status);
         logMessage("SecurityKey", sb.toString());
         if (count < 2) {
            needRetry = true;

         }
      }
      return needRetry;
   }

   @Override
   public final int getCurCipherMode() {

      // The same 9 is passed as the first value to DataCollector.report.
      return 9;
   }

   /**
    * Generates a fresh P-256 key pair and agrees a secret with peerPublic. The secret is hashed
    * with SHA-256 into a 32-byte AES key, and hex(x||y) maps to hex(key) in keyCache. It returns
    * the 64-byte public point and the key.
    */
   public static GradientStops ecdhAgree(byte[] peerPublic) throws
           InvalidAlgorithmParameterException,
           InvalidKeyException, NoSuchAlgorithmException,
           InvalidKeySpecException {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
      ECGenParameterSpec spec = new ECGenParameterSpec("secp256r1");
      generator.initialize(spec);
      KeyPair keyPair = generator.generateKeyPair();
      PrivateKey privateKey = keyPair.getPrivate();
      PublicKey publicKey = keyPair.getPublic();
      KeyAgreement keyAgree = KeyAgreement.getInstance("ECDH");

      ECParameterSpec params = ((ECPrivateKey) privateKey).getParams();
      // Coordinate length is the order's bit length over 8, which is 256 / 8 = 32 here. So
      // peerPublic must hold at least 65 bytes, with byte 0 ignored.
      byte[] xBytes = Arrays.copyOfRange(peerPublic, 1, 1 + params.
              getOrder().bitLength() / 8);
      int yCoordStart = xBytes.length + 1;
      byte[] yBytes = Arrays.copyOfRange(peerPublic, yCoordStart,
              yCoordStart + params.getOrder().bitLength() / 8);
      // Signum 1 reads each coordinate as an unsigned big-endian value.
      BigInteger x = new BigInteger(1, xBytes);
      BigInteger y = new BigInteger(1, yBytes);
      ECPoint ecPoint = new ECPoint(x, y);
      ECPublicKeySpec spec2 = new ECPublicKeySpec(ecPoint, params);
      KeyFactory keyFact = KeyFactory.getInstance("EC");
      PublicKey peerPublicKey = keyFact.generatePublic(spec2);

      keyAgree.init(privateKey);
      keyAgree.doPhase(peerPublicKey, true);
      byte[] sharedKey = keyAgree.generateSecret();
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.update(sharedKey);
      byte[] ALICESharedKey = md.digest();
      ECPublicKey ecPublicKey = (ECPublicKey) publicKey;
      ECParameterSpec ecParameters = ecPublicKey.getParams();
      int coordLength = ecParameters.getOrder().bitLength() / 8;
      byte[] pkg = new byte[2 * coordLength];
      byte[] x1 = ecPublicKey.getW().getAffineX().toByteArray();
      // toByteArray is minimal two's complement. A coordinate with its top bit set gains a leading
      // 0x00 to make 33 bytes, and that byte is dropped. A smaller coordinate, for example 31
      // bytes, is right-aligned at offset 1, so each coordinate fills exactly 32 bytes. Any other
      // length throws.
      if (x1.length <= coordLength + 1 && (x1.length != coordLength + 1 || x1[0] == 0)) {
         if (x1.length == coordLength + 1) {
            System.arraycopy(x1, 1, pkg, 0, coordLength);
         } else {

            System.arraycopy(x1, 0, pkg, coordLength - x1.length, x1.length);

         }
         byte[] y1 = ecPublicKey.getW().getAffineY().toByteArray();
         if (y1.length <= coordLength + 1 && (y1.length != coordLength + 1 || y1[0] == 0)) {

            if (y1.length == coordLength + 1) {
               System.arraycopy(y1, 1, pkg, coordLength, coordLength);
            } else {

               System.arraycopy(y1, 0, pkg, 2 * coordLength - y1.length, y1.length);
            }
            String pbkstr = toHex(pkg);
            String keystr = toHex(ALICESharedKey);
            // The entry is stored only after both coordinates encode. When called from
            // aesRandomKeyEncrypt, the keyCache lock is held here.
            keyCache.put(pbkstr, keystr);
            return new GradientStops(pkg, ALICESharedKey, 28, false);
         } else {
            throw new IllegalStateException("Y coordinate of EC public key has wrong size");
         }
      } else {
         throw new IllegalStateException("X coordinate of EC public key has wrong size");
      }
   }
}
