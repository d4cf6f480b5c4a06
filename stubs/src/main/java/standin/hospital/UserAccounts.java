package standin.hospital;

import com.lanbevo.lanrelor.rubikui.utils.AesUtils;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the hospital API stand-in: the accounts. "getImageCode" draws a picture captcha for a
 * phone; "sendSmsCode" checks it (once) and issues an SMS code for the purpose "type" (1 reset the
 * password, 2 log in), delivered to the phone's inbox (smsInbox); "U001014" logs in with the SMS
 * code ("valid") or the password (as the app encrypts it) and opens a session; "U001017" checks a reset code.
 */
public class UserAccounts {

    /** login name (phone), password, user id, name, default patient */
    private static final String[][] USERS = {{"13800000001", "secret1", "u1", "张三", "张三"}};

    /** The picture captcha's text per phone, as the picture shows it. */
    public final Map<String, String> captchas = new HashMap<>();
    /** The last SMS code per phone and purpose ("phone/type"). */
    public final Map<String, String> smsInbox = new HashMap<>();
    /** Open sessions and their login name. */
    public final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private static String[] user(String phone) throws ApiHandler.ApiException {
        for (String[] u : USERS) {
            if (u[0].equals(phone)) {
                return u;
            }
        }
        throw new ApiHandler.ApiException("该手机号未注册");
    }

    /** Takes the SMS code of phone and type: a right code is used up. */
    private synchronized void useSmsCode(String phone, String type, String code) throws ApiHandler.ApiException {
        String key = phone + "/" + type;
        if (code.isEmpty() || !code.equals(smsInbox.get(key))) {
            throw new ApiHandler.ApiException("短信验证码错误");
        }
        smsInbox.remove(key);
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
            user(phone);
            smsInbox.put(phone + "/" + type, digits(6));
        }
        return new JSONObject();
    };

    final ApiHandler login = request -> {
        String[] u = user(request.optString("login_name"));
        if (request.has("valid")) {
            useSmsCode(u[0], "2", request.optString("valid"));
        } else if (!AesUtils.encrypt(u[1]).equals(request.optString("password"))) {
            throw new ApiHandler.ApiException("密码错误");
        }
        String session = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
        synchronized (this) {
            sessions.put(session, u[0]);
        }
        return new JSONObject().put("S", session).put("sigBody", "sig_" + u[2]).put("push_account", "push_" + u[2])
                .put("user", new JSONObject().put("user_id", u[2]).put("open_id", "open_" + u[2]).put("name", u[3])
                        .put("login_name", u[0]).put("default_patient_name", u[4]));
    };

    final ApiHandler resetCheck = request -> {
        useSmsCode(user(request.optString("phone"))[0], request.optString("type"), request.optString("valid"));
        return new JSONObject();
    };
}
