package com.nortator.games.stubs;

import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * STAND-IN for the account server (a sign-in service that is not rebuilt here): an in-memory HTTP
 * server on this machine's loopback, at the port of base_url in src/main/assets/nortator_sdk.properties.
 * It keeps the users, passwords, tokens, SMS codes, nicknames, avatars and real-name records that the
 * requests create, and checks what later requests send. The public methods below are the stand-in calls
 * a run may make (codes "sent" by SMS, freezing a user, a busy server, ...).
 * Run alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.nortator.games.stubs.AccountServerStandIn
 */
public class AccountServerStandIn {

    private static AccountServerStandIn instance;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** One account of the server; idType: 1 pass, 2 WeChat, 0 guest, 4 channel, 5 auth code. */
    static class User {
        int id;
        int idType;
        String key = "";
        String refId = "";
        String password = "";
        String mobile = "";
        String nick;
        int gender;
        String avatar = "1";
        String avatarUrl = "";
        int coin = 100;
        int infoTime;
        int infoCost = 10;
        String rnId = "";
        String rnName = "";
        int rnStatus;
        boolean adult;
        int leftTime = 3600;
        boolean frozen;
    }

    private final String baseUrl;
    private final HttpServer server;
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    /** SMS codes by purpose and mobile, e.g. "reg:13800000000". */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Register / upgrade proofs: authcode -> mobile + password. */
    private final Map<String, String[]> proofs = new HashMap<>();
    /** Safety verify tokens and safety tokens -> uid:action. */
    private final Map<String, String> safety = new HashMap<>();
    private final Map<String, String> pendingMobiles = new HashMap<>();
    private final Map<String, Integer> authCodes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private boolean busy;
    private int realNameLevel;

