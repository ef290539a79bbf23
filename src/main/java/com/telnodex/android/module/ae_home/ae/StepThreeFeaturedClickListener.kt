/*
 * Makes the clicked item the featured one: every featured entry in the adapter list is cleared,
 * the clicked one is set, the list is redrawn, and the adapter's listener is told.
 */
package com.telnodex.android.module.ae_home.ae

import android.view.View
import com.telnodex.android.scheme.AEStepThree

class StepThreeFeaturedClickListener(private val adapter: AEHomeView.StepThreeAdapter, private val stepThree: AEStepThree) : View.OnClickListener {
  override fun onClick(v: View?) {
    // Only one item may be featured at a time
    val toFalse = adapter.stepThreeList.filter { it.featured }
    toFalse.forEach { it.featured = false }
    stepThree.featured = true
    adapter.notifyDataSetChanged()
    adapter.listener.featured(stepThree)
  }

}
