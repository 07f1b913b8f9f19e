/*
 * Backend stand-in (see Backend): verification codes. A sign is asked for a phone number first and passed back when
 * the code is asked; the code is made per number, kept in the store's "codes" table and printed to stdout, which
 * stands for the SMS. Other endpoints check a code with check().
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

class CodeApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Backend backend) {
        backend.route("/app/code/sign", request -> {
            String mobile = request.text("mobile");
            if (mobile == null || mobile.isEmpty()) {
                return Backend.fail("手机号不能为空");
            }
            String sign = UUID.randomUUID().toString().replace("-", "");
            row(backend, mobile).put("sign", sign);
            return Backend.ok(sign);
        });
        backend.route("/app/code/phone", request -> {
            String mobile = request.text("mobile");
            JSONObject row = mobile == null ? null : backend.find("codes", "target", mobile);
            if (row == null || row.getString("sign") == null || !row.getString("sign").equals(request.text("sgin"))) {
                return Backend.fail("签名错误，请重新获取验证码");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            row.put("code", code);
            row.put("sendType", request.text("sendType"));
            System.out.println("backend: SMS to " + mobile + ": 验证码 " + code);
            JSONObject result = Backend.ok(null);
            result.put("message", "验证码已发送");
            return result;
        });
    }

    /** Whether the code is the one last sent to the target; a right code is used up. */
    static boolean check(Backend backend, String target, String code) {
        JSONObject row = target == null ? null : backend.find("codes", "target", target);
        if (row == null || row.getString("code") == null || !row.getString("code").equals(code)) {
            return false;
        }
        row.remove("code");
        return true;
    }

    /** The codes row of a phone number or address, made when missing. */
    private static JSONObject row(Backend backend, String target) {
        JSONObject row = backend.find("codes", "target", target);
        if (row == null) {
            row = new JSONObject();
            row.put("target", target);
            backend.table("codes").add(row);
        }
        return row;
    }
}
