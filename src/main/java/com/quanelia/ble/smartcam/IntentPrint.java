package com.quanelia.ble.smartcam;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * This class is used for printing through the network
 * using the Cloud Print app
 * */
public class IntentPrint {

	private Context context;
	PackageManager pm;
	/**
	 * One instance is kept and holds the Context of its latest caller; a caller with another Context
	 * gets a new instance, so no print starts from a screen that has gone.
	 */
	public static IntentPrint instance=null;

	private IntentPrint(Context c) {

		this.context = c;
		pm = context.getPackageManager();

	}
	
	
	/**
	 * Create a new instance if it's null or holds another Context
	 * */
	public static IntentPrint getInstance(Context c)
	{
		if(instance == null || instance.context != c){
			instance = new IntentPrint(c);
		}
		return instance;

	}



	public void printImage(Uri image){

		// Print goes only through the named print app; if it is not installed, the store page for
		// it is opened.
		if(hasGoogleCloudPrint()){


			printViaGoogleCloudPrintApp(image);

		}
		else{
			startPlayStore();
		}
	}


	private boolean hasGoogleCloudPrint(){

		boolean exists = false;
		try{
			// getPackageInfo throws NameNotFoundException when the package is missing, and that is
			// the only way this check sees it.
			pm.getPackageInfo("com.pauloslf.cloudprint", 0);
			exists = true;
		}
		catch(PackageManager.NameNotFoundException ne){
			exists =false;
		}


		return  exists;
	}





	private void printViaGoogleCloudPrintApp(Uri content){

		Intent printIntent = new Intent(Intent.ACTION_SEND); 
		printIntent.setPackage("com.pauloslf.cloudprint"); 
		printIntent.setType("image/*"); 
		String printTitle = "Print Test Title"; 
		printIntent.putExtra(Intent.EXTRA_TITLE, printTitle); 
		printIntent.putExtra(Intent.EXTRA_STREAM, content); 
		// Without FLAG_ACTIVITY_NEW_TASK this works only when the stored context is an Activity.
		context.startActivity(printIntent); 
	}

	private void startPlayStore(){
		Uri uri = Uri.parse("market://details?id=com.pauloslf.cloudprint"); 
		Intent marketIntent = new Intent(Intent.ACTION_VIEW,uri);
		context.startActivity(marketIntent); 
	}
}
