/*
 * Encrypts and decrypts strings with AES-GCM: encrypt makes a fresh IV on each call and puts it in
 * front of the output, and decrypt reads those first 12 decoded bytes back as the IV.
 */
package app.crypto.secure.cipher

import android.util.Base64
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256/GCM with the 64-hex-digit key KeyCipher derives. The text out is Base64 of a random
 * 12-byte IV followed by the cipher text.
 */
class AesCipher {

    /**
     * Each pair of hex digits becomes one byte, so 64 digits give a 32-byte key. For example,
     * "0aff" gives 0x0a and 0xff, and toByte wraps 255 to -1.
     */
    private fun keySpec(key: String) = SecretKeySpec(
        ByteArray(key.length / 2) { key.substring(it * 2, it * 2 + 2).toInt(16).toByte() }, "AES")

    fun encrypt(key: String, value: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(value.toByteArray()), Base64.NO_WRAP)
    }

    @Throws(GeneralSecurityException::class)
    fun decrypt(key: String, value: String): String {
        val bytes = Base64.decode(value, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The IV is read in place from the first 12 bytes. A wrong key or altered bytes fail the
        // 128-bit tag check, and doFinal throws.
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key), GCMParameterSpec(128, bytes, 0, 12))
        return String(cipher.doFinal(bytes, 12, bytes.size - 12))
    }
}
