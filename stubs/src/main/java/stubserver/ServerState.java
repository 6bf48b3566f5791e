// Stand-in for the app's server (not to be had here): the state and logic behind StubServer's
// paths. Config, update info, the size catalogue and the VIP plans come from the data files under
// stubserver/; users, sessions (the "token" cookie), SMS codes (logged instead of sent), orders and
// coupons live in memory. No order is ever marked paid and no coupon exists unless a test's own
// call (StubServer.markOrderPaid / addCoupon) says so.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

class ServerState {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long SESSION_TTL = 30 * DAY;
    private static final long SMS_TTL = 5 * 60 * 1000;
    private static final long SMS_INTERVAL = 60 * 1000;

    static final int SMS_REGISTER = 1;
    static final int SMS_LOGIN = 2;
    static final int SMS_BIND = 3;

    static final int STATUS_UNKNOWN = 0;
    static final int STATUS_PAID = 1;

    private static final String FORBIDDEN = "登录已失效，请重新登录";

    private final SecureRandom random = new SecureRandom();
    private final String signKey = UUID.randomUUID().toString().replace("-", "");

    // data files
    private final Map<String, JsonObject> configs = new LinkedHashMap<>();
    private final JsonObject update;
    private final List<JsonObject> sizes = new ArrayList<>();
    private final Map<Long, JsonObject> plans = new LinkedHashMap<>();
    private final JsonObject pay;

    // state
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<String, Coupon> coupons = new HashMap<>();
    private final Map<String, String> wechatCodes = new HashMap<>();
    private long nextUserId = 10001;
    private long nextOrderId = 2000001;

    ServerState() {
        for (JsonElement e : load("config.json").getAsJsonArray("configs")) {
            JsonObject c = e.getAsJsonObject();
            configs.put(c.get("ckey").getAsString(), c);
        }
        update = load("update.json");
        for (JsonElement e : load("sizes.json").getAsJsonArray("sizes")) {
            sizes.add(e.getAsJsonObject());
        }
        JsonObject planFile = load("plans.json");
        for (JsonElement e : planFile.getAsJsonArray("plans")) {
            JsonObject p = e.getAsJsonObject();
            plans.put(p.get("id").getAsLong(), p);
        }
        pay = planFile.getAsJsonObject("pay");
    }

