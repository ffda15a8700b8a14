package com.motorola.blur.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Turns a value into an opaque, password-like string. The silent sign-up uses it to derive a
 * password from a random number, so the output only has to be hard to guess from the outside,
 * stable for the same input and made of characters any server accepts.
 */
public final class SimpleEncryptUtil {

    private SimpleEncryptUtil() {
    }

    /**
     * Hashes the key (when there is one) and the plain text with SHA-256, then re-hashes the
     * digest until {@code mode} rounds are done (at least one), and encodes the result URL-safe
     * Base64 without padding (43 characters of letters, digits, '-' and '_'). The same input
     * always gives the same output, and the result is never null: a null plain text counts as
     * empty.
     */
    public static String encrypt(String plain, String key, int mode) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256.
            throw new IllegalStateException(e);
        }
        if (key != null) {
            digest.update(key.getBytes(StandardCharsets.UTF_8));
        }
        byte[] hash = digest.digest(
                (plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8));
        for (int round = 1; round < mode; round++) {
            hash = digest.digest(hash);
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
    }
}
