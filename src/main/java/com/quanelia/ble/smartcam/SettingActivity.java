/*
 * Settings screen for camera flash mode, album lock, storage place and feedback, with every value
 * kept in the shared Preferences singleton rather than in this activity. onCreate binds the views
 * and then attaches this activity as the click listener, and onResume re-reads the preferences so
 * the screen shows changes made on other screens. A flash button click stores a mode number and
 * repaints the three buttons through setFlashButton. A click on the storage row builds a list
 * dialog whose choice is saved at once and reflected in the label.
 */
package com.quanelia.ble.smartcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import welvaRio.Preferences;

public class SettingActivity extends Activity implements View.OnClickListener {
	/**
	 * Hidden in XmlViews when Preferences reports that no flash is available.
	 */
	RelativeLayout layout_flash;
	TextView btn_FlashAuto, btn_FlashOn, btn_FlashOff;
	/**
	 * Holds the stored flash mode: 0 for auto, 1 for on, and any other value, as written 2, for
	 * off.
	 */
	int FlashMode = 0;
	boolean isBTsmartEnable, isAlbumLock, isPasscodeOn;
	RelativeLayout layout_AlbumLock, layout_StoragePlace,
			layout_LanguageSelection, layout_AboutBTSmart, layout_FeedBack;

	TextView txt_AppVersion, txt_Storageplace, btn_AlbumLock;

	/**
	 * Loaded from resources, and a picked row's index is stored as the storage place, so the order
	 * of this array decides the saved value.
	 */
	String[] storageItemArray;
	/**
	 * Used only when OpenSelectionPopUp gets a non-zero type, and the chosen string itself is
	 * saved as the language.
	 */
	String[] langageItemArray = { "English", "German", "Chinese",
			"Chinese Simplified" };

	/**
	 * Rebuilt by OpenSelectionPopUp on each storage-row click just before it is shown.
	 */
	AlertDialog SelectionDialoge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// XmlViews must run first, because RegisterListeners calls methods on the fields it
		// assigns.
		XmlViews();
		RegisterListeners();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume so that returning from AlbumLockActivity or any other screen shows the
		// current stored values.
		setFlashButton();

		isAlbumLock = Preferences.getInstance(getBaseContext())
				.getAlbumLock();

		if (!isAlbumLock) {
			btn_AlbumLock.setText(getResources()
					.getString(R.string.Setting_str_Off));
		} else {
			btn_AlbumLock.setText(getResources().getString(
					R.string.Setting_str_On));
		}

