package running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabetix.billing.midp.MasUrl;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.app.Headless;

public class TrialCheckTest
{
    @Test
    public void expiredTrialShowsMessageAndNoLogo()
    {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "running.RunMID" });
        Displayable current = Display.getDisplay(RunMID.instance).getCurrent();
        assertTrue(current instanceof Alert);
        assertEquals(MasUrl.DISPLAY_MESSAGE, ((Alert) current).getString());
        assertEquals(null, RunMID.disp);
    }
}