    private static JsonObject load(String name) {
        try (InputStream in = ServerState.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing data file stubserver/" + name);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized Reply route(Request req) {
        switch (req.path) {
            case "config/get": return config(req);
            case "app/update": return update(req);
            case "size/list": return sizeList(req);
            case "user/sms/send": return sendSms(req);
            case "user/register": return register(req);
            case "user/login/password": return loginByPassword(req);
            case "user/login/code": return loginByCode(req);
            case "user/login/wx": return loginByWechat(req);
            case "user/bind/phone": return bindPhone(req);
            case "user/info": return userInfo(req);
            case "user/logout": return logout(req);
            case "vip/list": return vipList(req);
            case "order/create": return createOrder(req);
            case "order/get": return getOrder(req);
            case "order/status":
            case "order/detail": return orderStatus(req);
            case "order/list": return orderList(req);
            case "coupon/redeem": return redeemCoupon(req);
            case "pay/alipay": return alipayPage(req);
            default: return null;
        }
    }

    // ---- config, update, sizes, plans ----

    private Reply config(Request req) {
        String ckey = req.param("ckey");
        JsonObject c = ckey == null ? null : configs.get(ckey);
        if (c == null) {
            return Reply.fail("配置不存在: " + ckey);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", c.get("id").getAsInt());
        data.addProperty("ckey", ckey);
        data.addProperty("version", c.get("version").getAsString());
        data.addProperty("pkg", req.packageName);
        data.addProperty("channel", req.channelName);
        JsonElement val = c.get("val");
        data.addProperty("val", val.isJsonPrimitive() ? val.getAsString() : StubServer.GSON.toJson(val));
        data.addProperty("info", c.get("info").getAsString());
        return Reply.ok("", data);
    }

    private Reply update(Request req) {
        int latest = update.get("versionCode").getAsInt();
        int client;
        try {
            client = Integer.parseInt(req.versionCode);
        } catch (Exception e) {
            client = -1;
        }
        if (client >= latest) {
            return Reply.ok("已是最新版本", null);
        }
        JsonObject data = update.deepCopy();
        data.remove("_comment");
        return Reply.ok("发现新版本", data);
    }

    /** One page of the catalogue, with the paging fields of a PageHelper page; pages start at 1 (0 reads as 1). */
    private Reply sizeList(Request req) {
        int pageNum = Math.max(1, req.intParam("page", 1));
        int pageSize = req.intParam("pageSize", 20);
        if (pageSize <= 0) {
            return Reply.fail("pageSize 不能小于 1");
        }
        int total = sizes.size();
        int pages = (total + pageSize - 1) / pageSize;
        int from = Math.min(total, (pageNum - 1) * pageSize);
        int to = Math.min(total, from + pageSize);
        JsonArray list = new JsonArray();
        for (JsonObject s : sizes.subList(from, to)) {
            list.add(s);
        }
        int navigatePages = 8;
        int navFirst = Math.max(1, Math.min(pageNum - navigatePages / 2, pages - navigatePages + 1));
        int navLast = Math.min(pages, navFirst + navigatePages - 1);
        JsonArray nums = new JsonArray();
        for (int i = navFirst; i <= navLast; i++) {
            nums.add(i);
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNum", pageNum);
        page.addProperty("pageSize", pageSize);
        page.addProperty("size", list.size());
        page.addProperty("startRow", list.size() == 0 ? 0 : from + 1);
        page.addProperty("endRow", list.size() == 0 ? 0 : to);
        page.addProperty("total", total);
        page.addProperty("pages", pages);
        page.add("list", list);
        page.addProperty("prePage", pageNum > 1 ? pageNum - 1 : 0);
        page.addProperty("nextPage", pageNum < pages ? pageNum + 1 : 0);
        page.addProperty("isFirstPage", pageNum == 1);
        page.addProperty("isLastPage", pageNum >= pages);
        page.addProperty("hasPreviousPage", pageNum > 1);
        page.addProperty("hasNextPage", pageNum < pages);
        page.addProperty("navigatePages", navigatePages);
        page.add("navigatepageNums", nums);
        page.addProperty("navigateFirstPage", pages == 0 ? 0 : navFirst);
        page.addProperty("navigateLastPage", navLast);
        page.addProperty("firstPage", pages == 0 ? 0 : navFirst);
        page.addProperty("lastPage", navLast);
        return Reply.ok("", page);
    }

    private Reply vipList(Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject p : plans.values()) {
            JsonObject v = p.deepCopy();
            v.addProperty("appPkg", req.packageName);
            list.add(v);
        }
        return Reply.ok("", list);
    }

    // ---- users ----

    private Reply sendSms(Request req) {
        String phone = req.param("phone");
        int type = req.intParam("type", 0);
        if (!validPhone(phone)) {
            return Reply.fail("手机号格式不正确");
        }
        if (type < SMS_REGISTER || type > SMS_BIND) {
            return Reply.fail("验证码类型不正确");
        }
        if (type == SMS_REGISTER && userByPhone(phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (type == SMS_BIND && userByPhone(phone) != null) {
            return Reply.fail("该手机号已被绑定");
        }
        long now = System.currentTimeMillis();
        Sms last = smsCodes.get(phone + ":" + type);
        if (last != null && now - last.sentAt < SMS_INTERVAL) {
            return Reply.fail("验证码请求过于频繁，请稍后再试");
        }
        Sms sms = new Sms();
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.sentAt = now;
        smsCodes.put(phone + ":" + type, sms);
        lastSms.put(phone, sms.code);
        StubServer.log("SMS (not sent) to " + phone + ", type " + type + ": code " + sms.code);
        return Reply.ok("验证码已发送", null);
    }

    /** Checks and uses up the code sent to phone for type; null when fine, else the failure. */
    private String useSms(String phone, int type, String code) {
        Sms sms = smsCodes.get(phone + ":" + type);
        if (sms == null || code == null || !sms.code.equals(code.trim())) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() - sms.sentAt > SMS_TTL) {
            smsCodes.remove(phone + ":" + type);
            return "验证码已过期";
        }
        smsCodes.remove(phone + ":" + type);
        return null;
    }

    private Reply register(Request req) {
        String phone = req.param("phone");
        String password = req.param("password");
        String nickName = req.param("nickName");
        if (!validPhone(phone)) {
            return Reply.fail("手机号格式不正确");
        }
        if (password == null || password.length() < 6 || password.length() > 15) {
            return Reply.fail("密码长度须为6到15位");
        }
        if (nickName == null || nickName.trim().isEmpty()) {
            return Reply.fail("昵称不能为空");
        }
        if (userByPhone(phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        String failure = useSms(phone, SMS_REGISTER, req.param("code"));
        if (failure != null) {
            return Reply.fail(failure);
        }
        User user = newUser(nickName.trim());
        user.phone = phone;
        user.passwordHash = hash(password);
        StubServer.log("registered user " + user.id + " (" + phone + ")");
        return Reply.ok("注册成功", user.toResp());
    }

    private Reply loginByPassword(Request req) {
        String phone = req.param("phone");
        String password = req.param("password");
        User user = userByPhone(phone);
        if (user == null || user.passwordHash == null || password == null
                || !user.passwordHash.equals(hash(password))) {
            return Reply.fail("手机号或密码错误");
        }
        return login(user);
    }

    /** SMS code login; a phone number not yet known gets a new account. */
    private Reply loginByCode(Request req) {
        String phone = req.param("phone");
        if (!validPhone(phone)) {
            return Reply.fail("手机号格式不正确");
        }
        String failure = useSms(phone, SMS_LOGIN, req.param("code"));
        if (failure != null) {
            return Reply.fail(failure);
        }
        User user = userByPhone(phone);
        if (user == null) {
            user = newUser("用户" + phone.substring(phone.length() - 4));
            user.phone = phone;
            StubServer.log("registered user " + user.id + " (" + phone + ") by SMS code login");
        }
        return login(user);
    }

    /** WeChat login: only auth codes a test added are known (no WeChat here); each is good once. */
    private Reply loginByWechat(Request req) {
        String code = req.param("code");
        String openId = code == null ? null : wechatCodes.remove(code);
        if (openId == null) {
            return Reply.fail("微信授权失败");
        }
        User user = null;
        for (User u : users.values()) {
            if (openId.equals(u.wechatOpenId)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser("微信用户");
            user.wechatOpenId = openId;
        }
        return login(user);
    }

    private Reply bindPhone(Request req) {
        User user = sessionUser(req);
        if (user == null) {
            return Reply.status(403, FORBIDDEN);
        }
        String phone = req.param("phone");
        String password = req.param("password");
        if (!validPhone(phone)) {
            return Reply.fail("手机号格式不正确");
        }
        if (user.phone != null) {
            return Reply.fail("该账号已绑定手机号");
        }
        if (userByPhone(phone) != null) {
            return Reply.fail("该手机号已被绑定");
        }
        if (password == null || password.length() < 6 || password.length() > 15) {
            return Reply.fail("密码长度须为6到15位");
        }
        String failure = useSms(phone, SMS_BIND, req.param("code"));
        if (failure != null) {
            return Reply.fail(failure);
        }
        user.phone = phone;
        user.passwordHash = hash(password);
        return Reply.ok("绑定成功", user.toResp());
    }

    private Reply userInfo(Request req) {
        User user = sessionUser(req);
        if (user == null) {
            return Reply.status(403, FORBIDDEN);
        }
        return Reply.ok("", user.toResp());
    }

    private Reply logout(Request req) {
        User user = sessionUser(req);
        if (user == null) {
            return Reply.status(403, FORBIDDEN);
        }
        sessions.remove(req.token);
        return Reply.ok("已退出登录", "已退出登录")
                .cookie(StubServer.COOKIE + "=; Path=/; Max-Age=0");
    }

    private Reply login(User user) {
        String token = UUID.randomUUID().toString();
        Session s = new Session();
        s.userId = user.id;
        s.expiresAt = System.currentTimeMillis() + SESSION_TTL;
        sessions.put(token, s);
        StubServer.log("user " + user.id + " logged in");
        return Reply.ok("登录成功", user.toResp())
                .cookie(StubServer.COOKIE + "=" + token + "; Path=/; Max-Age=" + SESSION_TTL / 1000 + "; HttpOnly");
    }

    /** The session's user, or null for a missing, unknown or expired session. */
    private User sessionUser(Request req) {
        if (req.token == null) {
            return null;
        }
        Session s = sessions.get(req.token);
        if (s == null) {
            return null;
        }
        if (s.expiresAt < System.currentTimeMillis()) {
            sessions.remove(req.token);
            return null;
        }
        return users.get(s.userId);
    }

    private User newUser(String nickname) {
        User user = new User();
        user.id = nextUserId++;
        user.nickname = nickname;
        user.regTime = System.currentTimeMillis();
        users.put(user.id, user);
        return user;
    }

    private User userByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("\\d{11}");
    }

    private String hash(String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return hex(md.digest((signKey + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---- orders and coupons ----

    private Reply createOrder(Request req) {
        User user = sessionUser(req);
        if (user == null) {
            return Reply.status(403, FORBIDDEN);
        }
        String tradeType = req.param("tradeType");
        if (!"0".equals(tradeType) && !"1".equals(tradeType)) {
            return Reply.fail("不支持的支付方式");
        }
        JsonObject plan = plan(req.param("productId"));
        if (plan == null) {
            return Reply.fail("商品不存在");
        }
        Order order = new Order();
        order.id = nextOrderId++;
        order.userId = user.id;
        order.appPkg = req.packageName;
        order.costValue = plan.get("cost").getAsFloat();
        order.goodId = plan.get("id").getAsString();
        order.goodInfo = plan.get("title").getAsString();
        order.goodSource = 0;
        order.openOrderId = "T" + order.id + Long.toHexString(random.nextLong() & 0xffffffL);
        order.orderTime = System.currentTimeMillis();
        order.payChannel = tradeType;
        order.status = STATUS_UNKNOWN;
        order.prepayCode = prepayCode(req, order);
        orders.put(order.id, order);
        StubServer.log("order " + order.id + " created for user " + user.id + ": plan " + order.goodId
                + ", " + order.costValue + " yuan, pay channel " + tradeType + " (unpaid)");
        JsonObject data = new JsonObject();
        data.add("order", StubServer.GSON.toJsonTree(order.toBean()));
        data.add("prepayCode", order.prepayCode);
        return Reply.ok("", data);
    }

    /** WeChat: the PayReq fields (signed) as clientPayInfo; Alipay: the URL of this server's pay page as code. */
    private JsonObject prepayCode(Request req, Order order) {
        JsonObject code = new JsonObject();
        code.addProperty("payChannel", Integer.parseInt(order.payChannel));
        if ("0".equals(order.payChannel)) {
            String prepayId = "wx" + order.openOrderId;
            TreeMap<String, String> info = new TreeMap<>();
            info.put("appid", pay.get("wechatAppId").getAsString());
            info.put("partnerid", pay.get("wechatPartnerId").getAsString());
            info.put("prepayid", prepayId);
            info.put("package", "Sign=WXPay");
            info.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            info.put("timestamp", String.valueOf(order.orderTime / 1000));
            StringBuilder toSign = new StringBuilder();
            for (Map.Entry<String, String> e : info.entrySet()) {
                toSign.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            toSign.append("key=").append(signKey);
            try {
                info.put("sign", hex(MessageDigest.getInstance("MD5")
                        .digest(toSign.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            code.addProperty("clientPayInfo", StubServer.GSON.toJson(info));
            code.addProperty("code", prepayId);
        } else {
            String host = req.host != null ? req.host : "127.0.0.1";
            code.addProperty("clientPayInfo", "");
            code.addProperty("code", "http://" + host + "/" + StubServer.PREFIX + "pay/alipay?orderNo=" + order.id);
        }
        return code;
    }

    private Reply getOrder(Request req) {
        User user = sessionUser(req);
        if (user == null) {
            return Reply.status(403, FORBIDDEN);
        }
        Order order = userOrder(user, req.param("orderNo"));
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        JsonObject data = new JsonObject();
        data.add("order", StubServer.GSON.toJsonTree(order.toBean()));
        data.add("prepayCode", order.prepayCode);
        return Reply.ok("", data);
    }

    private Reply orderStatus(Request req) {
        User user = sessionUser(req);
        if (user == null) {
            return Reply.status(403, FORBIDDEN);
        }
        Order order = userOrder(user, req.param("orderNo"));
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        return Reply.ok("", order.toBean());
    }

    /** The user's orders, newest first; pages start at 1. */
    private Reply orderList(Request req) {
        User user = sessionUser(req);
        if (user == null) {
            return Reply.status(403, FORBIDDEN);
        }
        int current = Math.max(1, req.intParam("page", 1));
        int size = req.intParam("pageSize", 30);
        if (size <= 0) {
            return Reply.fail("pageSize 不能小于 1");
        }
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId == user.id) {
                mine.add(0, o);
            }
        }
        int total = mine.size();
        int from = Math.min(total, (current - 1) * size);
        int to = Math.min(total, from + size);
        List<Map<String, Object>> records = new ArrayList<>();
        for (Order o : mine.subList(from, to)) {
            records.add(o.toBean());
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("current", current);
        page.put("pages", (total + size - 1) / size);
        page.put("size", size);
        page.put("total", total);
        page.put("records", records);
        return Reply.ok("", page);
    }

    private Reply redeemCoupon(Request req) {
        User user = sessionUser(req);
        if (user == null) {
            return Reply.status(403, FORBIDDEN);
        }
        String code = req.param("code");
        Coupon coupon = code == null ? null : coupons.get(code.trim());
        if (coupon == null) {
            return Reply.fail("兑换码无效");
        }
        if (coupon.usedBy != 0) {
            return Reply.fail("兑换码已被使用");
        }
        JsonObject plan = plans.get(coupon.planId);
        coupon.usedBy = user.id;
        Order order = new Order();
        order.id = nextOrderId++;
        order.userId = user.id;
        order.appPkg = req.packageName;
        order.costValue = 0f;
        order.goodId = plan.get("id").getAsString();
        order.goodInfo = plan.get("title").getAsString();
        order.goodSource = 1;
        order.openOrderId = "C" + code.trim();
        order.orderTime = System.currentTimeMillis();
        order.payChannel = "2";
        // a coupon a test added settles its (zero-cost) record at once
        order.status = STATUS_PAID;
        order.payTime = order.orderTime;
        order.effect = 1;
        orders.put(order.id, order);
        grant(user, plan);
        StubServer.log("coupon " + code + " redeemed by user " + user.id + ": plan " + order.goodId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("recordOrder", order.toBean());
        data.put("userInfo", user.toResp());
        return Reply.ok("兑换成功", data);
    }

    /** The page the Alipay pay code opens: shows the order; no payment can be made here. */
    private Reply alipayPage(Request req) {
        Order order = null;
        try {
            order = orders.get(Long.parseLong(req.param("orderNo")));
        } catch (Exception ignored) {
        }
        if (order == null) {
            return Reply.html("<html><body><p>订单不存在</p></body></html>");
        }
        String state = order.status == STATUS_PAID ? "已支付" : "未支付（此服务器不能完成支付宝支付）";
        return Reply.html("<html><body><h3>支付宝支付</h3><p>订单号 " + order.id + "</p><p>"
                + escape(order.goodInfo) + "：" + order.costValue + " 元</p><p>" + state + "</p></body></html>");
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Order userOrder(User user, String orderNo) {
        Order order;
        try {
            order = orders.get(Long.parseLong(orderNo.trim()));
        } catch (Exception e) {
            return null;
        }
        return order != null && order.userId == user.id ? order : null;
    }

    private JsonObject plan(String productId) {
        try {
            return plans.get(Long.parseLong(productId.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds the plan's days to the user's VIP time (validDay < 0: forever). */
    private static void grant(User user, JsonObject plan) {
        int days = plan.get("validDay").getAsInt();
        if (days < 0) {
            user.vipForever = true;
            return;
        }
        long base = Math.max(System.currentTimeMillis(), user.vipExpire);
        user.vipExpire = base + days * DAY;
    }

    // ---- calls a test may make ----

    synchronized boolean markOrderPaid(long orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.status == STATUS_PAID) {
            return false;
        }
        order.status = STATUS_PAID;
        order.payTime = System.currentTimeMillis();
        order.effect = 1;
        User user = users.get(order.userId);
        if (user != null) {
            grant(user, plans.get(Long.parseLong(order.goodId)));
        }
        StubServer.log("order " + orderId + " marked paid by a test");
        return true;
    }

    synchronized void addCoupon(String code, long planId) {
        if (!plans.containsKey(planId)) {
            throw new IllegalArgumentException("no VIP plan " + planId);
        }
        Coupon c = new Coupon();
        c.planId = planId;
        coupons.put(code, c);
    }

    synchronized void addWechatCode(String code, String openId) {
        wechatCodes.put(code, openId);
    }

    synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    // ---- records ----

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static class User {
        long id;
        String phone;
        String passwordHash;
        String nickname;
        int gender;
        String icon;
        long regTime;
        long vipExpire;
        boolean vipForever;
        String wechatOpenId;

        /** The fields of the app's UserInfoResp. */
        Map<String, Object> toResp() {
            long now = System.currentTimeMillis();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("gender", gender);
            m.put("nickname", nickname);
            m.put("id", id);
            m.put("icon", icon);
            m.put("phone", phone);
            m.put("regTime", time(regTime));
            m.put("serverTime", now);
            m.put("vipExpire", time(vipExpire > 0 ? vipExpire : regTime));
            m.put("vipForever", vipForever);
            m.put("vipValid", vipForever || vipExpire > now);
            return m;
        }
    }

    static class Session {
        long userId;
        long expiresAt;
    }

    static class Sms {
        String code;
        long sentAt;
    }

    static class Coupon {
        long planId;
        long usedBy;
    }

    static class Order {
        long id;
        long userId;
        String appPkg;
        int costType;
        float costValue;
        int effect;
        String goodId;
        String goodInfo;
        int goodSource;
        String openOrderId;
        long orderTime;
        String payChannel;
        long payTime;
        int status;
        JsonObject prepayCode;

        /** The fields of the app's OrderStatusBean. */
        Map<String, Object> toBean() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("appPkg", appPkg == null ? "" : appPkg);
            m.put("costType", costType);
            m.put("costValue", costValue);
            m.put("effect", effect);
            m.put("goodId", goodId);
            m.put("goodInfo", goodInfo);
            m.put("goodSource", goodSource);
            m.put("id", id);
            m.put("openOrderId", openOrderId);
            m.put("orderTime", time(orderTime));
            m.put("payChannel", payChannel);
            m.put("payTime", payTime > 0 ? time(payTime) : "");
            m.put("status", status);
            m.put("userId", userId);
            return m;
        }
    }
}
