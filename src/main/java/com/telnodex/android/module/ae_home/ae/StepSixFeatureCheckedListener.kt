/*
 * Keeps the adapter's features collection in step with a checkbox: checking adds the bound
 * feature's id, and unchecking removes it.
 */
package com.telnodex.android.module.ae_home.ae

import android.widget.CompoundButton
import com.telnodex.android.scheme.PropertyFeature

class StepSixFeatureCheckedListener(private val adapter: AEHomeView.StepSixAdapter, private val feature: PropertyFeature) : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    if (isChecked) {
      adapter.features.add(feature.id)
    } else {
      adapter.features.remove(feature.id)
    }
  }
}
