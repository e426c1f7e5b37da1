/*
 * Each name is one file in a private folder under the app's files directory, holding that string's
 * ciphertext. The key is a file named key in the same folder. put and get rebuild the cipher from
 * the key file on every call, while exists and delete touch only the named file and never the key.
 */
package com.lanretix.android.lola.secure;

import android.content.Context;

import com.lanretix.android.lola.secure.exception.SecureStorageException;

import crypto.AesGcm;
import crypto.SecureBytes;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

/**
 * Named strings kept encrypted (AES-GCM) in the app's files, under a key made on first use and kept
 * beside them. Failures: 1 the key, 2 encrypting, 3 decrypting, 5 the files.
 */
public final class SecureStorage {
    public static final String SECURE_STRING = "secure_string";
    public static final String REFRESH_TOKEN = "refresh_token";
    private final File dir;

    public SecureStorage(Context context) {
        dir = new File(context.getFilesDir(), "com_lanretix_android_lola_secure");
    }

    private AesGcm aead() throws SecureStorageException {
        File keyFile = new File(dir, "key");
        try {
            if (!keyFile.exists()) {
                // The folder is created only here, and put calls aead() before it writes, so the
                // first put has a folder to write into.
                dir.mkdirs();
                // 32 random bytes are written once, and every later call reads the same key back.
                Files.write(keyFile.toPath(), SecureBytes.randomBytes(32));
            }
            return new AesGcm(Files.readAllBytes(keyFile.toPath()));
        } catch (IOException | IllegalArgumentException e) {
            throw new SecureStorageException(1, "key unavailable", e);
        }
    }

    public void put(String name, String value) throws SecureStorageException {
        byte[] sealed;
        try {
            sealed = aead().encrypt(value.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new SecureStorageException(2, "encryption failed", e);
        }
        try {
            Files.write(new File(dir, name).toPath(), sealed);
        } catch (IOException e) {
            throw new SecureStorageException(5, "write failed", e);
        }
    }

    /** The stored string, or null when there is none. */
    public String get(String name) throws SecureStorageException {
        File file = new File(dir, name);
        if (!file.exists()) {
            // A missing file is not an error: it gives null before the key is even read.
            return null;
        }
        try {
            return new String(aead().decrypt(Files.readAllBytes(file.toPath())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new SecureStorageException(3, "decryption failed", e);
        } catch (IOException e) {
            throw new SecureStorageException(5, "read failed", e);
        }
    }

    public boolean exists(String name) {
        return new File(dir, name).exists();
    }

    public void delete(String name) {
        // The result of delete is not checked, so a missing file passes silently.
        new File(dir, name).delete();
    }
}
