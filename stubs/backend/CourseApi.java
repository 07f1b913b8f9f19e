/*
 * Backend stand-in (see Backend): the course and audio catalogues (courses of sellType COURSE or AUDIO, paged and
 * filtered by subject), the grade > subject > chapter filter tree, a course's details with its teachers, chapters and
 * lessons, the play check of a lesson and its description page (the pictures are Backend's).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


class CourseApi {
    /** Courses per page of the catalogue. */
    static final int PAGE_SIZE = 4;

    static void register(Backend backend) {
        backend.route("/app/course/list", request -> {
            int subjectId = request.number("subjectId");
            List<Object> rows = new ArrayList<>();
            for (Object row : backend.table("courses")) {
                JSONObject course = (JSONObject) row;
                if (course.getString("sellType").equals(request.text("sellType"))
                        && (subjectId == 0 || under(backend, course.getIntValue("subjectId"), subjectId))) {
                    rows.add(card(backend, course));
                }
            }
            return Backend.ok(Backend.page(rows, Math.max(request.number("page.currentPage"), 1), PAGE_SIZE, "courseList"));
        });
        backend.route("/app/course/screen", request -> Backend.ok(subjects(backend, 0, 3)));
        backend.route("/app/course/checkPlay", request -> {
            JSONObject lesson = backend.find("kpoints", "id", request.number("kpointId"));
            if (lesson == null || lesson.getIntValue("parentId") == 0) {
                return Backend.fail("课程不存在");
            }
            JSONObject course = backend.find("courses", "id", lesson.getIntValue("courseId"));
            int userId = request.number("userId");
            if (course.getIntValue("isPay") == 1 && !AccountApi.isMember(backend, userId) && !bought(backend, userId, course.getIntValue("id"))) {
                return Backend.fail("请购买后观看");
            }
            JSONObject entity = new JSONObject();
            entity.put("fileType", fileType(course));
            entity.put("videoUrl", lesson.getString("videourl"));
            entity.put("videoType", lesson.getString("videotype"));
            return Backend.ok(entity);
        });
        backend.route("/app/course/details", request -> {
            JSONObject course = backend.find("courses", "id", request.number("courseId"));
            if (course == null) {
                return Backend.fail("课程不存在");
            }
            int userId = request.number("userId");
            JSONObject shown = card(backend, course);
            JSONArray teachers = new JSONArray();
            for (Object id : course.getJSONArray("teacherIds")) {
                teachers.add(backend.find("teachers", "id", id));
            }
            shown.put("teacherList", teachers);
            JSONObject pack = new JSONObject();
            pack.put("id", course.getIntValue("id"));
            pack.put("name", course.getString("name"));
            JSONArray packages = new JSONArray();
            packages.add(pack);
            JSONObject entity = new JSONObject();
            entity.put("course", shown);
            entity.put("isok", course.getIntValue("isPay") == 0 || bought(backend, userId, course.getIntValue("id")));
            entity.put("isMember", AccountApi.isMember(backend, userId));
            entity.put("coursePackageList", packages);
            entity.put("courseKpoints", chapters(backend, course));
            return Backend.ok(entity);
        });
        backend.route("/app/course/content/", request -> {
            String name = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".json", "");
            JSONObject course = name.matches("\\d+") ? backend.find("courses", "id", name) : null;
            if (course == null) {
                return new Backend.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + escape(course.getString("name"))
                    + "</h3><p>" + escape(course.getString("context")) + "</p></body></html>";
            return new Backend.Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Whether the subject is the given one or lies under it. */
    static boolean under(Backend backend, int subjectId, int ancestorId) {
        while (subjectId != 0) {
            if (subjectId == ancestorId) {
                return true;
            }
            JSONObject subject = backend.find("subjects", "subjectId", subjectId);
            subjectId = subject == null ? 0 : subject.getIntValue("parentId");
        }
        return false;
    }


    /** The user has bought the course. */
    static boolean bought(Backend backend, int userId, int courseId) {
        for (Object row : backend.table("courseBuys")) {
            JSONObject buy = (JSONObject) row;
            if (buy.getIntValue("userId") == userId && buy.getIntValue("courseId") == courseId) {
                return true;
            }
        }
        return false;
    }

    /** A course as the lists and the course screen read it. */
    private static JSONObject card(Backend backend, JSONObject course) {
        JSONObject card = new JSONObject();
        for (String key : new String[]{"id", "name", "sellType", "subjectId", "isPay", "currentprice", "sourceprice",
                "playNum", "mobileLogo"}) {
            card.put(key, course.get(key));
        }
        int lessons = 0;
        for (Object row : backend.table("kpoints")) {
            JSONObject kpoint = (JSONObject) row;
            if (kpoint.getIntValue("courseId") == course.getIntValue("id") && kpoint.getIntValue("parentId") != 0) {
                lessons++;
            }
        }
        card.put("lessionnum", lessons);
        return card;
    }

    /** The subjects under parentId, with their own children down the given number of levels. */
    private static JSONArray subjects(Backend backend, int parentId, int levels) {
        JSONArray list = new JSONArray();
        for (Object row : backend.table("subjects")) {
            JSONObject subject = (JSONObject) row;
            if (subject.getIntValue("parentId") == parentId) {
                JSONObject shown = new JSONObject();
                shown.put("subjectId", subject.getIntValue("subjectId"));
                shown.put("subjectName", subject.getString("subjectName"));
                if (levels > 1) {
                    shown.put("childSubjectList", subjects(backend, subject.getIntValue("subjectId"), levels - 1));
                }
                list.add(shown);
            }
        }
        return list;
    }

    /** The course's chapters, each with its lessons in childKpoints (a course is its own only package). */
    static JSONArray chapters(Backend backend, JSONObject course) {
        String teacherName = backend.find("teachers", "id", course.getJSONArray("teacherIds").get(0)).getString("name");
        JSONArray chapters = new JSONArray();
        for (Object row : backend.table("kpoints")) {
            JSONObject chapter = (JSONObject) row;
            if (chapter.getIntValue("courseId") != course.getIntValue("id") || chapter.getIntValue("parentId") != 0) {
                continue;
            }
            JSONArray lessons = new JSONArray();
            for (Object child : backend.table("kpoints")) {
                JSONObject lesson = (JSONObject) child;
                if (lesson.getIntValue("parentId") == chapter.getIntValue("id")) {
                    JSONObject shown = (JSONObject) lesson.clone();
                    shown.put("teacherName", teacherName);
                    shown.put("imgUrl", course.getString("mobileLogo"));
                    shown.put("fileType", fileType(course));
                    lessons.add(shown);
                }
            }
            JSONObject shown = (JSONObject) chapter.clone();
            shown.put("childKpoints", lessons);
            chapters.add(shown);
        }
        return chapters;
    }

    /** A lesson's file type: that of its course. */
    static String fileType(JSONObject course) {
        return "AUDIO".equals(course.getString("sellType")) ? "AUDIO" : "VIDEO";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
