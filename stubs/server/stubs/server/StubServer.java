/*
 * Stand-in for the app's backend (the phone-location server), not the real server.
 * A small working replacement written from the app's callers: JDK HttpServer + Gson, real state in
 * memory (users, passwords, SMS codes, tokens, friends and friend requests, shared-location flags,
 * locations with their time, products, orders, user features), pushes kept per alias, and the
 * Baidu geocoder answered from a table of city centres. Settings: stubs/stub-server.properties.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class StubServer {

    public static final String DEFAULT_SETTINGS = "stubs/stub-server.properties";
    private static final int PAGE_SIZE = 10;
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /** A push the real backend would send through JPush: type and the bean as a JSON string. */
    public static final class Push {
        public final String type;
        public final String message;

        Push(String type, String message) {
            this.type = type;
            this.message = message;
        }

        public String getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return type + " " + message;
        }
    }

    // ---- model (the server's own, not the app's classes) ----

    private static final class User {
        String userName;
        String password;
        boolean share = true;
        final Map<String, String> friends = new LinkedHashMap<>(); // friend user name -> my remark
        final List<Loc> locations = new ArrayList<>();
        final Map<String, Long> features = new LinkedHashMap<>(); // feature -> expire time (ms)
    }

    private static final class FriendRequest {
        long id;
        String from;
        String to;
        String remark;
        String status = "PENDING";
    }

    /** Serialized as the app's LocationHistory. */
    private static final class Loc {
        String userName;
        double latituide;
        double logituide;
        String address;
        long locationTime;
        transient String netName;
    }

    /** Serialized as the app's ProductVO. */
    private static final class Product {
        long id;
        String name;
        String price;
        String description;
        int days;
        boolean checked;
        transient String feature;
    }

    /** Serialized as the app's OrderVO. */
    private static final class Order {
        String orderNo;
        String payStatus = "PENDING";
        String payType;
        String payInfo;
        long productId;
        transient String userName;
        transient String contactPhone;
    }

    private interface Endpoint {
        JsonObject handle(JsonObject body, User me);
    }

    // ---- state ----

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Object lock = new Object();
    private final Random random = new Random();
    private final Map<String, String> configs = new LinkedHashMap<>();
    private final Map<Long, Product> products = new TreeMap<>();
    private final List<String> freeCities = new ArrayList<>();
    private final Map<String, double[]> cityCentres = new LinkedHashMap<>(); // name -> {lng, lat}
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> user name
    private final Map<String, String> smsCodes = new HashMap<>(); // phone -> last code sent
    private final Map<Long, FriendRequest> requests = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Deque<Push>> pushes = new HashMap<>();
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> checked = new HashMap<>();
    private long nextRequestId = 1;
    private long nextOrderSeq = 1;
    private int newDevices;
    private int settingsPort = 8686;
    private HttpServer server;
    private ExecutorService executor;

    private StubServer(Properties settings) {
        readSettings(settings);
        registerEndpoints();
    }

    // ---- public API ----

    /** Starts on 127.0.0.1:port (0 = a free port) with the settings of stubs/stub-server.properties. */
    public static StubServer start(int port) {
        return start(port, Paths.get(DEFAULT_SETTINGS));
    }

    public static StubServer start(int port, Path settingsFile) {
        StubServer stub = new StubServer(loadSettings(settingsFile));
        try {
            stub.listen(port);
        } catch (IOException e) {
            throw new IllegalStateException("Stub server could not listen on 127.0.0.1:" + port, e);
        }
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
    }

    /** Marks an order paid and gives its user the product's feature (only a test's own call). */
    public void markPaid(String orderNo) {
        synchronized (lock) {
            Order order = orders.get(orderNo);
            if (order == null) {
                throw new IllegalArgumentException("No such order: " + orderNo);
            }
            if ("PAID".equals(order.payStatus)) {
                return;
            }
            order.payStatus = "PAID";
            Product product = products.get(order.productId);
            User user = users.get(order.userName);
            if (product != null && user != null) {
                long now = System.currentTimeMillis();
                Long current = user.features.get(product.feature);
                long base = current != null && current > now ? current : now;
                user.features.put(product.feature, base + product.days * 24L * 60 * 60 * 1000);
            }
        }
    }

    /** Drains the pushes kept for an alias (the receiver's user name), oldest first. */
    public List<Push> takePushes(String alias) {
        synchronized (lock) {
            Deque<Push> queue = pushes.remove(alias);
            return queue == null ? new ArrayList<Push>() : new ArrayList<>(queue);
        }
    }

    /** The last SMS code sent to the phone, or null. */
    public String smsCode(String phone) {
        synchronized (lock) {
            return smsCodes.get(phone);
        }
    }

    public static void main(String[] args) throws IOException {
        Path file = Paths.get(args.length > 0 ? args[0] : DEFAULT_SETTINGS);
        StubServer stub = new StubServer(loadSettings(file));
        stub.listen(stub.settingsPort);
        System.out.println("Stub server listening on http://127.0.0.1:" + stub.port() + "/");
    }

    // ---- settings ----

    private static Properties loadSettings(Path file) {
        Properties p = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read stub server settings " + file.toAbsolutePath(), e);
        }
        return p;
    }

    private void readSettings(Properties p) {
        settingsPort = Integer.parseInt(p.getProperty("port", "8686").trim());
        Map<String, String> sortedConfigs = new TreeMap<>();
        for (String key : p.stringPropertyNames()) {
            String value = p.getProperty(key).trim();
            if (key.startsWith("config.")) {
                sortedConfigs.put(key.substring("config.".length()), value);
            } else if (key.startsWith("city.")) {
                String[] lngLat = value.split(",");
                cityCentres.put(key.substring("city.".length()),
                        new double[]{Double.parseDouble(lngLat[0].trim()), Double.parseDouble(lngLat[1].trim())});
            } else if (key.startsWith("product.") && key.endsWith(".name")) {
                String prefix = key.substring(0, key.length() - ".name".length());
                Product product = new Product();
                product.id = Long.parseLong(prefix.substring("product.".length()));
                product.name = value;
                product.price = p.getProperty(prefix + ".price", "0").trim();
                product.days = Integer.parseInt(p.getProperty(prefix + ".days", "0").trim());
                product.description = p.getProperty(prefix + ".description", "").trim();
                product.feature = p.getProperty(prefix + ".feature", "LOCATION").trim();
                products.put(product.id, product);
            }
        }
        configs.putAll(sortedConfigs);
        for (String city : p.getProperty("free_cities", "").split(",")) {
            if (!city.trim().isEmpty()) {
                freeCities.add(city.trim());
            }
        }
    }

    // ---- HTTP ----

    private void listen(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/api/", this::handleApi);
        server.createContext("/pushes", this::handlePushes);
        server.createContext("/geocoder", this::handleGeocoder);
        server.createContext("/", ex -> {
            if ("/".equals(ex.getRequestURI().getPath())) {
                send(ex, 200, "text/plain; charset=utf-8", "Stub server (stand-in for the app's backend)\n");
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found\n");
            }
        });
        server.start();
    }

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/api/".length());
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                sendJson(ex, 405, answer(1, "只支持POST请求"));
                return;
            }
            Endpoint openEndpoint = open.get(name);
            Endpoint checkedEndpoint = checked.get(name);
            if (openEndpoint == null && checkedEndpoint == null) {
                sendJson(ex, 404, answer(1, "接口不存在"));
                return;
            }
            JsonObject body;
            try {
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                sendJson(ex, 400, answer(1, "请求格式错误"));
                return;
            }
            JsonObject result;
            synchronized (lock) {
                if (openEndpoint != null) {
                    result = openEndpoint.handle(body, null);
                } else {
                    User me = userOfToken(str(body, "token"));
                    result = me == null ? answer(900, "登录已失效，请重新登录") : checkedEndpoint.handle(body, me);
                }
            }
            System.out.println("POST /api/" + name + " -> " + result.get("code"));
            sendJson(ex, 200, result);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, answer(1, "服务器内部错误"));
        }
    }

    private void handlePushes(HttpExchange ex) throws IOException {
        String alias = queryParams(ex).get("alias");
        if (alias == null || alias.isEmpty()) {
            sendJson(ex, 400, answer(1, "缺少alias参数"));
            return;
        }
        sendJson(ex, 200, gson.toJsonTree(takePushes(alias)));
    }

    /** Baidu geocoder stand-in: reached directly or through the JVM's HTTP proxy setting. */
    private void handleGeocoder(HttpExchange ex) throws IOException {
        String address = queryParams(ex).get("address");
        double[] centre = null;
        if (address != null && !address.trim().isEmpty()) {
            synchronized (lock) {
                centre = findCity(address.trim());
            }
        }
        JsonObject result = new JsonObject();
        if (centre == null) {
            result.addProperty("status", "INVALID_PARAMETERS");
        } else {
            JsonObject location = new JsonObject();
            location.addProperty("lng", centre[0]);
            location.addProperty("lat", centre[1]);
            JsonObject inner = new JsonObject();
            inner.add("location", location);
            // precise, confidence and level are fixed values here, whereas the Baidu geocoder
            // works them out for each address it resolves.
            inner.addProperty("precise", 0);
            inner.addProperty("confidence", 12);
            inner.addProperty("level", "城市");
            result.addProperty("status", "OK");
            result.add("result", inner);
        }
        System.out.println("GET geocoder address=" + address + " -> " + result.get("status"));
        sendJson(ex, 200, result);
    }

    /**
     * Unlike the Baidu geocoder, which resolves a full address to a point, this only looks for a
     * configured city name inside the address. It strips a trailing 市 from each key and keeps the
     * longest key found. For example, if an address contains both a 2-character and a 3-character
     * city name, the 3-character city's centre wins. No match gives null, which the caller answers
     * as INVALID_PARAMETERS.
     */
    private double[] findCity(String address) {
        double[] best = null;
        int bestLength = 0;
        for (Map.Entry<String, double[]> e : cityCentres.entrySet()) {
            String base = stripShi(e.getKey());
            if (!base.isEmpty() && address.contains(base) && base.length() > bestLength) {
                best = e.getValue();
                bestLength = base.length();
            }
        }
        return best;
    }

    private static String stripShi(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** Query parameters of the request, percent-decoded as UTF-8. */
    private static Map<String, String> queryParams(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException e) {
                params.put(key, value);
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(json));
    }

    private static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- answers and body helpers ----

    private static JsonObject answer(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok() {
        return answer(0, "成功");
    }

    private JsonObject ok(Object data) {
        JsonObject o = ok();
        o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static boolean bool(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e != null && !e.isJsonNull() && (e.getAsJsonPrimitive().isBoolean()
                ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()));
    }

    private static long lng(JsonObject body, String key, long def) {
        String s = str(body, key);
        try {
            return s.isEmpty() ? def : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double dbl(JsonObject body, String key) {
        String s = str(body, key);
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private User userOfToken(String token) {
        String name = token.isEmpty() ? null : tokens.get(token);
        return name == null ? null : users.get(name);
    }

    /**
     * Unlike JPush, which delivers a message to the devices registered under an alias, this only
     * queues the message in memory. A client sees it only after polling /pushes, or when a test
     * calls takePushes.
     */
    private void push(String alias, String type, JsonObject message) {
        Deque<Push> queue = pushes.get(alias);
        if (queue == null) {
            queue = new ArrayDeque<>();
            pushes.put(alias, queue);
        }
        queue.add(new Push(type, gson.toJson(message)));
        System.out.println("PUSH to " + alias + ": " + type + " " + gson.toJson(message));
    }

    private JsonObject paged(List<?> all, long pageIndex) {
        int page = (int) Math.max(0, pageIndex);
        int from = Math.min(all.size(), page * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        JsonObject p = new JsonObject();
        p.add("content", gson.toJsonTree(new ArrayList<>(all.subList(from, to))));
        p.addProperty("totalPages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        p.addProperty("pageIndex", page);
        return p;
    }

    private static JsonObject pushBean(FriendRequest r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("userName", r.from);
        o.addProperty("otherUserName", r.to);
        o.addProperty("requestStatus", r.status);
        return o;
    }

    private JsonArray featuresOf(User user) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : user.features.entrySet()) {
            JsonObject f = new JsonObject();
            f.addProperty("feature", e.getKey());
            f.addProperty("expireTime", e.getValue());
            list.add(f);
        }
        return list;
    }

    /** The friend whose locations I may see; null with the error answer in why[0] otherwise. */
    private User sharedFriend(User me, String other, JsonObject[] why) {
        if (other.isEmpty() || other.equals(me.userName)) {
            return me;
        }
        User friend = users.get(other);
        if (friend == null || !me.friends.containsKey(other)) {
            why[0] = answer(1, "对方不是您的好友");
            return null;
        }
        if (!friend.share) {
            why[0] = answer(1, "该好友已关闭位置共享");
            return null;
        }
        return friend;
    }

    // ---- endpoints ----

    private void registerEndpoints() {
        open.put("login", (b, me) -> {
            User user = users.get(str(b, "userName"));
            if (user == null || !user.password.equals(str(b, "password"))) {
                return answer(1, "用户名或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, user.userName);
            JsonObject vo = new JsonObject();
            vo.addProperty("userName", user.userName);
            vo.addProperty("token", token);
            vo.add("configs", gson.toJsonTree(configs));
            vo.add("userFeatures", featuresOf(user));
            return ok(vo);
        });
        open.put("newDeviceUser", (b, me) -> {
            newDevices++;
            return ok();
        });
        open.put("configs", (b, me) -> ok(configs));
        open.put("sendSmsCode", (b, me) -> {
            String phone = str(b, "phone");
            if (!PHONE.matcher(phone).matches()) {
                return answer(1, "手机号码格式不正确");
            }
            String code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return answer(0, "验证码已发送");
        });
        open.put("register", (b, me) -> {
            String userName = str(b, "userName");
            String password = str(b, "password");
            if (userName.isEmpty() || password.isEmpty()) {
                return answer(1, "用户名和密码不能为空");
            }
            if (!PHONE.matcher(userName).matches()) {
                return answer(1, "手机号码格式不正确");
            }
            if (users.containsKey(userName)) {
                return answer(1, "该手机号已注册");
            }
            if ("true".equalsIgnoreCase(configs.get("need_sms_verification_code"))) {
                String code = smsCodes.get(userName);
                if (code == null || !code.equals(str(b, "smsCode"))) {
                    return answer(1, "验证码错误");
                }
                smsCodes.remove(userName);
            }
            User user = new User();
            user.userName = userName;
            user.password = password;
            users.put(userName, user);
            return answer(0, "注册成功");
        });

        checked.put("deleteUser", (b, me) -> {
            if (!me.password.equals(str(b, "password"))) {
                return answer(1, "密码错误");
            }
            users.remove(me.userName);
            tokens.values().removeIf(me.userName::equals);
            for (User other : users.values()) {
                other.friends.remove(me.userName);
            }
            requests.values().removeIf(r -> r.from.equals(me.userName) || r.to.equals(me.userName));
            orders.values().removeIf(o -> o.userName.equals(me.userName));
            pushes.remove(me.userName);
            return answer(0, "注销成功");
        });
        checked.put("friendList", (b, me) -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, String> e : me.friends.entrySet()) {
                JsonObject vo = new JsonObject();
                vo.addProperty("userName", e.getKey());
                vo.addProperty("friendRemark", e.getValue());
                list.add(vo);
            }
            return ok(paged(list, lng(b, "pageIndex", 0)));
        });
        checked.put("requestList", (b, me) -> {
            List<JsonObject> list = new ArrayList<>();
            for (FriendRequest r : requests.values()) {
                if (r.to.equals(me.userName) && "PENDING".equals(r.status)) {
                    list.add(pushBean(r));
                }
            }
            return ok(paged(list, lng(b, "pageIndex", 0)));
        });
        checked.put("isNotFriend", (b, me) -> friendCheck(me, str(b, "otherUserName")));
        checked.put("requestFriend", (b, me) -> {
            String other = str(b, "otherUserName");
            JsonObject check = friendCheck(me, other);
            if (check.get("code").getAsInt() != 0) {
                return check;
            }
            FriendRequest r = new FriendRequest();
            r.id = nextRequestId++;
            r.from = me.userName;
            r.to = other;
            r.remark = str(b, "friendRemark");
            requests.put(r.id, r);
            push(other, "friendRequest", pushBean(r));
            return answer(0, "发送请求成功");
        });
        checked.put("processRequest", (b, me) -> {
            FriendRequest r = requests.get(lng(b, "requestId", -1));
            if (r == null || !r.to.equals(me.userName)) {
                return answer(1, "好友请求不存在");
            }
            if (!"PENDING".equals(r.status)) {
                return answer(1, "该请求已处理");
            }
            boolean accept = bool(b, "accept");
            r.status = accept ? "ACCEPT" : "DENIED";
            User asker = users.get(r.from);
            if (accept && asker != null) {
                if (!asker.friends.containsKey(me.userName)) {
                    asker.friends.put(me.userName, r.remark);
                }
                if (!me.friends.containsKey(asker.userName)) {
                    me.friends.put(asker.userName, "");
                }
            }
            push(r.from, "friendReply", pushBean(r));
            return ok();
        });
        checked.put("isUserLocationShared", (b, me) -> {
            String name = str(b, "userName");
            User user = name.isEmpty() ? me : users.get(name);
            if (user == null) {
                return answer(1, "该用户不存在");
            }
            return ok(user.share);
        });
        checked.put("setShareMyLocation", (b, me) -> {
            boolean share = bool(b, "share");
            boolean wasOn = me.share;
            me.share = share;
            if (wasOn && !share) {
                JsonObject msg = new JsonObject();
                msg.addProperty("userName", me.userName);
                for (String friend : me.friends.keySet()) {
                    push(friend, "sharingOff", msg);
                }
            }
            return ok();
        });
        checked.put("requestGetLocation", (b, me) -> {
            String other = str(b, "otherUserName");
            User friend = users.get(other);
            if (friend == null || !me.friends.containsKey(other)) {
                return answer(1, "对方不是您的好友");
            }
            if (!friend.share) {
                return answer(1, "该好友已关闭位置共享");
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("friendUserName", me.userName);
            msg.addProperty("requestCode", lng(b, "requestCode", 0));
            push(other, "locationRequest", msg);
            return answer(0, "请求已发送");
        });
        checked.put("replyGetLocation", (b, me) -> {
            String other = str(b, "friendUserName");
            if (!users.containsKey(other) || !me.friends.containsKey(other)) {
                return answer(1, "对方不是您的好友");
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("friendUserName", me.userName);
            msg.addProperty("agreement", bool(b, "agree"));
            push(other, "locationReply", msg);
            return ok();
        });
        checked.put("addLocation", (b, me) -> {
            Loc loc = new Loc();
            loc.userName = me.userName;
            loc.latituide = dbl(b, "latituide");
            loc.logituide = dbl(b, "logituide");
            loc.address = str(b, "address");
            loc.netName = str(b, "netName");
            loc.locationTime = System.currentTimeMillis();
            me.locations.add(loc);
            return ok();
        });
        checked.put("updaeLocationTime", (b, me) -> {
            if (!me.locations.isEmpty()) {
                me.locations.get(me.locations.size() - 1).locationTime = System.currentTimeMillis();
            }
            return ok();
        });
        checked.put("lastLocation", (b, me) -> {
            JsonObject[] why = new JsonObject[1];
            User user = sharedFriend(me, str(b, "otherUserName"), why);
            if (user == null) {
                return why[0];
            }
            // No location yet: success without data.
            return user.locations.isEmpty() ? ok() : ok(user.locations.get(user.locations.size() - 1));
        });
        checked.put("history", (b, me) -> {
            JsonObject[] why = new JsonObject[1];
            User user = sharedFriend(me, str(b, "otherUserName"), why);
            if (user == null) {
                return why[0];
            }
            long start;
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setLenient(false);
                start = format.parse(str(b, "day")).getTime();
            } catch (ParseException e) {
                return answer(1, "日期格式错误");
            }
            Calendar next = Calendar.getInstance();
            next.setTimeInMillis(start);
            next.add(Calendar.DAY_OF_MONTH, 1);
            List<Loc> day = new ArrayList<>();
            for (Loc loc : user.locations) {
                if (loc.locationTime >= start && loc.locationTime < next.getTimeInMillis()) {
                    day.add(loc);
                }
            }
            return ok(day);
        });
        checked.put("isCityFree", (b, me) -> {
            String city = stripShi(str(b, "city"));
            boolean free = false;
            for (String c : freeCities) {
                free |= !city.isEmpty() && stripShi(c).equals(city);
            }
            return ok(free);
        });
        checked.put("productList", (b, me) -> ok(new ArrayList<>(products.values())));
        checked.put("pay", (b, me) -> {
            Product product = products.get(lng(b, "productId", -1));
            if (product == null) {
                return answer(1, "商品不存在");
            }
            String payType = str(b, "payType");
            if (!"ALIPAY_APP".equals(payType) && !"WXPAY_APP".equals(payType)) {
                return answer(1, "不支持的支付方式");
            }
            Order order = new Order();
            order.orderNo = String.format("%tY%<tm%<td%<tH%<tM%<tS%04d", Calendar.getInstance(), nextOrderSeq++);
            order.productId = product.id;
            order.payType = payType;
            order.userName = me.userName;
            order.contactPhone = str(b, "contactPhone");
            if ("ALIPAY_APP".equals(payType)) {
                // The app_id and sign are fixed placeholders, so this string is not a
                // merchant-signed Alipay order string and cannot complete a real Alipay payment.
                // The order stays PENDING until markPaid is called.
                order.payInfo = "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + order.orderNo
                        + "&total_amount=" + product.price + "&sign=stub";
            } else {
                JsonObject wx = new JsonObject();
                wx.addProperty("appid", configs.getOrDefault("wxappId", ""));
                // partnerid, prepayid and sign are placeholders rather than values issued by
                // WeChat Pay, so the client cannot finish a real WeChat payment with them. Only
                // markPaid moves the order to PAID.
                wx.addProperty("partnerid", "stub");
                wx.addProperty("prepayid", "stub" + order.orderNo);
                wx.addProperty("package", "Sign=WXPay");
                wx.addProperty("noncestr", Long.toHexString(random.nextLong()));
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.addProperty("sign", "stub");
                order.payInfo = gson.toJson(wx);
            }
            orders.put(order.orderNo, order);
            return ok(order);
        });
        checked.put("orderStatus", (b, me) -> {
            Order order = orders.get(str(b, "orderNo"));
            if (order == null || !order.userName.equals(me.userName)) {
                return answer(1, "订单不存在");
            }
            return ok(order);
        });
        checked.put("userFeatures", (b, me) -> ok(featuresOf(me)));
    }

    private JsonObject friendCheck(User me, String other) {
        if (other.isEmpty()) {
            return answer(1, "请输入手机号码");
        }
        if (other.equals(me.userName)) {
            return answer(1, "不能添加自己为好友");
        }
        if (!users.containsKey(other)) {
            return answer(101, "该号码还未注册");
        }
        if (me.friends.containsKey(other)) {
            return answer(102, "对方已经是您的好友");
        }
        return ok();
    }
}
