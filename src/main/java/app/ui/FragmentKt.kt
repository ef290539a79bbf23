/*
 * Starts an activity of the target's class from a fragment, using the host activity as context and
 * copying any bundle into the extras.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

fun Fragment.startActivityFromFragment(target: Activity, bundle: Bundle?) {
  val intent = Intent(activity, target.javaClass)
  if (bundle != null) intent.putExtras(bundle)
  startActivity(intent)
}
