/*
 * Settings screen for the album passcode lock. The lock flag in Preferences decides the on/off
 * label. Each time the screen resumes, that flag also decides whether the erase-data and RPL
 * toggles show their stored states or are disabled, and whether the change-passcode row accepts
 * taps. Turning the passcode on or off, or changing it, opens EnterPasscodeActivity with the extra
 * "Albumlock" set to "Onoff" or "Change", and then finishes this screen. Switching erase-data on
 * needs confirmation in a dialog before the preference is written.
 */
package com.quanelia.ble.smartcam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import welvaRio.Preferences;

public class AlbumLockActivity extends Activity implements View.OnClickListener{
	RelativeLayout  layout_TurnPasscodeOnOff,layout_ChangePasscode;
	TextView txt_Topbar, btn_TurnPasscodeOnOff,btn_ChangePasscode;
	/**
	 * Read once in onCreate and used only for the on/off label; onResume reads Preferences again
	 * on its own.
	 */
	boolean isPasscodeOne;
	ToggleButton tglBtn_EnableRPl,tglBtn_EraseData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumlock);
		// Must be read before XmlViews, because SetPasscodeButton uses this flag.
		isPasscodeOne = Preferences.getInstance(getBaseContext()).getAlbumLock();
		XmlViews();

		// Listeners are attached only after XmlViews has found every view they use.
		RegiterListeners();
	}
	private void XmlViews(){
		txt_Topbar =(TextView) findViewById(R.id.txt_topbar_CentalName);
		txt_Topbar.setText(getResources().getString(R.string.AlbumLock_str_Select_topbar));
		btn_TurnPasscodeOnOff = (TextView) findViewById(R.id.btn_TurnPasscodeOnOff);
		btn_ChangePasscode = (TextView) findViewById(R.id.btn_ChangePasscode);
		layout_TurnPasscodeOnOff =(RelativeLayout) findViewById(R.id.layout_turnPasscodeOnOff);
		layout_ChangePasscode =(RelativeLayout) findViewById(R.id.layout_ChangePasscode);
		tglBtn_EnableRPl = (ToggleButton) findViewById(R.id.AlbumLock_toggleButton_EnableRplblue);
		tglBtn_EraseData = (ToggleButton) findViewById(R.id.AlbumLock_toggleButton_EraseData);
		SetPasscodeButton();
	}
	private void RegiterListeners(){
		layout_TurnPasscodeOnOff.setOnClickListener(this);
		layout_ChangePasscode.setOnClickListener(this);
		tglBtn_EnableRPl.setOnClickListener(this);
		tglBtn_EraseData.setOnClickListener(this);
	}
	 @Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the toggles and the change row follow the
		// stored settings.
		setToggleButton();
		EnableDisableChangePasscodeButton();
	}
	private void setToggleButton() {
		if(Preferences.getInstance(getBaseContext()).getAlbumLock()){
		// Stored erase and RPL states are applied only while the album lock is on.
		boolean isEnableErase = Preferences.getInstance(getBaseContext()).getEraseStatus();
			tglBtn_EraseData.setChecked(isEnableErase);
			tglBtn_EnableRPl.setChecked(Preferences.getInstance(getBaseContext()).getRplStatus());
		}else{
			// With the lock off, both toggles are disabled and their checked states are left as
			// they are.
			tglBtn_EraseData.setEnabled(false);
			tglBtn_EnableRPl.setEnabled(false);
		}
		

	}
	private void EnableDisableChangePasscodeButton(){
		if(Preferences.getInstance(getBaseContext()).getAlbumLock()){

			layout_ChangePasscode.setEnabled(true);
			// The listener is set again here because the else branch removes it.
			layout_ChangePasscode.setOnClickListener(this);
			btn_ChangePasscode.setTextColor(getResources().getColor(android.R.color.black));	
		}
		else{
			layout_ChangePasscode.setEnabled(false);
			// Disabling the row and removing its listener keeps taps from reaching ChangePasscode
			// while there is no passcode.
			layout_ChangePasscode.setOnClickListener(null);
			btn_ChangePasscode.setTextColor(getResources().getColor(android.R.color.darker_gray));
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case  R.id.layout_turnPasscodeOnOff: {
			Intent i = new Intent(this,EnterPasscodeActivity.class);
			// The "Onoff" value tells EnterPasscodeActivity which flow to run. finish() removes
			// this screen, so it is rebuilt fresh next time.
			i.putExtra("Albumlock", "Onoff");
			startActivity(i);
			finish();
			break;
		}
		case  R.id.layout_ChangePasscode:
			
			ChangePasscode();
			break;
		case  R.id.AlbumLock_toggleButton_EnableRplblue:
			EnableRPL();
			break;
		case  R.id.AlbumLock_toggleButton_EraseData:
			EraseDataEnable();
			break;

		default:
			break;
		}
	}


	public void SetPasscodeButton(){
		if(!isPasscodeOne){
			btn_TurnPasscodeOnOff.setText(getResources().getString(R.string.AlbumLock_str_Turn_Passcode_On));
		}else{
			btn_TurnPasscodeOnOff.setText(getResources().getString(R.string.AlbumLock_str_Turn_Passcode_Off));	
		}
	}
	private void ChangePasscode(){
		Intent i = new Intent(this,EnterPasscodeActivity.class);
		i.putExtra("Albumlock", "Change");
		startActivity(i);
		finish();
	}
	private void EraseDataEnable(){
	if(tglBtn_EraseData.isChecked()){
		// The click has already checked the toggle. It is unchecked again so that it only becomes
		// checked, and the preference only changes, when Erase is confirmed.
		tglBtn_EraseData.setChecked(false);
		showAlertDialog();

		}else{
			// Switching erase-data off is written right away, without a dialog.
			Preferences.getInstance(getBaseContext()).setEnableEraseData(false);
		}
	}
	private void EnableRPL(){
		if(tglBtn_EnableRPl.isChecked()){
			// The RPL toggle writes its new checked state straight to Preferences.
			Preferences.getInstance(getBaseContext()).setRPLStatus(true);
		}else{
			Preferences.getInstance(getBaseContext()).setRPLStatus(false);
		}
	}
	private void showAlertDialog(){
		final  Dialog AlertDialog = new Dialog(this);
		AlertDialog.setContentView(R.layout.dialog_erasedata);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();  
		// Copies the dialog window's current attributes, then widens it to full width while the
		// height wraps its content.
		lp.copyFrom(AlertDialog.getWindow().getAttributes());  
		lp.width = WindowManager.LayoutParams.FILL_PARENT;  
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		AlertDialog.getWindow().setAttributes(lp);  
		RelativeLayout btn_Erase = (RelativeLayout)AlertDialog.findViewById(R.id.layout_Erase);
		RelativeLayout btn_Cancel = (RelativeLayout)AlertDialog.findViewById(R.id.layout_Cancel);
		AlertDialog.setTitle(getResources().getString(R.string.EraseData_str_dialog_title));
		// The listeners attached after show still catch the first tap, because taps are handled on
		// this thread after this method returns.
		AlertDialog.show();
		btn_Erase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming stores the setting and re-checks the toggle that EraseDataEnable
				// unchecked.
				Preferences.getInstance(getBaseContext()).setEnableEraseData(true);
				tglBtn_EraseData.setChecked(true);
				AlertDialog.dismiss();
			}
		});
		btn_Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel leaves the toggle unchecked and the preference unchanged.
				AlertDialog.dismiss();
			}
		});

	}


}
