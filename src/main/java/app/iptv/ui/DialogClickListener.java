package app.iptv.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvizo.tvapp.OtherSetting;
import com.melvizo.tvapp.peedTest_Phone;
import com.uptv.v3.R;

/**
 * Dialog click handler shared by two dialogs; {@code kind} selects the action
 * performed with {@code text}.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * kind 0 means OtherSetting, and any other value means peedTest_Phone. owner must be that
     * activity, or the cast in onClick fails.
     */
    public final int kind;
    public final Activity owner;
    public final String text;

    public DialogClickListener(Activity owner, String text, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                OtherSetting setting = (OtherSetting) owner;
                String language = OtherSetting.language;
                // For kind 0, `text` is the package passed to purchasePackage. For any other kind,
                // it is the server value sent as server_v3.
                setting.purchasePackage(text);
                return;
            default:
                peedTest_Phone speedTest = (peedTest_Phone) owner;
                String sessionId = peedTest_Phone.sessionId;
                XmlFetcher fetcher = new XmlFetcher();
                // On a pool thread, since network access on the main thread throws. The toast and
                // finish run at once, because the reply is not read.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetcher.fetchUrl(speedTest.getResources().getString(R.string.api_url) + "settings/index.php?&user_loggedsession=" + peedTest_Phone.sessionId + "&set=1&server_v3=" + text));
                Toast.makeText(speedTest.getApplicationContext(), "Change server is completed...", Toast.LENGTH_LONG).show();
                speedTest.finish();
                return;
        }
    }
}
