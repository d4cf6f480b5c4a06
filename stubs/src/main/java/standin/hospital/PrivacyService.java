package standin.hospital;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the hospital API stand-in: the privacy-agreement service. get_privacy_agreement
 * (?appid&version&type; type 1 the privacy policy, type 2 the children's policy) answers the
 * current policy in "data" unless the given version is already the current one;
 * add_privacy_agreement_record stores a consent (form fields appid, code); privacy/common/token
 * issues a fresh id and DES key token.
 */
public class PrivacyService {

    public static final String APP_ID = "rubik_jimo";
    /** {type, id, version, popupName, content} of the current policies. */
    private static final String[][] POLICIES = {
            {"1", "P1003", "3", "隐私政策更新", "我们更新了隐私政策，请阅读并同意后继续使用。"},
            {"2", "C1001", "1", "儿童隐私保护指引", "本指引说明我们如何保护儿童的个人信息。"},
    };

    /** Stored consents, each {appid, code}. */
    public final List<String[]> consents = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    void register(HttpServer server) {
        server.createContext("/privacy/agreement/get_privacy_agreement", this::agreement);
        server.createContext("/privacy/agreement/add_privacy_agreement_record", this::record);
        server.createContext("/privacy/common/token", this::token);
    }

    private void agreement(HttpExchange exchange) throws IOException {
        Map<String, String> query = HospitalApiServer.form(exchange.getRequestURI().getRawQuery());
        JSONObject reply = new JSONObject();
        try {
            for (String[] p : POLICIES) {
                if (APP_ID.equals(query.get("appid")) && p[0].equals(query.get("type")) && !p[2].equals(query.get("version"))) {
                    reply.put("data", new JSONObject().put("id", p[1]).put("version", p[2])
                            .put("popupName", p[3]).put("content", p[4]));
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        HospitalApiServer.send(exchange, reply.toString());
    }

    private void record(HttpExchange exchange) throws IOException {
        Map<String, String> form = HospitalApiServer.form(HospitalApiServer.read(exchange.getRequestBody()));
        boolean known = false;
        for (String[] p : POLICIES) {
            known |= p[1].equals(form.get("code"));
        }
        if (known && APP_ID.equals(form.get("appid"))) {
            synchronized (consents) {
                consents.add(new String[]{form.get("appid"), form.get("code")});
            }
            HospitalApiServer.send(exchange, "{\"code\":0}");
        } else {
            HospitalApiServer.send(exchange, "{\"code\":1,\"msg\":\"unknown policy\"}");
        }
    }

    private void token(HttpExchange exchange) throws IOException {
        HospitalApiServer.send(exchange, "{\"data\":{\"id\":\"" + Long.toHexString(random.nextLong())
                + "\",\"token\":\"" + Long.toHexString(random.nextLong() | Long.MIN_VALUE) + "\"}}");
    }
}
