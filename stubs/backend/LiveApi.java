/*
 * Backend stand-in (see Backend): live courses. The lists by course status (2 live now, 1 upcoming, 3 replays), the
 * user's live courses, a course's details with its sessions (livePlayStatu 1 live, 2 upcoming, 3 replay) and
 * teachers, and each session channel's HLS playlist at live/<channelId>.m3u8.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


class LiveApi {
    static final int PAGE_SIZE = 4;

    static void register(Backend backend) {
        backend.route("/app/live/list", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object course : backend.table("liveCourses")) {
                if (((JSONObject) course).getIntValue("status") == request.number("status")) {
                    rows.add(row(backend, (JSONObject) course));
                }
            }
            return Backend.ok(Backend.page(rows, request.number("page.currentPage"), PAGE_SIZE, "listCourseWeekLiveSum"));
        });
        backend.route("/app/live/user", request -> {
            if (backend.find("users", "id", request.number("userId")) == null) {
                return Backend.fail("请先登录");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Object mine : backend.table("liveUsers")) {
                JSONObject course = backend.find("liveCourses", "id", ((JSONObject) mine).getIntValue("courseId"));
                if (((JSONObject) mine).getIntValue("userId") == request.number("userId")
                        && course.getIntValue("status") == request.number("status")) {
                    rows.add(row(backend, course));
                }
            }
            return Backend.ok(Backend.page(rows, request.number("page.currentPage"), PAGE_SIZE, "myLive"));
        });
        backend.route("/app/live/details", request -> {
            JSONObject course = backend.find("liveCourses", "id", request.number("courseId"));
            if (course == null) {
                return Backend.fail("课程不存在");
            }
            JSONObject entity = row(backend, course);
            entity.put("currentPrice", course.getFloatValue("currentprice"));
            entity.put("context", course.getString("context"));
            entity.put("isOk", course.getFloatValue("currentprice") == 0 || bought(backend, request.number("userId"), course.getIntValue("id")));
            JSONArray teachers = new JSONArray();
            for (Object id : course.getJSONArray("teacherIds")) {
                teachers.add(backend.find("liveTeachers", "id", id));
            }
            entity.put("teacherList", teachers);
            entity.put("towList", sessions(backend, course.getIntValue("id")));
            return Backend.ok(entity);
        });
        backend.route("/live/", request -> {
            String channel = request.path.substring("/live/".length()).replace(".m3u8", "");
            if (!request.path.endsWith(".m3u8") || backend.find("liveSessions", "channelId", channel) == null) {
                return new Backend.Reply(404, "text/plain", "no such channel".getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < 3; i++) {
                playlist.append("#EXTINF:10.0,\n").append(channel).append('-').append(i).append(".ts\n");
            }
            return new Backend.Reply(200, "application/vnd.apple.mpegurl", playlist.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** A course as the list rows read it; the lesson counts come from its sessions. */
    private static JSONObject row(Backend backend, JSONObject course) {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"id", "name", "mobileLogo", "currentprice", "viewcount", "liveBeginTime", "liveEndTime"}) {
            row.put(key, course.get(key));
        }
        JSONArray sessions = sessions(backend, course.getIntValue("id"));
        int started = 0, ended = 0;
        for (Object session : sessions) {
            int statu = ((JSONObject) session).getIntValue("livePlayStatu");
            started += statu == 2 ? 0 : 1;
            ended += statu == 3 ? 1 : 0;
        }
        row.put("count", started);
        row.put("endCount", ended);
        row.put("lessionnum", sessions.size());
        return row;
    }

    private static JSONArray sessions(Backend backend, int courseId) {
        JSONArray sessions = new JSONArray();
        for (Object session : backend.table("liveSessions")) {
            if (((JSONObject) session).getIntValue("courseId") == courseId) {
                sessions.add(session);
            }
        }
        return sessions;
    }

    private static boolean bought(Backend backend, int userId, int courseId) {
        for (Object mine : backend.table("liveUsers")) {
            JSONObject row = (JSONObject) mine;
            if (row.getIntValue("userId") == userId && row.getIntValue("courseId") == courseId && row.getBooleanValue("bought")) {
                return true;
            }
        }
        return false;
    }
}
