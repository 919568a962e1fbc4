/*
 * Animates a fling on a LoopView, one step per run. Each run moves totalScrollY by a step taken
 * from the current velocity, moves the velocity 20 toward zero, and sends message 1000 to the
 * view's handler. The task keeps no timer, so it must be run repeatedly from outside. Once the
 * speed is at most 20, it cancels the view's scheduled work and sends message 2000 instead.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.homearmed.base.widget.loopview.LoopView;

public final class LoopViewFlingTask implements Runnable {
   public final LoopView loopView;
   public final float initialVelocity;
   public float velocity;

   public LoopViewFlingTask(LoopView loopView, float initialVelocity) {
      this.loopView = loopView;
      this.initialVelocity = initialVelocity;
      // sentinel: the velocity is taken from the fling on the first run
      this.velocity = 2.1474836E9F;
   }

   @Override
   public final void run() {
      // On the first run the fling speed is clamped to ±2000. For example, an initial -3500
      // becomes -2000, while 1500 is kept.
      if (this.velocity == 2.1474836E9F) {
         if (Math.abs(this.initialVelocity) > 2000.0F) {
            if (this.initialVelocity > 0.0F) {
               this.velocity = 2000.0F;
            } else {
               this.velocity = -2000.0F;
            }
         } else {
            this.velocity = this.initialVelocity;
         }
      }

      if (Math.abs(this.velocity) >= 0.0F && Math.abs(this.velocity) <= 20.0F) {
         this.loopView.cancelFuture();
         this.loopView.handler.sendEmptyMessage(2000);
      } else {
         // The step is velocity / 100, truncated toward zero, so 2000 gives 20. A positive
         // velocity lowers totalScrollY.
         int i = (int)(this.velocity * (float)10 / (float)1000);
         this.loopView.totalScrollY -= i;
         // Without looping, the scroll is clamped to the first and last item positions, measured
         // from initPosition in item heights. The velocity is set to ±40, which the decay below
         // cuts to ±20, so the next run ends the fling.
         if (!this.loopView.isLoop) {
            float itemHeight = this.loopView.lineSpacingMultiplier * (float)this.loopView.maxTextHeight;
            if (this.loopView.totalScrollY <= (int)((float)(-this.loopView.initPosition) * itemHeight)) {
               this.velocity = 40.0F;
               this.loopView.totalScrollY = (int)(-this.loopView.initPosition * itemHeight);
            } else if (this.loopView.totalScrollY >= (int)((float)(this.loopView.items.size() - 1 - this.loopView.initPosition) * itemHeight)) {
               this.loopView.totalScrollY = (int)((double)((float)(this.loopView.items.size() - 1 - this.loopView.initPosition) * itemHeight));
               this.velocity = -40.0F;
            }
         }

         if (this.velocity < 0.0F) {
            this.velocity += 20.0F;
         } else {
            this.velocity -= 20.0F;
         }

         this.loopView.handler.sendEmptyMessage(1000);
      }
   }
}
