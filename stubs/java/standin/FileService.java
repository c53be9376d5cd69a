package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the web servers the app downloads files from (the images of a share): serves the files put
 * here under /files/ on the HTTP stand-in, and answers 404 for any other name.
 */
public class FileService {
    private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    public static void install() throws IOException {
        HttpStandIn.handle("/files/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
                if (body == null) {
                    HttpStandIn.reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                } else {
                    HttpStandIn.reply(exchange, 200, "application/octet-stream", body);
                }
            }
        });
    }

    /** Serves the bytes under the name, and gives their URL. */
    public static String put(String name, byte[] body) throws IOException {
        files.put(name, body);
        return HttpStandIn.url("/files/" + name);
    }
}
