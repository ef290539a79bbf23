/*
 * Stores Serializable values under string keys by turning them into Base64 text through
 * Base64Serializer and passing that text, with the original value, to EncryptedPrefs. When a read
 * finds no stored text, it first saves the default and then returns it, so later reads find an
 * entry.
 */
package app.prefs

import android.content.Context
import app.crypto.prefs.EncryptedPrefs
import app.serial.Base64Serializer
import java.io.Serializable

class SerializablePrefs constructor(private val context: Context, encrypted: Boolean = true) {

	private val prefs = EncryptedPrefs(context, encrypted)
	private val serializer: Base64Serializer = Base64Serializer()

	fun <T : Serializable> get(key: String, default: T): T {
		val bytes = prefs.get(key, default)
		if (bytes == null) {
			put(key, default)
			return default
		}

		// A null result from deserializing falls back to the default, and the stored entry is left
		// unchanged.
		return serializer.deserialize<T>(bytes) ?: default
	}

	fun <T : Serializable> put(key: String, value: T): Boolean {
		val serialized = serializer.serialize(value)
		return prefs.put(key, serialized, value)
	}

}
