/*
 * Counts taps on the about page and opens the tag number dialog on the third tap. The first tap
 * posts about.clickTimeoutRunnable on about.clickHandler with a 1500 ms delay; both the counter
 * and that runnable live on HelpAbout.
 */
package com.obletec.bplusc.help;

import android.view.View;

/**
 * HelpAbout Click Listener
 */
 final class HelpAboutClickListener implements View.OnClickListener
 {
     final HelpAbout about;
     
     HelpAboutClickListener( HelpAbout about)
     {
         this.about = about;
     }
     
     @Override
     public final void onClick( View view)
     {
         // 第一次点击时延迟执行计时任务
         if (about.clickCount == 0)
         {
             about.clickHandler.postDelayed ( about.clickTimeoutRunnable, 1500);
         }
         
         about.clickCount ++;
         
         // 点击三次后显示 TAG NUM 对话框
         if (about.clickCount == 3)
         {
             TagNumDialogFragment tagNumDialog = new TagNumDialogFragment();
             tagNumDialog.show(about.getSupportFragmentManager(), "dialog");
         }
     }
 }
