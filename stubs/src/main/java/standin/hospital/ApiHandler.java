package standin.hospital;

import org.json.JSONObject;

/**
 * Part of the hospital API stand-in: answers one API name from the request (its params, "S").
 */
public interface ApiHandler {

    /** The reply's data; an ApiException becomes an error reply with its message. */
    JSONObject handle(JSONObject request) throws Exception;

    class ApiException extends Exception {
        public ApiException(String message) {
            super(message);
        }
    }
}
