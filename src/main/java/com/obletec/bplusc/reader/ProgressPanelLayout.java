/*
 * Relative layout inflated from the progress panel layout that fades in or out over 500 ms when
 * shown or hidden. show and hide do nothing when the panel already has the target visibility.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evnoto.client.R;

public final class ProgressPanelLayout extends RelativeLayout {
   Context context;
   public FrameLayout.LayoutParams layoutParams;

   /**
    * The byte parameter only sets this constructor apart; its value is never read.
    */
   private ProgressPanelLayout(Context context, byte variant) {
      super(context, null);
      // Wrap-content size (-2) with gravity 51, which is top-left.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 51);
      this.layoutParams = params;
      this.context = context;
      Object inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      ((LayoutInflater) inflater).inflate(R.layout.progress_panel, this, true);
   }

   public ProgressPanelLayout(Context context) {
      this(context, (byte) 0);
      this.context = context;
   }

   public final void hide() {
      // 0 is View.VISIBLE and 8 is View.GONE.
      if (this.getVisibility() == 0) {
         this.animateVisibility(8, 1.0F, 0.0F);
      }
   }

   public final void show() {
      if (this.getVisibility() != 0) {
         this.animateVisibility(0, 0.0F, 1.0F);
      }
   }

   /**
    * The alpha animation starts before the visibility is changed.
    */
   private void animateVisibility(int visibility, float fromAlpha, float toAlpha) {
      AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
      animation.setDuration(500L);
      this.startAnimation(animation);
      this.setVisibility(visibility);
   }
}
