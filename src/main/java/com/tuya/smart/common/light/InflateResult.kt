/*
 * An inflation outcome: a possibly null view, its name, context and attributes.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.util.AttributeSet
import android.view.View

data class InflateResult(
  val view: View?,
  val name: String,
  val context: Context,
  val attrs: AttributeSet?
) {
  companion object
}
