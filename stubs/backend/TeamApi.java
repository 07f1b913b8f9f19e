/*
 * Backend stand-in (see Backend): the user's team. The "team" table holds one row per member with the member who
 * invited them (parentId); a user's team is the members they invited (level 1) and the members those invited
 * (level 2). Invitation codes are made from the user id, and qrcode/<code>.png answers a small picture for a code.
 */
package backend;

import com.alibaba.fastjson.JSONObject;
import com.talrivel.utils.Address;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

class TeamApi {
    static final int PAGE_SIZE = 6;

    static void register(Backend backend) {
        backend.route("/app/team/list", request -> {
            int userId = request.number("userId");
            List<JSONObject> team = team(backend, userId);
            BigDecimal totalSale = BigDecimal.ZERO;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject member : team) {
                totalSale = totalSale.add(member.getBigDecimal("totalEarn"));
                rows.add(row(backend, member));
            }
            JSONObject entity = Backend.page(rows, request.number("page.currentPage"), PAGE_SIZE, "childSaleUserList");
            String code = invitationCode(userId);
            entity.put("qrCode", Address.HOST + "qrcode/" + code + ".png");
            entity.put("teamNum", team.size());
            entity.put("totalSale", totalSale);
            entity.put("invitationCode", code);
            return Backend.ok(entity);
        });
        backend.route("/app/team/screen", request -> {
            String realName = request.text("realName") == null ? "" : request.text("realName");
            int level = request.number("level");
            String startTime = request.text("startTime");
            String endTime = request.text("endTime");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject member : team(backend, request.number("userId"))) {
                String day = member.getString("createTime").substring(0, 10);
                if (member.getString("realName").contains(realName) && (level == 0 || member.getIntValue("level") == level)
                        && (startTime == null || startTime.isEmpty() || day.compareTo(startTime) >= 0)
                        && (endTime == null || endTime.isEmpty() || day.compareTo(endTime) <= 0)) {
                    rows.add(row(backend, member));
                }
            }
            return Backend.ok(Backend.page(rows, request.number("page.currentPage"), PAGE_SIZE, "childUserList"));
        });
        backend.route("/app/team/member", request -> {
            JSONObject member = backend.find("team", "id", request.number("userId"));
            if (member == null) {
                return Backend.fail("用户不存在");
            }
            JSONObject entity = new JSONObject();
            entity.put("realName", member.getString("realName"));
            entity.put("level", request.number("level"));
            entity.put("invitationCode", invitationCode(member.getIntValue("id")));
            entity.put("userMobile", member.getString("mobile"));
            entity.put("createTime", member.getString("createTime"));
            entity.put("totalEarn", member.getBigDecimal("totalEarn"));
            entity.put("submitNum", member.getIntValue("submitNum"));
            entity.put("settlementAmount", member.getBigDecimal("settlementAmount"));
            entity.put("downUserNum", team(backend, member.getIntValue("id")).size());
            return Backend.ok(entity);
        });
        backend.route("/qrcode/", request -> qrcode(request.path));
    }

    static String invitationCode(int userId) {
        return String.format("YX%06d", userId);
    }

    /** The user's level 1 and level 2 members, newest first, each a copy of its row with "level" set. */
    static List<JSONObject> team(Backend backend, int userId) {
        List<JSONObject> team = new ArrayList<>();
        for (Object first : backend.table("team")) {
            JSONObject member = (JSONObject) first;
            if (member.getIntValue("parentId") != userId) {
                continue;
            }
            team.add(withLevel(member, 1));
            for (Object second : backend.table("team")) {
                if (((JSONObject) second).getIntValue("parentId") == member.getIntValue("id")) {
                    team.add(withLevel((JSONObject) second, 2));
                }
            }
        }
        team.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
        return team;
    }

    private static JSONObject withLevel(JSONObject member, int level) {
        JSONObject copy = (JSONObject) member.clone();
        copy.put("level", level);
        return copy;
    }

    private static JSONObject row(Backend backend, JSONObject member) {
        JSONObject row = new JSONObject();
        row.put("userId", member.getIntValue("id"));
        row.put("realName", member.getString("realName"));
        row.put("level", member.getIntValue("level"));
        row.put("createTimeStr", member.getString("createTime").substring(0, 10));
        row.put("totalPerNum", team(backend, member.getIntValue("id")).size());
        return row;
    }

    /** A 21 by 21 grid of black and white squares drawn from the code, with the three corner marks of a QR code. */
    private static Backend.Reply qrcode(String path) throws Exception {
        int cell = 8;
        int hash = path.hashCode();
        BufferedImage image = new BufferedImage(23 * cell, 23 * cell, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 23; x++) {
            for (int y = 0; y < 23; y++) {
                boolean dark = false;
                if (x > 0 && y > 0 && x < 22 && y < 22) {
                    int cx = corner(x - 1), cy = corner(y - 1);
                    if (cx >= 0 && cy >= 0 && !(x - 1 > 7 && y - 1 > 7)) {
                        int ring = Math.max(Math.abs(cx - 3), Math.abs(cy - 3));
                        dark = ring != 2 && ring != 4;
                    } else {
                        dark = ((hash >>> ((x * 31 + y * 17) % 32)) & 1) == ((x * y) & 1);
                    }
                }
                for (int i = 0; i < cell; i++) {
                    for (int j = 0; j < cell; j++) {
                        image.setRGB(x * cell + i, y * cell + j, dark ? 0x000000 : 0xFFFFFF);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Backend.Reply(200, "image/png", out.toByteArray());
    }

    /** The position inside a corner mark (0 to 7, with its white edge), or -1 outside the corners. */
    private static int corner(int i) {
        return i < 8 ? i : i > 12 ? 20 - i : -1;
    }
}
