/*
 * Shared helpers for a camera app, built around a lazily created singleton whose static context
 * most methods read, so getInstance must run before static helpers such as getPhotoFilename or
 * CopyfileToSDCard. Captured files are copied into a folder named after the app_name string on
 * external storage, given unique timestamped names and registered with the media scanner. Copies
 * made as part of a batch queue their paths in list_paths, which share later turns into one
 * multi-file send. Other helpers check connectivity, pick the public or hidden media folder from a
 * stored preference, and probe flash and front-camera support, storing the flash result in
 * Preferences.
 */
package com.quanelia.ble.smartcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.commonsware.cwac.camera.SimpleCameraHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import welvaRio.Preferences;

public class Utilities extends Activity {

	/**
	 * Destination of the latest copyfile call; it is set before the copy starts, so it holds dest
	 * even when that copy fails.
	 */
	public static String FilePath;
	public static Utilities instance;
	/**
	 * Static and set by the constructor, so any direct construction also replaces the context the
	 * singleton's methods use.
	 */
	public static Context context;
	public static long time = 0;
	public static File APP_FILE_PATH;
	/**
	 * Absolute paths of copies made with ismultiplefile true, in copy order; share reads it for
	 * multi-file sends, and this class only ever adds to it.
	 */
	public static ArrayList<String> list_paths = new ArrayList<String>();
	/**
	 * Rebuilt from list_paths on each multiple share, then read again while building the per-app
	 * intents in the same call.
	 */
	static ArrayList<Uri> uris = null;
	
	

	public Utilities(Context ctx) {
		context = ctx;
	}

	public static Utilities getInstance(Context ctx) {
		// Only the first call builds the instance; the ctx passed on later calls is ignored.
		if (instance == null)
			instance = new Utilities(ctx);
		return instance;

	}

	public void showToast(String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
	
	
/*
 * 
 *		used to check whether network is available or not 
 * 
 */
	

	public boolean isNetworkAvailable() {
		ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null NetworkInfo, as on a device without that network type, counts as not connected;
		// either wifi or mobile being connected gives true.
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
			return true;
		} else {
			return false;
		}
	}

