/*
 * Downloads an APK from the URL in the app's resources into app.apk under the external download
 * folder, moving a progress dialog as it goes. The background step only writes the file.
 * onPostExecute then runs on the main thread and checks the archive's package name and signatures
 * against the running app. When they differ it deletes the file; when they match it starts the
 * package installer and finishes the settings activity.
 */
package app.iptv.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.melvizo.tvapp.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public final class ApkDownloadTask extends AsyncTask<Object, String, Object> {
	public final SettingsActivity activity;
	public final String url;
	public final ProgressDialog dialog;

	public ApkDownloadTask(SettingsActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.url = activity.getString(com.uptv.v3.R.string.apk_url);
		this.dialog = dialog;
	}

	@Override
	public final Object doInBackground(Object[] ps) {
		try {
			URL url = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.connect();
			// The path is fixed, and onPostExecute rebuilds the same path, so both must change
			// together.
			File downloadDir = new File(Environment.getExternalStorageDirectory() + "/download/");
			downloadDir.mkdirs();
			File file = new File(downloadDir, "app.apk");
			FileOutputStream fos = new FileOutputStream(file);
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while (true) {
				int readCount = is.read(buffer);
				if (readCount == -1) {
					break;
				}
				// Progress is in whole megabytes already on disk before this chunk is written,
				// truncated: 1,572,864 bytes written gives 1.
				long fileSize = (file.length() / 1024) / 1024;
				this.dialog.setProgress((int) fileSize);
				fos.write(buffer, 0, readCount);
			}
			fos.close();
			is.close();
		} catch (IOException e4) {
			e4.printStackTrace();
			// toasts need the main thread
			this.activity.runOnUiThread(() -> Toast.makeText(this.activity.getApplicationContext(), "Update error!", Toast.LENGTH_LONG).show());
		}
		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
		File apkFile = new File(Environment.getExternalStorageDirectory() + "/download/" + "app.apk");
		if (!hasOwnSignature(apkFile)) {
			apkFile.delete();
			Toast.makeText(this.activity.getApplicationContext(), "Update error!", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent("android.intent.action.VIEW");
		// A file:// URI may not leave the app from Android 7; the FileProvider lets the installer read it.
		intent.setDataAndType(
				FileProvider.getUriForFile(this.activity, "com.uptv.v3.fileprovider", apkFile),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		this.activity.startActivity(intent);
		this.activity.finish();
	}

	/**
	 * True only when the archive can be read with at least one signature, names this app's
	 * package, and has a signature array equal element by element to the installed app's. A
	 * NameNotFoundException counts as false.
	 */
	private boolean hasOwnSignature(File apkFile) {
		try {
			PackageManager pm = this.activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			String ownPackage = this.activity.getPackageName();
			PackageInfo own = pm.getPackageInfo(ownPackage, PackageManager.GET_SIGNATURES);
			return ownPackage.equals(archive.packageName) && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
