package com.quanelia.ble.smartcam;

/**
 * Values shared across the app's screens. A storage place is the position of its entry in
 * storageItemArray.
 */
public class Constants {
	public static final int PUBLIC_STORAGE = 0;
	public static final int PRIVATE_STORAGE = 1;

	public static final int PIC_MODE = 0;
	public static final int VIDEO_MODE = 1;
	/**
	 * Shared and mutable across screens. It holds PIC_MODE or VIDEO_MODE.
	 */
	public static int CAM_MODE = PIC_MODE;

	// edit mode of the private album
	public static final int NONE = 0;
	public static final int EDIT = 1;
	/**
	 * Holds NONE or EDIT.
	 */
	public static int MODE = NONE;

	public static String IMAGE_TYPE;
	public static String DEVICE_NAME;
}
