/*
 * A POST whose body parses as a JSON object gets the next clock-seeded counter value as a
 * zero-padded 20-digit ClientID; anything else gets 400.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the client-ID service (GetMKTClientID) on the HTTP stand-in: each JSON POST gets a
 * new 20-digit client ID.
 */
public class ClientIdService {
    public static final String PATH = "/restapi/soa2/10989/GetMKTClientID";

    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    /** Registers the endpoint and gives its URL, for BootService.GET_CLIENTID_URL. */
    public static String install() throws IOException {
        HttpStandIn.handle(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(HttpStandIn.readBody(exchange), "UTF-8");
                try {
                    if (!"POST".equals(exchange.getRequestMethod())) {
                        throw new JSONException("not a POST");
                    }
                    new JSONObject(body);
                    JSONObject answer = new JSONObject();
                    answer.put("ClientID", String.format("%020d", lastId.incrementAndGet()));
                    HttpStandIn.reply(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
                } catch (JSONException e) {
                    HttpStandIn.reply(exchange, 400, "text/plain", e.getMessage().getBytes("UTF-8"));
                }
            }
        });
        return HttpStandIn.url(PATH);
    }
}
