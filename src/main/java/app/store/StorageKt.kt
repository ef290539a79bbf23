/*
 * Helpers that give a value's runtime simple class name and the files-directory path with a
 * trailing slash.
 */
package app.store

import android.content.Context
import java.io.Serializable

fun <T : Serializable> T.simpleClassName(): String = this.javaClass.simpleName

fun Context.filesDirPath(): String = this.filesDir?.path + "/"
