/*
 * Reads and writes JSONObjects as files named name plus ".json" inside a scope directory under the
 * app's files directory. Paths are built by plain string joining of basePath, scope and name.
 * createDirectory uses mkdir, so only the last level of the scope path is created.
 */
package app.store

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.json.JSONObject

class JsonFileStore constructor(private val context: Context, private val scope: String) {
	private val basePath = context.filesDirPath()
	/**
	 * Seeds new files and stands in when a file reads empty; org.json's lenient parser accepts the
	 * unquoted key.
	 */
	private val emptyJson = "{is:true}"

	fun directoryExists(): Boolean = File(basePath + scope).exists()

	fun createDirectory(): Boolean = File(basePath + scope).mkdir()

	fun createFile(name: String): Boolean =
	  writeFile(File(basePath + scope + "/" + name + ".json"), JSONObject(emptyJson))

	fun fileExists(name: String) = File(basePath + scope + "/" + name + ".json").exists()

	fun readJson(name: String): JSONObject = readFile(File(basePath + scope + "/" + name + ".json"))

	fun writeJson(name: String, jsonObject: JSONObject) =
	  writeFile(File(basePath + scope + "/" + name + ".json"), jsonObject)

	private fun writeFile(file: File, obj: JSONObject): Boolean {
		// An object with no keys is never written and returns false; emptyJson has one key, so
		// createFile writes it.
		if (obj.length() > 0) {
			val stream = FileOutputStream(file)
			stream.write(obj.toString().toByteArray())
			stream.close()
			return true
		}
		return false
	}

	private fun readFile(file: File): JSONObject {
		val stream = FileInputStream(file)
		// One read fills a buffer sized by available(), and String(buffer) decodes with the
		// default charset, as toByteArray() encodes in writeFile.
		val buffer = ByteArray(stream.available())
		stream.read(buffer)
		val json = String(buffer)
		stream.close()
		val str = if (json.isEmpty()) emptyJson else json
		return JSONObject(str)
	}
}
