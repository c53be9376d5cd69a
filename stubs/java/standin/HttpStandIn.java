package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the HTTP services the app calls (client ID, city lookup, analytics collector and config,
 * OAuth token exchanges, files to download). It is one JDK HttpServer on 127.0.0.1; each area adds its
 * endpoints with {@link #handle}, and runs and tests point the app's settings at {@link #url}.
 */
public class HttpStandIn {
    private static HttpServer server;

    /** Starts the server on a free loopback port once, and gives the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** The full URL of a path on the stand-in, starting it if needed. */
    public static String url(String path) throws IOException {
        return "http://127.0.0.1:" + start() + path;
    }

    /** Serves a path (and everything below it) with the handler, in place of any earlier one. */
    public static synchronized void handle(String path, HttpHandler handler) throws IOException {
        start();
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException notThere) {
        }
        server.createContext(path, handler);
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
