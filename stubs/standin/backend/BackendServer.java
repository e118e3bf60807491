/*
 * Serves a loopback HTTP server whose one synchronized handler routes each request: /mobile paths
 * get the shop page, and /api/ paths go through api, where the account and IR-library calls need
 * no sign-in and the rest pass auth, then userApi. Users, token expiries, pending SMS codes and
 * one-time redeem codes live in in-memory maps, so they last only while the process runs. A thrown
 * Fail becomes its status with {"result":false,"error":...}, any other RuntimeException a 500.
 * Each signed-in call first runs the user's due IFTTT auto tasks. Cloud records are only marked
 * deleted, and migrate returns those changed after the given date, oldest first.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's own backend: the JSON API under KeyList.URL_HEAD ("/api/") and the shop
 * pages under KeyList.URL_PRODUCT ("/mobile/"). A small working server on loopback that holds its
 * data in memory: users with SMS codes (each code is made here and logged; read it with
 * {@link #smsCode}), sign-up, sign-in with a token, password change and reset, points, points detail
 * and redeem codes, the push-token binding, the third-party token vault, cloud sync per user and
 * record kind, IFTTT rules with arming and the condition log ({@link IftttRules}), and the IR code
 * library ({@link IrLibrary}, from irlibrary.json beside this file).
 * <p>
 * Signed-in calls carry "Authorization: Bearer &lt;token&gt;" (or access_token as query or cookie).
 * Errors: a non-2xx status with {"result":false,"error":"..."}; sign_up and update_password answer
 * a refused request with 200 {"result":false,"message":"..."}, as the app reads them. Dates are
 * "yyyy-MM-dd'T'HH:mm:ss.SSSZ".
 * <p>
 * Start: {@code BackendServer.start(0)} (ephemeral port), then set the app's default
 * SharedPreferences key PKEY_SERVER_HOST to {@link #baseUrl()}; {@link #stop()}.
 */
public class BackendServer {
    static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    static final long TOKEN_TIME = 7L * 24 * 3600 * 1000;
    static final int REFERRAL_POINTS = 100;
    /** Gateway passwords in the vault: AES-128/CBC/PKCS5Padding, Base64 of IV + cipher text. */
    static final String AES_KEY = "hong.aes.key.001";

    /** Fields of each cloud record kind the app reads back (devices' insertTime is a number). */
    static final Map<String, String[]> RECORD_FIELDS = new HashMap<>();

    static {
        RECORD_FIELDS.put("devices", new String[]{"macadd", "deviceType", "roomid", "deviceName", "insertTime", "tag1", "tag2"});
        RECORD_FIELDS.put("elecaplias", new String[]{"type", "owerdevice", "room", "name", "image", "devicetype", "tag"});
        RECORD_FIELDS.put("devices_commands", new String[]{"commandwenzi", "devicemac", "commandtype", "tablecommandName", "commanddata"});
        RECORD_FIELDS.put("tasks", new String[]{"elericid", "taskinfo", "taskname", "taskbegin", "excutetimeinfo", "sceneid", "delay"});
        RECORD_FIELDS.put("scenes", new String[]{"name", "imageid"});
    }

    static class UserData {
        final String phone;
        String password;
        String friendPhone;
        int points;
        final List<JsonObject> pointDetail = new ArrayList<>();
        String deviceToken;
        String device;
        final Map<String, JsonObject> vault = new HashMap<>();
        final Map<String, Map<String, JsonObject>> records = new HashMap<>();
        final IftttRules ifttt = new IftttRules();

        UserData(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }
    }

    /** A refused request: the status and the error text sent back. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String error) {
            super(error);
            this.status = status;
        }
    }

    private final HttpServer http;
    private final IrLibrary irLibrary;
    private final SecureRandom random = new SecureRandom();
    final Map<String, UserData> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Long> tokenTimes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> redeemCodes = new HashMap<>();

    private BackendServer(int port, File irLibraryFile) throws IOException {
        irLibrary = new IrLibrary(irLibraryFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port), IR library from stubs/standin/backend/irlibrary.json. */
    public static BackendServer start(int port) throws IOException {
        return start(port, new File("stubs/standin/backend/irlibrary.json"));
    }

