package standin.hospital;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the hospital API stand-in: the home, records, messages and user-centre APIs of the app's
 * screens, each answering from its own small table and the request's params.
 */
class RubikApis {

    /** "PatientHPV2": the home blocks under "list" (an "S1" block is one entry, the others hold
     * "detail_list"), and their version time "LT". */
    static class HomeBlocks implements ApiHandler {
        static final long VERSION = 1764547200000L;
        /** block type, then entries of name, route type, code ("S1": the block's own entry). */
        private static final String[][] BLOCKS = {
                {"slider", "院内新闻", "03", "https://hospital.example/web/news.html", "就医指南", "03", "https://hospital.example/web/guide.html"},
                {"S1", "预约挂号", "03", "https://hospital.example/web/register.html"},
                {"S2", "症状导诊", "02", "001", "医院导航", "02", "006"},
                {"S4", "科室介绍", "02", "007", "健康资讯", "02", "008", "健康百科", "02", "009", "找医生", "02", "doctor"},
        };

        @Override
        public JSONObject handle(JSONObject request) throws Exception {
            JSONArray list = new JSONArray();
            for (String[] b : BLOCKS) {
                JSONObject block = new JSONObject().put("type", b[0]);
                if ("S1".equals(b[0])) {
                    block.put("name", b[1]).put("icon", "").put("route_type", b[2]).put("code", b[3]);
                } else {
                    JSONArray items = new JSONArray();
                    for (int i = 1; i < b.length; i += 3) {
                        items.put(new JSONObject().put("name", b[i]).put("icon", "").put("type", b[i + 1]).put("code", b[i + 2]));
                    }
                    block.put("detail_list", items);
                }
                list.put(block);
            }
            return new JSONObject().put("LT", VERSION).put("list", list);
        }
    }

    /** Message categories: type, name, unread, latest time, latest content. */
    private static final String[][] CATEGORIES = {
            {"1", "就诊消息", "2", "2026-12-04 16:40", "请对本次就诊进行评价"},
            {"2", "报告消息", "1", "2026-12-02 11:00", "您的血常规报告已出"},
    };

    /** "remindcategory": the message categories under "lst_entrance". */
    static class RemindCategory implements ApiHandler {
        @Override
        public JSONObject handle(JSONObject request) throws Exception {
            JSONArray list = new JSONArray();
            for (String[] c : CATEGORIES) {
                list.put(new JSONObject().put("type", c[0]).put("name", c[1]).put("icon", "")
                        .put("unread_num", Integer.parseInt(c[2])).put("latest_time", c[3]).put("latest_content", c[4]));
            }
            return new JSONObject().put("lst_entrance", list);
        }
    }

    /** "PatientHP": module "tip" answers the unread messages of all categories as "unread_num". */
    static class HomeTips implements ApiHandler {
        @Override
        public JSONObject handle(JSONObject request) throws Exception {
            if (!"tip".equals(request.optString("module"))) {
                throw new ApiException("unknown module");
            }
            int unread = 0;
            for (String[] c : CATEGORIES) {
                unread += Integer.parseInt(c[2]);
            }
            return new JSONObject().put("unread_num", unread);
        }
    }

    /** Patients: patient_visit_id, name. */
    private static final String[][] PATIENTS = {{"p1", "张三"}, {"p2", "李四"}};
    /** Visits: patient_visit_id, dept, date, status, status colour, clinic type, labels. */
    private static final String[][] VISITS = {
            {"p1", "内科", "2026-12-01", "已就诊", "#999999", "普通门诊", "医保"},
            {"p2", "儿科", "2026-12-03", "待就诊", "#ff4200", "专家门诊", ""},
            {"p1", "眼科", "2026-12-05", "待就诊", "#ff4200", "", "复诊,医保"},
    };

    /** "patientVisitList": the account's patients under "list". */
    static class PatientVisitList implements ApiHandler {
        @Override
        public JSONObject handle(JSONObject request) throws Exception {
            JSONArray list = new JSONArray();
            for (String[] p : PATIENTS) {
                list.put(new JSONObject().put("patient_visit_id", p[0]).put("patient_name", p[1]));
            }
            return new JSONObject().put("list", list);
        }
    }

    /** "visitingRecordList": visits, newest first, of one patient ("patient_visit_id", all if
     * missing or "all"), paged by "page" and "page_size", under "list". */
    static class VisitingRecordList implements ApiHandler {
        @Override
        public JSONObject handle(JSONObject request) throws Exception {
            String patient = request.optString("patient_visit_id", "all");
            int page = request.optInt("page", 1);
            int size = request.optInt("page_size", 20);
            JSONArray list = new JSONArray();
            int index = 0;
            for (int i = VISITS.length - 1; i >= 0; i--) {
                String[] v = VISITS[i];
                if (("all".equals(patient) || v[0].equals(patient)) && index++ >= (page - 1) * size && list.length() < size) {
                    JSONArray labels = new JSONArray();
                    for (String label : v[6].isEmpty() ? new String[0] : v[6].split(",")) {
                        labels.put(label);
                    }
                    list.put(new JSONObject().put("patient_name", name(v[0])).put("dept_name", v[1])
                            .put("medical_date", v[2]).put("order_status_name", v[3])
                            .put("order_status_name_color", v[4]).put("clinic_type_name", v[5])
                            .put("labels", labels).put("detail_url", "https://hospital.example/web/visit.html?id=" + i));
                }
            }
            return new JSONObject().put("list", list);
        }

        private static String name(String patientVisitId) {
            for (String[] p : PATIENTS) {
                if (p[0].equals(patientVisitId)) {
                    return p[1];
                }
            }
            return "";
        }
    }

    /** "Z013001": the user centre's functions of kind "dynamic_func" under "list". */
    static class UserFunctions implements ApiHandler {
        /** kind, name, route type, url */
        private static final String[][] FUNCTIONS = {
                {"02", "我的预约", "03", "https://hospital.example/web/orders.html"},
                {"02", "就诊人管理", "03", "https://hospital.example/web/patients.html"},
                {"01", "首页推荐", "02", "008"},
        };

        @Override
        public JSONObject handle(JSONObject request) throws Exception {
            JSONArray list = new JSONArray();
            for (String[] f : FUNCTIONS) {
                if (f[0].equals(request.optString("dynamic_func"))) {
                    list.put(new JSONObject().put("name", f[1]).put("pic", "").put("type", f[2]).put("url", f[3]));
                }
            }
            return new JSONObject().put("list", list);
        }
    }

    /** "Z015002": the page address ("web_url") of a terms text by its "key". */
    static class LawPage implements ApiHandler {
        private static final String[][] PAGES = {{"service", "https://hospital.example/web/service.html"}, {"privacy", "https://hospital.example/web/privacy.html"}};

        @Override
        public JSONObject handle(JSONObject request) throws Exception {
            for (String[] p : PAGES) {
                if (p[0].equals(request.optString("key"))) {
                    return new JSONObject().put("web_url", p[1]);
                }
            }
            throw new ApiException("no page " + request.optString("key"));
        }
    }
}
