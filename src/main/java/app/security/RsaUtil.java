/*
 * Encrypts bytes with raw RSA (no padding) under a public key. At class load it registers
 * BouncyCastle if that provider is available, and otherwise falls back to the platform's default
 * providers. Input longer than 245 bytes is encrypted as separate blocks of up to 245 bytes, and
 * their ciphertexts are joined in order.
 */
package app.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class RsaUtil {

    /**
     * Holds "BC" when the BouncyCastle provider was registered; null means Cipher lookups use the
     * default provider search.
     */
    public static final String providerName;

    static {
        String provider = null;
        try {
            // Loaded by reflection so the class still loads without BouncyCastle; any failure
            // leaves provider null.
            Security.addProvider((Provider) Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance());
            provider = "BC";
        } catch (Exception ignored) {
        }
        providerName = provider;
        try {
            if (provider == null) {
                KeyFactory.getInstance("RSA");
            } else {
                KeyFactory.getInstance("RSA", provider);
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException ignored) {
        }
    }

    public static byte[] encryptWithRsa(byte[] data, PublicKey publicKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, IllegalBlockSizeException, NoSuchPaddingException {
        if (data != null && publicKey != null) {
            String provider = providerName;
            Cipher instance = provider == null ? Cipher.getInstance("RSA/NONE/NoPadding") : Cipher.getInstance("RSA/NONE/NoPadding", provider);
            // Mode 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, publicKey);
            int length = data.length;
            if (length <= 245) {
                try {
                    return instance.doFinal(data);
                } catch (BadPaddingException e) {
                    throw new RuntimeException(e);
                }
            }
            try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                int offset = 0;
                int blockCount = 0;
                // Each doFinal encrypts one block and resets the cipher for the next. For 600
                // bytes, offset 0 takes 245, offset 245 takes 245, offset 490 takes the last 110,
                // and offset 735 ends the loop.
                while (true) {
                    int remaining = length - offset;
                    if (remaining <= 0) {
                        break;
                    }
                    byte[] block;
                    if (remaining > 245) {
                        block = instance.doFinal(data, offset, 245);
                    } else {
                        block = instance.doFinal(data, offset, remaining);
                    }
                    byteArrayOutputStream.write(block, 0, block.length);
                    blockCount++;
                    offset = blockCount * 245;
                }
                return byteArrayOutputStream.toByteArray();
            } catch (BadPaddingException | IOException e) {
                throw new RuntimeException(e);
            }
        }
        return new byte[0];
    }
}
