/*
 * Holds the label and form styling for one chart legend entry as public mutable fields.
 */
package com.tuya.smart.common.light;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.Legend;

public class LegendEntry {
   public String label;
   public Legend.LegendForm form;
   public float formSize;
   public float formLineWidth;
   public DashPathEffect formPathEffect;
   public int formColor;

   public LegendEntry() {
      this.form = Legend.LegendForm.DEFAULT;
      // NaN rather than 0 keeps "not given" apart from a size of zero.
      this.formSize = Float.NaN;
      this.formLineWidth = Float.NaN;
      this.formPathEffect = null;
      this.formColor = 1122867;
   }

   public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth, DashPathEffect formPathEffect, int formColor) {
      // The defaults are applied and then every field is overwritten by the arguments, so here
      // they have no lasting effect; label stays null only in the no-argument constructor.
      this.form = Legend.LegendForm.DEFAULT;
      this.formSize = Float.NaN;
      this.formLineWidth = Float.NaN;
      this.formPathEffect = null;
      this.formColor = 1122867;
      this.label = label;
      this.form = form;
      this.formSize = formSize;
      this.formLineWidth = formLineWidth;
      this.formPathEffect = formPathEffect;
      this.formColor = formColor;
   }
}
