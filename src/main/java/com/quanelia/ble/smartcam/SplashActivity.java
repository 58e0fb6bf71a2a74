/*
 * Startup screen that shows a layout, resets the stored attempt count to 0 and records a readable
 * device name in Constants.DEVICE_NAME. A background task then waits two seconds and, back on the
 * UI thread, opens MainActivity and finishes the splash so Back does not return to it.
 */
package com.quanelia.ble.smartcam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import welvaRio.Preferences;

public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Preferences.getInstance(getBaseContext()).setNumberofAttempts(0);
		Log.v("Device",getDeviceName());
		Constants.DEVICE_NAME=getDeviceName();
		new BackgroundAsyncTask().execute();

	}

	/**
	 * For example, maker "abc" with model "abc X1" gives "Abc X1", while model "X1" gives "Abc
	 * X1"; the prefix test is case sensitive.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Null or empty input gives "", and only the first character is upper-cased.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	@SuppressLint("NewApi")
	public class BackgroundAsyncTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The wait runs on a worker thread so the splash layout stays drawn.
				Thread.sleep(2000);
				return null;
			} catch (InterruptedException e) {
				while (true) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, so starting the next activity here is allowed.
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			SplashActivity.this.startActivity(intent);
			SplashActivity.this.finish();
		}
	}

}
