package standin.hospital;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the hospital API stand-in: the hospital choice. GET ptm/common/api/cities answers the
 * cities, GET ptm/common/api/projects (?type, and cityId to filter) the hospital projects with
 * their API path relative to the host, each as {"code":0,"data":{"list":[..]}}.
 */
class HospitalList {

    private static final String[][] CITIES = {{"370200", "青岛"}, {"370100", "济南"}};
    /** city id, name, project path */
    private static final String[][] PROJECTS = {
            {"370200", "即墨市人民医院", "/rubik/jimo/"},
            {"370200", "青岛市市立医院", "/rubik/qdsl/"},
            {"370100", "济南市中心医院", "/rubik/jnzx/"},
    };

    void register(HttpServer server) {
        server.createContext("/ptm/common/api/cities", this::cities);
        server.createContext("/ptm/common/api/projects", this::projects);
    }

    private void cities(HttpExchange exchange) throws IOException {
        JSONArray list = new JSONArray();
        for (String[] c : CITIES) {
            list.put(new JSONObject(Map.of("id", c[0], "name", c[1])));
        }
        reply(exchange, list);
    }

    private void projects(HttpExchange exchange) throws IOException {
        String city = HospitalApiServer.form(exchange.getRequestURI().getRawQuery()).get("cityId");
        JSONArray list = new JSONArray();
        for (String[] p : PROJECTS) {
            if (city == null || p[0].equals(city)) {
                list.put(new JSONObject(Map.of("cityId", p[0], "projectName", p[1], "projectUrl", p[2])));
            }
        }
        reply(exchange, list);
    }

    private static void reply(HttpExchange exchange, JSONArray list) throws IOException {
        HospitalApiServer.send(exchange, "{\"code\":0,\"data\":{\"list\":" + list + "}}");
    }
}
