/*
 * Typed getters and setters over the private SharedPreferences file "userPrefs". Each setter opens
 * an editor, writes one key and commits. Each getter returns a fixed default when its key is
 * absent. Values outlive any one wrapper, so getInstance can build a new one per call. A setter
 * and its getter share a key only by repeating the same literal, so renaming one side splits the
 * pair.
 */
package welvaRio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.quanelia.ble.smartcam.Constants;

public class Preferences {
	private SharedPreferences prefs;
	private String prefName = "userPrefs";
	public static ProgressDialog pd;
	public Context context;

	private Preferences(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public static Preferences getInstance(Context ctx) {
		return new Preferences(ctx);
	}

	public boolean getAlbumLock() {
		return prefs.getBoolean("AlbumLock", false);

	}

	public boolean getBtSmart() {
		return prefs.getBoolean("BTSmart", false);

	}

	/**
	 * Yields 0 when no flash mode has been stored.
	 */
	public int getPrefrenceFlashMode() {
		return prefs
				.getInt("FlashMode", 0);

	}

	public String getLanguage() {
		return prefs.getString("LanguageSelection", "English");

	}

	public String getPasscode() {
		// Returns the string "None" rather than null when no passcode is set, so callers compare
		// against that literal.
		return prefs.getString("Passcode", "None");

	}

	public int getStoragePlace() {
		// Falls back to Constants.PUBLIC_STORAGE when no storage place was saved.
		return prefs.getInt("StoragePlace", Constants.PUBLIC_STORAGE);

	}

	public void setAlbumLock(boolean state) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("AlbumLock", state);
		// commit writes synchronously and returns whether the write succeeded; this setter and
		// every other one ignore that result.
		editor.commit();

	}

	public void setBtSmart(boolean state) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("BTSmart", state);
		editor.commit();

	}

	public void setPrefrenceFlashMode(int Flash) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("FlashMode", Flash);
		editor.commit();

	}

	public void setLanguage(String selectedLanguage) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("LanguageSelection", selectedLanguage);
		editor.commit();

	}

	public void setPasscode(String Passcode) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Passcode", Passcode);
		editor.commit();

	}

	public void setStoragePlace(int storage) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("StoragePlace", storage);
		editor.commit();

	}

	/**
	 * Stored under "EnableErase", the key getEraseStatus reads with a default of false.
	 */
	public void setEnableEraseData(boolean enableerase) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("EnableErase", enableerase);
		editor.commit();

	}

	/**
	 * Stored under "EnableRPL", read back by getRplStatus with a default of false.
	 */
	public void setRPLStatus(boolean enableRpl) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("EnableRPL", enableRpl);
		editor.commit();

	}

	/**
	 * getRecentCapturePath returns "No Path" until one is saved.
	 */
	public void setRecentCapturePath(String path) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("RecentPath", path);
		editor.commit();
	}
	public String getRecentCapturePath(){
		return prefs.getString("RecentPath", "No Path");
	}
	/**
	 * Uses its own key "RecentPathInPublic", so this path and the one from setRecentCapturePath
	 * are tracked separately; its getter also defaults to "No Path".
	 */
	public void setRecentCapturePathInPublicGallery(String path) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("RecentPathInPublic", path);
		editor.commit();
	}
	public String getRecentCapturePathInPublicGallery(){
		return prefs.getString("RecentPathInPublic", "No Path");
	}
	public boolean getEraseStatus() {
		return prefs
				.getBoolean("EnableErase", false);

	}

	/**
	 * Overwrites the stored count; getNumberofAttempts returns 0 until the first write.
	 */
	public void setNumberofAttempts(int attempts) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("NumberofAttempts", attempts);
		editor.commit();

	}

	public int getNumberofAttempts() {
		return prefs.getInt("NumberofAttempts", 0);

	}

	public boolean getRplStatus() {
		return prefs
				.getBoolean("EnableRPL", false);

	}
	
	/**
	 * getFlashAvailable reads the same key and defaults to false.
	 */
	public void setFlashAvailable(boolean flash){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isFlashAvailable",flash);
		editor.commit();
	}
	public boolean getFlashAvailable(){
		return prefs.getBoolean("isFlashAvailable",false);
	}

	/**
	 * getCamMode returns Constants.PIC_MODE when nothing has been saved.
	 */
	public void setCamMode(int mode) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("CamMode", mode);
		editor.commit();
	}

	/**
	 * Persists a single boolean under "WhichCam"; getCam reads it back and yields false when
	 * unset.
	 */
	public void setCam(boolean whichcam) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("WhichCam", whichcam);
		editor.commit();

	}

	public boolean getCam() {
		return prefs.getBoolean("WhichCam", false);

	}

	public int getCamMode() {
		return prefs.getInt("CamMode", Constants.PIC_MODE);

	}

}
