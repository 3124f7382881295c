/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding. Both directions
 * share one static key and one fixed IV, and ciphertext travels as unpadded Base64 text.
 */
package com.quanetor.common.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryUtil {
    /*
    * 加密用的Key，3DES（desede）需要24字节
    **/
    private static String secretKey = "REPLACE_WITH_24_BYTE_KEY";

    /*加密操作*/
    public static String encode(String str) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        // getBytes uses the platform default charset for both the key and the plaintext.
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "desede");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
        // Padding rounds up to 8-byte blocks: a 5-byte input yields 8 bytes, and an 8-byte input
        // yields 16.
        byte[] encryptedData = cipher.doFinal(str.getBytes());
        // Dropping '=' turns 8 bytes into 11 characters. Without NO_WRAP, Android still appends
        // line breaks.
        return Base64.encodeToString(encryptedData, Base64.NO_PADDING);
    }


    /**
     *  解密操作
     */
    public static String decode(String str) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "desede");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
        // Bad Base64, a different key or corrupt padding throws here.
        byte[] decryptedData = cipher.doFinal(Base64.decode(str, Base64.NO_PADDING));
        return new String(decryptedData);
    }
/*算法/模式/填充*/
private static final String TRANSFORMATION = "desede/CBC/PKCS5Padding";
/*偏移量设置*/

private static byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0};
}