	// The names have one-second resolution; time keeps the last second given out, so a name asked
	// for within a second already used takes the next second and no two names are the same.
	private static synchronized String nextTimestamp() {
		// Example: two calls within the same wall-clock second S give S and S+1, and a third call
		// still in S gives S+2; the stamp is formatted in the device's default time zone.
		time = Math.max(System.currentTimeMillis() / 1000, time + 1);
		return (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)).format(new Date(time * 1000));
	}

	// Timestamped photo file name
	protected static String getPhotoFilename() {
		String ts = nextTimestamp();
		String str = context.getResources().getString(R.string.app_name);
		// The result is "PIC_", the app name, an underscore, the 15-character stamp and ".jpg".
		return ("PIC_" + str + "_" + ts + ".jpg");
	}

	// Timestamped video file name
		protected static String getVideoname() {
			String ts = nextTimestamp();
			String str = context.getResources().getString(R.string.app_name);
			// The "Video_" prefix is what copyfile and CopyfileToSDCard test with
			// contains("Video") to treat a file as video, so renaming it changes how copies are
			// named and scanned.
			return ("Video_" + str + "_" + ts + ".mp4");
		}
	/*
	 * 
	 * 			Copies a file and registers the copy with the media scanner 
	 * 
	 */
	public static final void copyfile(String source, String dest, boolean ismultiplefile) throws IOException, FileNotFoundException {
		FilePath = dest;
		Log.v("TempPath", FilePath);
		File inputFile = new File(source);
		File outputFile = new File(dest);
		InputStream in;
		OutputStream out;
		in = new FileInputStream(inputFile);
		out = new FileOutputStream(outputFile);
		// Copies in 1 KB chunks; the loop ends when read returns 0 or -1.
		byte[] buf = new byte[1024];
		int len;
		try {
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			// The streams are closed whether the copy finishes or read or write throws.
			in.close();
			out.close();
		}
		// The media type is chosen from the substring "Video" anywhere in the destination path,
		// not from the file's content; other files use SimpleCameraHost.SCAN_TYPES.
		if (dest.contains("Video")) {
			MediaScannerConnection.scanFile(context, new String[] { outputFile.getAbsolutePath() }, new String[] { "video/*" }, null);
			Log.d("MyUtilities", "File copied to " + outputFile.getAbsolutePath());
			// Single copies also send a scan broadcast; batch copies skip it and record their path
			// in list_paths instead.
			if (!ismultiplefile)
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));

		}  
		else {

			MediaScannerConnection.scanFile(context, new String[] { outputFile.getAbsolutePath() }, SimpleCameraHost.SCAN_TYPES, null);
			Log.d("MyUtilities", "File copied to " + outputFile.getAbsolutePath());
			if (!ismultiplefile)
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));
		}
		if (ismultiplefile) {
			list_paths.add(outputFile.getAbsolutePath());
			Log.v("List", outputFile.getAbsolutePath());
		}
		

	}
	/*
	 * 			Saving to sd card
	 */
	public static void CopyfileToSDCard(String sharePath, boolean ismultiplefile) {

		String str = context.getResources().getString(R.string.app_name);
		// The folder is the external storage root plus the app name; mkdir creates only that last
		// level.
		File f = new File(Environment.getExternalStorageDirectory() + "/" + str);
		if (!f.exists()) {
			f.mkdir();
		}
		try {
			// Video or photo naming is decided by "Video" in the source path, and the new name
			// comes from the timestamp helpers, so the copy never keeps the source name.
			if ((sharePath.contains("Video"))) {
				copyfile(sharePath, f + "/" + getVideoname(),ismultiplefile);
				Log.v("Copy", "Video copy in utilities");
				
			} else {
				
				copyfile(sharePath, f + "/" + (getPhotoFilename()),ismultiplefile);
				Log.v("Copy", "Image copy in utilities");
			}

		} catch (FileNotFoundException e) {
			// Failures are logged and swallowed, so a caller cannot tell whether the copy was
			// made.
			Log.v("Copy", "File not found");
			
			e.printStackTrace();
		} catch (IOException e) {
			Log.v("Copy", "Io exception");
			e.printStackTrace();
		}

	}
	
	/*
	 * 
	 * 
	 * 				Sharing operation in share button 
	 * 
	 * 
	 */

	public static void share(Activity context, String sharepath, boolean isVideo, boolean ismultilpe) {
		Uri screenshotUri = null;
		// The chooser's main intent is emailIntent; matching apps found through sendIntent are
		// added beside it as extra LabeledIntents.
		Intent emailIntent = new Intent();
		emailIntent.setAction(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_TEXT, "hjhhj");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "hhbjbb");
		Log.v("TempPath", "in share :" + sharepath);
		PackageManager pm = context.getPackageManager();

		Intent sendIntent = null;
		if (ismultilpe) {
			Log.v("TempPath", "in share :" + list_paths.size());
			emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			emailIntent.putExtra(Intent.EXTRA_TEXT, "hjhhj");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "hhbjbb");
			uris = new ArrayList<Uri>();

			for (String file : list_paths) {
				File fileIn = new File(file);
				Uri u = Uri.fromFile(fileIn);
				uris.add(u);
			}

			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			emailIntent.setType("image/*");
			sendIntent.setType("image/*");
		} else {

			screenshotUri = Uri.parse("file://" + sharepath);
			emailIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			sendIntent = new Intent(Intent.ACTION_SEND);

			if (!isVideo) {
				emailIntent.setType("image/jpeg");

				sendIntent.setType("image/jpeg");
			} else {
				emailIntent.setType("video/*");

				sendIntent.setType("video/*");
			}
		}
		Intent openInChooser = Intent.createChooser(emailIntent, context.getResources().getString(R.string.SingleView_str_options));

		// Apps are looked up with sendIntent, which carries the same action and type as
		// emailIntent but no extras.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		for (int i = 0; i < resInfo.size(); i++) {
			// Repackage matching apps as LabeledIntents for the chooser
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			// An app whose package contains "android.email" is not listed on its own; instead the
			// main intent is pinned to it, and when several match, the last one wins.
			if (packageName.contains("android.email")) {
				emailIntent.setPackage(packageName);
			} else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm")) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));

				if (!ismultilpe) {
					intent.setAction(Intent.ACTION_SEND);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);

					if (!isVideo) {
						intent.setType("image/jpeg");
					} else {
						intent.setType("video/*");
					}
				} else {
					intent.setAction(Intent.ACTION_SEND_MULTIPLE);
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					intent.setType("image/jpeg");

				}

				// Branches are tested in this order, so a package name containing both "twitter"
				// and "mms" takes the twitter branch.
				if (packageName.contains("twitter")) {

					intent.putExtra(Intent.EXTRA_TEXT, "");
				} else if (packageName.contains("facebook")) {
					intent.putExtra(Intent.EXTRA_TEXT, "facebbok");
					if (ismultilpe) {
						// The type is picked from the first queued path alone, by "Video" in its
						// name. This throws if list_paths is empty.
						if (list_paths.get(0).contains("Video")) {
							intent.setType("video/*");
						}else {
							intent.setType("image/*");
						}
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					} else {
						intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				} else if (packageName.contains("mms")) {
					intent.putExtra(Intent.EXTRA_TEXT, "sms");
				} else if (packageName.contains("android.gm")) {

					intent.putExtra(Intent.EXTRA_TEXT, "gmail");
					intent.putExtra(Intent.EXTRA_SUBJECT, "gmail");

					if (ismultilpe) {
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

					} else {
						intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				}

				// Each entry shows the app's own label and icon, with packageName as the source
				// package.
				intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
			}
		}

		LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		// Distinct request codes, 1001 for multiple and 1000 for single, let the calling Activity
		// tell the two results apart.
		if (ismultilpe)
			context.startActivityForResult(openInChooser, 1001);
		else
			context.startActivityForResult(openInChooser, 1000);

	}
