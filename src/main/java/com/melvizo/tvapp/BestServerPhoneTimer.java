/*
 * One-shot timer that, one second after it is started, compares the two speeds stored on the phone
 * speed-test activity and opens that activity's best-server dialog for the faster one.
 */
package com.melvizo.tvapp;

import android.os.CountDownTimer;

public final class BestServerPhoneTimer extends CountDownTimer {
   public final peedTest_Phone.PhoneSpeedTestHolder owner;

   public BestServerPhoneTimer(peedTest_Phone.PhoneSpeedTestHolder owner) {
      super(1000L, 1000L);
      this.owner = owner;
   }

   @Override
   public final void onFinish() {
      double firstSpeed = this.owner.activity.speedOne;
      double secondSpeed = this.owner.activity.speedTwo;
      String serverName;
      String serverId;
      // The comparison is strict, so equal speeds fall to the else branch and pick "3".
      if(firstSpeed > secondSpeed) {
         serverId = "2";
         serverName = "ISP A";
      } else {
         serverId = "3";
         serverName = "ISP B";
      }

      peedTest_Phone activity = this.owner.activity;
      peedTest_Phone.showBestServerDialog(activity, serverId, serverName);
   }

   @Override
   public final void onTick(long millisUntilFinished) {
   }
}
