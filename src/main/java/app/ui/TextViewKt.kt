/*
 * TextView helpers that set relative compound drawables by resource id and switch maxLines between
 * 4 and the current line count.
 */
package app.ui

import android.annotation.TargetApi
import android.widget.TextView

@TargetApi(17)
fun TextView.setDrawables(start: Int = 0, end: Int = 0, top: Int = 0, bottom: Int = 0) {
  this.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
}

@TargetApi(16)
fun TextView.toggleMaxLines(){
  this.maxLines = if(this.maxLines == 4) this.lineCount else 4
}
