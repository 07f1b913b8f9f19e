/*
 * Backend stand-in (see Backend): verification codes. A sign is asked for a phone number first and passed back when
 * the code is asked; the code is made per number, kept in the store's "codes" table and printed to stdout, which
 * stands for the SMS. Email codes are made the same way per address (sendType "unbind" for an address that is bound,
 * "bind" for one that is not) and printed in place of the mail. Other endpoints check a code with check(); verify
 * checks one on its own (the old phone or address before a change).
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
        backend.route("/app/code/email", request -> {
            String email = request.text("email");
            String sendType = request.text("sendType");
            if (email == null || email.isEmpty()) {
                return Backend.fail("邮箱不能为空");
            }
            boolean bound = backend.find("users", "email", email) != null;
            if ("unbind".equals(sendType) && !bound) {
                return Backend.fail("该邮箱未绑定");
            }
            if ("bind".equals(sendType) && bound) {
                return Backend.fail("该邮箱已被绑定");
            }
            if (!"unbind".equals(sendType) && !"bind".equals(sendType)) {
                return Backend.fail("发送类型错误");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JSONObject row = row(backend, email);
            row.put("code", code);
            row.put("sendType", sendType);
            System.out.println("backend: mail to " + email + ": 验证码 " + code);
            JSONObject result = Backend.ok(null);
            result.put("message", "验证码已发送");
            return result;
        });
        backend.route("/app/code/verify", request -> check(backend, request.text("bind"), request.text("captcha"))
                ? Backend.ok(null) : Backend.fail("验证码错误"));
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