    private AccountServerStandIn(int port) throws Exception {
        baseUrl = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server once, on the port that the settings file names.
     */
    public static synchronized AccountServerStandIn start() throws Exception {
        if (instance == null) {
            Properties settings = new Properties();
            try (InputStream in = new FileInputStream("src/main/assets/nortator_sdk.properties")) {
                settings.load(in);
            }
            instance = new AccountServerStandIn(URI.create(settings.getProperty("base_url")).getPort());
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("account server stand-in on " + start().baseUrl);
    }

    // ---------------------------------------------------------------- stand-in calls

    /** The last SMS code sent for a purpose (reg, up, find, safe, bind) to a mobile. */
    public synchronized String smsCode(String purpose, String mobile) {
        return smsCodes.get(purpose + ":" + mobile);
    }

    /** Forgets every sdk token, as after their expiry. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    public synchronized void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** The realnamelevel that login answers carry (2: an unverified user must verify first). */
    public synchronized void setRealNameLevel(int level) {
        realNameLevel = level;
    }

    /** Freezes the user with this pass id, or with this WeChat, device or channel id. */
    public synchronized void freeze(String id) {
        for (User user : users.values()) {
            if (id.equals(user.refId) || id.equals(user.key)) {
                user.frozen = true;
            }
        }
    }

    /** Remaining play time, in seconds, of a minor. */
    public synchronized void setLeftTime(String refId, int seconds) {
        for (User user : users.values()) {
            if (refId.equals(user.refId)) {
                user.leftTime = seconds;
            }
        }
    }

    /** A pass with no mobile, as an older registration made them. */
    public synchronized void createPass(String refId, String password) {
        User user = newUser(1, "");
        user.refId = refId;
        user.password = password;
    }

    /** An auth code, as a live-stream platform issues them, for a new auth-code account. */
    public synchronized String issueAuthCode() {
        String code = "AC" + digits(8);
        authCodes.put(code, newUser(5, code).id);
        return code;
    }

    public synchronized String pushToken(String sdkToken) {
        return pushTokens.get(sdkToken);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (images.containsKey(path)) {
                body = images.get(path);
                type = "image/jpeg";
            } else if (path.startsWith("/page/")) {
                body = ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Map<String, String> p = params(exchange);
                body = (busy ? fail(-126, "服务器繁忙，请稍后再试").put("time", 300) : answer(path, p))
                        .toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            body = ("{\"code\":500,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Form or query parameters; those named in the Encode-Params header arrive AES-encoded. */
    private static Map<String, String> params(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            query = out.toString("UTF-8");
        }
        Map<String, String> p = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        String encoded = exchange.getRequestHeaders().getFirst(HttpUtils.ENCODE_HEADER);
        for (String name : encoded == null ? new String[0] : encoded.split(",")) {
            if (p.containsKey(name)) {
                p.put(name, AESUtils.decode(p.get(name)));
            }
        }
        // mobile numbers are AES-encoded by the SDK itself as well
        for (String name : new String[]{"mobilenum", "mobile"}) {
            if (p.containsKey(name)) {
                p.put(name, AESUtils.decode(p.get(name)));
            }
        }
        return p;
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        User user = tokens.containsKey(p.get("sdktoken")) ? users.get(tokens.get(p.get("sdktoken"))) : null;
        String mobile = p.get("mobilenum");
        switch (path) {
            case "/sdk/login": {
                User found = find(1, p.get("account"), p.get("account"));
                if (found == null) {
                    return fail(130001, "账号不存在");
                }
                return found.password.equals(p.get("password")) ? login(found) : fail(130005, "密码错误");
            }
            case "/sdk/autologin":
                return user == null ? fail(-124, "登录已失效，请重新登录") : login(user);
            case "/sdk/wechat/login": {
                String openId = WeChatStandIn.openIdFor(p.get("code"));
                return openId == null ? fail(-140, "微信授权失败，请重新授权") : login(findOrCreate(2, openId));
            }
            case "/sdk/guest/login":
                return login(findOrCreate(0, p.get("deviceid")));
            case "/sdk/channel/login":
                return ChannelStandIn.verify(p.get("channeluid"), p.get("channeltoken"))
                        ? login(findOrCreate(4, p.get("channeluid"))) : fail(-150, "渠道登录校验失败");
            case "/sdk/webcast/login": {
                Integer uid = authCodes.get(p.get("authcode"));
                return uid == null ? fail(-160, "授权码无效") : login(users.get(uid));
            }
            case "/sdk/register/user/verifycode":
                return find(1, mobile, null) != null ? fail(130010, "该手机号已注册") : sendSms("reg", mobile);
            case "/sdk/guestupgrade/verifycode":
                if (user == null || user.idType != 0) {
                    return fail(-124, "登录已失效，请重新登录");
                }
                return find(1, mobile, null) != null ? fail(130010, "该手机号已注册") : sendSms("up", mobile);
            case "/sdk/mobile/findpwd/verifycode":
                return find(1, mobile, null) == null ? fail(130001, "该手机号未注册") : sendSms("find", mobile);
            case "/sdk/register/user/verify":
            case "/sdk/guestupgrade/verify": {
                String purpose = path.contains("register") ? "reg" : "up";
                if (!checkSms(purpose, mobile, p.get("verifycode"))) {
                    return fail(130020, "验证码错误");
                }
                String proof = digits(12);
                proofs.put(proof, new String[]{mobile, p.get("password")});
                return ok().put("authcode", proof);
            }
            case "/sdk/register/user/commit":
            case "/sdk/guestupgrade/commit": {
                String[] proof = proofs.remove(p.get("authcode"));
                if (proof == null || !proof[0].equals(mobile)) {
                    return fail(130021, "请先验证手机号");
                }
                User pass = path.contains("register") ? newUser(1, "") : user;
                if (pass == null) {
                    return fail(-124, "登录已失效，请重新登录");
                }
                pass.idType = 1;
                pass.refId = "NT" + (100000 + pass.id);
                pass.mobile = mobile;
                pass.password = proof[1];
                realName(pass, p.get("name"), p.get("id"));
                return ok();
            }
            case "/sdk/mobile/findpwd/reset": {
                User found = find(1, mobile, null);
                if (found == null || !checkSms("find", mobile, p.get("verifycode"))) {
                    return fail(130020, "验证码错误");
                }
                found.password = p.get("password");
                return ok();
            }
            case "/sdk/push/token":
                pushTokens.put(p.get("sdktoken"), p.get("optoken"));
                return ok();
            default:
                break;
        }
        if (user == null) {
            return fail(-124, "登录已失效，请重新登录");
        }
        return userAnswer(path, p, user);
    }

    /** Requests of a logged-in user. */
    private JSONObject userAnswer(String path, Map<String, String> p, User user) throws Exception {
        switch (path) {
            case "/sdk/realname/auth":
                realName(user, p.get("name"), p.get("id"));
                return realNameInfo(user, ok());
            case "/sdk/antiindulgence/info":
                return minor(user) ? ok().put("status", 1).put("interval", 60).put("lefttime", user.leftTime)
                        : ok().put("status", 0);
            case "/sdk/account/safety/precheck": {
                if (user.idType != 1) {
                    return fail(130030, "仅通行证账号可以使用");
                }
                String token = digits(16);
                safety.put(token, user.id + ":" + p.get("action"));
                // a bound mobile must confirm every action by SMS first
                return user.mobile.isEmpty()
                        ? ok().put("safetytype", 0).put("safetytoken", token).put("action", Integer.parseInt(p.get("action")))
                        : ok().put("safetytype", 1).put("verifytoken", token).put("action", Integer.parseInt(p.get("action")));
            }
            case "/sdk/account/safety/verifycode":
                return safety.containsKey(p.get("verifytoken")) ? sendSms("safe", user.mobile) : fail(130031, "请重新验证");
            case "/sdk/account/safety/verify": {
                String action = safety.get(p.get("verifytoken"));
                if (action == null || !checkSms("safe", user.mobile, p.get("verifycode"))) {
                    return fail(130020, "验证码错误");
                }
                safety.remove(p.get("verifytoken"));
                String token = digits(16);
                safety.put(token, action);
                return ok().put("safetytoken", token).put("action", Integer.parseInt(action.split(":")[1]));
            }
            case "/sdk/account/mobile/bind/verifycode": {
                String mobile = p.get("mobile");
                if (!allowed(user, p.get("safetytoken"), 1, 2)) {
                    return fail(130031, "请重新验证");
                }
                if (find(1, mobile, null) != null) {
                    return fail(130010, "该手机号已被绑定");
                }
                pendingMobiles.put(p.get("safetytoken"), mobile);
                return sendSms("bind", mobile);
            }
            case "/sdk/account/mobile/bind": {
                String mobile = pendingMobiles.get(p.get("safetytoken"));
                if (mobile == null || !allowed(user, p.get("safetytoken"), 1, 2)
                        || !checkSms("bind", mobile, p.get("verifycode"))) {
                    return fail(130020, "验证码错误");
                }
                safety.remove(p.get("safetytoken"));
                user.mobile = mobile;
                return ok().put("mobile", mobile);
            }
            case "/sdk/account/password/modify":
                if (!allowed(user, p.get("safetytoken"), 3, 3)) {
                    return fail(130031, "请重新验证");
                }
                safety.remove(p.get("safetytoken"));
                user.password = p.get("password");
                return ok();
            case "/sdk/account/refid/setup": {
                if (!allowed(user, p.get("safetytoken"), 4, 4)) {
                    return fail(130031, "请重新验证");
                }
                if (!user.password.equals(p.get("password"))) {
                    return fail(130005, "密码错误");
                }
                User taken = find(1, null, p.get("refid"));
                if (taken != null || p.get("refid") == null || p.get("refid").isEmpty()) {
                    return fail(130040, "该通行证号已被使用");
                }
                safety.remove(p.get("safetytoken"));
                user.refId = p.get("refid");
                return ok();
            }
            case "/sdk/modify/info":
                if (p.containsKey("nick")) {
                    if (user.coin < user.infoCost) {
                        return fail(130050, "金币不足");
                    }
                    user.coin -= user.infoCost;
                    user.nick = p.get("nick");
                    user.infoTime++;
                }
                if (p.containsKey("gender")) {
                    user.gender = Integer.parseInt(p.get("gender"));
                }
                return ok().put("gender", user.gender).put("nick", user.nick).put("time", user.infoTime)
                        .put("cost", user.infoCost).put("balance", user.coin);
            case "/sdk/random/nick":
                return ok().put("nick", "玩家" + digits(6));
            case "/sdk/modify/avatar/internal":
                user.avatar = p.get("avatar");
                user.avatarUrl = baseUrl + "/avatar/system/" + user.avatar + ".png";
                return ok().put("avatar", user.avatar).put("avatarurl", user.avatarUrl);
            case "/sdk/modify/avatar/custom": {
                String imagePath = "/avatar/custom/" + user.id + "-" + digits(6) + ".jpg";
                images.put(imagePath, java.util.Base64.getDecoder().decode(p.get("avatardata")));
                user.avatar = "custom";
                user.avatarUrl = baseUrl + imagePath;
                return ok().put("avatar", user.avatar).put("avatarurl", user.avatarUrl);
            }
            case "/sdk/account/cancel":
                return ok().put("url", baseUrl + "/page/cancel/" + user.id);
            case "/sdk/feedback/info":
                return ok().put("url", baseUrl + "/page/feedback/" + user.id);
            default:
                return fail(404, "未知接口:" + path);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 0).put("message", "success");
    }

    private static JSONObject fail(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private JSONObject sendSms(String purpose, String mobile) throws Exception {
        smsCodes.put(purpose + ":" + mobile, digits(6));
        return ok();
    }

    private boolean checkSms(String purpose, String mobile, String code) {
        return code != null && code.equals(smsCodes.get(purpose + ":" + mobile))
                && smsCodes.remove(purpose + ":" + mobile) != null;
    }

    private boolean allowed(User user, String safetyToken, int firstAction, int lastAction) {
        String value = safety.get(safetyToken);
        if (value == null || !value.startsWith(user.id + ":")) {
            return false;
        }
        int action = Integer.parseInt(value.split(":")[1]);
        return action >= firstAction && action <= lastAction;
    }

    private User newUser(int idType, String key) {
        User user = new User();
        user.id = users.size() + 1;
        user.idType = idType;
        user.key = key;
        user.nick = "玩家" + user.id;
        users.put(user.id, user);
        return user;
    }

    /** A pass by mobile or pass id. */
    private User find(int idType, String mobile, String refId) {
        for (User user : users.values()) {
            if (user.idType == idType && ((mobile != null && mobile.equals(user.mobile))
                    || (refId != null && refId.equals(user.refId)))) {
                return user;
            }
        }
        return null;
    }

    private User findOrCreate(int idType, String key) {
        for (User user : users.values()) {
            if (user.idType == idType && user.key.equals(key)) {
                return user;
            }
        }
        return newUser(idType, key);
    }

    /** An 18-digit id number with its birth date; failed when it doesn't parse. */
    private static void realName(User user, String name, String id) {
        user.rnName = name;
        user.rnId = id;
        user.rnStatus = 3;
        if (name == null || name.isEmpty() || id == null || !id.matches("\\d{17}[\\dXx]")) {
            return;
        }
        Calendar birth = Calendar.getInstance();
        birth.setLenient(false);
        birth.set(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)) - 1,
                Integer.parseInt(id.substring(12, 14)), 0, 0, 0);
        try {
            birth.getTime();
        } catch (IllegalArgumentException e) {
            return;
        }
        birth.add(Calendar.YEAR, 18);
        user.adult = !birth.after(Calendar.getInstance());
        user.rnStatus = 1;
    }

    private static boolean minor(User user) {
        return user.rnStatus == 1 && !user.adult;
    }

    private static JSONObject realNameInfo(User user, JSONObject json) throws Exception {
        json.put("id", user.rnId).put("name", user.rnName).put("freshtime", "").put("status", user.rnStatus)
                .put("desc", user.rnStatus == 1 ? "认证成功" : user.rnStatus == 3 ? "身份信息校验失败" : "")
                .put("times", 0).put("adult", user.adult);
        if (minor(user)) {
            json.put("antiindulgenceinfo", new JSONObject().put("status", 1).put("interval", 60)
                    .put("lefttime", user.leftTime).put("desc", user.leftTime > 0 ? "" : "您今日的可玩时间已用完"));
        }
        return json;
    }

    private JSONObject login(User user) throws Exception {
        if (user.frozen) {
            return fail(-130, "账号已冻结").put("extrainfo", new JSONObject().put("userid", user.id)
                    .put("violation", "违规操作").put("description", "账号存在异常行为")
                    .put("contacturl", baseUrl + "/page/contact"));
        }
        String token = digits(24);
        tokens.put(token, user.id);
        JSONObject info = new JSONObject().put("id", user.id).put("nick", user.nick).put("avatarurl", user.avatarUrl)
                .put("idtype", user.idType).put("refid", user.refId).put("gender", user.gender)
                .put("avatar", user.avatar).put("coin", user.coin).put("createtime", "")
                .put("userinfotime", user.infoTime).put("userinfocost", user.infoCost);
        JSONObject realName = new JSONObject().put("realnamelevel", realNameLevel)
                .put("realnameinfo", realNameInfo(user, new JSONObject()));
        JSONObject json = ok().put("sdktoken", token).put("optoken", "op" + token).put("userinfo", info)
                .put("bindinfo", new JSONObject().put("mobile", new JSONObject().put("mobilenum", user.mobile)
                        .put("mobiletime", 0)).put("realname", realName));
        if (minor(user)) {
            json.put("antiindulgenceinfo", realNameInfo(user, new JSONObject()).get("antiindulgenceinfo"));
        }
        return json;
    }
}
