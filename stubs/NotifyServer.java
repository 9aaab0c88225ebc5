/*
 * Stand-in for the store's install-notification service that MasUrl.OTA_NOTIFICATION_URL names,
 * which can't be reached from here. Runs on its own with the JDK: java stubs/NotifyServer.java [port]
 * (default 8080). The emulator's JVM sends the MIDlet's HTTP to it with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. For each POST it prints the request's target,
 * its X-Online-Host header where there is one, and its body, and answers 200.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

public class NotifyServer
{
    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", NotifyServer::handle);
        server.start();
        System.out.println("Install-notification stand-in listening on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; )
            body.write(buf, 0, n);
        if ("POST".equals(exchange.getRequestMethod()))
        {
            System.out.println("POST " + exchange.getRequestURI());
            String host = exchange.getRequestHeaders().getFirst("X-Online-Host");
            if (host != null)
                System.out.println("X-Online-Host: " + host);
            System.out.println("body: " + body.toString("UTF-8"));
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
