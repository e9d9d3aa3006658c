// Stand-in for every server the SDK calls: the SDK server (/c/api/...), the payment gateway, the Dfga log upload,
// the gate host's getservertime, the WeChat OAuth API, the translate API and Bugly's crash-report upload. In-memory
// state; every answer is computed from the requests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Gson GSON = new Gson();
    private static final Pattern WECHAT_CODE = Pattern.compile("wxcode-([A-Za-z0-9_.-]+)(~[A-Za-z0-9]+)?");

    private final HttpServer http;
    private final JsonObject config;
    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> crashReports = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String[]> tokens = new HashMap<>(); // token -> {uid, ndid}
    private final Map<String, String> guestByDevice = new HashMap<>();
    private final Map<String, String> thirdIndex = new HashMap<>(); // thirdType:thirdId -> uid
    private final Map<String, String> phoneIndex = new HashMap<>(); // +cc phone -> uid
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> privacyAgree = new HashMap<>();
    private final Map<String, Map<String, String>> pushRoles = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> receiptIndex = new HashMap<>(); // purchase token -> order id
    private final Set<String> usedWeChatCodes = new HashSet<>();
    private final Map<String, String[]> weChatTokens = new HashMap<>(); // access token -> {openid, local id}
    private int nextUid = 10000001;
    private int nextOrder = 1;

    static class Account {
        String uid;
        int loginType;
        String username = "";
        String avatar = "";
        String phone;
        long createTime;
        long deleteTime;
        String inheritCode;
        long inheritExpire;
        final Map<String, String> thirds = new LinkedHashMap<>(); // thirdType -> thirdId
        final Map<String, String[]> devices = new LinkedHashMap<>(); // ndid -> {model, lastLoginTime}
        final Map<String, String> serverEvents = new LinkedHashMap<>();
    }

    static class Order {
        String id, uid, store, productId, amount, currency, gameOrderId, receiptToken;
        boolean paid, confirmed;
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String text = readConfig().replace("${base}", "http://127.0.0.1:" + http.getAddress().getPort());
        config = JsonParser.parseString(text).getAsJsonObject();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8700);
        System.out.println("[stub] listening on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<JsonObject> crashReports() {
        return new ArrayList<>(crashReports);
    }

    public synchronized String lastSmsCode(String countryCode, String phoneNumber) {
        return smsCodes.get(phoneKey(countryCode, phoneNumber));
    }

    public synchronized Map<String, String> pushRole(String ndid) {
        return pushRoles.get(ndid);
    }

    public synchronized String orderState(String orderId) {
        Order order = orders.get(orderId);
        return order == null ? null : order.confirmed ? "confirmed" : order.paid ? "paid" : "created";
    }

    private static String readConfig() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/config.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return new String(Files.readAllBytes(Paths.get("stubs/stubserver/config.json")), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // Bugly's upload names a form type but carries a binary body.
            if ((contentType == null || contentType.contains("form-urlencoded")) && !path.endsWith("rqd/async")) {
                form.putAll(parseForm(body));
            }
            int status = 200;
            Object reply;
            synchronized (this) {
                if (path.contains("/c/api/")) {
                    reply = sdk(path.substring(path.indexOf("/c/api/") + 7), form, exchange);
                } else if (path.contains("/googlepay/") || path.contains("/onestore/")) {
                    reply = gateway(path, form);
                } else if (path.endsWith("getservertime")) {
                    reply = envelope(0, "success", prop("timestamp", now()));
                } else if (path.endsWith("sns/oauth2/access_token")) {
                    reply = weChatAccessToken(form);
                } else if (path.endsWith("sns/userinfo")) {
                    reply = weChatUserInfo(form);
                } else if (path.endsWith("language/translate/v2")) {
                    reply = translate(form);
                    status = ((JsonObject) reply).has("error") ? 400 : 200;
                } else if (path.endsWith("dfga/log")) {
                    reply = dfgaLog(body);
                    status = reply == null ? 400 : 200;
                } else if (path.endsWith("dfga/events")) {
                    reply = GSON.toJsonTree(events);
                } else if (path.endsWith("rqd/async")) {
                    reply = crashReport(exchange, raw);
                } else if (path.endsWith("rqd/reports")) {
                    reply = GSON.toJsonTree(crashReports);
                } else {
                    reply = envelope(404, "not found", null);
                    status = 404;
                }
            }
            System.out.println("[stub] " + exchange.getRequestMethod() + " " + path + " -> " + status + " "
                    + (reply instanceof JsonObject && ((JsonObject) reply).has("code") ? "code=" + ((JsonObject) reply).get("code") : ""));
            byte[] bytes = (reply == null ? "{\"error\":\"body is not JSON\"}" : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return result;
    }

    private static JsonObject prop(String name, Object value) {
        JsonObject object = new JsonObject();
        object.add(name, GSON.toJsonTree(value));
        return object;
    }

    private static String need(Map<String, String> form, String name, int code) {
        String value = form.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(code, "missing field: " + name);
        }
        return value;
    }

    private static String need(Map<String, String> form, String name) {
        return need(form, name, 10001);
    }

    private static String opt(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    private long now() {
        return System.currentTimeMillis() / 1000 + config.get("serverTimeOffset").getAsLong();
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String phoneKey(String countryCode, String phoneNumber) {
        return "+" + countryCode + " " + phoneNumber;
    }

    // ---------------------------------------------------------------- SDK server

    private JsonObject sdk(String api, Map<String, String> form, HttpExchange exchange) {
        try {
            checkCommon(form);
            String[] device = device(exchange);
            JsonElement data = sdkCall(api, form, device[0], device[1], exchange);
            return envelope(0, "success", data == null ? new JsonObject() : data);
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), null);
        }
    }

    private void checkCommon(Map<String, String> form) {
        String appId = need(form, "appId");
        need(form, "timestamp");
        if (!form.containsKey("sign")) {
            throw new ApiError(10001, "missing field: sign");
        }
        JsonObject gameKeys = config.getAsJsonObject("gameKeys");
        if (gameKeys.has(appId)) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
                if (!"sign".equals(entry.getKey())) {
                    sb.append(entry.getValue());
                }
            }
            if (!md5(sb + gameKeys.get(appId).getAsString()).equals(form.get("sign"))) {
                throw new ApiError(10002, "bad sign");
            }
        }
    }

    /** {ndid, model} from the X-Client-Data header (URL-encoded JSON). */
    private static String[] device(HttpExchange exchange) {
        String[] device = {"unknown", ""};
        String header = exchange.getRequestHeaders().getFirst("X-Client-Data");
        try {
            JsonObject json = JsonParser.parseString(URLDecoder.decode(header, StandardCharsets.UTF_8)).getAsJsonObject();
            if (json.has("ndid") && !json.get("ndid").getAsString().isEmpty()) {
                device[0] = json.get("ndid").getAsString();
            }
            if (json.has("model")) {
                device[1] = json.get("model").getAsString();
            }
        } catch (RuntimeException ignored) {
            // no header or not JSON: unknown device
        }
        return device;
    }

    private JsonElement sdkCall(String api, Map<String, String> f, String ndid, String model, HttpExchange exchange) {
        switch (api) {
            case "config/get": {
                JsonObject data = config.getAsJsonObject("config").deepCopy();
                data.addProperty("timestamp", now());
                return data;
            }
            case "config/get/kg":
                return config.get("kg");
            case "device/privacy/state": {
                JsonObject data = config.getAsJsonObject("privacy").deepCopy();
                data.addProperty("agree", privacyAgree.getOrDefault(ndid, 0));
                return data;
            }
            case "device/privacy/read":
                privacyAgree.put(ndid, "1".equals(need(f, "agree")) ? 1 : 0);
                return null;
            case "user/guest/login": {
                Account account = live(guestByDevice.get(ndid));
                boolean created = account == null;
                if (created) {
                    account = create(0, "", "");
                    guestByDevice.put(ndid, account.uid);
                }
                return login(account, ndid, model, created);
            }
            case "user/guest/new": {
                user(need(f, "uid"), need(f, "token"), false);
                Account account = create(0, "", "");
                guestByDevice.put(ndid, account.uid);
                return login(account, ndid, model, true);
            }
            case "user/token/login": {
                String token = need(f, "token");
                Account account = user(need(f, "uid"), token, true);
                touch(account, ndid, model);
                return loginBean(account, token, false);
            }
            case "user/token/delete":
                user(need(f, "uid"), need(f, "token"), true);
                tokens.remove(f.get("token"));
                return null;
            case "user/third/login": {
                String key = need(f, "thirdType") + ":" + need(f, "thirdId");
                Account account = live(thirdIndex.get(key));
                boolean created = account == null;
                if (created) {
                    account = create(Integer.parseInt(f.get("thirdType")), opt(f, "thirdUsername"), opt(f, "thirdAvatar"));
                    account.thirds.put(f.get("thirdType"), f.get("thirdId"));
                    thirdIndex.put(key, account.uid);
                }
                return login(account, ndid, model, created);
            }
            case "user/guest/bind/third": {
                String token = need(f, "tokenGuest");
                Account account = user(need(f, "uidGuest"), token, false);
                String type = need(f, "thirdType");
                String key = type + ":" + need(f, "thirdId");
                if (thirdIndex.containsKey(key) || account.thirds.containsKey(type)) {
                    throw new ApiError(20004, "already bound");
                }
                account.thirds.put(type, f.get("thirdId"));
                thirdIndex.put(key, account.uid);
                if (account.loginType == 0) {
                    account.loginType = Integer.parseInt(type);
                }
                account.username = opt(f, "thirdUsername");
                account.avatar = opt(f, "thirdAvatar");
                return loginBean(account, token, false);
            }
            case "user/third/getUserInfo": {
                Account account = live(thirdIndex.get(need(f, "thirdType") + ":" + need(f, "thirdId")));
                if (account == null) {
                    return prop("exist", 0);
                }
                JsonObject data = loginBean(account, "", false);
                data.remove("token");
                return data;
            }
            case "phone/get/sms/captcha": {
                String phone = phoneKey(need(f, "countryCode"), need(f, "phoneNumber"));
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[stub] SMS code for " + phone + ": " + code);
                return null;
            }
            case "phone/login": {
                String phone = checkSms(f);
                Account account = live(phoneIndex.get(phone));
                boolean created = account == null;
                if (created) {
                    account = create(7, phone, "");
                    account.phone = phone;
                    phoneIndex.put(phone, account.uid);
                }
                return login(account, ndid, model, created);
            }
            case "phone/bind/user": {
                String token = need(f, "token");
                Account account = user(need(f, "uid"), token, false);
                String phone = phoneKey(need(f, "countryCode"), need(f, "phoneNumber"));
                if (phoneIndex.containsKey(phone) && !phoneIndex.get(phone).equals(account.uid)) {
                    throw new ApiError(20004, "already bound");
                }
                checkSms(f);
                phoneIndex.remove(account.phone);
                account.phone = phone;
                phoneIndex.put(phone, account.uid);
                return loginBean(account, token, false);
            }
            case "phone/countryCode/list":
                return prop("countryCodes", config.get("countryCodes"));
            case "device/list": {
                Account account = user(need(f, "uid"), need(f, "token"), false);
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String[]> entry : account.devices.entrySet()) {
                    JsonObject item = prop("ndid", entry.getKey());
                    item.addProperty("model", entry.getValue()[0]);
                    item.addProperty("lastLoginTime", Long.parseLong(entry.getValue()[1]));
                    list.add(item);
                }
                return prop("devices", list);
            }
            case "device/delete": {
                Account account = user(need(f, "uid"), need(f, "token"), false);
                String target = need(f, "ndid");
                account.devices.remove(target);
                tokens.values().removeIf(t -> t[0].equals(account.uid) && t[1].equals(target));
                return null;
            }
            case "user/delete": {
                Account account = user(need(f, "uid"), need(f, "token"), false);
                account.deleteTime = now();
                return null;
            }
            case "user/recover": {
                String value = need(f, "uid");
                String[] token = tokens.get(value);
                Account account = live(token != null ? token[0] : value);
                if (account == null) {
                    throw new ApiError(20002, "user not found");
                }
                account.deleteTime = 0;
                return loginBean(account, token != null ? value : newToken(account, ndid), false);
            }
            case "user/deleteWithoutRecovery": {
                Account account = user(need(f, "uid"), need(f, "token"), true);
                remove(account);
                return null;
            }
            case "user/event/log/get": {
                Account account = user(need(f, "uid"), need(f, "token"), false);
                Set<String> logged = new HashSet<>();
                try {
                    for (JsonElement name : JsonParser.parseString(opt(f, "eventsLogged")).getAsJsonArray()) {
                        logged.add(name.getAsString());
                    }
                } catch (RuntimeException ignored) {
                    // not a JSON array: nothing logged yet
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> event : account.serverEvents.entrySet()) {
                    if (!logged.contains(event.getKey())) {
                        JsonObject item = prop("eventName", event.getKey());
                        item.addProperty("eventValue", event.getValue());
                        list.add(item);
                    }
                }
                return prop("eventsUnLogged", list);
            }
            case "user/event/log/roleLoginLogInterval":
                return prop("roleLoginLogInterval", config.getAsJsonObject("config").get("roleLoginLogInterval"));
            case "user/inherit/code/create": {
                Account account = user(need(f, "uid"), need(f, "token"), false);
                String code = opt(f, "inheritCode");
                account.inheritCode = code.isEmpty() ? newToken().substring(0, 8).toUpperCase() : code;
                account.inheritExpire = now() + config.get("inheritDays").getAsLong() * 86400;
                JsonObject data = prop("uid", account.uid);
                data.addProperty("inheritCode", account.inheritCode);
                data.addProperty("expireTime", account.inheritExpire);
                return data;
            }
            case "user/inherit/code/login": {
                Account account = live(need(f, "uid"));
                String code = need(f, "inheritCode");
                if (account == null || !code.equals(account.inheritCode) || account.inheritExpire < now()) {
                    throw new ApiError(20005, "wrong inherit code");
                }
                account.inheritCode = null;
                return login(account, ndid, model, false);
            }
            case "order/android/create":
            case "order/onestore/create": {
                Account account = user(need(f, "uid"), need(f, "token"), false);
                Order order = order(api.contains("onestore") ? "onestore" : "google", account.uid, f, 10001);
                order.gameOrderId = opt(f, "gameOrderId");
                JsonObject data = prop("gatewayOrderId", order.id);
                data.addProperty("gameOrderId", order.gameOrderId);
                return data;
            }
            case "order/confirmV2/":
                return confirm(f);
            case "device/update/role": {
                need(f, "pushToken");
                Map<String, String> role = new HashMap<>(f);
                role.keySet().removeAll(List.of("appId", "timestamp", "sign"));
                pushRoles.put(ndid, role);
                return null;
            }
            case "activity/list": {
                user(need(f, "uid"), need(f, "token"), false);
                int level = parseInt(opt(f, "gameRoleLevel"));
                JsonArray list = new JsonArray();
                for (JsonElement element : config.getAsJsonArray("activities")) {
                    JsonObject activity = element.getAsJsonObject().deepCopy();
                    if (activity.remove("minLevel").getAsInt() <= level) {
                        list.add(activity);
                    }
                }
                return prop("activities", list);
            }
            case "ip/getData": {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                JsonObject data = prop("ip", ip);
                String best = null;
                for (String prefix : config.getAsJsonObject("ipLocations").keySet()) {
                    if (ip.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                for (String key : new String[]{"country", "countryCode", "region", "city"}) {
                    JsonObject place = best == null ? new JsonObject() : config.getAsJsonObject("ipLocations").getAsJsonObject(best);
                    data.addProperty(key, place.has(key) ? place.get(key).getAsString() : "");
                }
                return data;
            }
            case "device/advertisement/get":
                return config.get("advertisement");
            default:
                throw new ApiError(404, "unknown api: " + api);
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The account of uid, or null; an account past its recovery window is removed first. */
    private Account live(String uid) {
        Account account = uid == null ? null : accounts.get(uid);
        if (account != null && account.deleteTime != 0
                && account.deleteTime + config.get("recoverDays").getAsLong() * 86400 < now()) {
            remove(account);
            return null;
        }
        return account;
    }

    /** The account whose token this is (else 20001); allowDeleted false refuses a deleted account (20006). */
    private Account user(String uid, String token, boolean allowDeleted) {
        Account account = live(uid);
        String[] owner = tokens.get(token);
        if (account == null || owner == null || !owner[0].equals(uid)) {
            throw new ApiError(20001, "token invalid");
        }
        if (!allowDeleted && account.deleteTime != 0) {
            throw new ApiError(20006, "account is deleted");
        }
        return account;
    }

    private Account create(int loginType, String username, String avatar) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.loginType = loginType;
        account.username = username;
        account.avatar = avatar;
        account.createTime = now();
        account.serverEvents.put("register", String.valueOf(account.createTime));
        accounts.put(account.uid, account);
        return account;
    }

    private void remove(Account account) {
        accounts.remove(account.uid);
        tokens.values().removeIf(t -> t[0].equals(account.uid));
        guestByDevice.values().removeIf(account.uid::equals);
        thirdIndex.values().removeIf(account.uid::equals);
        phoneIndex.values().removeIf(account.uid::equals);
    }

    private void touch(Account account, String ndid, String model) {
        account.devices.put(ndid, new String[]{model, String.valueOf(now())});
    }

    private String newToken(Account account, String ndid) {
        String token = newToken();
        tokens.put(token, new String[]{account.uid, ndid});
        return token;
    }

    private JsonObject login(Account account, String ndid, String model, boolean created) {
        touch(account, ndid, model);
        return loginBean(account, newToken(account, ndid), created);
    }

    private JsonObject loginBean(Account account, String token, boolean created) {
        JsonObject bean = prop("uid", account.uid);
        bean.addProperty("token", token);
        bean.addProperty("loginType", account.loginType);
        bean.addProperty("username", account.username);
        bean.addProperty("avatar", account.avatar);
        bean.addProperty("createTime", account.createTime);
        bean.addProperty("isNewCreate", created ? 1 : 0);
        bean.addProperty("clientDeleted", account.deleteTime != 0 ? 1 : 0);
        if (account.deleteTime != 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long until = account.deleteTime + config.get("recoverDays").getAsLong() * 86400;
            bean.addProperty("recoverExpireMessage", "Account deleted; it can be recovered until "
                    + format.format(new Date(until * 1000)) + " UTC");
        }
        bean.addProperty("useOpenBindLogic", config.get("useOpenBindLogic").getAsInt());
        bean.addProperty("exist", 1);
        JsonArray thirdUsers = new JsonArray();
        for (String type : account.thirds.keySet()) {
            thirdUsers.add(prop("thirdType", type));
        }
        bean.add("thirdUsers", thirdUsers);
        return bean;
    }

    private String checkSms(Map<String, String> f) {
        String phone = phoneKey(need(f, "countryCode"), need(f, "phoneNumber"));
        String code = need(f, "smsCode");
        if (!code.equals(smsCodes.get(phone))) {
            throw new ApiError(20003, "wrong sms code");
        }
        smsCodes.remove(phone);
        return phone;
    }

    private Order order(String store, String uid, Map<String, String> f, int missingCode) {
        Order order = new Order();
        order.id = String.format("GW%08d", nextOrder++);
        order.store = store;
        order.uid = uid;
        order.productId = need(f, "productId", missingCode);
        order.amount = need(f, "orderAmount", missingCode);
        order.currency = need(f, "orderCurrency", missingCode);
        orders.put(order.id, order);
        return order;
    }

    private JsonObject confirm(Map<String, String> f) {
        Account account = user(need(f, "uid"), need(f, "token"), false);
        Order order = orders.get(need(f, "gatewayOrderId"));
        String payType = need(f, "payType");
        if (order == null || !order.uid.equals(account.uid)) {
            throw new ApiError(30001, "order not found");
        }
        if (!payType.equals(order.store.equals("google") ? "1" : "11")) {
            throw new ApiError(30003, "pay type does not match the order");
        }
        if (!order.paid) {
            throw new ApiError(30002, "order not paid");
        }
        boolean first = !order.confirmed && !account.serverEvents.containsKey("first_pay");
        order.confirmed = true;
        if (first) {
            account.serverEvents.put("first_pay", order.amount);
        }
        JsonObject flags = config.getAsJsonObject("confirm");
        JsonObject data = prop("firstConfirm", first ? 1 : 0);
        data.addProperty("addAfLog", flags.get("addAfLog").getAsInt());
        data.addProperty("afLogAmount", order.amount);
        data.addProperty("afLogCurrency", order.currency);
        data.addProperty("addFacebookLog", flags.get("addFacebookLog").getAsInt());
        data.addProperty("facebookLogAmount", order.amount);
        data.addProperty("facebookLogCurrency", order.currency);
        return data;
    }

    // ---------------------------------------------------------------- payment gateway

    private JsonObject gateway(String path, Map<String, String> f) {
        JsonObject reply = new JsonObject();
        try {
            need(f, "appId", 1001);
            need(f, "timestamp", 1001);
            if (!f.containsKey("sign")) {
                throw new ApiError(1001, "missing field: sign");
            }
            String store = path.contains("/googlepay/") ? "google" : "onestore";
            Object result;
            if (path.endsWith("createOrder")) {
                need(f, "appOrderId", 1001);
                Order order = order(store, need(f, "appUserId", 1001), f, 1001);
                order.gameOrderId = f.get("appOrderId");
                result = order.id;
            } else if (path.endsWith("submitReceipt")) {
                result = submitReceipt(f);
            } else {
                throw new ApiError(404, "unknown api");
            }
            reply.addProperty("code", 0);
            reply.add("result", GSON.toJsonTree(result));
            reply.addProperty("message", "success");
        } catch (ApiError e) {
            reply.addProperty("code", e.code);
            reply.add("result", null);
            reply.addProperty("message", e.getMessage());
        }
        return reply;
    }

    private String submitReceipt(Map<String, String> f) {
        JsonObject receipt;
        try {
            receipt = JsonParser.parseString(need(f, "receipt", 1001)).getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof ApiError) {
                throw e;
            }
            throw new ApiError(2002, "receipt is not JSON");
        }
        String productId = text(receipt, "productId");
        String orderId = opt(f, "orderId").isEmpty() ? text(receipt, "developerPayload") : f.get("orderId");
        Order order = orders.get(orderId);
        if (order == null && orderId.isEmpty() && f.containsKey("submitParams")) {
            String user = text(JsonParser.parseString(f.get("submitParams")).getAsJsonObject(), "appUserId");
            for (Order candidate : orders.values()) {
                if (!candidate.paid && candidate.uid.equals(user) && candidate.productId.equals(productId)
                        && (order == null || candidate.id.compareTo(order.id) > 0)) {
                    order = candidate;
                }
            }
        }
        if (order == null) {
            throw new ApiError(2001, "order not found");
        }
        if (!productId.isEmpty() && !productId.equals(order.productId)
                || receipt.has("purchaseState") && receipt.get("purchaseState").getAsInt() != 0) {
            throw new ApiError(2002, "receipt invalid");
        }
        String token = text(receipt, "purchaseToken");
        token = token.isEmpty() ? text(receipt, "purchaseId") : token;
        token = token.isEmpty() ? md5(f.get("receipt")) : token;
        String owner = receiptIndex.get(token);
        if (owner != null && !owner.equals(order.id)) {
            throw new ApiError(2003, "receipt already used");
        }
        receiptIndex.put(token, order.id);
        order.receiptToken = token;
        order.paid = true;
        return order.id;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    // ---------------------------------------------------------------- WeChat OAuth, translate, Dfga

    private JsonObject weChatError(int code, String message) {
        JsonObject error = prop("errcode", code);
        error.addProperty("errmsg", message);
        return error;
    }

    private JsonObject weChatAccessToken(Map<String, String> f) {
        if (opt(f, "appid").isEmpty() || opt(f, "secret").isEmpty()) {
            return weChatError(41002, "appid or secret missing");
        }
        String code = opt(f, "code");
        Matcher matcher = WECHAT_CODE.matcher(code);
        // A code is accepted here if it matches WECHAT_CODE, and it is refused only when reused,
        // so it never expires. WeChat issues codes only through user authorization, and each code
        // is valid for a short time. The secret is checked only for being non-empty. WeChat
        // rejects a secret that does not belong to the appid.
        if (!matcher.matches() || !usedWeChatCodes.add(code)) {
            return weChatError(40029, "invalid code");
        }
        String openId = "o_" + f.get("appid") + "_" + matcher.group(1);
        String accessToken = newToken();
        // Access tokens stay in weChatTokens for the life of the server, so they never expire
        // here, although the reply claims expires_in 7200. The refresh_token is a random value
        // that no handler here accepts, whereas WeChat lets it renew the access token.
        weChatTokens.put(accessToken, new String[]{openId, matcher.group(1)});
        JsonObject info = prop("access_token", accessToken);
        info.addProperty("expires_in", 7200);
        info.addProperty("refresh_token", newToken());
        info.addProperty("openid", openId);
        info.addProperty("scope", "snsapi_userinfo");
        return info;
    }

    private JsonObject weChatUserInfo(Map<String, String> f) {
        String[] owner = weChatTokens.get(opt(f, "access_token"));
        if (owner == null || !owner[0].equals(f.get("openid"))) {
            return weChatError(40001, "invalid credential");
        }
        JsonObject info = prop("openid", owner[0]);
        info.addProperty("nickname", "wechat_" + owner[1]);
        info.addProperty("sex", 0);
        // Profile fields are fixed: empty location and avatar, sex 0, and a nickname built from
        // the code suffix. WeChat returns the user's real profile. The unionid depends only on the
        // code suffix, so it is the same across every appid.
        for (String key : new String[]{"province", "city", "country", "headimgurl"}) {
            info.addProperty(key, "");
        }
        info.add("privilege", new JsonArray());
        info.addProperty("unionid", "u_" + owner[1]);
        return info;
    }

    private JsonObject translate(Map<String, String> f) {
        if (!opt(f, "key").equals(config.getAsJsonObject("config").get("googleTranslateKey").getAsString())) {
            JsonObject error = prop("code", 400);
            error.addProperty("message", "API key not valid");
            return prop("error", error);
        }
        // The text is not translated: the reply echoes q behind a [target] tag and always reports
        // "und" as the source language, whereas Google's API translates and detects the language.
        // Only one q is answered, because parseForm keeps the last value of a repeated field; the
        // real API returns one translation per q.
        JsonObject translation = prop("translatedText", "[" + opt(f, "target") + "] " + opt(f, "q"));
        translation.addProperty("detectedSourceLanguage", "und");
        JsonArray translations = new JsonArray();
        translations.add(translation);
        return prop("data", prop("translations", translations));
    }

    private JsonObject dfgaLog(String body) {
        JsonElement json;
        try {
            json = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return null;
        }
        int count = 0;
        for (JsonElement event : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            if (event.isJsonObject()) {
                events.add(event.getAsJsonObject());
                count++;
            }
        }
        if (count == 0) {
            return null;
        }
        JsonObject reply = prop("code", 0);
        reply.addProperty("count", count);
        return reply;
    }

    /** Bugly's upload: kept as its product id, command and body (Base64), answered with success. */
    private JsonObject crashReport(HttpExchange exchange, byte[] body) {
        JsonObject report = new JsonObject();
        report.addProperty("prodid", exchange.getRequestHeaders().getFirst("Prodid"));
        report.addProperty("cmd", exchange.getRequestHeaders().getFirst("Cmd"));
        report.addProperty("body", Base64.getEncoder().encodeToString(body));
        crashReports.add(report);
        return envelope(0, "success", null);
    }
}