		// Any stored value other than Constants.PUBLIC_STORAGE is shown as the private gallery.
		if (Preferences.getInstance(getBaseContext()).getStoragePlace() == Constants.PUBLIC_STORAGE) {
			txt_Storageplace.setText(getResources().getString(
					R.string.Setting_str_Public_Gallery));
		} else {
			txt_Storageplace.setText(getResources().getString(
					R.string.Setting_str_Private_Gallery));
		}
	}

	private void RegisterListeners() {
		btn_FlashAuto.setOnClickListener(this);
		btn_FlashOn.setOnClickListener(this);
		btn_FlashOff.setOnClickListener(this);
		layout_StoragePlace.setOnClickListener(this);
		layout_LanguageSelection.setOnClickListener(this);
		layout_AboutBTSmart.setOnClickListener(this);
		layout_FeedBack.setOnClickListener(this);
		layout_AlbumLock.setOnClickListener(this);
	}

	private void XmlViews() {
		layout_flash = (RelativeLayout) findViewById(R.id.layout_flash);
		btn_FlashAuto = (TextView) findViewById(R.id.btn_FlashAuto);
		btn_FlashOn = (TextView) findViewById(R.id.btn_FlashOn);
		btn_FlashOff = (TextView) findViewById(R.id.btn_FlashOff);
		layout_AlbumLock = (RelativeLayout) findViewById(R.id.layout_AlbumLock);
		// AppConfig flags decide whether optional rows appear at all.
		if (!AppConfig.shouldDisplayAlbumLock)
			layout_AlbumLock.setVisibility(View.GONE);

		layout_StoragePlace = (RelativeLayout) findViewById(R.id.layout_StoragePlace);
		layout_LanguageSelection = (RelativeLayout) findViewById(R.id.layout_LanguageSelection);
		// The language row is always hidden, so onClick never opens the language list.
		layout_LanguageSelection.setVisibility(View.GONE);
		layout_AboutBTSmart = (RelativeLayout) findViewById(R.id.layout_BTSmart);
		if (!AppConfig.shouldDisplayAboutBtsmartRemote)
			layout_AboutBTSmart.setVisibility(View.GONE);

		layout_FeedBack = (RelativeLayout) findViewById(R.id.layout_FeedBack);
		txt_AppVersion = (TextView) findViewById(R.id.Settings_AppVersionValue);
		txt_Storageplace = (TextView) findViewById(R.id.Settings_StoragePlacelabel);
		btn_AlbumLock = (TextView) findViewById(R.id.Settings_btn_AlbumLockOnOff);
		// The version text is set once here, not refreshed in onResume.
		txt_AppVersion.setText(getAppVersion());
		storageItemArray = getResources().getStringArray(
				R.array.storageItemArray);

		// The whole flash block goes away when the device has no flash, though its buttons still
		// get listeners.
		if (!isFlashAvailableorNot()) {
			layout_flash.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the flag stored in Preferences and logs which branch was taken.
	 */
	private boolean isFlashAvailableorNot() {
		if (Preferences.getInstance(getBaseContext()).getFlashAvailable()) {
			Log.v("Flash", "flash is  avalible");
			return true;
		}
		Log.v("Flash", "flash is not avalible");
		return false;

	}

	private void sendEmail() {
		String version = getAppVersion();
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		String[] to = { "support@mail.example" };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, to);

		// The subject joins the app name, the versionName and the feedback label with spaces, so
		// support mail names the build.
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.app_name) + " " + version
						+ " " + getResources().getString(R.string.Setting_str_feedback));
		emailIntent.putExtra(Intent.EXTRA_TEXT, " ");
		emailIntent.setType("message/rfc822");
		// The chooser lets the user pick any app that handles the send intent.
		startActivity(Intent.createChooser(emailIntent, getResources()
				.getString(R.string.Setting_str_Email)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_FlashAuto:
			// Each flash button writes its mode number and then repaints, so the highlight always
			// matches what was stored.
			Preferences.getInstance(getBaseContext()).setPrefrenceFlashMode(0);
			setFlashButton();
			break;
		case R.id.btn_FlashOn:
			Preferences.getInstance(getBaseContext()).setPrefrenceFlashMode(1);
			setFlashButton();
			break;
		case R.id.btn_FlashOff:
			Preferences.getInstance(getBaseContext()).setPrefrenceFlashMode(2);
			setFlashButton();
			break;
		case R.id.layout_AlbumLock:
			startActivity(new Intent(this, AlbumLockActivity.class));
			break;
		case R.id.layout_StoragePlace:
			// Open selection Pop up
			OpenSelectionPopUp(getResources().getString(R.string.Setting_str_SaveIn), 0);
			SelectionDialoge.show();
			break;
		case R.id.layout_BTSmart:
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://remote.example/")));
			break;
		case R.id.layout_FeedBack:
			sendEmail();
			break;
		default:
			// no default action required
			break;
		}
	}

	private void OpenSelectionPopUp(String text, int val) {

		final int popupType = val;
		ArrayAdapter<String> array_spinner;
		// Any non-zero type uses the language names, and 0 uses the storage names from resources.
		if (popupType != 0)
			array_spinner = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, langageItemArray);
		else
			array_spinner = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, storageItemArray);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(text);

		builder.setAdapter(array_spinner,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {

						if (popupType != 0) {
							Preferences.getInstance(getBaseContext())
									.setLanguage(langageItemArray[item]);
							Log.v("Debug",
									Preferences.getInstance(getBaseContext())
											.getLanguage());
						} else {

							// The clicked row index is stored as is, then read back to set the
							// label; for example, picking the row whose index equals
							// PUBLIC_STORAGE shows the public gallery text.
							Preferences.getInstance(getBaseContext())
									.setStoragePlace(item);
							if (Preferences.getInstance(getBaseContext())
									.getStoragePlace() == Constants.PUBLIC_STORAGE) {
								txt_Storageplace
										.setText(getResources()
												.getString(
														R.string.Setting_str_Public_Gallery));
							} else {
								txt_Storageplace
										.setText(getResources()
												.getString(
														R.string.Setting_str_Private_Gallery));
							}
						}
					}
				});

		SelectionDialoge = builder.create();
	}

	/**
	 * Highlights one button with the pressed drawable and white text and resets the other two to
	 * the plain shape with black text; a mode of 0 highlights auto, 1 highlights on, and anything
	 * else highlights off.
	 */
	private void setFlashButton() {
		FlashMode = Preferences.getInstance(getBaseContext())
				.getPrefrenceFlashMode();

		if (FlashMode == 0) {
			btn_FlashOff.setBackgroundResource(R.drawable.shape);
			btn_FlashOff.setTextColor(getResources()
					.getColor(android.R.color.black));
			btn_FlashAuto.setBackgroundResource(R.drawable.shape_pressed);
			btn_FlashAuto.setTextColor(getResources().getColor(
					android.R.color.white));
			btn_FlashOn.setBackgroundResource(R.drawable.shape);
			btn_FlashOn.setTextColor(getResources().getColor(
					android.R.color.black));

		} else if (FlashMode == 1) {
			btn_FlashOn.setBackgroundResource(R.drawable.shape_pressed);
			btn_FlashOn.setTextColor(getResources().getColor(
					android.R.color.white));
			btn_FlashAuto.setBackgroundResource(R.drawable.shape);
			btn_FlashAuto.setTextColor(getResources().getColor(
					android.R.color.black));
			btn_FlashOff.setBackgroundResource(R.drawable.shape);
			btn_FlashOff.setTextColor(getResources().getColor(
					android.R.color.black));
		} else {
			btn_FlashAuto.setBackgroundResource(R.drawable.shape);
			btn_FlashAuto.setTextColor(getResources().getColor(
					android.R.color.black));
			btn_FlashOn.setBackgroundResource(R.drawable.shape);
			btn_FlashOn.setTextColor(getResources().getColor(
					android.R.color.black));
			btn_FlashOff.setBackgroundResource(R.drawable.shape_pressed);
			btn_FlashOff.setTextColor(getResources().getColor(
					android.R.color.white));
		}
	}

	/**
	 * Reads versionName for this package from the PackageManager, which feeds both the version
	 * label and the feedback subject.
	 */
	public String getAppVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			while (true) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
