/*
 * Keeps string values in one JSON file for each value class, named by that class's simple name,
 * inside a scope directory that is made on construction. put and getString both create the file if
 * it is missing and then read it; put also writes the changed object back.
 */
package app.store

import android.content.Context
import java.io.Serializable

class PrefsStore constructor(private val context: Context, scope : String) {

	private val store = JsonFileStore(context, scope)

	init {
		ensureDirectory()
	}

	private fun ensureDirectory() {
		if(!store.directoryExists()) {
			store.createDirectory()
		}
	}

	fun <T : Serializable> put(key: String, value: String, type: T) : Boolean {
		// For example, a String value maps to String.json, so each type has its own keys.
		val fileName = type.simpleClassName()
		if(!store.fileExists(fileName)) {
			store.createFile(fileName)
		}
		val json = store.readJson(fileName)
		json.put(key, value)
		return store.writeJson(fileName, json)
	}

	fun <T : Serializable> getString(key: String, default: T): String? {
		val fileName = default.simpleClassName()
		if(!store.fileExists(fileName)) {
			store.createFile(fileName)
		}
		val json  = store.readJson(fileName)
		// Returns null when the key is absent.
		return json.optString(key, null)
	}
}
