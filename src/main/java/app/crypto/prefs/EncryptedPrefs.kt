/*
 * Stores string preferences through PrefsStore, passing each value through KeyCipher: put encrypts
 * and then stores it, and get reads it back and decrypts it.
 */
package app.crypto.prefs

import android.content.Context
import app.store.PrefsStore
import java.io.Serializable

class EncryptedPrefs (appContext: Context, private val encrypted: Boolean) {

    private var prefs = PrefsStore(appContext, if (encrypted) "AES" else "NONE")
    private val cipher = KeyCipher(appContext, encrypted)

    fun <T: Serializable> put(key: String, value: String, type: T): Boolean {
        return prefs.put(key, cipher.encrypt(value), type)
    }

    fun <T: Serializable> get(key: String, default: T) : String? {
        val stored = prefs.getString(key, default) ?: return null
        return try {
            cipher.decrypt(stored)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
