package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in servers of Weibo, QQ and WeChat on the HTTP stand-in: the authorize pages (which
 * redirect to the app's redirect URL with a code for the user signed into that app, see {@link OtherApps}),
 * the code-for-token exchanges, and WeChat's user info for a token. The app's settings keep the real URLs;
 * tests point them at {@link HttpStandIn#url}.
 */
public class OAuthService {

    public static void install() throws IOException {
        HttpStandIn.handle("/oauth2/authorize", authorize(OtherApps.WEIBO));
        HttpStandIn.handle("/oauth2.0/authorize", authorize(OtherApps.QQ));
        HttpStandIn.handle("/oauth2/access_token", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = params(exchange);
                String token = OtherApps.exchangeCode(OtherApps.WEIBO, params.get("code"));
                if (token == null) {
                    json(exchange, 400, "{\"error\":\"invalid_grant\",\"error_code\":1}");
                } else {
                    json(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":3600,\"uid\":\""
                            + OtherApps.openIdOfToken(OtherApps.WEIBO, token) + "\"}");
                }
            }
        });
        // The token endpoints ignore client_id and client_secret, which the real servers require.
        HttpStandIn.handle("/oauth2.0/token", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String token = OtherApps.exchangeCode(OtherApps.QQ, params(exchange).get("code"));
                String body = token == null ? "error=invalid_grant"
                        : "access_token=" + token + "&expires_in=3600&refresh_token=" + token.substring(0, 16);
                HttpStandIn.reply(exchange, 200, "text/plain; charset=utf-8", body.getBytes("UTF-8"));
            }
        });
        HttpStandIn.handle("/sns/userinfo", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = params(exchange);
                String openId = OtherApps.openIdOfToken(OtherApps.WECHAT, params.get("access_token"));
                if (openId == null || !openId.equals(params.get("openid"))) {
                    json(exchange, 200, "{\"error\":\"invalid_token\"}");
                } else {
                    json(exchange, 200, "{\"openid\":\"" + openId + "\",\"nickname\":\""
                            + OtherApps.nickname(OtherApps.WECHAT, openId) + "\"}");
                }
            }
        });
    }

    private static HttpHandler authorize(final String app) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = params(exchange);
                String redirect = params.get("redirect_uri");
                // Unlike the real authorize pages, this redirects at once with no sign-in or
                // consent page, decided only by OtherApps.userConfirms, and ignores client_id.
                String code = OtherApps.userConfirms ? OtherApps.issueCode(app) : null;
                String query = code != null ? "code=" + code : "error=access_denied&error_code=1";
                if (params.get("state") != null) {
                    query += "&state=" + params.get("state");
                }
                exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + query);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            }
        };
    }

    /** The parameters of the query and of a form body. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(HttpStandIn.readBody(exchange), "UTF-8");
        for (String part : new String[] { query, body }) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        HttpStandIn.reply(exchange, status, "application/json; charset=utf-8", body.getBytes("UTF-8"));
    }
}