    public static BackendServer start(int port, File irLibraryFile) throws IOException {
        return new BackendServer(port, irLibraryFile);
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for PKEY_SERVER_HOST: "http://127.0.0.1:port/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Adds a user directly (e.g. the app's demo account). */
    public synchronized void addUser(String phone, String password) {
        users.put(phone, new UserData(phone, password));
    }

    /** The last SMS code made for phone and not used yet, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A one-time redeem code worth points. */
    public synchronized void addRedeemCode(String code, int points) {
        redeemCodes.put(code, points);
    }

    public synchronized int points(String phone) {
        return users.get(phone).points;
    }

    /** The push id the user's app last bound, or null. */
    public synchronized String deviceToken(String phone) {
        return users.get(phone).deviceToken;
    }

    /**
     * A device cloud reports that condition happened on deviceId (result: the camera alarm JSON
     * text, or null). It goes into the user's condition log when the user has a rule for it.
     */
    public synchronized boolean reportCondition(String phone, String condition, String deviceId, String result) {
        return users.get(phone).ifttt.report(condition, deviceId, result, System.currentTimeMillis());
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        server.addUser("13800000000", "PASSWORD_PLACEHOLDER");
        server.addRedeemCode("GIFT100", 100);
        server.addRedeemCode("GIFT500", 500);
        log("listening on " + server.baseUrl());
    }

    static void log(String msg) {
        System.out.println("[backend] " + msg);
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement reply;
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/mobile")) {
                send(ex, 200, "text/html; charset=utf-8", ShopPages.page());
                return;
            }
            if (!path.startsWith("/api/")) throw new Fail(404, "not found: " + path);
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            JsonObject body = readBody(ex);
            reply = api(path.substring("/api/".length()), query, body, ex);
        } catch (Fail f) {
            status = f.status;
            reply = error(f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = error(String.valueOf(e));
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        send(ex, status, "application/json; charset=utf-8", reply.toString());
    }

    private static JsonObject error(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("error", text);
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        String text = buf.toString(StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "body is not a JSON object");
        }
    }

    private JsonElement api(String path, Map<String, String> q, JsonObject body, HttpExchange ex) {
        switch (path) {
            case "users/get_sms_validate":
                return smsValidate(need(q, "phone"), false);
            case "users/forget_password":
                return smsValidate(need(q, "phone"), true);
            case "users/sign_up":
                return signUp(body);
            case "users/sign_in":
                return signIn(need(q, "account"), need(q, "password"));
            case "users/edit_password":
                return editPassword(body);
            case "users/update_password":
                return updatePassword(body);
            case "users/create_anonymous":
                return createAnonymous(body);
            case "devices/brands_by_category_name":
                return irLibrary.brands(q.get("category_name"), q.get("transmitter_name"));
            case "devices/devices_by_brand_category_name":
                return irLibrary.models(q.get("category_name"), q.get("brand_name"), q.get("transmitter_name"));
            case "devices/operations":
                return irLibrary.operations(need(q, "device_id"));
            case "devices/post_device_operations":
                return irLibrary.upload(body);
            case "devices/add_download_count":
                return irLibrary.addDownload(need(q, "device_id"));
            default:
                return userApi(path, q, body, auth(ex, q));
        }
    }

