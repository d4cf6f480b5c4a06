package standin.hospital;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Part of the hospital API stand-in: the picture upload service. POST /ptm/common/api/pic/upload
 * takes a multipart/form-data body, stores the bytes of its part "file" and answers
 * {"code":0,"data":{"url":".."}} (or {"code":1,"msg":".."}); a GET of that URL gives the bytes back.
 */
public class PictureUploadService {

    private static final String PATH = "/ptm/common/api/pic/";
    /** The stored pictures; picture n is served at PATH + n. */
    public final List<byte[]> pictures = new CopyOnWriteArrayList<>();

    void register(HttpServer server) {
        server.createContext(PATH, this::serve);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        if ("upload".equals(name) && "POST".equals(exchange.getRequestMethod())) {
            byte[] file = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
            if (file == null) {
                HospitalApiServer.send(exchange, "{\"code\":1,\"msg\":\"no file part\"}");
                return;
            }
            pictures.add(file);
            String url = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + PATH + (pictures.size() - 1);
            HospitalApiServer.send(exchange, "{\"code\":0,\"data\":{\"url\":" + JSONObject.quote(url) + "}}");
            return;
        }
        int n = name.matches("\\d{1,9}") ? Integer.parseInt(name) : -1;
        byte[] bytes = n >= 0 && n < pictures.size() ? pictures.get(n) : null;
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        if (bytes != null) {
            out.write(bytes);
        }
        out.close();
    }

    /** The content of the part named "file", or null. */
    static byte[] filePart(String contentType, InputStream in) throws IOException {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            body.write(buf, 0, n);
        }
        // ISO-8859-1 maps each byte to one char, so the bytes survive the split.
        String text = body.toString("ISO-8859-1");
        for (String part : text.split(Pattern.quote("--" + contentType.substring(at + 9).replace("\"", "")))) {
            int end = part.indexOf("\r\n\r\n");
            if (end > 0 && part.substring(0, end).contains("name=\"file\"") && part.endsWith("\r\n")) {
                return part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
