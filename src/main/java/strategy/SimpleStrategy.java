/*
 * Masks a detected value by one of three rules fixed by the type given at construction; mask
 * depends only on that type and the value passed in.
 */
package strategy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import scan.ScanContext;

/**
 * Replaces a found value: 0 with its SHA-256 digest (hex), 1 masked with '*' except its first
 * three and last four characters, 2 with nothing.
 */
public final class SimpleStrategy extends ScanContext {
    private final int type;

    public SimpleStrategy(int type) {
        this.type = type;
    }

    @Override
    public String mask(String value) {
        switch (type) {
            case 0:
                try {
                    StringBuilder hex = new StringBuilder();
                    // Each digest byte becomes two lowercase hex digits, so the 32-byte SHA-256
                    // result is always 64 characters.
                    for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                        hex.append(String.format("%02x", b));
                    }
                    return hex.toString();
                } catch (Exception e) {
                    return "";
                }
            case 1:
                StringBuilder masked = new StringBuilder(value);
                // Values longer than 7 characters keep their first three and last four characters,
                // e.g. "abcdefghijk" becomes "abc****hijk"; shorter values are starred in full.
                int end = value.length() > 7 ? value.length() - 4 : value.length();
                for (int i = value.length() > 7 ? 3 : 0; i < end; i++) {
                    masked.setCharAt(i, '*');
                }
                return masked.toString();
            // Type 2, and any type other than 0 or 1, drops the value entirely.
            default:
                return "";
        }
    }
}
