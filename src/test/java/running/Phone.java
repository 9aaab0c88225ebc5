package running;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * The phone for a test: MicroEmulator started in-process, once per JVM, with RunMID.
 */
final class Phone
{
    static void start()
    {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "running.RunMID" });
    }

    /** Waits until the events queued so far have run, then answers the screen shown. */
    static Displayable current() throws InterruptedException
    {
        final CountDownLatch done = new CountDownLatch(1);
        Display display = Display.getDisplay(RunMID.instance);
        display.callSerially(new Runnable()
        {
            public void run()
            {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
        return display.getCurrent();
    }
}
