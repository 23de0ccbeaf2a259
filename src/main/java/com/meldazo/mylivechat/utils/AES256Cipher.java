/*
 * Performs one-shot AES encryption and decryption in CBC mode with PKCS7 padding through the JCE
 * Cipher API, with the caller supplying the IV and key. The key length selects the AES variant:
 * 16, 24 or 32 bytes, and any other length fails in init with InvalidKeyException. The IV must be
 * 16 bytes, the AES block size, and decryption needs the same IV and key used to encrypt.
 */
package com.meldazo.mylivechat.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {

    public static byte[] encrypt(byte[] ivBytes, byte[] key, byte[] plainBytes)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
        // Output is padded to the next multiple of 16 bytes: 20 plain bytes give 32, and exactly
        // 16 still gives 32 because a full padding block is added.
        return cipher.doFinal(plainBytes);
    }

    public static byte[] decrypt(byte[] ivBytes, byte[] key, byte[] encryptedBytes)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
        // A wrong key, wrong IV or damaged input usually surfaces here as BadPaddingException when
        // the padding check fails.
        return cipher.doFinal(encryptedBytes);
    }
}
