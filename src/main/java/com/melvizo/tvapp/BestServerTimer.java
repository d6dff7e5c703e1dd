/*
 * One-shot timer started when the last speed test of a run finishes. After one second it reads
 * both boxed speeds from the activity and asks, through showBestServerDialog, whether to switch to
 * the faster server.
 */
package com.melvizo.tvapp;

import android.os.CountDownTimer;

public final class BestServerTimer extends CountDownTimer {
   public final peedTestActivity.SpeedTestHolder owner;

   public BestServerTimer(peedTestActivity.SpeedTestHolder owner) {
      super(1000L, 1000L);
      this.owner = owner;
   }

   @Override
   public final void onFinish() {
      double firstSpeed = this.owner.activity.speedOne.doubleValue();
      double secondSpeed = this.owner.activity.speedTwo.doubleValue();
      String serverName;
      String serverId;
      // Equal speeds are not greater, so a tie selects server "3".
      if(firstSpeed > secondSpeed) {
         serverId = "2";
         serverName = "ISP A";
      } else {
         serverId = "3";
         serverName = "ISP B";
      }

      peedTestActivity activity = this.owner.activity;
      peedTestActivity.showBestServerDialog(activity, serverId, serverName);
   }

   @Override
   public final void onTick(long millisUntilFinished) {
   }
}
