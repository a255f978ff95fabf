/*
 * Replacement of the app's own backend server: every endpoint of retrofit/RequestServices.java on
 * com.sun.net.httpserver, bound to the loopback address, with its state (users, records,
 * translations, orders, reports) in memory for as long as it runs. Replies are {code, msg, data}.
 * Requests are multipart/form-data text parts or application/x-www-form-urlencoded forms.
 * Settings are system properties read on each request:
 *   backend.wxid, backend.wxst, backend.qqid (default ""), backend.qq (default "123456789"),
 *   backend.shareUrl (default "{base}files/voicetotext.apk"), backend.libadv (default 0),
 *   backend.banners ("type|link|image" entries joined by ";"), backend.plans ("pay_id|title|price|desc|discount"
 *   entries joined by ";"), backend.version (default "1.0"), backend.isSave (default 0),
 *   backend.partnerId (default ""), backend.translateKey (default ""), backend.port (main only).
 *   "{base}" in a URL setting stands for this server's own address.
 * Billing is a stand-in: orders are recorded and stay unpaid, so no call here makes a user VIP.
 * The path api/trans/vip/translate is a plain stand-in for machine translation (see translate()).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    // The app's own texts: non-VIP users may record one minute and use the app three times a day.
    private static final int FREE_SECONDS = 60;
    private static final int FREE_USES = 3;
    private static final int PAGE_SIZE = 10;
    private static final int CODE_LOGIN = 1001;
    private static final int CODE_QUOTA = 1003;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<Integer, User> users = new HashMap<>();
    private final List<Record> records = new ArrayList<>();
    private final List<Trans> trans = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Set<String> usedCodes = new HashSet<>();
    private int nextId = 1;

    static class User {
        int user_id;
        String username;
        String head;
        int is_vip;
        String viptime = "";
        transient LocalDate day;
        transient int uses;
    }

    static class Record {
        int record_id;
        String name;
        String path;
        int seconds;
        String created_at;
        int status;
        int voice_type;
        int discern_type;
        transient int userId;
        transient String content;
    }

    static class Trans {
        int trans_id;
        String content_before;
        String contetn_after;
        transient int userId;
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The reports received so far (api/activate, monitor, feedback...): each its form fields and "path". */
    public List<Map<String, String>> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080);
        BackendServer s = start(port);
        System.out.println("Backend replacement listening on " + s.base());
    }

    private String base() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private String setting(String name, String def) {
        return System.getProperty("backend." + name, def).replace("{base}", base());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("files/")) {
                String name = path.substring(6);
                type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
                out = file(name);
            } else {
                Map<String, String> f = form(ex);
                Object reply = path.equals("api/trans/vip/translate") ? translate(f) : api(path, f);
                out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            out = gson.toJson(reply(0, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Reads the text parts of a multipart body, or the fields of a url-encoded one. */
    private Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.startsWith("multipart/") && b.find()) {
            Pattern name = Pattern.compile("name=\"([^\"]*)\"");
            for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher n = name.matcher(split < 0 ? "" : part.substring(0, split));
                if (n.find()) {
                    String v = part.substring(split + 4).replaceAll("\r\n$", "");
                    f.put(n.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return f;
    }

    private Object api(String path, Map<String, String> f) {
        switch (path) {
            case "api/activate": {
                report(path, f);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("wxid", setting("wxid", ""));
                d.put("wxst", setting("wxst", ""));
                d.put("qqid", setting("qqid", ""));
                d.put("qq", setting("qq", "123456789"));
                d.put("ShareUrl", setting("shareUrl", "{base}files/voicetotext.apk"));
                d.put("libadv", Integer.parseInt(setting("libadv", "0")));
                return reply(1, "ok", d);
            }
            case "api/wxlogin":
                // A WeChat authorization code signs in once, as at WeChat.
                if (!usedCodes.add(String.valueOf(f.get("code")))) {
                    return reply(0, "code been used", null);
                }
                return login("wx:", f.get("code"), null, null);
            case "api/qqlogin":
                return login("qq:", f.get("openid"), f.get("username"), f.get("head"));
            case "api/index": {
                List<Map<String, Object>> banner = new ArrayList<>();
                for (String[] b : entries(setting("banners", "1||{base}files/banner1.png;5||{base}files/banner5.png"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("link", b[1]);
                    m.put("type", Integer.parseInt(b[0]));
                    m.put("image", b[2]);
                    banner.add(m);
                }
                return reply(1, "ok", map("banner", banner));
            }
            case "api/android/version": {
                String version = setting("version", "1.0");
                boolean newer = compare(version, String.valueOf(f.get("versions"))) > 0;
                report(path, f);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("url", newer ? base() + "files/voicetotext-" + version + ".apk" : "");
                d.put("is_save", newer ? Integer.parseInt(setting("isSave", "0")) : 0);
                return reply(1, "ok", d);
            }
            case "api/user/monitor":
            case "api/user/back":
            case "api/user/praise":
                report(path, f);
                return reply(1, "ok", null);
            case "api/real/edit": {
                Record r = record(f.get("record_id"));
                if (r == null) {
                    return reply(0, "记录不存在", null);
                }
                r.name = f.get("name");
                // A rename from the file library sends no text ("") and keeps the transcription.
                if (f.get("content") != null && !f.get("content").isEmpty()) {
                    setContent(r, f.get("content"));
                }
                return reply(1, "ok", null);
            }
            case "api/library/del": {
                List<String> ids = Arrays.asList(String.valueOf(f.get("record_id")).split(","));
                records.removeIf(r -> ids.contains(String.valueOf(r.record_id)));
                return reply(1, "ok", null);
            }
            case "api/trans/del":
                trans.removeIf(t -> String.valueOf(t.trans_id).equals(f.get("trans_id")));
                return reply(1, "ok", null);
        }
        User u = users.get(parse(f.get("user_id"), 0));
        if (u == null) {
            return reply(CODE_LOGIN, "请先登录", null);
        }
        switch (path) {
            case "api/user/info":
                return reply(1, "ok", u);
            case "api/turn/role":
                report(path, f);
                return reply(1, "ok", null);
            case "api/real/start":
                if (u.is_vip != 1 && usesToday(u) >= FREE_USES) {
                    return reply(CODE_QUOTA, "今日免费次数已用完", null);
                }
                return reply(1, "ok", map("user_seconds", FREE_SECONDS));
            case "api/real/save": {
                if (!countUse(u)) {
                    return reply(CODE_QUOTA, "今日免费次数已用完", null);
                }
                Record r = new Record();
                r.record_id = nextId++;
                r.userId = u.user_id;
                r.name = f.get("name");
                r.path = f.get("path");
                r.seconds = parse(f.get("seconds"), 0);
                r.voice_type = parse(f.get("type"), 1);
                r.created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                setContent(r, f.get("content"));
                records.add(r);
                return reply(1, "ok", map("record_id", r.record_id));
            }
            case "api/real/info": {
                Record r = record(f.get("record_id"));
                if (r == null || r.userId != u.user_id) {
                    return reply(0, "记录不存在", null);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("name", r.name);
                info.put("content", r.content);
                info.put("seconds", r.seconds);
                return reply(1, "ok", map("info", info));
            }
            case "api/library/list": {
                List<Record> mine = new ArrayList<>();
                for (Record r : records) {
                    if (r.userId == u.user_id) {
                        mine.add(0, r);
                    }
                }
                return reply(1, "ok", page(mine, f.get("page")));
            }
            case "api/trans/add": {
                if (!countUse(u)) {
                    return reply(CODE_QUOTA, "今日免费次数已用完", null);
                }
                Trans t = new Trans();
                t.trans_id = nextId++;
                t.userId = u.user_id;
                t.content_before = f.get("content_before");
                t.contetn_after = f.get("contetn_after");
                trans.add(t);
                return reply(1, "ok", null);
            }
            case "api/trans/list": {
                List<Trans> mine = new ArrayList<>();
                for (Trans t : trans) {
                    if (t.userId == u.user_id) {
                        mine.add(0, t);
                    }
                }
                return reply(1, "ok", page(mine, f.get("page")));
            }
            case "api/vip/list": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("head", u.head);
                d.put("username", u.username);
                d.put("is_vip", u.is_vip);
                d.put("viptime", u.viptime);
                List<Map<String, Object>> list = new ArrayList<>();
                for (String[] p : plans()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("pay_id", Integer.parseInt(p[0]));
                    m.put("title", p[1]);
                    m.put("price", p[2]);
                    m.put("desc", p[3]);
                    m.put("discount", p[4]);
                    list.add(m);
                }
                d.put("vip_list", list);
                return reply(1, "ok", d);
            }
            case "api/pment":
                return order(u, f);
        }
        return reply(404, "unknown endpoint " + path, null);
    }

    private Map<String, Object> login(String kind, String id, String username, String head) {
        if (id == null || id.isEmpty()) {
            return reply(0, "登录失败", null);
        }
        User u = usersByKey.get(kind + id);
        if (u == null) {
            u = new User();
            u.user_id = nextId++;
            u.username = "用户" + u.user_id;
            u.head = "";
            usersByKey.put(kind + id, u);
            users.put(u.user_id, u);
        }
        if (username != null && !username.isEmpty()) {
            u.username = username;
        }
        if (head != null && !head.isEmpty()) {
            u.head = head;
        }
        return reply(1, "ok", map("user_id", u.user_id));
    }

    /** Records an order for the plan; billing answers unpaid, so the order never makes the user VIP. */
    private Map<String, Object> order(User u, Map<String, String> f) {
        String[] plan = null;
        for (String[] p : plans()) {
            if (p[0].equals(f.get("pay_id"))) {
                plan = p;
            }
        }
        String payType = String.valueOf(f.get("pay_type"));
        if (plan == null || !(payType.equals("1") || payType.equals("2"))) {
            return reply(0, "无效的订单", null);
        }
        String orderId = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> o = new LinkedHashMap<>();
        o.put("order_id", orderId);
        o.put("user_id", String.valueOf(u.user_id));
        o.put("pay_id", plan[0]);
        o.put("pay_type", payType);
        o.put("status", "unpaid");
        orders.add(o);
        if (payType.equals("1")) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("appid", setting("wxid", ""));
            d.put("partnerid", setting("partnerId", ""));
            d.put("prepayid", orderId);
            d.put("packages", "Sign=WXPay");
            d.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            d.put("timestamp", System.currentTimeMillis() / 1000);
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, Object> e : d.entrySet()) {
                s.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            d.put("sign", md5(s.toString(), StandardCharsets.UTF_8).toUpperCase());
            return reply(2, "ok", d);
        }
        // Unlike a real Alipay order string, this one has no app id, method or signature, only
        // three plain fields.
        String orderString = "out_trade_no=" + orderId + "&subject=" + plan[1] + "&total_amount=" + plan[2];
        return reply(3, "ok", map("url", orderString));
    }

    /**
     * Plain stand-in for machine translation (not a translator): checks sign = md5(appid + q + salt + key)
     * and answers each line of q tagged with the language pair, e.g. "[zh->en] 你好".
     */
    private Object translate(Map<String, String> f) {
        String q = f.get("q");
        String from = String.valueOf(f.get("from"));
        String to = String.valueOf(f.get("to"));
        if (q == null || q.isEmpty()) {
            return error("54000", "PARAM_FROM_TO_OR_Q_EMPTY");
        }
        String plain = f.get("appid") + q + f.get("salt") + System.getProperty("backend.translateKey", "");
        String sign = String.valueOf(f.get("sign"));
        // The app hashes with the platform charset; both it and UTF-8 are accepted.
        if (!sign.equals(md5(plain, StandardCharsets.UTF_8)) && !sign.equals(md5(plain, Charset.defaultCharset()))) {
            return error("54001", "Invalid Sign");
        }
        List<Map<String, String>> result = new ArrayList<>();
        for (String line : q.split("\n")) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("src", line);
            m.put("dst", "[" + from + "->" + to + "] " + line);
            result.add(m);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("from", from);
        reply.put("to", to);
        reply.put("trans_result", result);
        return reply;
    }

    /** Bytes of a served file: a plain coloured picture for .png names, a placeholder package otherwise. */
    private byte[] file(String name) throws IOException {
        if (!name.endsWith(".png")) {
            return ("stand-in package " + name).getBytes(StandardCharsets.UTF_8);
        }
        BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 640, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private int usesToday(User u) {
        if (!LocalDate.now().equals(u.day)) {
            u.day = LocalDate.now();
            u.uses = 0;
        }
        return u.uses;
    }

    /** Counts one use; false when a non-VIP user has already spent the day's free uses. */
    private boolean countUse(User u) {
        if (u.is_vip != 1 && usesToday(u) >= FREE_USES) {
            return false;
        }
        usesToday(u);
        u.uses++;
        return true;
    }

    private void setContent(Record r, String content) {
        r.content = content == null ? "" : content;
        r.status = r.content.isEmpty() ? 0 : 1;
        r.discern_type = r.status;
    }

    private Record record(String id) {
        for (Record r : records) {
            if (String.valueOf(r.record_id).equals(id)) {
                return r;
            }
        }
        return null;
    }

    private <T> List<T> page(List<T> all, String page) {
        int from = Math.max(parse(page, 1) - 1, 0) * PAGE_SIZE;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size())));
    }

    private List<String[]> plans() {
        return entries(setting("plans", "1|月度会员|18|一个月内不限次数，不限时长|0;"
                + "2|季度会员|45|三个月内不限次数，不限时长|8.5;3|年度会员|128|一年内不限次数，不限时长|6"));
    }

    private static List<String[]> entries(String setting) {
        List<String[]> list = new ArrayList<>();
        for (String e : setting.split(";")) {
            if (!e.trim().isEmpty()) {
                list.add(e.trim().split("\\|", -1));
            }
        }
        return list;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = parse(i < x.length ? x[i] : "0", 0) - parse(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String md5(String s, Charset cs) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(cs))));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void report(String path, Map<String, String> f) {
        Map<String, String> r = new LinkedHashMap<>(f);
        r.put("path", path);
        synchronized (reports) {
            reports.add(r);
        }
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> error(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_code", code);
        m.put("error_msg", msg);
        return m;
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }
}
