package standin.hospital;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the hospital's API server (not available): a JDK HTTP server on 127.0.0.1 and a
 * free port. The app's http layer POSTs the form field requestData, a JSON text with the api name
 * "TX", the session "S" and the params; the handler registered under that name answers, and the
 * reply is {"code":0,"data":{..}} or {"code":1,"msg":".."}. The privacy service's paths are served
 * by PrivacyService. Point the app at it with UserConfig.apiBaseUrl = server.url().
 */
public class HospitalApiServer {

    private final HttpServer server;
    private final Map<String, ApiHandler> apis = new HashMap<>();
    public final PrivacyService privacy = new PrivacyService();
    public final UserAccounts users = new UserAccounts();
    public final PictureUploadService pictures = new PictureUploadService();

    public HospitalApiServer() throws IOException {
        // One line per API name; each handler keeps its own data.
        apis.put("remindlist", new RemindList());
        apis.put("remindcategory", new RubikApis.RemindCategory());
        apis.put("PatientHPV2", new RubikApis.HomeBlocks());
        apis.put("PatientHP", new RubikApis.HomeTips());
        apis.put("patientVisitList", new RubikApis.PatientVisitList());
        apis.put("visitingRecordList", new RubikApis.VisitingRecordList());
        apis.put("Z013001", new RubikApis.UserFunctions());
        apis.put("Z015002", new RubikApis.LawPage());
        apis.put("getImageCode", users.imageCode);
        apis.put("sendSmsCode", users.smsCode);
        apis.put("U001014", users.login);
        apis.put("U001017", users.resetCheck);
        apis.put("U001018", users.setPassword);
        apis.put("U001010", users.register);
        apis.put("U001015", users.updatePassword);
        apis.put("U001016", users.updatePhone);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serveApi);
        privacy.register(server);
        new HospitalList().register(server);
        pictures.register(server);
        server.start();
    }

    /** The base URL, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONObject request = new JSONObject(form(read(exchange.getRequestBody())).get("requestData"));
            ApiHandler handler = apis.get(request.optString("TX"));
            if (handler == null) {
                throw new ApiHandler.ApiException("unknown api " + request.optString("TX"));
            }
            reply = new JSONObject().put("code", 0).put("data", handler.handle(request)).toString();
        } catch (Exception e) {
            reply = "{\"code\":1,\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        send(exchange, reply);
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** Decodes a query string or a form body. */
    static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
