package com.app.baseframework.util.crypt;

public class AESCrypt {

    private AchieveAESCrypt mAchieveAESCrypt = new AchieveAESCrypt();

    /** AES provides three key length: 128, 192 and 256 bits. */
    public int ENCRYPT_BITS = 128;

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once.
     */
    private static class AESCryptHolder {
        public static final AESCrypt mInstance = new AESCrypt();
    }

    public static AESCrypt getInstance() {
        return AESCryptHolder.mInstance;
    }

    /**
     * Whenever use this method, remember to set the bits length to encrypt
     * first. (Default is 128-bits)
     *
     * @param bits have to be the value of 128, 192 or 256
     */
    public void setEncryptBits(final int bits) {

        // Any other value is ignored and the previous length kept. The length lives on the shared
        // instance, so it applies to every caller.
        if (bits == 256 || bits == 192 || bits == 128) {
            ENCRYPT_BITS = bits;
        }

    }

    /**
     * Encrypt to Base64 string, using the key as IV(Initial Vector).
     *
     * @param key text to create the Secret Key.
     * @param plainText original text.
     * @return encrypted text as a Base64 string.
     * @throws Exception the exception.
     */
    public String encrypt(final String key, final String plainText) throws Exception {
        return encrypt(key, plainText, true);
    }

    /**
     * Encrypt to Base64 string, you can self-define using IV(Initial Vector) or
     * not.
     *
     * @param key text to create secret key.
     * @param plainText original text.
     * @return encrypted text as a Base64 string.
     * @throws Exception the exception.
     */
    public String encrypt(final String key, final String plainText, final boolean usingIV)
            throws Exception {
        // A UTF-8 key of exactly ENCRYPT_BITS / 8 bytes is used as is, e.g. 16 bytes for 128 bits;
        // other lengths are derived into a key of that size.
        byte[] keyEncoded = mAchieveAESCrypt.getEncodedKey(key.getBytes("utf-8"), ENCRYPT_BITS);
        byte[] encrypted = mAchieveAESCrypt.encrypting(keyEncoded,
                plainText.getBytes("utf-8"), usingIV);
        return Base64.encodeBytes(encrypted);
    }

    /**
     * Decrypt from Base64 string, using the key as IV(Initial Vector).
     *
     * @param key text to create secret key and need to be the one encrypted the
     *        content.
     * @param encryptedText encrypted text.
     * @return original text.
     * @throws Exception the exception.
     */
    public String decrypt(final String key, final String encryptedText) throws Exception {
        return decrypt(key, encryptedText, true);
    }

    /**
     * Decrypt from Base64 string, you can self-define using IV(Initial Vector) or
     * not.
     *
     * @param key text to create secret key and need to be the one encrypted the
     *        content.
     * @param encryptedText encrypted text.
     * @return original text.
     * @throws Exception the exception.
     */
    public String decrypt(final String key, final String encryptedText, final boolean usingIV)
            throws Exception {
        // Decrypting needs the same key text, bit length and usingIV value used to encrypt.
        byte[] keyEncoded = mAchieveAESCrypt.getEncodedKey(key.getBytes("utf-8"), ENCRYPT_BITS);
        byte[] decrypted = mAchieveAESCrypt.decrypting(keyEncoded, Base64.decode(encryptedText),
                usingIV);
        return new String(decrypted);
    }

}
