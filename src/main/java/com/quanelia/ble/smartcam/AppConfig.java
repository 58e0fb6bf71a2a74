package com.quanelia.ble.smartcam;

/**
 * This class contains basic configuration information for the overall / whole application.
 *
 */
public final class AppConfig {

	/**
	 * defaults to {@code true}
	 */
	public final static Boolean enableRssiLevelIndicator = true; 



	/** 
	 * if the helper application named "Album Lock" is required
	 * defaults to {@code false}
	 */
	public static final Boolean shouldDisplayAlbumLock = false;

	/** 
	 * if the helper application named "About BL Smart Remote" is required.<br>
	 * defaults to {@code false}
	 */
	public static final Boolean shouldDisplayAboutBtsmartRemote = false;

	/**
	 * URL related to the product.
	 */
	public final static String aboutBtsmartRemoteURLString = "http://product.example/remote";

	/**
	 * Recipient (customer service center) of a feedback.
	 */
	public final static String feedbackEmailAddressString = "support@vendor.example";

	// never initialize this class
	private AppConfig() { }

}
