/*
 * Backend stand-in (see Backend): the wallet. Each user's balances and bound card are a row of "wallets"; the
 * withdrawal requests are rows of "walletRecords" (status 0 审核中, 1 已审核, 2 未通过), newest first.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class WalletApi {
    static final int PAGE_SIZE = 5;

    static void register(Backend backend) {
        backend.route("/app/wallet/pocket", request -> {
            JSONObject wallet = backend.find("wallets", "userId", request.number("userId"));
            if (wallet == null) {
                return Backend.fail("用户不存在");
            }
            JSONObject entity = new JSONObject();
            entity.put("totalBalance", wallet.getBigDecimal("totalBalance"));
            entity.put("settlementAmount", wallet.getBigDecimal("settlementAmount"));
            entity.put("saleBalance", wallet.getBigDecimal("saleBalance"));
            entity.put("submitNum", records(backend, request.number("userId"), -1).size());
            JSONObject user = new JSONObject();
            for (String key : new String[]{"bankNo", "realName", "bankAddress", "cardHolderMobile"}) {
                user.put(key, wallet.getString(key));
            }
            entity.put("user", user);
            return Backend.ok(entity);
        });
        backend.route("/app/wallet/details", request -> {
            String status = request.text("status");
            List<JSONObject> rows = records(backend, request.number("userId"),
                    status == null || status.isEmpty() ? -1 : Integer.parseInt(status));
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject row : rows) {
                total = total.add(row.getBigDecimal("money"));
            }
            JSONObject entity = Backend.page(rows, Math.max(request.number("page.currentPage"), 1), PAGE_SIZE, "saleRecords");
            entity.put("settlementAmount", total);
            return Backend.ok(entity);
        });
        backend.route("/app/wallet/bindCard", request -> {
            JSONObject wallet = backend.find("wallets", "userId", request.number("id"));
            if (wallet == null) {
                return Backend.fail("用户不存在");
            }
            if (!CodeApi.check(backend, request.text("cardHolderMobile"), request.text("mobileCheckCode"))) {
                return Backend.fail("手机验证码错误");
            }
            for (String key : new String[]{"bankNo", "realName", "bankAddress", "cardHolderMobile"}) {
                wallet.put(key, request.text(key));
            }
            return Backend.ok(null);
        });
        backend.route("/app/wallet/applyCash", request -> {
            int userId = request.number("userId");
            JSONObject wallet = backend.find("wallets", "userId", userId);
            if (wallet == null) {
                return Backend.fail("用户不存在");
            }
            if (wallet.getString("bankNo") == null || wallet.getString("bankNo").isEmpty()) {
                return Backend.fail("请先绑定银行卡");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(request.text("money").trim());
            } catch (RuntimeException e) {
                return Backend.fail("请输入正确金额");
            }
            if (money.signum() <= 0) {
                return Backend.fail("请输入正确金额");
            }
            if (money.compareTo(wallet.getBigDecimal("saleBalance")) > 0) {
                return Backend.fail("可提现金额不足");
            }
            wallet.put("saleBalance", wallet.getBigDecimal("saleBalance").subtract(money));
            wallet.put("totalBalance", wallet.getBigDecimal("totalBalance").subtract(money));
            JSONArray table = backend.table("walletRecords");
            int id = 0;
            for (Object row : table) {
                id = Math.max(id, ((JSONObject) row).getIntValue("id"));
            }
            JSONObject record = new JSONObject();
            record.put("id", id + 1);
            record.put("userId", userId);
            record.put("money", money);
            record.put("status", 0);
            record.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            table.add(0, record);
            return Backend.ok(null);
        });
    }

    /** The user's withdrawal records, of one status when status is 0 or more. */
    private static List<JSONObject> records(Backend backend, int userId, int status) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : backend.table("walletRecords")) {
            JSONObject record = (JSONObject) row;
            if (record.getIntValue("userId") == userId && (status < 0 || record.getIntValue("status") == status)) {
                rows.add(record);
            }
        }
        return rows;
    }
}
