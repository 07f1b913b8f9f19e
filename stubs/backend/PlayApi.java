/*
 * Backend stand-in (see Backend): what playing a lesson writes and reads besides the media. The learn-time marks
 * (sign 0 enter, 2 start, 1 end) are rows of "learnRecords"; a course's comments are rows of "comments", listed
 * newest first with the commenter's name fields and avatar (from "profiles").
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class PlayApi {
    static final int PAGE_SIZE = 5;

    static void register(Backend backend) {
        backend.route("/app/user/learnTime", request -> {
            int userId = request.number("userId");
            if (backend.find("users", "id", userId) == null) {
                return Backend.fail("用户不存在");
            }
            JSONObject record = new JSONObject();
            record.put("userId", userId);
            record.put("sign", request.number("sign"));
            record.put("time", now());
            backend.table("learnRecords").add(record);
            return Backend.ok(null);
        });
        backend.route("/app/course/comments", request -> {
            int courseId = request.number("courseId");
            if (backend.find("courses", "id", courseId) == null) {
                return Backend.fail("课程不存在");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Object row : backend.table("comments")) {
                JSONObject comment = (JSONObject) row;
                if (comment.getIntValue("courseId") == courseId) {
                    rows.add(0, shown(backend, comment));
                }
            }
            return Backend.ok(Backend.page(rows, Math.max(request.number("page.currentPage"), 1), PAGE_SIZE, "assessList"));
        });
        backend.route("/app/course/addComment", request -> {
            int userId = request.number("userId");
            int courseId = request.number("courseAssess.courseId");
            String content = request.text("courseAssess.content");
            if (backend.find("users", "id", userId) == null) {
                return Backend.fail("请先登录");
            }
            if (backend.find("courses", "id", courseId) == null) {
                return Backend.fail("课程不存在");
            }
            if (content == null || content.trim().isEmpty()) {
                return Backend.fail("请输入评论内容");
            }
            int id = 0;
            for (Object row : backend.table("comments")) {
                id = Math.max(id, ((JSONObject) row).getIntValue("id"));
            }
            JSONObject comment = new JSONObject();
            comment.put("id", id + 1);
            comment.put("courseId", courseId);
            comment.put("kpointId", request.number("courseAssess.kpointId"));
            comment.put("userId", userId);
            comment.put("content", content);
            comment.put("createTime", now());
            backend.table("comments").add(comment);
            return Backend.ok(null);
        });
    }

    /** A comment as the comment list reads it. */
    private static JSONObject shown(Backend backend, JSONObject comment) {
        JSONObject user = backend.find("users", "id", comment.getIntValue("userId"));
        JSONObject shown = new JSONObject();
        shown.put("nickname", user.getString("nickName"));
        shown.put("email", user.getString("email"));
        shown.put("mobile", user.getString("mobile"));
        JSONObject profile = backend.find("profiles", "userId", user.getIntValue("id"));
        shown.put("avatar", profile == null ? null : profile.getString("avatar"));
        shown.put("content", comment.getString("content"));
        shown.put("createTime", comment.getString("createTime"));
        return shown;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
