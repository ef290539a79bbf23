/*
 * Activity extensions for fragment transactions, starting activities by class, and asking for
 * runtime permissions.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun AppCompatActivity.replaceFragment(fragment: Fragment, frameLayout: FrameLayout) {

  // An empty container gets an add with no back-stack entry, so Back does not pop the first
  // fragment. Later calls replace and record the transaction, so Back brings back the previous
  // fragment. The tag is fragment.toString(), so findFragmentByTag needs that same string.
  if (frameLayout.childCount == 0) {
    val t = supportFragmentManager.beginTransaction()
    t.add(frameLayout.id, fragment, fragment.toString())
    t.commit()
  } else {
    val t = supportFragmentManager.beginTransaction()
    t.replace(frameLayout.id, fragment, fragment.toString())
    t.addToBackStack(null)
    t.commit()
  }
}

fun AppCompatActivity.replaceFragmentWithArgs(fragment: Fragment, frameLayout: FrameLayout, args: Bundle?) {
  // The arguments are set before the transaction is committed; the rest is the same as
  // replaceFragment.
  fragment.arguments = args
  if (frameLayout.childCount == 0) {
    val t = supportFragmentManager.beginTransaction()
    t.add(frameLayout.id, fragment, fragment.toString())
    t.commit()
  } else {
    val t = supportFragmentManager.beginTransaction()
    t.replace(frameLayout.id, fragment, fragment.toString())
    t.addToBackStack(null)
    t.commit()
  }
}

fun Activity.startActivityFromActivity(target: Activity, bundle: Bundle?) {
  // Only the class of target is used, to build an explicit intent.
  val intent = Intent(this, target.javaClass)
  if (bundle != null) intent.putExtras(bundle)
  startActivity(intent)
}

fun Activity.startActivityFromActivity(target: Activity) {
  startActivity(Intent(this, target.javaClass))
}

/**
 * Returns true only when every permission is already granted or the device is below API 23.
 * Otherwise it asks for the whole array, including permissions already granted, with request code
 * 0, and returns false; the answer then arrives in onRequestPermissionsResult.
 */
fun Activity.ensurePermissions(permissionArray: Array<String>): Boolean {
  var ensuredPermissions = false
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    /*
       From API 23, ensure required Runtime Permissions have been granted.
       If not, request them.
     */
    val permissionsGrants = permissionArray.map { permission ->
      if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
        false
      } else {
        true
      }
    }

    // Each element is true when that permission is missing, so this is true when none is missing;
    // an empty array gives true.
    ensuredPermissions = permissionsGrants.any { it }.not()

    if (ensuredPermissions.not()) {
      val PERMISSION_REQUEST_ALL_REQUIRED = 0
      ActivityCompat.requestPermissions(this, permissionArray, PERMISSION_REQUEST_ALL_REQUIRED)
    }
  } else {
    ensuredPermissions = true
  }

  return ensuredPermissions

}
