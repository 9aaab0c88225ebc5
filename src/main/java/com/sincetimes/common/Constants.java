/*
 * Holds one static, non-final setting that any code can reassign at runtime.
 */
package com.sincetimes.common;

public class Constants  {
	
	/**
	 * Sent as the X-Online-Host header of the install notification; empty sends no header.
	 */
	public static String OTA_IP = "";

}
