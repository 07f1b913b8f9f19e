/*
 * Backend stand-in (see Backend): the account. The "me" page and the account page read a user's row of "users"
 * (nickname, phone, email, login days, last login and registration) and of "profiles" (avatar, learn time, to
 * which the play time recorded in "learnRecords" is added, favourites, family phone and the personal record counts),
 * the team size as the team list counts it (TeamApi) and the balance from "wallets"; membership comes from "memberRecords" (a user is a member while the latest
 * record has not ended; nothing here adds a record). Binding a phone or email or a family phone checks the code
 * sent to it and changes the user's row. Points are the user's rows of "scoreRecords" less the settled ones of
 * "windupRecords", newest first, a page as the screens ask (page.current).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


class AccountApi {
    static final int PAGE_SIZE = 10;

    static void register(Backend backend) {
        backend.route("/app/user/home", request -> {
            int userId = request.number("userId");
            JSONObject user = backend.find("users", "id", userId);
            if (user == null) {
                return Backend.fail("用户不存在");
            }
            JSONObject member = latestMember(backend, userId);
            boolean isMember = isMember(backend, userId);
            JSONObject profile = profile(backend, userId);
            JSONObject wallet = backend.find("wallets", "userId", userId);
            JSONObject entity = new JSONObject();
            entity.put("nickName", user.getString("nickName"));
            entity.put("avatar", profile.getString("avatar"));
            entity.put("isMember", isMember);
            entity.put("memberYear", isMember && "year".equals(member.getString("memberType")));
            entity.put("memberTry", isMember && "try".equals(member.getString("memberType")));
            entity.put("endTime", member == null ? "" : member.getString("endDate").split(" ")[0]);
            entity.put("learnTime", learnTime(backend, profile));
            entity.put("loginCounts", user.getIntValue("loginCounts"));
            entity.put("totalTeamNum", TeamApi.team(backend, userId).size());
            entity.put("totalBalance", wallet == null ? BigDecimal.ZERO : wallet.getBigDecimal("totalBalance"));
            entity.put("favouNum", profile.getIntValue("favouNum"));
            entity.put("mobile", user.getString("mobile"));
            entity.put("email", user.getString("email"));
            entity.put("familyPhone", profile.getString("familyPhone"));
            return Backend.ok(entity);
        });
        backend.route("/app/user/message", request -> {
            JSONObject user = backend.find("users", "id", request.number("userId"));
            if (user == null) {
                return Backend.fail("用户不存在");
            }
            JSONObject profile = profile(backend, user.getIntValue("id"));
            JSONObject counts = new JSONObject();
            counts.put("loginNum", user.getIntValue("loginCounts"));
            for (String key : new String[]{"examNum", "studyNum", "noteNum", "assessNum"}) {
                counts.put(key, profile.getIntValue(key));
            }
            counts.put("lastLoginTime", user.getString("lastLoginTime"));
            counts.put("registerTime", user.getString("registerTime"));
            JSONObject entity = new JSONObject();
            entity.put("learnTime", learnTime(backend, profile));
            entity.put("userExpandDto", counts);
            return Backend.ok(entity);
        });
        backend.route("/app/member/record", request -> {
            JSONObject member = latestMember(backend, request.number("userId"));
            if (member == null) {
                return Backend.fail("尚未开通会员");
            }
            JSONObject record = new JSONObject();
            record.put("beginDate", member.getString("beginDate"));
            record.put("endDate", member.getString("endDate"));
            JSONObject entity = new JSONObject();
            entity.put("memberRecords", record);
            entity.put("price", member.getBigDecimal("price"));
            return Backend.ok(entity);
        });
        backend.route("/app/user/bind", request -> {
            JSONObject user = backend.find("users", "id", request.number("userId"));
            if (user == null) {
                return Backend.fail("用户不存在");
            }
            String key = request.number("bindType") == 2 ? "mobile" : "email";
            String bind = request.text("bind");
            JSONObject holder = bind == null ? null : backend.find("users", key, bind);
            if (holder != null && holder != user) {
                return Backend.fail("mobile".equals(key) ? "该手机号已被绑定" : "该邮箱已被绑定");
            }
            if (!CodeApi.check(backend, bind, request.text("captcha"))) {
                return Backend.fail("验证码错误");
            }
            user.put(key, bind);
            return Backend.ok(null);
        });
        backend.route("/app/user/bindFamilyPhone", request -> {
            JSONObject user = backend.find("users", "id", request.number("userId"));
            if (user == null) {
                return Backend.fail("用户不存在");
            }
            if (!CodeApi.check(backend, request.text("familyPhone"), request.text("randomCode"))) {
                return Backend.fail("验证码错误");
            }
            profile(backend, user.getIntValue("id")).put("familyPhone", request.text("familyPhone"));
            JSONObject result = Backend.ok(null);
            result.put("message", "亲情号绑定成功");
            return result;
        });
        backend.route("/app/user/scoreRecord", request -> {
            int userId = request.number("userId");
            List<JSONObject> rows = rows(backend, "scoreRecords", userId);
            JSONObject dataMap = new JSONObject();
            dataMap.put("currentScore", sum(rows).subtract(sum(rows(backend, "windupRecords", userId))).toPlainString());
            dataMap.put("scoreRecordList", Backend.page(rows, Math.max(request.number("page.current"), 1), PAGE_SIZE, "list").get("list"));
            return dataMap(dataMap);
        });
        backend.route("/app/user/windupRecord", request -> {
            List<JSONObject> rows = rows(backend, "windupRecords", request.number("userId"));
            JSONObject dataMap = new JSONObject();
            dataMap.put("windupScore", sum(rows).toPlainString());
            dataMap.put("saleUserBalance", Backend.page(rows, Math.max(request.number("page.current"), 1), PAGE_SIZE, "list").get("list"));
            return dataMap(dataMap);
        });
    }

    /** The user's row of "profiles", made when missing. */
    private static JSONObject profile(Backend backend, int userId) {
        JSONObject profile = backend.find("profiles", "userId", userId);
        if (profile == null) {
            profile = new JSONObject();
            profile.put("userId", userId);
            backend.table("profiles").add(profile);
        }
        return profile;
    }

    /**
     * A user's learn time in hours: their profile's figure and each recorded start (sign 2) to the end (sign 1) that
     * follows it in "learnRecords", to two decimals.
     */
    static float learnTime(Backend backend, JSONObject profile) {
        long millis = 0;
        Date start = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Object row : backend.table("learnRecords")) {
            JSONObject record = (JSONObject) row;
            if (record.getIntValue("userId") != profile.getIntValue("userId")) {
                continue;
            }
            Date time = format.parse(record.getString("time"), new java.text.ParsePosition(0));
            if (record.getIntValue("sign") == 2) {
                start = time;
            } else if (record.getIntValue("sign") == 1 && start != null) {
                millis += time.getTime() - start.getTime();
                start = null;
            }
        }
        BigDecimal seed = profile.getBigDecimal("learnTime");
        return (seed == null ? BigDecimal.ZERO : seed)
                .add(BigDecimal.valueOf(millis).divide(BigDecimal.valueOf(3600000), 2, java.math.RoundingMode.HALF_UP))
                .floatValue();
    }

    /** Whether the user is a member: the latest membership record has not ended. */
    static boolean isMember(Backend backend, int userId) {
        JSONObject member = latestMember(backend, userId);
        return member != null
                && member.getString("endDate").compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) > 0;
    }

    /** The user's membership record that ends last, or null. */
    private static JSONObject latestMember(Backend backend, int userId) {
        JSONObject latest = null;
        for (Object row : backend.table("memberRecords")) {
            JSONObject record = (JSONObject) row;
            if (record.getIntValue("userId") == userId
                    && (latest == null || record.getString("endDate").compareTo(latest.getString("endDate")) > 0)) {
                latest = record;
            }
        }
        return latest;
    }

    /** The user's rows of a points table, newest first. */
    private static List<JSONObject> rows(Backend backend, String table, int userId) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : backend.table(table)) {
            if (((JSONObject) row).getIntValue("userId") == userId) {
                rows.add((JSONObject) row);
            }
        }
        rows.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
        return rows;
    }

    private static BigDecimal sum(List<JSONObject> rows) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject row : rows) {
            sum = sum.add(row.getBigDecimal("score"));
        }
        return sum;
    }

    private static JSONObject dataMap(JSONObject dataMap) {
        JSONObject result = new JSONObject();
        result.put("success", true);
        result.put("message", "");
        result.put("dataMap", dataMap);
        return result;
    }
}
