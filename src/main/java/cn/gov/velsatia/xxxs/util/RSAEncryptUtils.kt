/*
 * Encrypts short strings with an RSA public key. PKCS#1 v1.5 padding limits input to the key size
 * minus 11 bytes, for example 245 UTF-8 bytes for a 2048-bit key. Its random padding makes equal
 * inputs encrypt differently.
 */
package cn.gov.velsatia.xxxs.util

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSAEncryptUtils {

    /**
     * 用服务端下发的RSA公钥（Base64编码的X.509格式）加密，返回Base64密文
     */
    fun encrypt(plain: String, publicKey: String): String {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
