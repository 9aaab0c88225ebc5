/*
 * Gives tests one emulated phone and the means to drive it. start boots MicroEmulator without a
 * window, running RunMID. current syncs with the display's event queue, command and labels reach a
 * screen's commands through reflection on Displayable, field reads private state, and waitFor
 * polls for what the game's own thread changes. Commands run on the caller's thread, so they take
 * effect before command returns.
 */
package running;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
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
        // Records are kept in memory, and RunMID is loaded by the test's own class loader, so
        // statics such as RunMID.disp are the ones the tests read.
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "running.RunMID" });
    }

    /** Waits until the events queued so far, and those that they queue, have run; answers the screen shown. */
    static Displayable current() throws InterruptedException
    {
        Display display = Display.getDisplay(RunMID.instance);
        // Two rounds: the first waits out the events queued before the call, and the second waits
        // for the events those queued in turn.
        for (int i = 0; i < 2; i++)
        {
            final CountDownLatch done = new CountDownLatch(1);
            display.callSerially(new Runnable()
            {
                public void run()
                {
                    done.countDown();
                }
            });
            // The result of await is not checked, so a stalled queue costs up to 5 s a round,
            // after which the current screen is returned anyway.
            done.await(5, TimeUnit.SECONDS);
        }
        return display.getCurrent();
    }

    /** Chooses the command with that label, as the soft keys do. */
    static void command(Displayable d, String label) throws Exception
    {
        // The first command with an equal label wins; the AssertionError makes a missing command
        // fail the test.
        for (Object c : (Vector<?>) call(d, "getCommands"))
            if (((Command) c).getLabel().equals(label))
            {
                ((CommandListener) call(d, "getCommandListener")).commandAction((Command) c, d);
                return;
            }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /** The labels of the commands that a screen offers. */
    static String labels(Displayable d) throws Exception
    {
        StringBuffer labels = new StringBuffer();
        for (Object c : (Vector<?>) call(d, "getCommands"))
            labels.append(((Command) c).getLabel()).append(' ');
        // Each label is followed by a space, the last one too.
        return labels.toString();
    }

    static Object field(Object o, String name) throws Exception
    {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass is
        // not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Polls for at most 20 s. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception
    {
        // 400 polls of 50 ms each; the final call gives the caller the condition's value after the
        // last sleep, and exceptions from the condition propagate.
        for (int i = 0; i < 400 && !condition.call(); i++)
            Thread.sleep(50);
        return condition.call();
    }

    private static Object call(Displayable d, String method) throws Exception
    {
        // Looked up on Displayable itself, so it works for any subclass, such as Alert, TextBox or
        // Canvas.
        Method m = Displayable.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(d);
    }
}
