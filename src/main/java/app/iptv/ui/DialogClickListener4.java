package app.iptv.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.peedTest_Phone;

/**
 * mode selects the behaviour. For 0 the activity must be a MainActivity, and for any other value a
 * peedTest_Phone; otherwise the cast throws ClassCastException.
 */
public final class DialogClickListener4
      implements DialogInterface.OnClickListener
{

      @Override
      public final void onClick(DialogInterface dialog, final int which) {
            switch (mode){
                  case 0:{// leave the app and go to the home screen
                        MainActivity mainActivity = (MainActivity) this.activity;
                        // The order is: logout task queued, home screen launched, all activities in
                        // the task finished, then the process ended by System.exit, which the serial
                        // executor runs only after the logout request.
                        new MainLogoutTask(mainActivity).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, mainActivity);
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mainActivity.startActivity(intent);
                        mainActivity.finishAffinity();
                        AsyncTask.SERIAL_EXECUTOR.execute(() -> System.exit(0));
                        break;
                  }
                  default: {// close the speed test screen
                        ((peedTest_Phone) this.activity).finish();
                        break;
                  }
            }
      }

      public final Activity activity;
      public final int mode;
      public DialogClickListener4(final Activity context,final int mode)
      {
            this.mode=mode;
            this.activity=context;
      }
}
