/*
 * Checks the install notification end to end. A local HTTP server records every request it gets,
 * and the emulator's first launch must send exactly one POST to MasUrl.OTA_NOTIFICATION_URL with
 * the body 900 Success. After that, a record store must mark the install, so neither a repeat call
 * in the same run nor a simulated later launch posts again.
 */
package running;

import static org.junit.Assert.assertEquals;

import com.brabetix.billing.midp.MasUrl;
import com.brabetix.instrumentation.midp.InstallNotify;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class InstallNotifyTest
{
    /**
     * A Vector because the server's handler thread adds to it while the test thread reads it.
     */
    private final List<String> posts = new Vector<String>();

    @Test
    public void firstLaunchPostsOnceAndRecordsTheFlag() throws Exception
    {
        // Port 0 takes any free port; http.proxyPort then sends the emulator's HTTP to it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) >= 0; )
                body.write(b);
            posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            // A length of -1 means no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        try
        {
            // RunMID.startApp sends the notification on the first launch
            Phone.start();
            assertEquals(1, posts.size());
            assertEquals("POST " + MasUrl.OTA_NOTIFICATION_URL + " 900 Success", posts.get(0));
            // Opening with create set to false throws if the store is missing, so this line
            // asserts that the store exists.
            RecordStore.openRecordStore(MasUrl.OTA_NOTIFICATION_RECORD_STORE, false).closeRecordStore();

            InstallNotify.sendNotification();
            // a later launch: the flag of this run is gone, the record store is there
            Field started = InstallNotify.class.getDeclaredField("_isMasOTAStarted");
            started.setAccessible(true);
            // Clearing the static flag acts as a new launch, leaving only the record store to
            // prevent a second post.
            started.setBoolean(null, false);
            InstallNotify.sendNotification();
            assertEquals(1, posts.size());
        }
        finally
        {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
