/*
 * Gates the app on a fixed instant: the caller asks expirationOnDate first, and by the time it
 * answers true the expiry alert is already on the screen.
 */
package com.brabetix.billing.midp;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TrialOnDate  {
	
	/**
	 * Before MasUrl.MAS_EXPIRATION_DATE returns false. At or after it, shows
	 * MasUrl.DISPLAY_MESSAGE until dismissed and returns true.
	 */
	public static boolean expirationOnDate(MIDlet midlet) {
		// Both sides are milliseconds since the epoch, so MAS_EXPIRATION_DATE is read in that
		// unit.
		if (System.currentTimeMillis() < MasUrl.MAS_EXPIRATION_DATE) {
			return false;
		}
		Alert alert = new Alert(null, MasUrl.DISPLAY_MESSAGE, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(midlet).setCurrent(alert);
		return true;
	}

}
