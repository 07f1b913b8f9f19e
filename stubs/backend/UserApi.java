/* Backend stand-in (see Backend): signing in and the user's login records (a login day is counted once a day). */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class UserApi {
    static void register(Backend backend) {
        backend.route("/app/login", request -> {
            String account = request.text("account");
            for (Object row : backend.table("users")) {
                JSONObject user = (JSONObject) row;
                if (account != null && (account.equals(user.getString("account")) || account.equals(user.getString("mobile"))
                        || account.equals(user.getString("email")))) {
                    if (!user.getString("password").equals(request.text("password"))) {
                        return Backend.fail("密码错误");
                    }
                    JSONObject entity = new JSONObject();
                    entity.put("userId", user.getIntValue("id"));
                    return Backend.ok(entity);
                }
            }
            return Backend.fail("账号不存在");
        });
        backend.route("/app/user/recordLogin", request -> {
            JSONObject user = backend.find("users", "id", request.number("userId"));
            if (user == null) {
                return Backend.fail("用户不存在");
            }
            // a login day is counted once, on that day's first login
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String last = user.getString("lastLoginTime");
            if (last == null || !last.startsWith(now.substring(0, 10))) {
                user.put("loginCounts", user.getIntValue("loginCounts") + 1);
            }
            user.put("lastLoginTime", now);
            return Backend.ok(null);
        });
    }
}
