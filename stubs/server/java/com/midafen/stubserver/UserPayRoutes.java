package com.midafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * User, task, VIP and pay routes (member/task/operate hosts): users live in state "users", tasks in "tasks", goods in "vip_goods"/"gold_goods".
 * Per-user lists (logs, messages, exchanges, feedback, follows) are arrays kept on the user object; sms codes in state "sms_codes";
 * VIP codes in "vip_codes"; sign-in awards in "sign_awards"; the invitation share texts in "invitation".
 */
final class UserPayRoutes {

    /** The code every sms request "sends". */
    static final String SMS_CODE = "123456";
    private static final long DAY = 24 * 3600L;

    private UserPayRoutes() {
    }

    static void register(final StubServer s) {
        account(s);
        profile(s);
        funds(s);
        pay(s);
        tasks(s);
        messages(s);
        social(s);
    }

    // ---------------------------------------------------------------- login, register, password

    private static void account(final StubServer s) {
        s.on("POST", "/member/login/account/", req -> {
            String account = req.param("account");
            JsonObject u = null;
            for (JsonElement e : s.list("users")) {
                JsonObject o = e.getAsJsonObject();
                if (account != null && (account.equals(str(o, "mobile")) || account.equals(str(o, "username"))
                        || account.equals(str(o, "email")))) {
                    u = o;
                }
            }
            if (u == null || !str(u, "password").equals(req.param("password"))) {
                return StubServer.fail("101", "Wrong account or password");
            }
            return StubServer.ok(accountOf(u));
        });
        s.on("POST", "/member/login/oauth/", req -> {
            JsonObject u = s.find("users", "oauth", oauthKey(req));
            return u == null ? StubServer.fail("103", "Not registered") : StubServer.ok(accountOf(u));
        });
        s.on("POST", "/member/register/oauth/", req -> {
            JsonObject u = newUser(s, "Guest");
            u.addProperty("oauth", oauthKey(req));
            return StubServer.ok(accountOf(u));
        });
        s.on("POST", "/member/register/code/", req -> {
            if (s.find("users", "mobile", req.param("mobile")) != null) {
                return StubServer.fail("102", "This phone number is already registered");
            }
            return sendCode(s, req.param("mobile"));
        });
        s.on("POST", "/member/forgot/code/", req -> {
            if (s.find("users", "mobile", req.param("mobile")) == null) {
                return StubServer.fail("104", "No account uses this phone number");
            }
            return sendCode(s, req.param("mobile"));
        });
        s.on("POST", "/member/register/account/", req -> {
            String mobile = req.param("mobile");
            if (!checkCode(s, mobile, req.param("code"))) {
                return StubServer.fail("105", "Wrong verification code");
            }
            if (s.find("users", "mobile", mobile) != null) {
                return StubServer.fail("102", "This phone number is already registered");
            }
            JsonObject u = newUser(s, "Reader" + mobile);
            u.addProperty("mobile", mobile);
            u.addProperty("password", req.param("password"));
            u.addProperty("password_x", "0");
            return StubServer.ok(accountOf(u));
        });
        s.on("POST", "/member/forgot/reset/", req -> {
            JsonObject u = s.find("users", "mobile", req.param("mobile"));
            if (u == null || !checkCode(s, req.param("mobile"), req.param("code"))) {
                return StubServer.fail("105", "Wrong verification code");
            }
            u.addProperty("password", req.param("password"));
            return StubServer.ok();
        });
        s.on("POST", "/member/user/password/update/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            if (u.has("password") && !str(u, "password").equals(req.param("old_password"))) {
                return StubServer.fail("101", "Wrong password");
            }
            u.addProperty("password", req.param("new_password"));
            u.addProperty("password_x", "0");
            JsonObject data = new JsonObject();
            data.addProperty("sign", str(u, "sign"));
            return StubServer.ok(data);
        });
        s.on("POST", "/member/user/cancellation/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            s.list("users").remove(u);
            return StubServer.ok();
        });
        s.on("GET", "/operate/tourist/vip/info/", req -> {
            JsonObject data = new JsonObject();
            // 2 would ask the app to show the visitor VIP award; the seed gives none.
            data.addProperty("status", 1);
            return StubServer.ok(data);
        });
    }

    // ---------------------------------------------------------------- profile, phone, city

    private static void profile(final StubServer s) {
        s.on("GET", "/member/user/info/", req -> {
            JsonObject u = s.user(req);
            return u == null ? notLogin() : StubServer.ok(userInfo(u));
        });
        s.on("GET", "/member/user/oauth/info/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            JsonObject data = new JsonObject();
            data.addProperty("email", str(u, "email"));
            String oauth = str(u, "oauth");
            data.addProperty("google_bind_status", oauth.startsWith("401:") ? "1" : "0");
            data.addProperty("wechat_bind_status", oauth.startsWith("403:") ? "1" : "0");
            return StubServer.ok(data);
        });
        s.on("GET", "/moment/user/info/", req -> {
            JsonObject u = s.user(req);
            return u == null ? notLogin() : StubServer.ok(relationOf(s, u));
        });
        s.on("POST", "/member/user/update/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            for (String key : new String[]{"nickname", "sex", "birthday", "citycode", "avatar"}) {
                if (req.has(key)) {
                    u.addProperty(key, req.param(key));
                }
            }
            if (req.has("citycode")) {
                u.addProperty("cityname", cityName(s, req.param("citycode")));
            }
            if (req.has("username")) {
                if ("0".equals(str(u, "username_x"))) {
                    return StubServer.fail("106", "The username can be changed only once");
                }
                u.addProperty("username", req.param("username"));
                u.addProperty("username_x", "0");
            }
            return StubServer.ok();
        });
        s.on("POST", "/member/mobile/bind/code/", req -> sendCode(s, req.param("mobile")));
        s.on("POST", "/member/mobile/bind/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            if (!checkCode(s, req.param("mobile"), req.param("code"))) {
                return StubServer.fail("105", "Wrong verification code");
            }
            u.addProperty("mobile", req.param("mobile"));
            return StubServer.ok();
        });
        s.on("GET", "/base/config/area/", req -> StubServer.ok(s.list("areas")));
        s.on("POST", "/base/app/appraise/", req -> StubServer.ok());
        s.on("POST", "/base/app/pay/log/", req -> StubServer.ok());
    }

    // ---------------------------------------------------------------- funds and records

    private static void funds(final StubServer s) {
        s.on("GET", "/member/user/funds/info/", req -> {
            JsonObject u = s.user(req);
            return u == null ? notLogin() : StubServer.ok(fundOf(u));
        });
        for (String type : new String[]{"gold", "discount", "coupon", "purify", "readcard", "ticket", "vip"}) {
            final String key = "logs_" + type;
            s.on("GET", "/member/" + type + "/logs/", req -> {
                JsonObject u = s.user(req);
                return u == null ? notLogin() : StubServer.ok(StubServer.pageData(req, arr(u, key)));
            });
        }
        s.on("GET", "/member/integral/logs/", req -> {
            JsonObject u = s.user(req);
            return u == null ? notLogin() : StubServer.ok(StubServer.page(req, arr(u, "logs_integral")));
        });
        s.on("GET", "/member/gold/transfer/info/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            JsonObject data = new JsonObject();
            data.addProperty("gold", num(u, "gold"));
            return StubServer.ok(data);
        });
        s.on("POST", "/member/gold/transfer/", req -> s.user(req) == null ? notLogin() : StubServer.ok());
        s.on("GET", "/member/discount/ticket/", req -> StubServer.ok(new JsonArray()));
        s.on("GET", "/member/discount/vip/", req -> StubServer.ok(new JsonArray()));
        s.on("GET", "/member/discount/count/vip/", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("count", 0);
            return StubServer.ok(data);
        });
    }

    // ---------------------------------------------------------------- VIP, tickets, codes

    private static void pay(final StubServer s) {
        s.on("GET", "/member/vip/", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("vip_goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject b = new JsonObject();
                b.addProperty("id", str(g, "product_id"));
                b.addProperty("title", str(g, "title"));
                b.addProperty("price", Double.parseDouble(str(g, "price")));
                b.addProperty("original_price", Double.parseDouble(str(g, "price")));
                b.addProperty("remark", str(g, "days") + " days");
                out.add(b);
            }
            return StubServer.ok(out);
        });
        s.on("GET", "/member/ticket/", req -> StubServer.ok(s.list("gold_goods")));
        // Google purchases: the purchase JSON's productId says what was bought (the signature is not checked here).
        s.on("POST", "/member/vip/payment/google/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            String product = productId(req);
            JsonObject goods = s.find("vip_goods", "product_id", product);
            if (goods == null) {
                return StubServer.fail("107", "Unknown product " + product);
            }
            addVip(u, goods.get("days").getAsLong());
            log(u, "logs_vip", str(goods, "title"));
            return StubServer.ok(orderData(u));
        });
        s.on("POST", "/member/ticket/payment/google/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            String product = productId(req);
            if (!product.startsWith("google_ticket_")) {
                return StubServer.fail("107", "Unknown product " + product);
            }
            u.addProperty("ticket", num(u, "ticket") + Long.parseLong(product.substring("google_ticket_".length())));
            log(u, "logs_ticket", product);
            return StubServer.ok(orderData(u));
        });
        s.on("POST", "/member/exchange/add/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            JsonObject code = s.find("vip_codes", "cdkey", req.param("cdkey"));
            if (code == null || code.has("used_by")) {
                return StubServer.fail("108", "This code is invalid or already used");
            }
            code.addProperty("used_by", str(u, "uid"));
            addVip(u, code.get("days").getAsLong());
            JsonObject record = new JsonObject();
            long now = now();
            record.addProperty("title", code.get("days").getAsLong() + " days VIP");
            record.addProperty("cdkey", str(code, "cdkey"));
            record.addProperty("status", "1");
            record.addProperty("start_time", now);
            record.addProperty("end_time", num(u, "vip_end_time"));
            arr(u, "exchanges").add(record);
            return StubServer.ok();
        });
        s.on("GET", "/member/exchange/", req -> {
            JsonObject u = s.user(req);
            return u == null ? notLogin() : StubServer.ok(StubServer.page(req, arr(u, "exchanges")));
        });
    }

    // ---------------------------------------------------------------- tasks and sign-in

    private static void tasks(final StubServer s) {
        s.on("GET", "/member/task/", req -> {
            JsonObject u = s.user(req);
            return u == null ? notLogin() : StubServer.ok(tasksOf(s, u));
        });
        s.on("GET", "/member/task/novice/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            JsonArray novice = new JsonArray();
            for (JsonElement e : tasksOf(s, u)) {
                if ("2".equals(str(e.getAsJsonObject(), "type"))) {
                    novice.add(e);
                }
            }
            return StubServer.ok(novice);
        });
        s.on("POST", "/member/task/award/taken/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            JsonObject task = find(tasksOf(s, u), "task_id", req.param("task_id"));
            if (task == null || num(task, "complete_num") < 1 || num(task, "taken_num") >= num(task, "give_num")) {
                return StubServer.fail("109", "Nothing to take");
            }
            task.addProperty("taken_num", String.valueOf(num(task, "taken_num") + 1));
            task.addProperty("status", 2);
            u.addProperty("gold", num(u, "gold") + num(task, "award_gold"));
            log(u, "logs_gold", str(task, "title"));
            return StubServer.ok();
        });
        s.on("GET", "/comic/recom/task/", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("count", 0);
            data.add("list", new JsonArray());
            return StubServer.ok(data);
        });
        s.on("GET", "/member/sign/info/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", signedToday(u) ? 1 : 0);
            data.addProperty("continuity_count", num(u, "continuity_count"));
            return StubServer.ok(data);
        });
        s.on("GET", "/member/sign/award/", req -> StubServer.ok(s.list("sign_awards")));
        s.on("POST", "/member/sign/add/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            if (signedToday(u)) {
                return StubServer.fail("110", "Already signed in today");
            }
            long count = num(u, "sign_day") == today() - 1 ? num(u, "continuity_count") + 1 : 1;
            u.addProperty("continuity_count", count);
            u.addProperty("sign_day", today());
            JsonArray awards = s.list("sign_awards");
            JsonObject day = awards.get((int) Math.min(count, awards.size()) - 1).getAsJsonObject();
            // type 3 is points (MkzDialogUtils.bindData); "2" = watched the video: the day's award_motivate is credited.
            for (JsonElement a : day.getAsJsonArray("2".equals(req.param("type")) ? "award_motivate" : "award")) {
                if (a.getAsJsonObject().get("type").getAsInt() == 3) {
                    u.addProperty("integral", num(u, "integral") + a.getAsJsonObject().get("num").getAsLong());
                }
            }
            JsonObject task = find(tasksOf(s, u), "task_id", "207");
            if (task != null) {
                task.addProperty("complete_num", "1");
                task.addProperty("complete_progress", "1");
                task.addProperty("status", 2);
            }
            return StubServer.ok();
        });
        // The rewarded video of the task centre was watched: task 209 counts one more.
        s.on("POST", "/member/task/advert/callback/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            JsonObject task = find(tasksOf(s, u), "task_id", "209");
            if (task != null) {
                task.addProperty("complete_num", String.valueOf(num(task, "complete_num") + 1));
                task.addProperty("complete_progress", String.valueOf(num(task, "complete_num")));
            }
            return StubServer.ok();
        });
    }

    // ---------------------------------------------------------------- messages, feedback, invite

    /** A message's read_time is "0" until it is read (MyPushMessage). */
    private static void messages(final StubServer s) {
        s.on("GET", "/member/message/unread/count/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            int count = 0;
            for (JsonElement e : arr(u, "messages")) {
                if ("0".equals(str(e.getAsJsonObject(), "read_time"))) {
                    count++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(count));
            return StubServer.ok(data);
        });
        s.on("GET", "/member/message/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            JsonArray list = arr(u, "messages");
            return StubServer.ok(StubServer.pageData(req, list));
        });
        s.on("POST", "/member/message/read/all/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            for (JsonElement e : arr(u, "messages")) {
                e.getAsJsonObject().addProperty("read_time", String.valueOf(now()));
            }
            return StubServer.ok();
        });
        s.on("POST", "/member/message/read/", req -> {
            JsonObject u = s.user(req);
            JsonObject msg = u == null ? null : find(arr(u, "messages"), "id", req.param("msg_id"));
            if (msg != null) {
                msg.addProperty("read_time", String.valueOf(now()));
            }
            return u == null ? notLogin() : StubServer.ok();
        });
        s.on("GET", "/member/user/feedback/", req -> {
            JsonObject u = s.user(req);
            return u == null ? notLogin() : StubServer.ok(StubServer.pageData(req, arr(u, "feedback")));
        });
        s.on("GET", "/member/guest/feedback/", req -> StubServer.ok(StubServer.pageData(req, s.list("guest_feedback"))));
        s.on("POST", "/member/feedback/add/", req -> {
            JsonObject u = s.user(req);
            if (u == null) {
                return notLogin();
            }
            return addFeedback(arr(u, "feedback"), req);
        });
        s.on("POST", "/member/feedback/guest_add/", req -> addFeedback(s.list("guest_feedback"), req));
        s.on("GET", "/member/invitation/config/", req -> StubServer.ok(s.state().get("invitation")));
        s.on("GET", "/member/invitation/record/", req -> {
            JsonObject u = s.user(req);
            return u == null ? notLogin() : StubServer.ok(arr(u, "invites"));
        });
    }

    // ---------------------------------------------------------------- follow and fans

    private static void social(final StubServer s) {
        s.on("POST", "/moment/follow/add/", req -> follow(s, req, true));
        s.on("POST", "/moment/follow/cancel/", req -> follow(s, req, false));
        s.on("GET", "/moment/user/follow/", req -> {
            JsonObject u = s.user(req);
            return u == null ? notLogin() : StubServer.ok(StubServer.pageData(req, usersOf(s, arr(u, "follows"))));
        });
        s.on("GET", "/moment/user/fans/", req -> {
            JsonObject u = s.user(req);
            return u == null ? notLogin() : StubServer.ok(StubServer.pageData(req, usersOf(s, fansOf(s, str(u, "uid")))));
        });
        s.on("GET", "/moment/person/follow/", req -> {
            JsonObject u = s.find("users", "uid", req.param("nid"));
            return StubServer.ok(StubServer.pageData(req, u == null ? new JsonArray() : usersOf(s, arr(u, "follows"))));
        });
        s.on("GET", "/moment/person/fans/", req -> StubServer.ok(StubServer.pageData(req, usersOf(s, fansOf(s, req.param("nid"))))));
        s.on("GET", "/moment/user/timeline/", req -> StubServer.ok(StubServer.pageData(req, new JsonArray())));
        s.on("GET", "/moment/person/timeline/", req -> StubServer.ok(StubServer.pageData(req, new JsonArray())));
        s.on("GET", "/moment/person/info/", req -> {
            JsonObject u = s.find("users", "uid", req.param("nid"));
            return u == null ? StubServer.fail("404", "No such user") : StubServer.ok(relationOf(s, u));
        });
        s.on("GET", "/member/person/info/", req -> {
            JsonObject u = s.find("users", "uid", req.param("nid"));
            if (u == null) {
                return StubServer.fail("404", "No such user");
            }
            JsonObject data = userInfo(u);
            data.addProperty("uid", str(u, "uid"));
            data.addProperty("is_vip", fundOf(u).get("is_vip").getAsString());
            JsonObject relation = relationOf(s, u);
            data.add("attentions_count", relation.get("attentions_count"));
            data.add("fans_count", relation.get("fans_count"));
            JsonObject viewer = s.user(req);
            boolean follows = false;
            for (JsonElement f : viewer == null ? new JsonArray() : arr(viewer, "follows")) {
                follows |= f.getAsString().equals(str(u, "uid"));
            }
            data.addProperty("is_follow", follows ? "1" : "0");
            return StubServer.ok(data);
        });
    }

    private static JsonObject follow(StubServer s, StubServer.Req req, boolean add) {
        JsonObject u = s.user(req);
        if (u == null) {
            return notLogin();
        }
        String nid = req.param("nid");
        if (s.find("users", "uid", nid) == null) {
            return StubServer.fail("404", "No such user");
        }
        JsonArray follows = arr(u, "follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.get(i).getAsString().equals(nid)) {
                follows.remove(i);
            }
        }
        if (add) {
            follows.add(nid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_follow", add ? "1" : "0");
        return StubServer.ok(data);
    }

    private static JsonArray fansOf(StubServer s, String uid) {
        JsonArray fans = new JsonArray();
        for (JsonElement e : s.list("users")) {
            for (JsonElement f : arr(e.getAsJsonObject(), "follows")) {
                if (f.getAsString().equals(uid)) {
                    fans.add(str(e.getAsJsonObject(), "uid"));
                }
            }
        }
        return fans;
    }

    private static JsonArray usersOf(StubServer s, JsonArray uids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : uids) {
            JsonObject u = s.find("users", "uid", id.getAsString());
            if (u != null) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", str(u, "uid"));
                o.addProperty("nickname", str(u, "nickname"));
                o.addProperty("username", str(u, "nickname"));
                o.addProperty("avatar", str(u, "avatar"));
                o.addProperty("sex", str(u, "sex"));
                out.add(o);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject notLogin() {
        return StubServer.fail("401", "Please log in");
    }

    private static JsonObject accountOf(JsonObject u) {
        JsonObject a = new JsonObject();
        for (String key : new String[]{"uid", "sign", "username", "avatar", "mobile", "sex", "birthday", "is_first_vip"}) {
            if (u.has(key)) {
                a.add(key, u.get(key));
            }
        }
        return a;
    }

    private static JsonObject userInfo(JsonObject u) {
        JsonObject i = accountOf(u);
        i.remove("sign");
        i.addProperty("nickname", str(u, "nickname"));
        i.addProperty("username_x", u.has("username_x") ? str(u, "username_x") : "1");
        i.addProperty("citycode", str(u, "citycode"));
        i.addProperty("cityname", str(u, "cityname"));
        i.addProperty("password_x", u.has("password") ? "0" : "1");
        return i;
    }

    private static JsonObject relationOf(StubServer s, JsonObject u) {
        JsonObject r = new JsonObject();
        r.addProperty("fans_count", String.valueOf(fansOf(s, str(u, "uid")).size()));
        r.addProperty("attentions_count", String.valueOf(arr(u, "follows").size()));
        return r;
    }

    private static JsonObject fundOf(JsonObject u) {
        JsonObject f = new JsonObject();
        f.addProperty("gold", num(u, "gold"));
        f.addProperty("ticket", num(u, "ticket"));
        f.addProperty("integral", num(u, "integral"));
        f.addProperty("readTicketCount", num(u, "read_ticket"));
        boolean vip = num(u, "vip_end_time") > now();
        f.addProperty("is_vip", vip ? "1" : "0");
        f.addProperty("vip_end_time", num(u, "vip_end_time"));
        return f;
    }

    private static JsonObject orderData(JsonObject u) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", str(u, "uid"));
        d.addProperty("vip_end_time", String.valueOf(num(u, "vip_end_time")));
        return d;
    }

    private static JsonObject newUser(StubServer s, String nickname) {
        long max = 10000;
        for (JsonElement e : s.list("users")) {
            max = Math.max(max, num(e.getAsJsonObject(), "uid"));
        }
        JsonObject u = new JsonObject();
        String uid = String.valueOf(max + 1);
        u.addProperty("uid", uid);
        u.addProperty("sign", "sign-" + uid);
        u.addProperty("username", "user" + uid);
        u.addProperty("nickname", nickname);
        u.addProperty("gold", 0);
        u.addProperty("ticket", 0);
        u.addProperty("is_vip", "0");
        u.addProperty("vip_end_time", 0);
        u.addProperty("is_first_vip", "1");
        s.list("users").add(u);
        return u;
    }

    private static String oauthKey(StubServer.Req req) {
        JsonObject data = JsonParser.parseString(req.param("oauth_data")).getAsJsonObject();
        String id = data.has("unionid") ? str(data, "unionid") : data.has("email") ? str(data, "email") : str(data, "code");
        return req.param("oauth_id") + ":" + id;
    }

    private static JsonObject sendCode(StubServer s, String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return StubServer.fail("111", "Please enter the phone number");
        }
        JsonObject codes = s.state().has("sms_codes") ? s.state().getAsJsonObject("sms_codes") : new JsonObject();
        codes.addProperty(mobile, SMS_CODE);
        s.state().add("sms_codes", codes);
        JsonObject data = new JsonObject();
        data.addProperty("expires_in", "60");
        return StubServer.ok(data);
    }

    private static boolean checkCode(StubServer s, String mobile, String code) {
        JsonObject codes = s.state().getAsJsonObject("sms_codes");
        return codes != null && mobile != null && codes.has(mobile) && str(codes, mobile).equals(code);
    }

    private static String productId(StubServer.Req req) {
        JsonObject purchase = JsonParser.parseString(req.param("purchase")).getAsJsonObject();
        return purchase.has("productId") ? str(purchase, "productId") : "";
    }

    private static void addVip(JsonObject u, long days) {
        long from = Math.max(num(u, "vip_end_time"), now());
        u.addProperty("vip_end_time", from + days * DAY);
        u.addProperty("is_vip", "1");
    }

    private static void log(JsonObject u, String list, String title) {
        JsonObject record = new JsonObject();
        record.addProperty("title", title);
        record.addProperty("sun_title", "");
        record.addProperty("create_time", now());
        arr(u, list).add(record);
    }

    /** The user's own copy of the task list (made from state "tasks" on first use). */
    static JsonArray tasksOf(StubServer s, JsonObject u) {
        if (!u.has("tasks")) {
            u.add("tasks", s.list("tasks").deepCopy());
        }
        return u.getAsJsonArray("tasks");
    }

    /** The name of an area code of "areas" (provinces, their cities, their districts) as the city list shows it. */
    private static String cityName(StubServer s, String code) {
        for (JsonElement province : s.list("areas")) {
            for (JsonElement c : arr(province.getAsJsonObject(), "son")) {
                JsonObject city = c.getAsJsonObject();
                if (code.equals(str(city, "id"))) {
                    return str(city, "title");
                }
                JsonObject district = find(arr(city, "son"), "id", code);
                if (district != null) {
                    return str(city, "title") + " " + str(district, "title");
                }
            }
        }
        return "";
    }

    /** Adds the request's feedback to the list and answers its id (FeedBackResult). */
    private static JsonObject addFeedback(JsonArray list, StubServer.Req req) {
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(list.size() + 1));
        f.addProperty("type", req.param("type"));
        f.addProperty("content", req.param("content"));
        f.addProperty("create_time", now());
        list.add(f);
        JsonObject data = new JsonObject();
        data.addProperty("id", str(f, "id"));
        return StubServer.ok(data);
    }

    private static boolean signedToday(JsonObject u) {
        return num(u, "sign_day") == today();
    }

    private static long today() {
        return now() / DAY;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        String v = str(o, key);
        try {
            return v.isEmpty() ? 0 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