/*
 * 
 * setting up  folder for saving images and videos in sdCard
 */
	public boolean memory_check() {

		String str = context.getResources().getString(R.string.app_name);
		boolean res = false;
		// Returns true only when storage is mounted and no exception occurs; mkdirs results are
		// not checked, so true does not prove the folder exists.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				if (Preferences.getInstance(context).getStoragePlace() == Constants.PUBLIC_STORAGE){

					APP_FILE_PATH = new File(Environment.getExternalStorageDirectory() + "/" + str);
					if (!APP_FILE_PATH.exists())
						APP_FILE_PATH.mkdirs();
				} else {
					// The hidden choice is the root plus a dot, the app name and "Hidden", so the
					// leading dot keeps it out of plain directory listings.
					APP_FILE_PATH = new File(Environment.getExternalStorageDirectory() + "/." + str + "Hidden");
					if (!APP_FILE_PATH.exists())
						APP_FILE_PATH.mkdirs();

				}
				res = true;
			} catch (Exception e) {
				e.printStackTrace();
				res = false;
			}
		} else {
			// On unmounted storage a dialog is shown whose Close button only dismisses it, and
			// false is returned.
			new AlertDialog.Builder(context).setTitle("Warning").setMessage("Please insert SD Card")
					.setNeutralButton("Close", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							return;
						}
					}).show();

		}
		return res;
	}
	
/*
 * 			to get the folder where we can find our images and videos
 * 
 */

	public File GetDirectory() {
		File f = null;
		String str = context.getResources().getString(R.string.app_name);
		// Same folder choice as memory_check, but unmounted storage gives null with no dialog, and
		// an exception returns whatever APP_FILE_PATH then holds.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				if (Preferences.getInstance(context).getStoragePlace() == Constants.PUBLIC_STORAGE) {
					APP_FILE_PATH = new File(Environment.getExternalStorageDirectory() + "/" + str);
					if (!APP_FILE_PATH.exists())
						APP_FILE_PATH.mkdirs();
					f = APP_FILE_PATH;
				} else {
					APP_FILE_PATH = new File(Environment.getExternalStorageDirectory() + "/." + str + "Hidden");
					if (!APP_FILE_PATH.exists())
						APP_FILE_PATH.mkdirs();
					f = APP_FILE_PATH;
				}
			}

			catch (Exception e) {
				e.printStackTrace();
				return APP_FILE_PATH;
			}
		}

		return f;

	}
	/*
	 * To know whether camera flash is available or not 
	 */

	public boolean hasFlash(Camera camera) {

		if (camera == null) {
			return false;
		}

		// Every path past the null check stores its result through setFlashAvailable; a null
		// camera returns false without storing anything.
		Camera.Parameters parameters = camera.getParameters();

		// A null flash mode means the camera has no flash control.
		if (parameters.getFlashMode() == null) {
			Preferences.getInstance(context).setFlashAvailable(false);
			return false;
		} 

		List<String> supportedFlashModes = parameters.getSupportedFlashModes();
		// The && binds before ||, so the size-one and off checks go together: ["off"] counts as no
		// flash, while ["off", "torch"] counts as flash.
		if (supportedFlashModes == null || supportedFlashModes.isEmpty() || supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
			Preferences.getInstance(context).setFlashAvailable(false);
			return false;
		}
		Preferences.getInstance(context).setFlashAvailable(true);
		return true;
	}
/**
 * To check whether the device having front camera or not
 */
	public boolean findFrontFacingCamera() {

		boolean hasFrontCam = false;

		int cameraCount = Camera.getNumberOfCameras();
		// Stops at the first front-facing camera; a device with zero cameras gives false.
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(camIdx, cameraInfo);

			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				Log.d("", "Camera found");
				hasFrontCam = true;
				break;
			}
		}

		return hasFrontCam;
	}

	
	
}
