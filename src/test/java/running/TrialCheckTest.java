/*
 * A plain start must end on the expiry alert showing DISPLAY_MESSAGE, with RunMID.disp still null,
 * so the game screen was never built.
 */
package running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabetix.billing.midp.MasUrl;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class TrialCheckTest
{
    @Test
    public void expiredTrialShowsMessageAndNoLogo() throws Exception
    {
        Phone.start();
        Displayable current = Phone.current();
        assertTrue(current instanceof Alert);
        assertEquals(MasUrl.DISPLAY_MESSAGE, ((Alert) current).getString());
        assertEquals(null, RunMID.disp);
    }
}
