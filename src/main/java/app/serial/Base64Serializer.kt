/*
 * Converts Serializable objects to and from Base64 text by layering Java object serialization over
 * Android's Base64 streams.
 */
package app.serial

import android.util.Base64InputStream
import android.util.Base64OutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class Base64Serializer {

	fun <T : Serializable> serialize(data: T): String {
		val bos = ByteArrayOutputStream()
		// These flags drop padding and line breaks, and deserialize decodes with the same flags,
		// so the two must stay in step.
		val bs = Base64OutputStream(bos, android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP)
		val out = ObjectOutputStream(bs)
		out.writeObject(data)
		// Closing the object stream also closes the Base64 stream, which writes the last partial
		// group into bos before it is read.
		out.close()
		// Base64 text of the serialized object
		return bos.toString("UTF-8")
	}

	fun <T : Serializable> deserialize(data: String): T? {
		val bytes = data.toByteArray(Charsets.UTF_8)
		val bis = ByteArrayInputStream(bytes)
		val bs = Base64InputStream(bis, android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP)
		val oin = ObjectInputStream(bs)
		// The cast to T is unchecked, so an object of another class only fails where the caller
		// uses it as T.
		return oin.readObject() as T
	}
}
