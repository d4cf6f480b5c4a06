package standin.hospital;

import com.lanbevo.lanrelor.rubikui.utils.AesUtils;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the hospital API stand-in: the accounts. "getImageCode" draws a picture captcha for a
 * phone; "sendSmsCode" checks it (once) and issues an SMS code for the purpose "type" (1 reset the
 * password, 2 log in: a registered phone; 3 register, 4 change the phone: a new one), delivered to the
 * phone's inbox (smsInbox); "U001014" logs in with the SMS code ("valid") or the password (as the app
 * encrypts it) and opens a session; "U001017" checks a reset code, which "U001018" then uses up to set
 * the password; "U001010" registers a phone; in a session "U001015" changes the password and
 * "U001016" the phone.
 */
public class UserAccounts {

    /** login name (phone), password as the app sends it (null: none), user id, name, default patient, create time */
    private final List<String[]> accounts = new ArrayList<>(Arrays.asList(new String[][]{
            {"13800000001", AesUtils.encrypt("secret1"), "u1", "张三", "张三", "2020-01-01 08:00:00"}}));

    /** The picture captcha's text per phone, as the picture shows it. */
    public final Map<String, String> captchas = new HashMap<>();
    /** The last SMS code per phone and purpose ("phone/type"). */
    public final Map<String, String> smsInbox = new HashMap<>();
    /** Open sessions and their account. */
    public final Map<String, String[]> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private synchronized String[] find(String phone) {
        for (String[] u : accounts) {
            if (u[0].equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private String[] user(String phone) throws ApiHandler.ApiException {
        String[] u = find(phone);
        if (u == null) {
            throw new ApiHandler.ApiException("该手机号未注册");
        }
        return u;
    }

    private void unregistered(String phone) throws ApiHandler.ApiException {
        if (find(phone) != null) {
            throw new ApiHandler.ApiException("该手机号已注册");
        }
    }

    private synchronized String[] session(JSONObject request) throws ApiHandler.ApiException {
        String[] u = sessions.get(request.optString("S"));
        if (u == null) {
            throw new ApiHandler.ApiException("登录已失效");
        }
        return u;
    }

    /** Checks the SMS code of phone and type; a right code is used up if useUp is set. */
    private synchronized void checkSmsCode(String phone, String type, String code, boolean useUp) throws ApiHandler.ApiException {
        String key = phone + "/" + type;
        if (code.isEmpty() || !code.equals(smsInbox.get(key))) {
            throw new ApiHandler.ApiException("短信验证码错误");
        }
        if (useUp) {
            smsInbox.remove(key);
        }
    }

    final ApiHandler imageCode = request -> {
        String phone = request.optString("phone");
        String text = digits(4);
        synchronized (this) {
            captchas.put(phone, text);
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(text, 12, 22);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new JSONObject().put("image", Base64.getEncoder().encodeToString(png.toByteArray()));
    };

    final ApiHandler smsCode = request -> {
        String phone = request.optString("phone");
        String type = request.optString("type");
        synchronized (this) {
            String captcha = captchas.remove(phone);
            if (captcha == null || !captcha.equalsIgnoreCase(request.optString("image_code"))) {
                throw new ApiHandler.ApiException("图形验证码错误");
            }
            if ("3".equals(type) || "4".equals(type)) {
                unregistered(phone);
            } else {
                user(phone);
            }
            smsInbox.put(phone + "/" + type, digits(6));
        }
        return new JSONObject();
    };

    final ApiHandler login = request -> {
        String[] u = user(request.optString("login_name"));
        if (request.has("valid")) {
            checkSmsCode(u[0], "2", request.optString("valid"), true);
        } else if (!request.optString("password").equals(u[1])) {
            throw new ApiHandler.ApiException("密码错误");
        }
        String session = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
        synchronized (this) {
            sessions.put(session, u);
        }
        return new JSONObject().put("S", session).put("sigBody", "sig_" + u[2]).put("push_account", "push_" + u[2])
                .put("user", new JSONObject().put("user_id", u[2]).put("open_id", "open_" + u[2]).put("name", u[3])
                        .put("login_name", u[0]).put("default_patient_name", u[4]).put("create_time", u[5]));
    };

    final ApiHandler resetCheck = request -> {
        checkSmsCode(user(request.optString("phone"))[0], request.optString("type"), request.optString("valid"), false);
        return new JSONObject();
    };

    final ApiHandler setPassword = request -> {
        String[] u = user(request.optString("phone"));
        checkSmsCode(u[0], request.optString("type"), request.optString("valid"), true);
        u[1] = request.optString("password");
        return new JSONObject();
    };

    final ApiHandler register = request -> {
        String phone = request.optString("phone");
        unregistered(phone);
        checkSmsCode(phone, "3", request.optString("valid"), true);
        synchronized (this) {
            accounts.add(new String[]{phone, null, "u" + (accounts.size() + 1), "", "",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())});
        }
        return new JSONObject();
    };

    final ApiHandler updatePassword = request -> {
        String[] u = session(request);
        if (!request.optString("old_password").equals(u[1])) {
            throw new ApiHandler.ApiException("原密码错误");
        }
        u[1] = request.optString("password");
        return new JSONObject();
    };

    final ApiHandler updatePhone = request -> {
        String[] u = session(request);
        String phone = request.optString("phone");
        unregistered(phone);
        checkSmsCode(phone, "4", request.optString("valid"), true);
        u[0] = phone;
        return new JSONObject();
    };
}
