/*
 * Encrypts and decrypts byte arrays with AES-GCM under one fixed key: encrypt returns IV, then
 * ciphertext, then tag in one array, and decrypt reads that same layout back.
 */
package crypto;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-GCM on the JCA: a random 12-byte IV precedes each ciphertext and its 16-byte tag. */
public final class AesGcm implements Aead {
    private static final int IV_SIZE = 12;
    private static final int TAG_BITS = 128;
    private final SecretKeySpec key;

    public AesGcm(byte[] key) {
        this.key = new SecretKeySpec(key, "AES");
    }

    @Override
    public byte[] encrypt(byte[] plaintext) throws GeneralSecurityException {
        // A fresh IV on every call, because GCM must never reuse an IV under one key.
        byte[] iv = SecureBytes.randomBytes(IV_SIZE);
        Cipher cipher = new JcaFactory.CipherFactory().create("AES/GCM/NoPadding", null);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(plaintext);
        // copyOf puts the IV first and zero-fills the rest, which arraycopy then overwrites: a
        // 5-byte plaintext seals to 21 bytes, 33 in all.
        byte[] out = Arrays.copyOf(iv, IV_SIZE + sealed.length);
        System.arraycopy(sealed, 0, out, IV_SIZE, sealed.length);
        return out;
    }

    @Override
    public byte[] decrypt(byte[] ciphertext) throws GeneralSecurityException {
        // 28 bytes is the least an IV plus tag needs; exactly 28 bytes opens to an empty
        // plaintext.
        if (ciphertext.length < IV_SIZE + TAG_BITS / 8) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        Cipher cipher = new JcaFactory.CipherFactory().create("AES/GCM/NoPadding", null);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, ciphertext, 0, IV_SIZE));
        // doFinal checks the tag and throws AEADBadTagException, a GeneralSecurityException, if
        // any byte changed or the key differs.
        return cipher.doFinal(ciphertext, IV_SIZE, ciphertext.length - IV_SIZE);
    }
}
