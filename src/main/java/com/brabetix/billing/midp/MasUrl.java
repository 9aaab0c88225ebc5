/*
 * Holds public, non-final static settings: expiry values, a notice message, an
 * install-notification address and record-store name, and billing and prompt settings that start
 * as null. InstallNotify copies the address and store name into its own fields when that class
 * initializes, so later changes here do not reach it.
 */
package com.brabetix.billing.midp;

public class MasUrl  {
	
	public static long MAS_EXPIRATION_DATE=1059667200000l;
	public static String DISPLAY_MESSAGE= "This trial application has expired. Please download the full version";
	//PERMIT RUN
    public static String MAS_PERMITRUN_URL = null;
		
	public static int MAS_EXPIRATION_LAUNCHES = -1;
	
	
	public static String OTA_NOTIFICATION_URL = "http://mbox.monternet.com/4g/w?d=NOKIA7650&url=http%3A%2F%2Ff%2FMasCmd%3Fc%3DInstallNotify%26cat%3D5002%26appID%3DYOUR_APP_ID";
	/**
	 * Name of the record store whose existence InstallNotify takes to mean the install notice was
	 * already delivered.
	 */
	public static String OTA_NOTIFICATION_RECORD_STORE = "MAS8488941";
    // SUBSCRIPTION
	public static String MAS_SUBSCRIPTION_BASE_BILLING_URL = null;
	public static String MAS_PACKET_BASE_BILLING_URL = null;
	public static String DEFAULT_CLIENT_TIMED_RESPONSE_MESSAGE = null;
	public static String MAS_CLIENT_TIMED_EXPIRATION_URL = null;
	public static String CLIENT_TIMED_DECLINE_BUTTON_LABEL = null;
	public static String CLIENT_TIMED_PURCHASE_BUTTON_LABEL = null;
	

}