    private JsonElement userApi(String path, Map<String, String> q, JsonObject body, UserData user) {
        user.ifttt.runAutoTasks(System.currentTimeMillis());
        if (path.startsWith("cloud/")) {
            String[] parts = path.split("/");
            if (parts.length == 3 && RECORD_FIELDS.containsKey(parts[1])) return cloud(user, parts[1], parts[2], q, body);
        }
        switch (path) {
            case "users/points": {
                JsonObject o = ok();
                o.addProperty("points", user.points);
                return o;
            }
            case "users/points_detail": {
                JsonArray a = new JsonArray();
                for (int i = user.pointDetail.size() - 1; i >= 0; i--) a.add(user.pointDetail.get(i));
                return a;
            }
            case "point_actions/exchange_code": {
                String code = need(q, "number");
                Integer points = redeemCodes.remove(code);
                if (points == null) throw new Fail(400, "兑换码无效或已使用");
                addPoints(user, points, "兑换码 " + code);
                JsonObject o = ok();
                o.addProperty("points", user.points);
                return o;
            }
            case "users/bind_device_token":
                user.deviceToken = str(body, "device_token");
                user.device = str(body, "device");
                return ok();
            case "huanteng/new_account_info": {
                JsonObject token = huantengAccount(user.phone);
                long expires = System.currentTimeMillis() + token.get("expires_in").getAsLong() * 1000;
                JsonObject entry = new JsonObject();
                entry.addProperty("access_token", token.get("access_token").getAsString());
                entry.addProperty("refresh_token", token.get("refresh_token").getAsString());
                entry.addProperty("expires_in", date(expires));
                entry.addProperty("device_id", newToken().substring(0, 16));
                entry.addProperty("uid", "");
                entry.addProperty("user_name", user.phone);
                user.vault.put("huanteng", entry);
                JsonObject o = entry.deepCopy();
                o.addProperty("result", true);
                return o;
            }
            case "huanteng/bind": {
                JsonObject entry = new JsonObject();
                entry.addProperty("access_token", needField(body, "huanteng_access_token"));
                entry.addProperty("refresh_token", str(body, "refresh_token"));
                entry.addProperty("expires_in", date(expiry(body)));
                entry.addProperty("device_id", str(body, "device_id"));
                entry.addProperty("uid", str(body, "uid"));
                entry.addProperty("user_name", str(body, "user_name"));
                user.vault.put("huanteng", entry);
                return ok();
            }
            case "xiaok/bind": {
                JsonObject entry = new JsonObject();
                entry.addProperty("access_token", needField(body, "xiaok_access_token"));
                entry.addProperty("refresh_token", str(body, "refresh_token"));
                entry.addProperty("expires_in", date(expiry(body)));
                entry.addProperty("user_name", str(body, "user_name"));
                user.vault.put("xiaok", entry);
                return ok();
            }
            case "haier/bind": {
                JsonObject entry = new JsonObject();
                entry.addProperty("access_token", needField(body, "haier_access_token"));
                entry.addProperty("uid", needField(body, "haider_user_id"));
                entry.addProperty("user_name", str(body, "user_name"));
                user.vault.put("haier", entry);
                return ok();
            }
            case "haier/unbind": {
                JsonObject entry = user.vault.get("haier");
                if (entry == null || !entry.get("uid").getAsString().equals(str(body, "haider_user_id")))
                    throw new Fail(404, "未绑定该海尔账号");
                user.vault.remove("haier");
                return ok();
            }
            case "talletro/bind": {
                JsonObject entry = new JsonObject();
                entry.addProperty("account", needField(body, "account"));
                entry.addProperty("password", encrypt(str(body, "password")));
                user.vault.put("talletro", entry);
                return ok();
            }
            case "yingshi/token/get":
                if (!user.vault.containsKey("yingshi")) yingshiToken(user, user.phone);
                return vaultList(user, "yingshi");
            case "yingshi/token/accessToken/get": {
                JsonObject o = yingshiToken(user, need(q, "phone")).deepCopy();
                o.addProperty("result", true);
                return o;
            }
            case "huanteng/token/get":
            case "xiaok/token/get":
            case "haier/token/get":
            case "talletro/token/get":
                return vaultList(user, path.substring(0, path.indexOf('/')));
            case "ifttt/status":
                return user.ifttt.status();
            case "ifttt/create":
                return user.ifttt.create(body, System.currentTimeMillis());
            case "ifttt/delete":
                return user.ifttt.delete(needField(body, "device_id"), needField(body, "condition"));
            case "ifttt/user_alert_enable":
                if (!body.has("alert_state")) throw new Fail(400, "缺少参数 alert_state");
                return user.ifttt.setAlert(body.get("alert_state").getAsBoolean(), System.currentTimeMillis());
            case "anfang/async/ifttt_init":
                return user.ifttt.init(user.phone, records(user, "devices"), System.currentTimeMillis());
            case "anfang/async/delete_ifttt_alert_auto_task":
                return user.ifttt.deleteAllAutoTasks();
            case "ifttt/create_auto_enable":
                return user.ifttt.createAutoTask(body, System.currentTimeMillis());
            case "ifttt/auto_eable_list":
                return user.ifttt.autoTasks();
            case "ifttt/delete_auto_enable":
                return user.ifttt.deleteAutoTasks(body);
            case "ifttt/ifttt_condition_user_log":
                return user.ifttt.log(parseDate(q.get("start_time"), 0), parseDate(q.get("end_time"), Long.MAX_VALUE));
            default:
                throw new Fail(404, "not found: " + path);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Account

    private JsonElement smsValidate(String phone, boolean reset) {
        if (!phone.matches("\\d{11}")) throw new Fail(400, "手机号码格式错误");
        if (reset && !users.containsKey(phone)) throw new Fail(404, "该手机号未注册");
        if (!reset && users.containsKey(phone)) throw new Fail(400, "该手机号已注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return ok();
    }

    private boolean useCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private JsonElement signUp(JsonObject body) {
        String phone = needField(body, "phone");
        String password = needField(body, "password");
        if (users.containsKey(phone)) return refused("该手机号已注册");
        if (!useCode(phone, str(body, "valid_value"))) return refused("验证码错误");
        UserData user = new UserData(phone, password);
        users.put(phone, user);
        UserData friend = users.get(str(body, "friend_phone"));
        if (friend != null && friend != user) {
            user.friendPhone = friend.phone;
            addPoints(friend, REFERRAL_POINTS, "邀请好友 " + phone);
        }
        return ok();
    }

    private JsonElement signIn(String account, String password) {
        UserData user = users.get(account);
        if (user == null || user.password == null || !user.password.equals(password))
            throw new Fail(401, "账号或密码错误");
        return tokenReply(user);
    }

    private JsonObject tokenReply(UserData user) {
        String token = newToken();
        tokens.put(token, user.phone);
        tokenTimes.put(token, System.currentTimeMillis() + TOKEN_TIME);
        JsonObject o = ok();
        o.addProperty("access_token", token);
        o.addProperty("expires_in", date(tokenTimes.get(token)));
        return o;
    }

    private JsonElement editPassword(JsonObject body) {
        UserData user = users.get(needField(body, "phone"));
        if (user == null || user.password == null || !user.password.equals(str(body, "old_password")))
            throw new Fail(401, "原密码错误");
        String password = needField(body, "new_password");
        if (!password.equals(str(body, "confirm_password"))) throw new Fail(400, "两次输入的密码不一致");
        setPassword(user, password);
        return ok();
    }

    private JsonElement updatePassword(JsonObject body) {
        String phone = needField(body, "phone");
        String password = needField(body, "password");
        UserData user = users.get(phone);
        if (user == null) return refused("该手机号未注册");
        if (!useCode(phone, str(body, "valid_value"))) return refused("验证码错误");
        setPassword(user, password);
        return ok();
    }

    /** A new password; the tokens given out before stop working. */
    private void setPassword(UserData user, String password) {
        user.password = password;
        tokens.values().removeIf(user.phone::equals);
    }

    private JsonElement createAnonymous(JsonObject body) {
        String key = "anonymous:" + needField(body, "unque_id");
        UserData user = users.get(key);
        if (user == null) {
            user = new UserData(key, null);
            users.put(key, user);
        }
        return tokenReply(user);
    }

    private UserData auth(HttpExchange ex, Map<String, String> q) {
        String token = q.get("access_token");
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("Bearer ")) token = header.substring(7).trim();
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (token == null && cookie != null) {
            for (String c : cookie.split(";")) {
                if (c.trim().startsWith("access_token=")) token = c.trim().substring("access_token=".length());
            }
        }
        String phone = token == null ? null : tokens.get(token);
        if (phone == null || tokenTimes.get(token) < System.currentTimeMillis()) throw new Fail(401, "请先登录");
        return users.get(phone);
    }

    private void addPoints(UserData user, int points, String description) {
        user.points += points;
        JsonObject item = new JsonObject();
        item.addProperty("points", points);
        item.addProperty("description", description);
        item.addProperty("created_at", date(System.currentTimeMillis()));
        user.pointDetail.add(item);
    }

    // ---------------------------------------------------------------------------------------
    // Token vault

    private JsonArray vaultList(UserData user, String kind) {
        JsonArray a = new JsonArray();
        if (user.vault.containsKey(kind)) a.add(user.vault.get(kind));
        return a;
    }

    /** The camera cloud's token for the user's camera account phone, made on first use. */
    private JsonObject yingshiToken(UserData user, String phone) {
        JsonObject entry = user.vault.get("yingshi");
        if (entry == null || !entry.get("user_name").getAsString().equals(phone)) {
            entry = new JsonObject();
            entry.addProperty("access_token", newToken());
            entry.addProperty("user_name", phone);
            entry.addProperty("uid", newToken().substring(0, 12));
            user.vault.put("yingshi", entry);
        }
        return entry;
    }

    /** Expiry in ms from the bind body: timestamp (epoch s, default now) + expires_in (s). */
    private static long expiry(JsonObject body) {
        try {
            long stamp = body.has("timestamp") ? Long.parseLong(str(body, "timestamp")) : System.currentTimeMillis() / 1000;
            return (stamp + Long.parseLong(str(body, "expires_in"))) * 1000;
        } catch (NumberFormatException e) {
            throw new Fail(400, "expires_in/timestamp 格式错误");
        }
    }

    static String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] all = Arrays.copyOf(iv, 16 + enc.length);
            System.arraycopy(enc, 0, all, 16, enc.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Cloud sync: per user and kind, records by client_id; delete keeps the record as deleted

    private Map<String, JsonObject> records(UserData user, String kind) {
        return user.records.computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    private JsonElement cloud(UserData user, String kind, String action, Map<String, String> q, JsonObject body) {
        Map<String, JsonObject> records = records(user, kind);
        long now = System.currentTimeMillis();
        switch (action) {
            case "migrate": {
                long since = parseDate(q.get("datetime"), 0);
                List<JsonObject> changed = new ArrayList<>();
                for (JsonObject r : records.values()) {
                    if (r.get("updated_ms").getAsLong() > since) changed.add(r);
                }
                changed.sort((a, b) -> Long.compare(a.get("updated_ms").getAsLong(), b.get("updated_ms").getAsLong()));
                JsonArray a = new JsonArray();
                for (JsonObject r : changed) {
                    JsonObject out = r.deepCopy();
                    out.remove("updated_ms");
                    a.add(out);
                }
                return a;
            }
            case "new":
            case "update": {
                String id = needField(body, "client_id");
                JsonObject r = records.get(id);
                if (r == null || r.get("deleted").getAsBoolean()) r = new JsonObject();
                for (String field : RECORD_FIELDS.get(kind)) {
                    JsonElement v = body.get(field);
                    if (v != null && !v.isJsonNull()) r.add(field, v.isJsonPrimitive() ? v : new JsonPrimitive(v.toString()));
                    else if (!r.has(field)) r.add(field, field.equals("insertTime") ? new JsonPrimitive(0) : new JsonPrimitive(""));
                }
                r.addProperty("client_id", id);
                r.addProperty("deleted", false);
                touch(r, now);
                records.put(id, r);
                JsonObject o = ok();
                o.addProperty("client_id", id);
                return o;
            }
            case "delete": {
                String id = needField(body, "client_id");
                JsonObject r = records.get(id);
                if (r == null) throw new Fail(404, "记录不存在: " + id);
                r.addProperty("deleted", true);
                touch(r, now);
                JsonObject o = ok();
                o.addProperty("client_id", id);
                return o;
            }
            default:
                throw new Fail(404, "not found: cloud/" + kind + "/" + action);
        }
    }

    private static void touch(JsonObject r, long now) {
        r.addProperty("updated_ms", now);
        r.addProperty("updated_at", date(now));
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        return o;
    }

    private static JsonObject refused(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("message", message);
        return o;
    }

    /**
     * The HuanTeng cloud opens the account offered to a user and logs it in: its token answer. Its
     * address: system property standin.huanteng.server (its stand-in sets it on start), else its main's.
     */
    private static JsonObject huantengAccount(String name) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("standin.huanteng.server",
                    "http://127.0.0.1:8081") + "/api/accounts").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            JsonObject body = new JsonObject();
            body.addProperty("username", name);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new Fail(502, "幻腾云不可用: " + e);
        }
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) throw new Fail(400, "缺少参数 " + key);
        return v;
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static String needField(JsonObject o, String key) {
        String v = str(o, key);
        if (v.isEmpty()) throw new Fail(400, "缺少参数 " + key);
        return v;
    }

    static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(ms);
    }

    /** A date in DATE_PATTERN, or def when absent or not one (e.g. the app's Long.MAX_VALUE end). */
    static long parseDate(String text, long def) {
        if (text == null || text.isEmpty()) return def;
        try {
            SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN);
            f.setLenient(false);
            long ms = f.parse(text).getTime();
            return text.length() > 28 ? def : ms;
        } catch (ParseException e) {
            return def;
        }
    }
}
