/*
 * Static configuration read across the app: feature switches, server URLs all built on one host,
 * and the key names under which the user session is stored.
 */
package com.lanrelor.monkey.rubikapp.a;

/**
 * The app's build settings: hosts, modes and the keys of the stored user session. The host is a
 * setting: the system property "rubik.host" points a run at another server.
 */
public class UserConfig {

    /**
     * Read once when the class loads; it falls back to the built-in host when the property is
     * unset.
     */
    private static final String HOST = System.getProperty("rubik.host", "https://hospital.example");

    /** Several hospitals: the user picks one from the hospital list. */
    public static boolean multiHospital = false;
    /** Guide pages are shown once after install. */
    public static boolean showGuide = true;
    /** Number of guide pages. */
    public static int guidePageCount = 3;
    /** Full home (home, records, user) instead of the guest home (home, user). */
    public static boolean fullHome = true;
    /** 0 hides the logo in the home header. */
    public static int logoMode = 1;

    /**
     * Built from HOST at class load, so a later change of the property reaches getBaseHost but not
     * these URLs.
     */
    public static String apiBaseUrl = HOST + "/";
    public static String webBaseUrl = HOST + "/web/";
    public static String projectsUrl = HOST + "/ptm/common/api/projects?type=1";
    public static String userServiceAgreementUrl = HOST + "/web/agreement.html";

    /**
     * Key names of the stored session. Renaming one leaves values saved under the old name unread.
     */
    public static final String LOGIN_STATUS_KEY = "login_status";
    public static final String OPEN_ID_KEY = "open_id";
    public static final String USER_NAME_KEY = "user_name";
    public static final String ID_CARD_KEY = "id_card";
    public static final String PHONE_KEY = "phone";
    public static final String SESSION_KEY = "session";
    public static final String DEFAULT_USER_KEY = "default_user";
    public static final String SIG_BODY = "sig_body";
    public static final String USER_ID = "user_id";
    public static final String ADDRESS_KEY = "address";
    public static final String ALIAS_KEY = "alias";
    public static final String CREATE_KEY = "create_time";

    /** Read at each call, so a run can point it at this machine after start. */
    public static String getBaseHost() {
        // Falls back to HOST, the value read at class load.
        return System.getProperty("rubik.host", HOST);
    }
}
