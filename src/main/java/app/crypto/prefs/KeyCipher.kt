/*
 * Encrypts and decrypts strings with AesCipher when encrypted is true, and passes them through
 * unchanged otherwise. The key is derived once, at construction, from the app's
 * signing-certificate digest followed by the device's ANDROID_ID, and is kept as lowercase SHA-256
 * hex. The property order matters: context and engine must be set before key, because deriveKey
 * runs in key's initializer and reads context.
 */
package app.crypto.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.provider.Settings
import android.util.Base64
import app.crypto.secure.cipher.AesCipher
import java.security.GeneralSecurityException
import java.security.MessageDigest

class KeyCipher (appContext: Context, private val encrypted: Boolean) {
    private val context = appContext
    private val engine = AesCipher()
    /**
     * Computed even when encrypted is false, and never refreshed for the life of this object.
     */
    private val key = deriveKey()

    @Throws(GeneralSecurityException::class)
    private fun decryptWithKey(value: String) =
        engine.decrypt(key, value)

    private fun encryptWithKey(value: String) =
        engine.encrypt(key, value)

    /**
     * The string's bytes are hashed with SHA-256, and each byte is masked to 0..255 so that -1
     * gives ff; a one-digit result such as a (from 10) is padded to 0a, which gives 64 hex
     * characters.
     */
    private fun hashHex(str: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(str.toByteArray())
        var hexString = ""
        digest.forEach { b ->
            var hex = java.lang.Integer.toHexString(0xFF and b.toInt())
            if (hex.length == 1)
                hex = "0$hex"
            hexString += hex
        }
        return hexString
    }

    @Throws(GeneralSecurityException::class)
    fun decrypt(value: String): String =
        if (encrypted) decryptWithKey(value) else value

    fun encrypt(value: String): String =
        if (encrypted) encryptWithKey(value) else value

    /**
     * derive a secure and unique key to keep it confidentiality
     */
    private fun deriveKey(): String {
        // A null part becomes the text null in this concatenation, so a key is still produced when
        // the signature or ANDROID_ID is missing.
        val str = signatureDigest() + androidId()
        return hashHex(str)
    }

    @SuppressLint("PackageManagerGetSignatures")
    private fun signatureDigest(): String? {
        var signatureDigest: String? = null
        try {
            // API 28 and up read signingInfo.apkContentsSigners; older versions fall back to the
            // signatures field.
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)?.signingInfo?.apkContentsSigners?.toList()
            } else {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)?.signatures?.toList()
            }
            val md = MessageDigest.getInstance("SHA")
            // digest() resets md after each signer, so the returned value comes from the last
            // signature in the list; Base64.DEFAULT output ends with a newline, which becomes part
            // of the key input.
            signatures?.forEach { signature: Signature ->
                md.update(signature.toByteArray())
                signatureDigest = String(Base64.encode(md.digest(), Base64.DEFAULT))
            }
            return signatureDigest
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return signatureDigest
    }

    @SuppressLint("HardwareIds")
    fun androidId(): String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
