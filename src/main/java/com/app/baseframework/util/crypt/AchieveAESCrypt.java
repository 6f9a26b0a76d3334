package com.app.baseframework.util.crypt;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 具体实现AES加密
 *
 */
public class AchieveAESCrypt {

    /**
     * Use this method to get the secret key AES provided.
     *
     * @param rawKey input text to generate the Secret Key.
     * @param encryptType encrypt bits AES provides.
     * @return Secret Key AES provided.
     * @throws Exception the exception.
     */
    public byte[] getEncodedKey(byte[] rawKey, final int encryptType) throws Exception {

        // A raw key already of the right size is returned unchanged, e.g. 32 bytes for 256 bits.
        if (rawKey.length != (encryptType / 8)) {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");

            // Seeding before any output makes the same raw key derive the same AES key each time
            // with this provider.
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG",
                    "Crypto");

            /* Add the original raw key. */
            sr.setSeed(rawKey);

            keyGen.init(encryptType, sr);
            SecretKey skey = keyGen.generateKey();
            rawKey = skey.getEncoded();
        }

        return rawKey;
    }

    /**
     * Encrypt to byte array without IV(Initial Vector).
     *
     * @param key the encrypt key.
     * @param plainText original text.
     * @return encrypted content in byte array format.
     * @throws Exception the exception.
     */
    public byte[] encrypting(final byte[] key, final byte[] plainText) throws Exception {
        // Unlike AESCrypt, the two-argument form defaults to no IV.
        return encrypting(key, plainText, false);
    }

    /**
     * Encrypt to byte array, you can self-define using IV(Initial Vector) or
     * not.
     *
     * @param key the encrypt key.
     * @param plainText original text.
     * @return encrypted content in byte array format.
     * @throws Exception the exception.
     */
    public byte[] encrypting(final byte[] key, final byte[] plainText, final boolean usingIV)
            throws Exception {

        Cipher cipher = null;

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

        /* Only use the IV(Initial Vector) with MODE operation */
        if (usingIV) {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is the first 16 bytes of the key, the AES block size; all three key lengths
            // are at least 16 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(key, 0, 16));
        }else {
            // Plain "AES" uses the provider's default mode and padding, so decrypting must use the
            // same transformation.
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        }

        return cipher.doFinal(plainText);
    }

    /**
     * Decrypt from byte array without IV(Initial Vector).
     *
     * @param key the encrypt key.
     * @param encryptedText encrypted text.
     * @return original text in byte array format.
     * @throws Exception the exception.
     */
    public byte[] decrypting(final byte[] key, final byte[] encryptedText) throws Exception {
        return decrypting(key, encryptedText, false);
    }

    /**
     * Decrypt from byte array, you can self-define using IV(Initial Vector) or
     * not.
     *
     * @param key the encrypt key.
     * @param encryptedText encrypted text.
     * @return original text in byte array format.
     * @throws Exception the exception.
     */
    public byte[] decrypting(final byte[] key, final byte[] encryptedText, final boolean usingIV)
            throws Exception {

        Cipher cipher = null;

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

        /* Only use the IV(Initial Vector) with MODE operation */
        if (usingIV) {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(key, 0, 16));
        }else {
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        }

        return cipher.doFinal(encryptedText);
    }

    private static final String HEX = "0123456789ABCDEF";

    /***
     * 转换byte到16进制
     * 
     * @param buf 字节数组
     * @return 16进制字符串
     */
    public String toHex(final byte[] buf) {
        // Null input gives an empty string.
        if (buf == null) {
            return "";
        }

        // Two hex characters per byte.
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }

        return result.toString();
    }

    /***
     * 转换字符串到16进制
     * 
     * @param text 要转成16进制的字符串
     * @return 16进制字符串
     */
    public String toHex(final String text) {
        // Uses the platform default charset.
        return toHex(text.getBytes());
    }

    /***
     * 转换16进制字符串为byte
     * 
     * @param text 要转成byte的字符串
     * @return byte
     */
    public byte[] toByte(final String text) {
        // Reads character pairs; a trailing odd character is ignored, and a pair that is not hex
        // throws NumberFormatException.
        int len = text.length() / 2;
        byte[] buff = new byte[len];
        for (int i = 0; i < len; i++) {
            // For example "FF" parses to 255, which byteValue turns into -1.
            buff[i] = Integer.valueOf(text.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return buff;
    }

    private void appendHex(final StringBuffer sb, final byte b) {
        // The high nibble comes first; masking with 0x0f drops sign extension, so byte -1 gives
        // "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

}
