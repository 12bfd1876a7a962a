/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding. Every call passes the
 * same key and IV arguments, so decryptAES undoes encryptAES.
 */
package com.garnoza.ajz.util;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncryptUtils;

public class AESUtil {

    public static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";

    public static byte[] encryptAES(byte[] data) {
        return EncryptUtils.encryptAES(data, "".getBytes(), TRANSFORMATION, "".getBytes());
    }

    public static byte[] decryptAES(byte[] data) {
        return EncryptUtils.decryptAES(data, "".getBytes(), TRANSFORMATION, "".getBytes());
    }

    /**
     * Decrypts as decryptAES does, then returns the plaintext bytes as hexadecimal text.
     */
    public static String decryptAES2HexString(byte[] data) {
        return ConvertUtils.bytes2HexString(EncryptUtils.decryptAES(data, "".getBytes(), TRANSFORMATION, "".getBytes()));
    }
}
