/*
 * Entry point of the MIDlet: startApp shows the logo screen, or the game screen once it exists.
 * The game screen is saved on destroy and paused on pause, and the static instance lets other
 * classes reach the Display.
 */
package running;

import com.brabetix.billing.midp.TrialOnDate;
import com.brabetix.instrumentation.midp.InstallNotify;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// 主类
public class RunMID extends MIDlet 
{
	/**
	 * The date check runs only on the first startApp in this process; when it returns true, no
	 * screen is shown.
	 */
	private static boolean isTrialStarted = false;

	static RunDisp disp = null;
	static RunMID instance;

	protected void startApp() throws MIDletStateChangeException 
	{
		InstallNotify.sendNotification();
		if (!isTrialStarted) 
		{
			isTrialStarted = true;
			if (TrialOnDate.expirationOnDate(this)) 
			{
				return;
			}
		}
		showStartScreen();
	}

	public static void quitApp() 
	{
		// destroyApp runs first so the scores and settings are written before the MIDlet ends.
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public void destroyApp(boolean unconditional) 
	{
		// 启动画面期间主画面尚未创建
		if (disp != null)
			disp.writeData();
	}

	public void pauseApp() 
	{
		if (disp != null)
			disp.doPause();
	}

	/**
	 * Called from StartDisp when the logo tick fires; it creates the single game screen.
	 */
	static void startMain() 
	{
		disp = new RunDisp();
		getDisplay().setCurrent(disp);
	}

	static Display getDisplay() 
	{
		return Display.getDisplay(instance);
	}

	/**
	 * When the game screen already exists, a later startApp returns to it instead of replaying the
	 * logo.
	 */
	public void showStartScreen() 
	{
		if (disp == null)
			Display.getDisplay(this).setCurrent(new StartDisp());
		else
			Display.getDisplay(this).setCurrent(disp);
	}

	public RunMID() 
	{
		instance = this;
	}
}
