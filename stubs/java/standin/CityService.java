package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the city service (LBSLocateCity) that location asks for the company city of a
 * located address. It answers from its own small city table: the row whose country, province and
 * city names begin the request's CountryName, ProvinceName and L1CityName (or L2CityName) gives
 * the city; with no such row it answers a failure, as the service does for an unknown place.
 */
public class CityService {
    public static final String PATH = "/restapi/soa2/10398/json/LBSLocateCity";

    /** country, province, city, city id */
    private static final String[][] CITIES = {
            {"中国", "北京", "北京", "1001"},
            {"中国", "上海", "上海", "1002"},
            {"中国", "广东", "广州", "1003"},
            {"中国", "广东", "深圳", "1004"},
            {"中国", "浙江", "杭州", "1005"},
            {"日本", "东京都", "东京", "2001"},
    };

    /** Registers the service on the HTTP stand-in and gives the URL of its production path. */
    public static String install() throws IOException {
        HttpStandIn.handle(PATH, CityService::answer);
        return HttpStandIn.url(PATH);
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        JSONObject request = JSONObject.parseObject(new String(HttpStandIn.readBody(exchange), StandardCharsets.UTF_8));
        JSONObject response = new JSONObject();
        String[] row = request == null ? null : find(request.getString("CountryName"), request.getString("ProvinceName"),
                request.getString("L1CityName"), request.getString("L2CityName"));
        JSONObject status = new JSONObject();
        status.put("Ack", row != null ? "Success" : "Failure");
        response.put("ResponseStatus", status);
        if (row != null) {
            response.put("CountryName", row[0]);
            response.put("ProvinceName", row[1]);
            JSONObject city = new JSONObject();
            city.put("CityID", row[3]);
            city.put("CityName", row[2]);
            JSONArray cities = new JSONArray();
            cities.add(city);
            response.put("CityEntities", cities);
        }
        HttpStandIn.reply(exchange, 200, "application/json;charset=utf-8", response.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static String[] find(String country, String province, String l1City, String l2City) {
        for (String[] row : CITIES) {
            if (begins(country, row[0]) && begins(province, row[1]) && (begins(l1City, row[2]) || begins(l2City, row[2]))) {
                return row;
            }
        }
        return null;
    }

    private static boolean begins(String name, String prefix) {
        return name != null && name.startsWith(prefix);
    }
}
