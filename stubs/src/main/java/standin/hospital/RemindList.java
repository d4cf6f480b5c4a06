package standin.hospital;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the hospital API stand-in: "remindlist", the messages of one category ("type"), newest
 * first, paged by "page" and "page_size", under "list_msg".
 */
class RemindList implements ApiHandler {

    private static final String[][] MESSAGES = {
            // type, send_time, title, content
            {"1", "2026-12-01 09:00", "挂号成功", "您已成功预约内科门诊"},
            {"1", "2026-12-02 10:30", "就诊提醒", "请于明日上午到内科门诊就诊"},
            {"2", "2026-12-02 11:00", "检查报告", "您的血常规报告已出"},
            {"1", "2026-12-03 08:15", "缴费提醒", "您有一笔待缴费用"},
            {"1", "2026-12-04 16:40", "满意度调查", "请对本次就诊进行评价"},
    };

    @Override
    public JSONObject handle(JSONObject request) throws Exception {
        int page = request.optInt("page", 1);
        int size = request.optInt("page_size", 20);
        JSONArray list = new JSONArray();
        int index = 0;
        for (int i = MESSAGES.length - 1; i >= 0; i--) {
            String[] m = MESSAGES[i];
            if (m[0].equals(request.optString("type")) && index++ >= (page - 1) * size && list.length() < size) {
                list.put(new JSONObject().put("type", m[0]).put("send_time", m[1]).put("title", m[2])
                        .put("content", m[3]).put("url_desc", "查看详情").put("url", "news/" + i));
            }
        }
        return new JSONObject().put("list_msg", list);
    }
}
