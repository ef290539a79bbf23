/*
 * Forwards a remove tap for its bound item to the adapter's listener; the adapter list itself is
 * not changed here.
 */
package com.telnodex.android.module.ae_home.ae

import android.view.View
import com.telnodex.android.scheme.AEStepThree

class StepThreeRemoveClickListener(private val adapter: AEHomeView.StepThreeAdapter, private val stepThree: AEStepThree) : View.OnClickListener {
  override fun onClick(v: View?) {
    adapter.listener.remove(stepThree)
  }
}
