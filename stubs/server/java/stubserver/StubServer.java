/*
 * Stand-in for the app's backend. The real server cannot be had, so this small HTTP server (JDK
 * com.sun.net.httpserver + Gson) serves every app/*.do endpoint the app calls, from state kept in
 * memory and seeded at start from seed.json, and serves pictures under /upload/. It binds 127.0.0.1
 * only. Replies are {code, msg, data[, count]}, code 1 = success (app/submitContractToErp.do: 0).
 */
package stubserver;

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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    private static final String[] ORDER_STATUS = {"待确认", "已确认", "已排产", "已入库", "已发运", "已结束"};
    private static final String[] CONTRACT_STATUS = {"待确认", "已确认", "已生成"};
    private static final String[] SEND_STATUS = {"", "待发运", "运输中", "已完成"};
    /** Calls the guest screens make without username and password. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "login", "update", "getHomeRotationPic", "getGennie", "getContactUsArear", "getContactUsDetail"));
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern REL_DATE = Pattern.compile("@(-?\\d+)(.*)");
    @SuppressWarnings("deprecation")
    private static final JsonParser PARSER = new JsonParser();

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject db;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> verCodes = new HashMap<>();
    private final Random random = new Random();
    private final List<String> queries = new ArrayList<>();
    private String endpoint = "";
    private int uploads;

    private StubServer(int port, JsonObject seed) throws IOException {
        db = seed;
        resolveDates(db);
        JsonObject seedFiles = db.has("files") ? db.getAsJsonObject("files") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : seedFiles.entrySet()) {
            files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        seedPictures(db);
        mapEndpoints();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port), seeded from /seed.json. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, loadSeed());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The version app/update.do reports; the app offers an update when it is above its own versionCode. */
    public synchronized void setVersion(String version) {
        db.getAsJsonObject("config").addProperty("version", version);
    }

    /** The verification code last sent to this phone by app/getVerCode.do, or null. */
    public synchronized String getVerCode(String phone) {
        return verCodes.get(phone);
    }

    /** The addresses asked for with a query string, as a server's access log keeps them. */
    public synchronized List<String> queries() {
        return new ArrayList<>(queries);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("petroleum.port", "8080"));
        StubServer server = start(port);
        System.out.println("Stub server on http://127.0.0.1:" + server.getPort() + "/");
        Thread.currentThread().join();
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        byte[] bytes;
        if (in != null) {
            try (InputStream s = in) {
                bytes = s.readAllBytes();
            }
        } else {
            bytes = Files.readAllBytes(new File("stubs/server/resources/seed.json").toPath());
        }
        return PARSER.parse(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                if (ex.getRequestURI().getRawQuery() != null) {
                    queries.add(path + "?" + ex.getRequestURI().getRawQuery());
                }
            }
            if (path.startsWith("/upload/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = files.get(path.substring("/upload/".length()));
                }
                if (bytes == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), bytes);
                }
                return;
            }
            JsonObject reply = null;
            if (path.startsWith("/app/") && path.endsWith(".do")) {
                Map<String, String> p = params(ex);
                synchronized (this) {
                    reply = call(path.substring(5, path.length() - 3), p);
                }
            }
            if (reply == null) {
                send(ex, 404, "application/json;charset=UTF-8", fail("接口不存在").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", fail("服务器错误：" + e).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** Query string and body (form-urlencoded UTF-8, or a JSON object) merged into one map. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : PARSER.parse(body).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else {
            decodeForm(body, p);
        }
        return p;
    }

    private static void decodeForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            p.put(k, v);
        }
    }

    // ---------------------------------------------------------------- dispatcher

    /** One handler per endpoint (app/<name>.do); u is the caller, checked unless the call is public. */
    private interface Handler {
        JsonObject run(JsonObject u, Map<String, String> p);
    }

    private final Map<String, Handler> handlers = new HashMap<>();

    private void mapEndpoints() {
        // shell, home, mine
        handlers.put("login", (u, p) -> login(p));
        handlers.put("update", (u, p) -> update());
        handlers.put("getHomeRotationPic", (u, p) -> ok(rows("banners")));
        handlers.put("getGennie", (u, p) -> page(rows("videos"), p));
        handlers.put("getContactUsArear", (u, p) -> ok(rows("areas")));
        handlers.put("getContactUsDetail", (u, p) -> contactDetail(p));
        handlers.put("getCustomerList", (u, p) -> customerList(u));
        handlers.put("getUserList", (u, p) -> userList());
        handlers.put("getBranchList", (u, p) -> ok(rows("branches")));
        handlers.put("getErpBillType", (u, p) -> ok(rows("billTypes")));
        handlers.put("getErpOrgs", (u, p) -> ok(rows("erpOrgs")));
        handlers.put("orderAnalysis", (u, p) -> orderAnalysis(u, p));
        handlers.put("storeSellAnalysis", (u, p) -> storeSellAnalysis(u, p));
        handlers.put("settleRemindForYX", (u, p) -> settleRemind(u, p, true));
        handlers.put("settleRemindForYT", (u, p) -> settleRemind(u, p, false));
        handlers.put("getOrderStatistics", (u, p) -> orderStatistics(u));
        handlers.put("getVerCode", (u, p) -> verCode(u, p));
        handlers.put("updatePassword", (u, p) -> updatePassword(u, p));
        handlers.put("updatePhoto", (u, p) -> updatePhoto(u, p));
        handlers.put("getMessageList", (u, p) -> messageList(u, p));
        handlers.put("insertMessage", (u, p) -> insertMessage(u, p));
        // driver
        handlers.put("getCurrentCarryList", (u, p) -> currentCarry(u));
        handlers.put("updateSendDetailStatus", (u, p) -> updateCarryStatus(u, p));
        handlers.put("saveSendTrackDetail", (u, p) -> saveTrack(p));
        handlers.put("getHistoryCarryList", (u, p) -> carryHistory(u, p));
        handlers.put("getSendTrack", (u, p) -> ok(tracks(integer(p.get("sendId")), p.get("wagonNo"))));
        // orders
        handlers.put("getOrderList", (u, p) -> orderList(u, p));
        handlers.put("getOrderProductList", (u, p) -> orderProducts(u, p));
        handlers.put("getCustomerDefaultValue", (u, p) -> customerDefault(p));
        handlers.put("getProductList", (u, p) -> productList(p));
        handlers.put("getDeadStockList", (u, p) -> stockList(u, p, true));
        handlers.put("saveOrder", (u, p) -> saveOrder(u, p));
        handlers.put("saveOrderCustomer", (u, p) -> saveOrderCustomer(u, p));
        handlers.put("getOrderConfirm", (u, p) -> orderDetails(u, p, "confirm"));
        handlers.put("getOrderProduce", (u, p) -> orderDetails(u, p, "produce"));
        handlers.put("getOrderEnd", (u, p) -> orderDetails(u, p, "end"));
        handlers.put("confirmOrderDetail", (u, p) -> confirmOrderDetail(u, p));
        handlers.put("confirmOrderDetailAll", (u, p) -> confirmOrderDetailAll(u, p));
        handlers.put("updateMyOrderFollow", (u, p) -> follow(u, p));
        handlers.put("submitOrderToErp", (u, p) -> submitOrder(u, p));
        handlers.put("showButtonFlag", (u, p) -> obj("code", 1, "msg", "成功", "data", integer(u, "roleId") != 5));
        handlers.put("finishSendDetail", (u, p) -> finishSend(p));
        // contracts
        handlers.put("getContractList", (u, p) -> contractList(u, p));
        handlers.put("getContractProductList", (u, p) -> contractProducts(u, p));
        handlers.put("saveContract", (u, p) -> saveContract(u, p));
        handlers.put("goContractDetail", (u, p) -> contractDetail(u, p));
        handlers.put("confirmContractDetailAll", (u, p) -> confirmContract(u, p));
        handlers.put("submitContractToErp", (u, p) -> submitContract(u, p));
        // warranties
        handlers.put("getJZGuaranteeList", (u, p) -> warrantyList(p));
        handlers.put("getJZGuaranteeById", (u, p) -> warrantyDetail(p));
        handlers.put("updateJZGuaranteeSignStatus", (u, p) -> signWarranty(u, p));
        // store
        handlers.put("getStockIndex", (u, p) -> stockIndex(u, p));
        handlers.put("getStockList", (u, p) -> stockList(u, p, false));
        handlers.put("getInStockList", (u, p) -> inOutList(u, p, true));
        handlers.put("getOutPaymentList", (u, p) -> inOutList(u, p, false));
        handlers.put("getInStock", (u, p) -> inOutDetail(u, p, true));
        handlers.put("getOutPayment", (u, p) -> inOutDetail(u, p, false));
    }

    private JsonObject call(String name, Map<String, String> p) {
        endpoint = name;
        Handler h = handlers.get(name);
        if (h == null) return null;
        JsonObject u = null;
        if (!PUBLIC.contains(name)) {
            u = auth(p);
            if (u == null) return fail("用户名或密码错误");
        }
        try {
            return h.run(u, p);
        } catch (IllegalArgumentException e) {
            return fail("数据格式错误");
        }
    }

    // ---------------------------------------------------------------- shell, home, mine

    private JsonObject auth(Map<String, String> p) {
        String name = p.get("username"), pwd = p.get("password");
        if (name == null || pwd == null) return null;
        JsonObject u = find("users", "uname", name.trim());
        return u != null && pwd.equals(str(u, "pwd")) ? u : null;
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) return fail("用户名或密码错误");
        return ok("登录成功", loginInfo(u));
    }

    private JsonObject loginInfo(JsonObject u) {
        return obj("id", integer(u, "id"), "uname", str(u, "uname"), "pwd", str(u, "pwd"), "tname", str(u, "tname"),
                "roleId", integer(u, "roleId"), "roleName", str(u, "roleName"), "phone", str(u, "phone"),
                "photo", str(u, "photo") == null ? "" : str(u, "photo"), "branchName", name("branches", integer(u, "branchId")),
                "info", integer(u, "roleId") == 6 ? "isKh" : "isYg");
    }

    private JsonObject update() {
        JsonObject c = db.getAsJsonObject("config");
        return ok(obj("Version", str(c, "version"), "Url", "http://127.0.0.1:" + getPort() + "/upload/" + str(c, "apk")));
    }

    private JsonObject contactDetail(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows("contacts")) {
            if (str(c, "area").equals(p.get("code"))) list.add(c);
        }
        return ok(list);
    }

    private JsonObject customerList(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows("customers")) {
            if (integer(u, "roleId") != 6 || integer(c, "id") == integer(u, "customerId")) {
                list.add(obj("id", integer(c, "id"), "uname", str(c, "uname"), "name", str(c, "uname")));
            }
        }
        return ok(list);
    }

    private JsonObject userList() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : rows("users")) {
            int role = integer(s, "roleId");
            if (role != 5 && role != 6 && role != 23) {
                list.add(obj("id", integer(s, "id"), "tname", str(s, "tname"), "name", str(s, "tname")));
            }
        }
        return ok(list);
    }

    /** Orders the user may see: a customer (role 6) only its own, optionally one customer's. */
    private List<JsonObject> orders(JsonObject u, String customerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows("orders")) {
            if (integer(u, "roleId") == 6 && integer(o, "customerId") != integer(u, "customerId")) continue;
            if (customerId != null && !customerId.isEmpty() && integer(o, "customerId") != integer(customerId)) continue;
            list.add(o);
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> integer(o, "id")).reversed());
        return list;
    }

    private static int periodDays(String type) {
        switch (type == null ? "1" : type) {
            case "2": return 90;
            case "3": return 182;
            case "4": return 365;
            default: return 30;
        }
    }

    private JsonObject orderAnalysis(JsonObject u, Map<String, String> p) {
        LocalDate from = LocalDate.now().minusDays(periodDays(p.get("type")));
        double ordered = 0, produced = 0, stored = 0, used = 0;
        for (JsonObject o : orders(u, p.get("customerId"))) {
            if (date(str(o, "createTime")).isBefore(from)) continue;
            for (JsonObject l : lines(o)) {
                double sent = sent(l);
                ordered += dbl(l, "nums");
                produced += dbl(l, "produceNums");
                stored += Math.max(0, dbl(l, "instocknums") - sent);
                used += sent;
            }
        }
        return ok(obj("orderNums", fmt(ordered), "produceNums", fmt(produced), "storeNums", fmt(stored), "useNums", fmt(used),
                "totalOrderNumbers", fmt(ordered), "producedNumbers", fmt(produced)));
    }

    /** Consignment stock sold (stock-out quantities) per week (type 1) or per month (types 2-4). */
    private JsonObject storeSellAnalysis(JsonObject u, Map<String, String> p) {
        String type = p.get("type") == null ? "1" : p.get("type");
        List<JsonObject> outs = movements(u, "stockOuts", p.get("customerId"));
        List<JsonObject> points = new ArrayList<>();
        if (type.equals("1")) {
            for (int i = 3; i >= 0; i--) {
                LocalDate end = LocalDate.now().minusDays(7L * i), start = end.minusDays(6);
                double v = 0;
                for (JsonObject o : outs) {
                    LocalDate d = date(str(o, "outEtime"));
                    if (!d.isBefore(start) && !d.isAfter(end)) v += dbl(o, "nums");
                }
                points.add(obj("title", end.getMonthValue() + "-" + end.getDayOfMonth(), "value", v));
            }
        } else {
            int months = type.equals("2") ? 3 : type.equals("3") ? 6 : 12;
            for (int i = months - 1; i >= 0; i--) {
                YearMonth ym = YearMonth.now().minusMonths(i);
                double v = 0;
                for (JsonObject o : outs) {
                    if (YearMonth.from(date(str(o, "outEtime"))).equals(ym)) v += dbl(o, "nums");
                }
                points.add(obj("title", ym.getMonthValue() + "月", "value", v));
            }
        }
        return ok(points);
    }

    /** Settlement reminders: sales staff (YX) get amounts in 万元, customers (YT) trades and tonnage. */
    private JsonObject settleRemind(JsonObject u, Map<String, String> p, boolean sales) {
        double amount = 0, sold = 0, soldValue = 0, paid = 0;
        Set<Integer> sends = new HashSet<>(), customers = new HashSet<>();
        for (JsonObject o : orders(u, p.get("customerId"))) {
            customers.add(integer(o, "customerId"));
            for (JsonObject l : lines(o)) {
                double price = dbl(byId("products", integer(l, "productId")), "price");
                amount += dbl(l, "nums") * price;
                sold += sent(l);
                soldValue += sent(l) * price;
            }
            for (JsonObject s : rows("shipments")) {
                if (integer(s, "orderId") == integer(o, "id")) sends.add(integer(s, "id"));
            }
        }
        for (int c : customers) paid += dbl(byId("customers", c), "paid");
        JsonObject data = obj("sendNumbers", String.valueOf(sends.size()), "saleVolume", fmt(sold));
        if (sales) {
            data.addProperty("amountVolume", fmt(amount / 10000));
            data.addProperty("receivable", fmt(Math.max(0, soldValue / 10000 - paid)));
        }
        return ok(data);
    }

    private JsonObject orderStatistics(JsonObject u) {
        int all = 0, producing = 0, sending = 0;
        for (JsonObject o : orders(u, null)) {
            int st = integer(o, "o_status");
            all++;
            if (st == 2) producing++;
            if (st >= 4) sending++;
        }
        double in = 0, out = 0;
        int year = LocalDate.now().getYear();
        for (JsonObject r : movements(u, "stockIns", null)) if (date(str(r, "stockIntime")).getYear() == year) in += dbl(r, "nums");
        for (JsonObject r : movements(u, "stockOuts", null)) if (date(str(r, "outEtime")).getYear() == year) out += dbl(r, "nums");
        return ok(obj("orderNumbers", String.valueOf(all), "produceNumbers", String.valueOf(producing),
                "sendNumbers", String.valueOf(sending), "yearUseCount", fmt(out), "yearStockCount", fmt(in)));
    }

    private JsonObject verCode(JsonObject u, Map<String, String> p) {
        String phone = p.get("phone") == null ? "" : p.get("phone").trim();
        if (!phone.equals(str(u, "phone"))) return fail("手机号与当前账号不一致");
        String code = String.format("%06d", random.nextInt(1000000));
        verCodes.put(phone, code);
        return ok("验证码已发送（" + code + "）", null);
    }

    private JsonObject updatePassword(JsonObject u, Map<String, String> p) {
        String phone = p.get("phone") == null ? "" : p.get("phone").trim();
        String pwd = p.get("newPassword") == null ? "" : p.get("newPassword");
        if (!phone.equals(str(u, "phone"))) return fail("手机号与当前账号不一致");
        if (p.get("verCode") == null || !p.get("verCode").equals(verCodes.get(phone))) return fail("验证码错误");
        if (pwd.length() < 6) return fail("密码长度不小于6位!");
        if (!pwd.equals(p.get("newPassword2"))) return fail("两次密码输入不一致");
        u.addProperty("pwd", md5(md5(pwd)).substring(5, 25));
        verCodes.remove(phone);
        return ok("密码修改成功", null);
    }

    private JsonObject updatePhoto(JsonObject u, Map<String, String> p) {
        String path = storePicture("photo", p.get("photo"));
        if (path == null) return fail("请选择头像");
        u.addProperty("photo", path);
        return ok("头像修改成功", obj("path", path));
    }

    private JsonObject messageList(JsonObject u, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : rows("messages")) {
            if (integer(m, "userId") != integer(u, "id")) continue;
            // FeedbackDetailsActivity asks for the one message it shows by its "id"
            if (p.get("id") == null || integer(m, "id") == integer(p.get("id"))) list.add(m);
        }
        list.sort(Comparator.comparingInt((JsonObject m) -> integer(m, "id")).reversed());
        return page(list, p);
    }

    private JsonObject insertMessage(JsonObject u, Map<String, String> p) {
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) return fail("内容不能为空");
        String pic = storePicture("feedback", p.get("pic"));
        table("messages").add(obj("id", nextId("messages", "id"), "userId", integer(u, "id"), "uname", str(u, "tname"),
                "content", content, "pic", pic == null ? "" : pic, "addTime", now(), "status", "未回复"));
        return ok("提交成功", null);
    }

    // ---------------------------------------------------------------- driver

    /** Every wagon (one driver's load of a shipment) as the app's DriverInfo. */
    private JsonObject carry(JsonObject s, JsonObject w) {
        JsonObject o = byId("orders", integer(s, "orderId"));
        JsonArray son = new JsonArray();
        double total = 0;
        for (JsonObject it : list(w, "items")) {
            JsonObject l = line(o, integer(it, "detailId"));
            JsonObject prod = byId("products", integer(l, "productId"));
            total += dbl(it, "sendNums");
            son.add(obj("id", integer(l, "detailId"), "productName", str(prod, "name"), "productModel", str(prod, "model"),
                    "nums", fmt(dbl(it, "sendNums")), "send_nums", dbl(it, "sendNums"), "giveTimeStr", str(l, "giveTime"),
                    "planTrackNo", str(l, "planTrackNo"), "planTrackStatus", String.valueOf(integer(o, "o_status")),
                    "statusName", ORDER_STATUS[integer(o, "o_status")]));
        }
        int st = integer(str(w, "status"));
        return obj("id", integer(w, "id"), "sendId", String.valueOf(integer(s, "id")), "saleNo", str(o, "saleNo"),
                "status", String.valueOf(st), "statusName", SEND_STATUS[st], "sendName", str(s, "name"), "sendNums", total,
                "wagonNo", str(w, "wagonNo"), "son", son, "sonTrack", tracks(integer(s, "id"), str(w, "wagonNo")));
    }

    /** The driver's wagons as {shipment, wagon} pairs. */
    private List<JsonObject[]> wagons(JsonObject u) {
        List<JsonObject[]> list = new ArrayList<>();
        for (JsonObject s : rows("shipments")) {
            for (JsonObject w : list(s, "wagons")) {
                if (integer(w, "driverId") == integer(u, "id")) list.add(new JsonObject[]{s, w});
            }
        }
        return list;
    }

    private JsonObject[] currentWagon(JsonObject u) {
        JsonObject[] waiting = null;
        for (JsonObject[] sw : wagons(u)) {
            String st = str(sw[1], "status");
            if (st.equals("2")) return sw;
            if (st.equals("1") && waiting == null) waiting = sw;
        }
        return waiting;
    }

    private JsonObject currentCarry(JsonObject u) {
        JsonObject[] sw = currentWagon(u);
        return ok(sw == null ? null : carry(sw[0], sw[1]));
    }

    private JsonObject updateCarryStatus(JsonObject u, Map<String, String> p) {
        JsonObject[] sw = currentWagon(u);
        String status = p.get("status");
        if (sw == null || !str(byId("orders", integer(sw[0], "orderId")), "saleNo").equals(p.get("saleNo"))) {
            return fail("没有该承运订单");
        }
        String st = str(sw[1], "status");
        if ("2".equals(status) && st.equals("1")) {
            sw[1].addProperty("status", "2");
            if (integer(sw[0], "status") == 1) {
                sw[0].addProperty("status", 2);
                sw[0].addProperty("sendTime", now());
            }
            JsonObject o = byId("orders", integer(sw[0], "orderId"));
            if (integer(o, "o_status") < 4) o.addProperty("o_status", 4);
            return ok("已开始发运", null);
        }
        if ("3".equals(status) && st.equals("2")) {
            sw[1].addProperty("status", "3");
            boolean all = true;
            for (JsonObject w : list(sw[0], "wagons")) all &= str(w, "status").equals("3");
            if (all) finishShipment(sw[0]);
            return ok("运输完成", null);
        }
        return fail("承运状态不正确");
    }

    private void finishShipment(JsonObject s) {
        s.addProperty("status", 3);
        s.addProperty("arriveTime", now());
        for (JsonObject w : list(s, "wagons")) w.addProperty("status", "3");
        JsonObject o = byId("orders", integer(s, "orderId"));
        boolean all = true;
        for (JsonObject other : rows("shipments")) {
            if (integer(other, "orderId") == integer(o, "id")) all &= integer(other, "status") == 3;
        }
        if (all) o.addProperty("o_status", 5);
    }

    private JsonObject saveTrack(Map<String, String> p) {
        if (p.get("longitude") == null || p.get("latitude") == null) return fail("定位信息不完整");
        String time = now();
        try {
            time = LocalDateTime.ofInstant(Instant.ofEpochSecond(Long.parseLong(p.get("addtme"))), ZoneId.systemDefault()).format(TIME);
        } catch (RuntimeException ignored) {
            // no or bad epoch seconds: the server's time
        }
        table("tracks").add(obj("sendId", integer(p.get("sendId")), "wagonNo", p.get("wagonNo"), "longitude", p.get("longitude"),
                "latitude", p.get("latitude"), "address", p.get("address") == null ? "" : p.get("address"), "addTime", time));
        return ok("保存成功", null);
    }

    private JsonArray tracks(int sendId, String wagonNo) {
        JsonArray list = new JsonArray();
        for (JsonObject t : rows("tracks")) {
            if (integer(t, "sendId") == sendId && str(t, "wagonNo").equals(wagonNo)) {
                list.add(obj("longitude", str(t, "longitude"), "latitude", str(t, "latitude"),
                        "address", str(t, "address"), "addTime", str(t, "addTime")));
            }
        }
        return list;
    }

    private JsonObject carryHistory(JsonObject u, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        String q = p.get("saleNo");
        for (JsonObject[] sw : wagons(u)) {
            if (!str(sw[1], "status").equals("3")) continue;
            JsonObject c = carry(sw[0], sw[1]);
            if (q == null || str(c, "saleNo").contains(q.trim())) list.add(c);
        }
        list.sort(Comparator.comparingInt((JsonObject c) -> integer(c, "id")).reversed());
        return page(list, p);
    }

    // ---------------------------------------------------------------- orders

    private JsonObject orderRow(JsonObject o) {
        List<JsonObject> ls = lines(o);
        JsonObject first = ls.isEmpty() ? null : ls.get(0);
        JsonObject prod = first == null ? null : byId("products", integer(first, "productId"));
        double total = 0, produced = 0, stored = 0, sent = 0;
        for (JsonObject l : ls) {
            total += dbl(l, "nums");
            produced += dbl(l, "produceNums");
            stored += dbl(l, "instocknums");
            sent += sent(l);
        }
        int st = integer(o, "o_status");
        return obj("id", integer(o, "id"), "sale_no", str(o, "saleNo"), "statusName", ORDER_STATUS[st],
                "send_name", name("users", integer(o, "staffId"), "tname"), "customerName", name("customers", integer(o, "customerId"), "uname"),
                "productName", prod == null ? "" : str(prod, "name"), "productModel", prod == null ? "" : str(prod, "model"),
                "nums", fmt(total), "giveTimeStr", first == null ? str(o, "sendTime") : str(first, "giveTime"),
                "erp_no", str(o, "erpNumber") == null ? "" : str(o, "erpNumber"), "o_status", st, "produceProductSum", fmt(produced),
                "inStockProductSum", fmt(stored), "sendProductSum", fmt(sent),
                "product_id", prod == null ? "" : String.valueOf(integer(prod, "id")));
    }

    private JsonObject orderList(JsonObject u, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        String q = p.get("saleNo") == null ? "" : p.get("saleNo").trim();
        String status = p.get("planTrackStatus");
        boolean followed = "1".equals(p.get("followStatus"));
        for (JsonObject o : orders(u, p.get("customerId"))) {
            if (status != null && !status.isEmpty() && integer(o, "o_status") != integer(status)) continue;
            if (followed && !followedBy(o, u)) continue;
            if (!q.isEmpty() && !str(o, "saleNo").contains(q) && !String.valueOf(str(o, "erpNumber")).contains(q)) continue;
            list.add(orderRow(o));
        }
        if (p.get("limit") == null && p.get("followCounts") != null) p.put("limit", p.get("followCounts"));
        return page(list, p);
    }

    private JsonObject visibleOrder(JsonObject u, String id) {
        for (JsonObject o : orders(u, null)) {
            if (integer(o, "id") == integer(id)) return o;
        }
        return null;
    }

    private JsonObject orderProducts(JsonObject u, Map<String, String> p) {
        JsonObject o = visibleOrder(u, p.get("saleId"));
        if (o == null) return fail("订单不存在");
        List<JsonObject> list = new ArrayList<>();
        int st = integer(o, "o_status");
        for (JsonObject l : lines(o)) {
            JsonObject prod = byId("products", integer(l, "productId"));
            list.add(obj("id", integer(l, "detailId"), "nums", fmt(dbl(l, "nums")), "productName", str(prod, "name"),
                    "productModel", str(prod, "model"), "giveTimeStr", str(l, "giveTime"), "planTrackNo", str(l, "planTrackNo"),
                    "planTrackStatus", String.valueOf(st), "statusName", ORDER_STATUS[st],
                    "produceProductSum", fmt(dbl(l, "produceNums")), "inStockProductSum", fmt(dbl(l, "instocknums")),
                    "sendProductSum", fmt(sent(l)), "send_nums", sent(l)));
        }
        return page(list, p);
    }

    /** The three detail replies (getOrderConfirm, getOrderProduce, getOrderEnd) share one header. */
    private JsonObject orderDetails(JsonObject u, Map<String, String> p, String kind) {
        JsonObject o = visibleOrder(u, p.get("id"));
        if (o == null) return fail("订单不存在");
        int st = integer(o, "o_status");
        double total = 0;
        for (JsonObject l : lines(o)) total += dbl(l, "nums");
        JsonObject d = obj("id", integer(o, "id"), "saleNo", str(o, "saleNo"), "produceNo", str(o, "produceNo"),
                "customerName", name("customers", integer(o, "customerId"), "uname"), "staffId", String.valueOf(integer(o, "staffId")),
                "staffName", name("users", integer(o, "staffId"), "tname"), "acceptBranchName", name("branches", integer(o, "acceptBranch")),
                "acceptName", str(o, "acceptName"), "acceptTel", str(o, "acceptTel"), "acceptFax", str(o, "acceptFax"),
                "acceptContent", str(o, "acceptContent"), "sendBranch", str(o, "sendBranch"), "sendName", str(o, "sendName"),
                "sendTel", str(o, "sendTel"), "sendFax", str(o, "sendFax"), "sendTime", str(o, "sendTime"),
                "content", str(o, "content"), "pic", str(o, "pic") == null ? "" : str(o, "pic"), "total", total,
                "followStatus", followedBy(o, u) ? 1 : 0, "erpNumber", str(o, "erpNumber") == null ? "" : str(o, "erpNumber"));
        JsonArray sons = new JsonArray();
        if (kind.equals("confirm")) {
            d.addProperty("erpFlag", integer(o, "erpFlag"));
            d.addProperty("erpBillTypeName", name("billTypes", "no", str(o, "erpBillType")));
            JsonArray sends = new JsonArray();
            for (JsonObject s : rows("shipments")) if (integer(s, "orderId") == integer(o, "id")) sends.add(postInfo(s));
            d.add("sonSendList", sends);
            d.add("sonPcList", batches(o));
            for (JsonObject l : lines(o)) {
                JsonObject prod = byId("products", integer(l, "productId"));
                boolean confirmed = "1".equals(str(l, "status"));
                sons.add(obj("detailId", integer(l, "detailId"), "status", str(l, "status"), "productName", str(prod, "name"),
                        "productModel", str(prod, "model"), "giveTime", str(l, "giveTime"), "nums", dbl(l, "nums"),
                        "qnums", dbl(l, "qnums"), "storenums", dbl(l, "instocknums"), "erpnums", integer(o, "erpFlag") == 2 ? dbl(l, "qnums") : 0,
                        "lastNum", confirmed ? dbl(l, "qnums") : dbl(l, "nums"), "editNum", 0, "planTrackNo", str(l, "planTrackNo"),
                        "planTrackStatus", st));
            }
            d.add("sonList", sons);
            return ok(d);
        }
        d.addProperty("status", st);
        d.addProperty("planTrackStatus", String.valueOf(st));
        if (kind.equals("produce")) {
            JsonArray stock = new JsonArray();
            for (JsonObject l : lines(o)) {
                JsonObject prod = byId("products", integer(l, "productId"));
                // one production entry per batch of the line (ScheduleProduceInfo, shown by ScheduleDetailsDialog)
                Map<String, JsonObject> entries = new LinkedHashMap<>();
                for (JsonObject pr : list(l, "processes")) {
                    entries.putIfAbsent(str(pr, "batchName"), obj("productId", String.valueOf(integer(l, "productId")),
                            "batchName", str(pr, "batchName"), "produceNo", str(o, "produceNo"), "productName", str(prod, "name"),
                            "produceNums", dbl(l, "produceNums"), "produceTime", str(pr, "timeStart")));
                }
                JsonArray produce = new JsonArray();
                for (JsonObject e : entries.values()) produce.add(e);
                if (produce.size() == 0) produce.add(obj("productId", ""));
                sons.add(obj("planTrackNo", str(l, "planTrackNo"), "planTrackStatusName", ORDER_STATUS[st], "productName", str(prod, "name"),
                        "productModel", str(prod, "model"), "giveTime", str(l, "giveTime"), "nums", dbl(l, "nums"), "unit", str(prod, "unit"),
                        "produceNums", dbl(l, "produceNums"), "erpnums", integer(o, "erpFlag") == 2 ? dbl(l, "qnums") : 0, "sonPcProduct", produce));
                stock.add(obj("planTrackNo", str(l, "planTrackNo"), "planTrackStatusName", ORDER_STATUS[st], "productName", str(prod, "name"),
                        "productModel", str(prod, "model"), "nums", dbl(l, "nums"), "instocknums", dbl(l, "instocknums"), "unit", str(prod, "unit")));
            }
            d.add("sonPcList", sons);
            d.add("sonInstockMapList", stock);
            return ok(d);
        }
        for (JsonObject l : lines(o)) {
            JsonObject prod = byId("products", integer(l, "productId"));
            JsonArray sends = new JsonArray();
            for (JsonObject s : rows("shipments")) {
                boolean has = false;
                for (JsonObject w : list(s, "wagons")) for (JsonObject it : list(w, "items")) has |= integer(it, "detailId") == integer(l, "detailId");
                if (integer(s, "orderId") == integer(o, "id") && has) sends.add(postInfo(s));
            }
            sons.add(obj("planTrackNo", str(l, "planTrackNo"), "productModel", str(prod, "model"), "unit", str(prod, "unit"),
                    "sendnums", sent(l), "nums", dbl(l, "nums"), "productName", str(prod, "name"), "saleNo", str(o, "saleNo"),
                    "planTrackStatus", st, "planTrackStatusName", ORDER_STATUS[st], "sendList", sends));
        }
        d.add("sendMapList", sons);
        return ok(d);
    }

    /** Production batches of an order (ScheduleInfo > ScheduleChildInfo > ScheduleChildChid). */
    private JsonArray batches(JsonObject o) {
        Map<String, JsonArray> byBatch = new LinkedHashMap<>();
        for (JsonObject l : lines(o)) {
            Map<String, JsonArray> steps = new LinkedHashMap<>();
            for (JsonObject pr : list(l, "processes")) {
                steps.computeIfAbsent(str(pr, "batchName"), k -> new JsonArray()).add(obj("workShop", str(pr, "workShop"),
                        "processName", str(pr, "processName"), "timeStart", str(pr, "timeStart"), "timeEnd", str(pr, "timeEnd"),
                        "vidoPath", pr.has("vidoPath") ? pr.get("vidoPath") : new JsonArray()));
            }
            for (Map.Entry<String, JsonArray> e : steps.entrySet()) {
                byBatch.computeIfAbsent(e.getKey(), k -> new JsonArray()).add(obj("productName",
                        str(byId("products", integer(l, "productId")), "name"), "sonPcProductProcess", e.getValue()));
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byBatch.entrySet()) list.add(obj("batchName", e.getKey(), "sonPcProduct", e.getValue()));
        return list;
    }

    private JsonObject postInfo(JsonObject s) {
        JsonObject o = byId("orders", integer(s, "orderId"));
        JsonArray son = new JsonArray();
        for (JsonObject w : list(s, "wagons")) {
            for (JsonObject it : list(w, "items")) {
                JsonObject prod = byId("products", integer(line(o, integer(it, "detailId")), "productId"));
                son.add(obj("productName", str(prod, "name"), "productModel", str(prod, "model"), "productNo", str(prod, "no"),
                        "sendNums", dbl(it, "sendNums"), "mustNums", dbl(it, "mustNums"), "tarpaulinNo", str(w, "tarpaulinNo"),
                        "wagonNo", str(w, "wagonNo"), "trackList", tracks(integer(s, "id"), str(w, "wagonNo"))));
            }
        }
        int st = integer(s, "status");
        return obj("id", integer(s, "id"), "sendNo", str(s, "sendNo"), "status", st, "statusName", SEND_STATUS[st],
                "sendAddress", str(s, "sendAddress"), "sendTypeName", str(s, "sendTypeName"), "sendCname", str(s, "sendCname"),
                "sendTel", str(s, "sendTel"), "sendTime", str(s, "sendTime"), "arriveTime", str(s, "arriveTime"),
                "shipment", str(s, "shipment"), "content", str(s, "content"), "sonList", son);
    }

    private JsonObject customerDefault(Map<String, String> p) {
        JsonObject c = byId("customers", integer(p.get("customerId")));
        if (c == null) return fail("客户不存在");
        return ok(obj("staffId", integer(c, "staffId"), "staffName", name("users", integer(c, "staffId"), "tname"),
                "acceptName", str(c, "acceptName"), "acceptTel", str(c, "acceptTel"), "acceptFax", str(c, "acceptFax"),
                "acceptContent", str(c, "acceptContent"), "sendBranch", str(c, "sendBranch"), "sendName", str(c, "sendName"),
                "sendTel", str(c, "sendTel"), "sendFax", str(c, "sendFax"), "content", str(c, "content")));
    }

    private JsonObject productList(Map<String, String> p) {
        String yt = p.get("ytDesc"), org = p.get("erpOrg"), q = p.get("no") == null ? "" : p.get("no").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pr : rows("products")) {
            String own = str(pr, "ytDesc") == null ? "" : str(pr, "ytDesc");
            if (yt != null && !own.isEmpty() && !own.equals(yt)) continue;
            if (org != null && !org.isEmpty() && !org.equals(str(pr, "erpOrg"))) continue;
            if (!q.isEmpty() && !str(pr, "no").contains(q) && !str(pr, "name").contains(q) && !str(pr, "model").contains(q)) continue;
            list.add(obj("id", integer(pr, "id"), "name", str(pr, "name"), "model", str(pr, "model"), "no", str(pr, "no"),
                    "unit", str(pr, "unit"), "num", 0, "is_selected", false));
        }
        return page(list, p);
    }

    private JsonObject saveOrder(JsonObject u, Map<String, String> p) {
        String saleNo = p.get("saleNo") == null ? "" : p.get("saleNo").trim();
        if (saleNo.isEmpty()) return fail("请输入销售订单号");
        if (find("orders", "saleNo", saleNo) != null) return fail("销售订单号已存在");
        if (find("billTypes", "no", p.get("erpBillType")) == null) return fail("请选择订单类型");
        if (byId("customers", integer(p.get("customerId"))) == null) return fail("请选择客户");
        if (byId("users", integer(p.get("staffId"))) == null) return fail("请选择销售员");
        if (byId("branches", integer(p.get("acceptBranch"))) == null) return fail("请选择收件人部门");
        if (blank(p.get("sendBranch"))) return fail("请输入发件人部门");
        if (blank(p.get("sendName"))) return fail("请输入发件人姓名");
        if (blank(p.get("sendTime"))) return fail("请选择发件人日期");
        JsonArray lines = new JsonArray();
        String err = readLines(p.get("son"), lines);
        if (err != null) return fail(err);
        JsonObject o = newOrder(p, integer(p.get("customerId")), lines);
        o.addProperty("saleNo", saleNo);
        o.addProperty("erpBillType", p.get("erpBillType"));
        o.addProperty("erpOrg", p.get("erpOrg"));
        o.addProperty("staffId", integer(p.get("staffId")));
        o.addProperty("acceptBranch", integer(p.get("acceptBranch")));
        for (String k : new String[]{"acceptName", "acceptTel", "acceptFax", "acceptContent", "sendBranch", "sendName", "sendTel", "sendFax"}) {
            o.addProperty(k, p.get(k) == null ? "" : p.get(k));
        }
        return ok("订单提交成功", null);
    }

    private JsonObject saveOrderCustomer(JsonObject u, Map<String, String> p) {
        if (integer(u, "roleId") != 6) return fail("只有客户可以提交订货信息");
        if (blank(p.get("content"))) return fail("请输入订货信息");
        if (blank(p.get("sendTime"))) return fail("请选择发件人日期");
        JsonObject c = byId("customers", integer(u, "customerId"));
        JsonObject o = newOrder(p, integer(u, "customerId"), new JsonArray());
        o.addProperty("saleNo", "KH" + LocalDate.now().toString().replace("-", "") + String.format("%03d", integer(o, "id")));
        o.addProperty("staffId", integer(c, "staffId"));
        for (String k : new String[]{"acceptName", "acceptTel", "acceptFax", "acceptContent", "sendBranch", "sendName", "sendTel", "sendFax"}) {
            o.addProperty(k, str(c, k) == null ? "" : str(c, k));
        }
        return ok("订货信息提交成功", null);
    }

    private JsonObject newOrder(Map<String, String> p, int customerId, JsonArray lines) {
        int id = nextId("orders", "id");
        int detail = 1;
        for (JsonObject o : rows("orders")) for (JsonObject l : lines(o)) detail = Math.max(detail, integer(l, "detailId") + 1);
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            l.addProperty("detailId", detail);
            l.addProperty("planTrackNo", String.format("JH%05d", detail++));
            l.addProperty("status", "2");
        }
        String pic = storePicture("order", p.get("pic"));
        JsonObject o = obj("id", id, "customerId", customerId, "createTime", LocalDate.now().toString(),
                "sendTime", p.get("sendTime"), "content", p.get("content") == null ? "" : p.get("content"),
                "pic", pic == null ? "" : pic, "o_status", 0, "erpFlag", 0, "followers", new JsonArray(), "lines", lines);
        table("orders").add(o);
        return o;
    }

    /** Reads the app's son JSON ([{productId, giveTime, nums}]) into stored lines. */
    private String readLines(String son, JsonArray out) {
        JsonArray in;
        try {
            in = son == null ? new JsonArray() : PARSER.parse(son).getAsJsonArray();
        } catch (RuntimeException e) {
            return "物料数据格式错误";
        }
        if (in.size() == 0) return "请选择物料";
        for (JsonElement e : in) {
            JsonObject it = e.getAsJsonObject();
            if (byId("products", integer(it, "productId")) == null) return "物料不存在";
            if (dbl(it, "nums") <= 0) return "请输入产品数量";
            if (blank(str(it, "giveTime"))) return "请选择到货日期";
            out.add(obj("productId", integer(it, "productId"), "giveTime", str(it, "giveTime"), "nums", dbl(it, "nums"),
                    "qnums", 0, "produceNums", 0, "instocknums", 0));
        }
        return null;
    }

    private JsonObject confirmOrderDetail(JsonObject u, Map<String, String> p) {
        JsonObject o = visibleOrder(u, p.get("saleId"));
        if (o == null) return fail("订单不存在");
        String err = confirmLine(o, integer(p.get("id")), dbl(p.get("qnums")));
        return err == null ? ok("确认成功", null) : fail(err);
    }

    private JsonObject confirmOrderDetailAll(JsonObject u, Map<String, String> p) {
        JsonArray details;
        try {
            details = PARSER.parse(p.get("details") == null ? "[]" : p.get("details")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("确认数据格式错误");
        }
        if (details.size() == 0) return fail("没有待确认的明细");
        for (JsonElement e : details) {
            JsonObject it = e.getAsJsonObject();
            JsonObject o = visibleOrder(u, String.valueOf(integer(it, "saleId")));
            if (o == null) return fail("订单不存在");
            String err = confirmLine(o, integer(it, "id"), dbl(it, "qnums"));
            if (err != null) return fail(err);
        }
        return ok("全部确认成功", null);
    }

    private String confirmLine(JsonObject o, int detailId, double qnums) {
        JsonObject l = line(o, detailId);
        if (l == null) return "订单明细不存在";
        if (qnums <= 0 || qnums > dbl(l, "nums")) return "确认数量应大于0且不超过订单数量";
        l.addProperty("qnums", qnums);
        l.addProperty("status", "1");
        boolean all = true;
        for (JsonObject x : lines(o)) all &= "1".equals(str(x, "status"));
        if (all && integer(o, "o_status") == 0) o.addProperty("o_status", 1);
        return null;
    }

    private JsonObject follow(JsonObject u, Map<String, String> p) {
        JsonObject o = visibleOrder(u, p.get("id"));
        if (o == null) return fail("订单不存在");
        JsonArray f = o.getAsJsonArray("followers");
        JsonPrimitive me = new JsonPrimitive(integer(u, "id"));
        if ("1".equals(p.get("type"))) {
            if (!followedBy(o, u)) f.add(me);
            return ok("关注成功", null);
        }
        for (int i = f.size() - 1; i >= 0; i--) if (f.get(i).getAsInt() == integer(u, "id")) f.remove(i);
        return ok("已取消关注", null);
    }

    private static boolean followedBy(JsonObject o, JsonObject u) {
        for (JsonElement e : o.getAsJsonArray("followers")) if (e.getAsInt() == integer(u, "id")) return true;
        return false;
    }

    private JsonObject submitOrder(JsonObject u, Map<String, String> p) {
        JsonObject o = visibleOrder(u, p.get("orderId"));
        if (o == null) return fail("订单不存在");
        if (integer(o, "erpFlag") == 2) return fail("订单已提交");
        if (integer(o, "o_status") < 1) return fail("订单未确认，不能提交");
        o.addProperty("erpFlag", 2);
        o.addProperty("erpNumber", String.format("ERP%s%04d", LocalDate.now().getYear(), integer(o, "id")));
        return ok("提交成功", null);
    }

    private JsonObject finishSend(Map<String, String> p) {
        JsonObject s = byId("shipments", integer(p.get("sendId")));
        if (s == null) return fail("发运单不存在");
        if (integer(s, "status") != 2) return fail("发运单不在运输中");
        finishShipment(s);
        return ok("发运已完成", null);
    }

    // ---------------------------------------------------------------- contracts

    private JsonObject contractList(JsonObject u, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        String q = p.get("contractNo") == null ? "" : p.get("contractNo").trim();
        for (JsonObject c : rows("contracts")) {
            if (integer(u, "roleId") == 6 && integer(c, "customerId") != integer(u, "customerId")) continue;
            if (p.get("status") != null && integer(c, "o_status") != integer(p.get("status"))) continue;
            if (!q.isEmpty() && !str(c, "contractNo").contains(q)) continue;
            double total = 0;
            for (JsonObject l : lines(c)) total += dbl(l, "nums");
            JsonObject first = lines(c).isEmpty() ? null : byId("products", integer(lines(c).get(0), "productId"));
            list.add(obj("id", integer(c, "id"), "o_status", integer(c, "o_status"), "statusName", CONTRACT_STATUS[integer(c, "o_status")],
                    "contractNo", str(c, "contractNo"), "name", str(c, "name"), "customerName", name("customers", integer(c, "customerId"), "uname"),
                    "staffName", name("users", integer(c, "staffId"), "tname"), "branchName", name("branches", integer(c, "branchId")),
                    "total", total, "createTime", str(c, "createTime"), "productName", first == null ? "" : str(first, "name")));
        }
        list.sort(Comparator.comparingInt((JsonObject c) -> integer(c, "id")).reversed());
        return page(list, p);
    }

    /** A contract the user may see (a customer only its own), or null. */
    private JsonObject contract(JsonObject u, int id) {
        JsonObject c = byId("contracts", id);
        return c == null || integer(u, "roleId") == 6 && integer(c, "customerId") != integer(u, "customerId") ? null : c;
    }

    private JsonObject contractProducts(JsonObject u, Map<String, String> p) {
        JsonObject c = contract(u, integer(p.get("contractId")));
        if (c == null) return fail("合同不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : lines(c)) {
            JsonObject prod = byId("products", integer(l, "productId"));
            list.add(obj("id", integer(l, "id"), "nums", fmt(dbl(l, "nums")), "productName", str(prod, "name"),
                    "productModel", str(prod, "model"), "giveTimeStr", str(l, "giveTime"), "statusName", CONTRACT_STATUS[integer(c, "o_status")]));
        }
        return ok(list);
    }

    private JsonObject saveContract(JsonObject u, Map<String, String> p) {
        if (blank(p.get("name"))) return fail("请输入合同名称");
        if (blank(p.get("contractNo"))) return fail("请输入合同编号");
        if (find("contracts", "contractNo", p.get("contractNo").trim()) != null) return fail("合同编号已存在");
        if (byId("customers", integer(p.get("customerId"))) == null) return fail("请选择客户");
        if (byId("users", integer(p.get("staffId"))) == null) return fail("请选择销售员");
        if (byId("branches", integer(p.get("branchId"))) == null) return fail("请选择签订单位");
        JsonArray lines = new JsonArray();
        String err = readLines(p.get("son"), lines);
        if (err != null) return fail(err);
        int lineId = 1;
        for (JsonObject c : rows("contracts")) for (JsonObject l : lines(c)) lineId = Math.max(lineId, integer(l, "id") + 1);
        for (JsonElement e : lines) e.getAsJsonObject().addProperty("id", lineId++);
        table("contracts").add(obj("id", nextId("contracts", "id"), "contractNo", p.get("contractNo").trim(), "name", p.get("name").trim(),
                "staffId", integer(p.get("staffId")), "branchId", integer(p.get("branchId")), "customerId", integer(p.get("customerId")),
                "content", p.get("content") == null ? "" : p.get("content"), "erpOrg", p.get("erpOrg"), "o_status", 0, "erpFlag", 0,
                "createTime", LocalDate.now().toString(), "lines", lines));
        return ok("合同提交成功", null);
    }

    private JsonObject contractDetail(JsonObject u, Map<String, String> p) {
        JsonObject c = contract(u, integer(p.get("contractId")));
        if (c == null) return fail("合同不存在");
        double total = 0;
        JsonArray products = new JsonArray();
        for (JsonObject l : lines(c)) {
            JsonObject prod = byId("products", integer(l, "productId"));
            total += dbl(l, "nums");
            products.add(obj("id", integer(l, "id"), "productId", integer(l, "productId"), "productName", str(prod, "name"),
                    "productModel", str(prod, "model"), "productNo", str(prod, "no"), "unit", str(prod, "unit"),
                    "nums", dbl(l, "nums"), "qnums", dbl(l, "qnums") > 0 ? dbl(l, "qnums") : dbl(l, "nums"), "giveTime", str(l, "giveTime")));
        }
        JsonObject contract = obj("id", integer(c, "id"), "erpFlag", integer(c, "erpFlag"), "contractNo", str(c, "contractNo"),
                "name", str(c, "name"), "staffName", name("users", integer(c, "staffId"), "tname"),
                "branchName", name("branches", integer(c, "branchId")), "customerName", name("customers", integer(c, "customerId"), "uname"),
                "statusName", CONTRACT_STATUS[integer(c, "o_status")], "content", str(c, "content"), "erpContractNo", str(c, "erpContractNo"));
        return ok(obj("total", total, "contract", contract, "productList", products));
    }

    private JsonObject confirmContract(JsonObject u, Map<String, String> p) {
        JsonArray details;
        try {
            details = PARSER.parse(p.get("details") == null ? "[]" : p.get("details")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("确认数据格式错误");
        }
        if (details.size() == 0) return fail("没有待确认的物料");
        for (JsonElement e : details) {
            JsonObject it = e.getAsJsonObject();
            JsonObject c = contract(u, integer(it, "contractId"));
            JsonObject l = null;
            if (c != null) for (JsonObject x : lines(c)) if (integer(x, "id") == integer(it, "id")) l = x;
            if (l == null) return fail("合同明细不存在");
            if (integer(c, "o_status") != 0) return fail("合同已确认");
            if (dbl(it, "qnums") <= 0) return fail("确认数量应大于0");
        }
        for (JsonElement e : details) {
            JsonObject it = e.getAsJsonObject();
            JsonObject c = byId("contracts", integer(it, "contractId"));
            for (JsonObject x : lines(c)) if (integer(x, "id") == integer(it, "id")) x.addProperty("qnums", dbl(it, "qnums"));
            c.addProperty("o_status", 1);
        }
        return ok("全部确认成功", null);
    }

    private JsonObject submitContract(JsonObject u, Map<String, String> p) {
        JsonObject c = contract(u, integer(p.get("contractId")));
        if (c == null) return fail("合同不存在");
        if (integer(c, "erpFlag") == 2) return fail("合同已提交");
        if (integer(c, "o_status") != 1) return fail("合同未确认，不能提交");
        c.addProperty("erpFlag", 2);
        c.addProperty("o_status", 2);
        c.addProperty("erpContractNo", String.format("HT%s%04d", LocalDate.now().getYear(), integer(c, "id")));
        return obj("code", 0, "msg", "提交成功");
    }

    // ---------------------------------------------------------------- warranties

    private JsonObject warrantyList(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        String q = p.get("saleNo") == null ? "" : p.get("saleNo").trim();
        for (JsonObject w : rows("warranties")) {
            if (p.get("signStatus") != null && !str(w, "signStatus").equals(p.get("signStatus"))) continue;
            if (!q.isEmpty() && !str(w, "saleNo").contains(q) && !str(w, "certificateNo").contains(q)) continue;
            JsonObject row = w.deepCopy();
            row.addProperty("statusName", "0".equals(str(w, "signStatus")) ? "未签字" : "已签字");
            list.add(row);
        }
        list.sort(Comparator.comparingInt((JsonObject w) -> integer(w, "id")).reversed());
        return page(list, p);
    }

    private JsonObject warrantyDetail(Map<String, String> p) {
        JsonObject w = byId("warranties", integer(p.get("id")));
        return w == null ? fail("质保书不存在") : ok(w.deepCopy());
    }

    private JsonObject signWarranty(JsonObject u, Map<String, String> p) {
        JsonObject w = byId("warranties", integer(p.get("id")));
        if (w == null) return fail("质保书不存在");
        if (!"0".equals(str(w, "signStatus"))) return fail("该质保书已签字");
        String path = storePicture("sign", p.get("picpath"));
        if (path == null) return fail("请先签字");
        w.addProperty("picpath", path);
        w.addProperty("signStatus", "1");
        w.addProperty("signName", str(u, "tname"));
        w.addProperty("signTime", now());
        return ok("签字成功", null);
    }

    // ---------------------------------------------------------------- store

    /** Stock-in or stock-out records the user may see (a customer only its own), newest first. */
    private List<JsonObject> movements(JsonObject u, String table, String customerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : rows(table)) {
            if (integer(u, "roleId") == 6 && integer(r, "customerId") != integer(u, "customerId")) continue;
            if (customerId != null && !customerId.isEmpty() && integer(r, "customerId") != integer(customerId)) continue;
            list.add(r);
        }
        String day = table.equals("stockIns") ? "stockIntime" : "outEtime";
        list.sort(Comparator.comparing((JsonObject r) -> date(str(r, day))).thenComparingInt(r -> integer(r, "id")).reversed());
        return list;
    }

    /** Current stock per product: stock-in minus stock-out. */
    private Map<Integer, Double> stock(JsonObject u) {
        Map<Integer, Double> m = new LinkedHashMap<>();
        for (JsonObject r : movements(u, "stockIns", null)) m.merge(integer(r, "productId"), dbl(r, "nums"), Double::sum);
        for (JsonObject r : movements(u, "stockOuts", null)) m.merge(integer(r, "productId"), -dbl(r, "nums"), Double::sum);
        return m;
    }

    /** Stock of the products moved in or out within the last 1/3/6/12 months (type 1..4), and how many kinds. */
    private JsonObject stockIndex(JsonObject u, Map<String, String> p) {
        int months = new int[]{1, 3, 6, 12}[Math.max(1, Math.min(4, integer(p.get("type")))) - 1];
        LocalDate from = LocalDate.now().minusMonths(months);
        Set<Integer> moved = new HashSet<>();
        for (JsonObject r : movements(u, "stockIns", null)) if (!date(str(r, "stockIntime")).isBefore(from)) moved.add(integer(r, "productId"));
        for (JsonObject r : movements(u, "stockOuts", null)) if (!date(str(r, "outEtime")).isBefore(from)) moved.add(integer(r, "productId"));
        Map<Integer, Double> stock = stock(u);
        double total = 0;
        int kinds = 0;
        for (int id : moved) {
            double s = stock.getOrDefault(id, 0.0);
            if (s > 0) {
                total += s;
                kinds++;
            }
        }
        return ok(obj("stock", fmt(total), "kind", String.valueOf(kinds)));
    }

    private JsonObject stockList(JsonObject u, Map<String, String> p, boolean dead) {
        String q = p.get("productNo") == null ? "" : p.get("productNo").trim();
        Map<Integer, Double> stock = stock(u);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pr : rows("products")) {
            if (dead && !(pr.has("dead") && pr.get("dead").getAsBoolean())) continue;
            if (!stock.containsKey(integer(pr, "id"))) continue;
            if (!q.isEmpty() && !str(pr, "no").contains(q) && !str(pr, "name").contains(q) && !str(pr, "model").contains(q)) continue;
            list.add(obj("id", integer(pr, "id"), "productNo", str(pr, "no"), "productName", str(pr, "name"),
                    "productModel", str(pr, "model"), "materielModel", str(pr, "model"), "nums", stock.get(integer(pr, "id")),
                    "unit", str(pr, "unit")));
        }
        return page(list, p);
    }

    private JsonObject inOut(JsonObject r, boolean in) {
        JsonObject prod = byId("products", integer(r, "productId"));
        JsonObject row = obj("id", integer(r, "id"), "productName", str(prod, "name"), "materielModel", str(prod, "model"),
                "productNo", str(prod, "no"), "nums", dbl(r, "nums"), "unit", str(prod, "unit"), "stockName", str(r, "stockName"),
                "customerName", name("customers", integer(r, "customerId"), "uname"));
        for (String k : in ? new String[]{"inNo", "stockIntime", "checkNormalFile", "checkInFile"} : new String[]{"outNo", "outEtime", "address"}) {
            row.addProperty(k, str(r, k));
        }
        return row;
    }

    private JsonObject inOutList(JsonObject u, Map<String, String> p, boolean in) {
        String key = in ? "inNo" : "outNo";
        String q = p.get(key) == null ? "" : p.get(key).trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : movements(u, in ? "stockIns" : "stockOuts", null)) {
            if (q.isEmpty() || str(r, key).contains(q)) list.add(inOut(r, in));
        }
        return page(list, p);
    }

    private JsonObject inOutDetail(JsonObject u, Map<String, String> p, boolean in) {
        for (JsonObject r : movements(u, in ? "stockIns" : "stockOuts", null)) {
            if (integer(r, "id") == integer(p.get("id"))) return ok(inOut(r, in));
        }
        return fail(in ? "入库单不存在" : "出库单不存在");
    }

    // ---------------------------------------------------------------- order data helpers

    private static List<JsonObject> lines(JsonObject o) {
        return list(o, "lines");
    }

    private static JsonObject line(JsonObject o, int detailId) {
        for (JsonObject l : lines(o)) if (integer(l, "detailId") == detailId) return l;
        return null;
    }

    /** Quantity of an order line on shipments. */
    private double sent(JsonObject line) {
        double n = 0;
        for (JsonObject s : rows("shipments")) {
            for (JsonObject w : list(s, "wagons")) {
                for (JsonObject it : list(w, "items")) if (integer(it, "detailId") == integer(line, "detailId")) n += dbl(it, "sendNums");
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- replies, tables, values

    private JsonObject ok(Object data) {
        return ok("成功", data);
    }

    private JsonObject ok(String msg, Object data) {
        return obj("code", 1, "msg", msg, "data", data);
    }

    private JsonObject fail(String msg) {
        return obj("code", endpoint.equals("submitContractToErp") ? -1 : 0, "msg", msg);
    }

    /** A page of rows (page from 1, limit default 10) with count = all matches. */
    private JsonObject page(List<JsonObject> all, Map<String, String> p) {
        int page = Math.max(1, p.get("page") == null ? 1 : integer(p.get("page")));
        int limit = p.get("limit") == null || integer(p.get("limit")) <= 0 ? 10 : integer(p.get("limit"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) data.add(all.get(i));
        JsonObject r = ok(data);
        r.addProperty("count", all.size());
        return r;
    }

    /** Builds an object from key, value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) o.add((String) kv[i], json(v));
        }
        return o;
    }

    private static JsonElement json(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? new JsonPrimitive((long) d) : new JsonPrimitive(Math.round(d * 100) / 100.0);
        }
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    private JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String name) {
        return list(db, name);
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JsonObject r : rows(table)) if (value.equals(str(r, key))) return r;
        return null;
    }

    private JsonObject byId(String table, int id) {
        for (JsonObject r : rows(table)) if (integer(r, "id") == id) return r;
        return null;
    }

    private String name(String table, int id) {
        return name(table, id, "name");
    }

    private String name(String table, int id, String field) {
        JsonObject r = byId(table, id);
        return r == null ? "" : str(r, field);
    }

    private String name(String table, String key, String value) {
        JsonObject r = find(table, key, value);
        return r == null ? "" : str(r, "name");
    }

    private int nextId(String table, String key) {
        int max = 0;
        for (JsonObject r : rows(table)) max = Math.max(max, integer(r, key));
        return max + 1;
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    private static int integer(JsonObject o, String k) {
        return integer(str(o, k));
    }

    private static int integer(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(JsonObject o, String k) {
        return dbl(str(o, k));
    }

    private static double dbl(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A number as the app shows it: "12" or "12.5". */
    private static String fmt(double d) {
        return json(d).getAsString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.substring(0, 10));
        } catch (RuntimeException e) {
            return LocalDate.MIN;
        }
    }

    /** Seed strings "@N" or "@N rest" become the date N days from today (plus the rest, e.g. a time). */
    private static void resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (String k : new ArrayList<>(e.getAsJsonObject().keySet())) {
                JsonElement v = e.getAsJsonObject().get(k);
                JsonElement r = relDate(v);
                if (r != null) e.getAsJsonObject().add(k, r); else resolveDates(v);
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement r = relDate(a.get(i));
                if (r != null) a.set(i, r); else resolveDates(a.get(i));
            }
        }
    }

    private static JsonElement relDate(JsonElement v) {
        if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) return null;
        Matcher m = REL_DATE.matcher(v.getAsString());
        return m.matches() ? new JsonPrimitive(LocalDate.now().plusDays(Long.parseLong(m.group(1))) + m.group(2)) : null;
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- pictures

    /** Decodes a Base64 picture sent by the app, keeps it and returns its path under /upload/ (null if none). */
    private String storePicture(String dir, String base64) {
        if (blank(base64)) return null;
        String s = base64.trim();
        if (s.startsWith("data:")) s = s.substring(s.indexOf(',') + 1);
        byte[] bytes = Base64.getMimeDecoder().decode(s.replace(' ', '+'));
        if (bytes.length == 0) return null;
        boolean jpeg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        String path = dir + "/" + System.currentTimeMillis() + "_" + (++uploads) + (jpeg ? ".jpg" : ".png");
        files.put(path, bytes);
        return path;
    }

    /** Every ".png" path named in the seed gets a small one-colour placeholder picture. */
    private void seedPictures(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) seedPictures(en.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) seedPictures(x);
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String path = e.getAsString();
            if (path.endsWith(".png") && !path.contains("://") && !files.containsKey(path)) {
                files.put(path, png(96, 64, 0x404040 | (path.hashCode() & 0xbfbfbf)));
            }
        }
    }

    /** A plain RGB PNG of one colour. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int x = 0; x < w; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
