/*
 * Where it plays public services it does less than they do: its Qiniu host accepts raw bytes with
 * key and token in the query, and only tokens this server issued. The WeChat Pay fields it returns
 * carry ids and a signature that WeChat did not issue.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend: app-api.example and service-api.example (the API, hosts 0 and 2),
 * files.example (uploaded files, host 1) and upload.qiniup.com (uploads of the Qiniu stand-in).
 * The app reaches it through the JVM proxy: HTTPS through a CONNECT tunnel, with a self-signed
 * certificate for these hosts (tls()), and plain HTTP with absolute URIs. It dispatches on the Host
 * header and the path. State lives in memory, seeded from stubs/server/seed.json.
 * Answers: 200 with the JSON the caller reads (or the web page it opens), or another status with {"msg": "..."}.
 * Run from the project root: java stubs/server/StubServer.java PORT
 */
public class StubServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter BOOK = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** A 1x1 PNG, served for the file keys named in the seed. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z/C/HgAGgwJ/lK3Q6wAAAABJRU5ErkJggg==";

    private static SSLContext tls;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket proxy;
    private final Random random = new Random();
    private final Map<String, Object> seed;
    private final Map<String, Sms> codes = new HashMap<>();
    private final Map<String, Worker> workers = new LinkedHashMap<>();
    private final Map<String, Worker> tokens = new HashMap<>();
    private final Map<String, Long> uploadTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<Params>> received = new HashMap<>();
    private final Map<String, String> payments = new HashMap<>();
    private final List<Object> orders, news, workOrders = new ArrayList<>();
    private final Map<String, Object> traces;
    private String ver, need;
    private int code;
    private int seq = 9000;

    record Sms(String code, long at) {
    }

    /** A worker: the user JSON the app reads, plus money, bank card, ledger, scores and last location. */
    static class Worker {
        Map<String, Object> user;
        double amount, keep;
        Map<String, Object> card;
        List<Object> records = new ArrayList<>(), scores = new ArrayList<>();
        String location = "";

        String id() {
            return text(user, "id");
        }
    }

    static class Fail extends RuntimeException {
        final int status;
        final String key;

        Fail(int status, String msg) {
            this(status, "msg", msg);
        }

        Fail(int status, String key, String msg) {
            super(msg);
            this.status = status;
            this.key = key;
        }
    }

    /** Request parameters: query and form fields, repeated keys kept. */
    static class Params {
        final Map<String, List<String>> values = new HashMap<>();

        String get(String k) {
            List<String> v = values.get(k);
            return v == null || v.isEmpty() ? "" : v.get(0).trim();
        }

        List<String> all(String k) {
            return values.getOrDefault(k, List.of());
        }

        void add(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8);
                values.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- API for tests

    /** Starts the server on 127.0.0.1 (port 0 = a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        https.stop(0);
    }

    /** The HTTPS side's key, and trust in it for a client: a self-signed certificate made once a run. */
    public static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        char[] pass = "stubserver".toCharArray();
        Path store = Files.createTempDirectory("stub").resolve("stub.p12");
        try {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", new String(pass),
                    "-alias", "stub", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=StubServer",
                    "-ext", "SAN=dns:app-api.example,dns:files.example,dns:service-api.example,dns:upload.qiniup.com")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(keys, pass);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return tls = context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The last SMS code sent to that mobile (null if none is pending). */
    public synchronized String code(String mobile) {
        Sms c = codes.get(mobile);
        return c == null ? null : c.code;
    }

    /** The newest version: ver "" = none; app version codes below code are told to update; need "1" = forced. */
    public synchronized void setVersion(String ver, int code, String need) {
        this.ver = ver;
        this.code = code;
        this.need = need;
    }

    /** The review of a worker's real-name data: "3" passed, "2" refused. */
    public synchronized void setRealName(String mobile, String status) {
        workers.get(mobile).user.put("realname_status", status);
    }

    /** Customer service answers a work order. */
    public synchronized void reply(String workOrderId, String text) {
        Map<String, Object> o = must(find(workOrders, "id", workOrderId), "工单不存在");
        list(o, "complain_ext").add(0, map("reply", text, "created_at", now()));
        o.put("status", "2");
    }

    public static void main(String[] a) throws IOException {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 18080);
        System.out.println("StubServer listening on 127.0.0.1:" + s.port());
    }

    /** The parameters (first value of each) of every request the API received at path, in order. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Params p : received.getOrDefault(path, List.of())) {
            Map<String, String> m = new HashMap<>();
            p.values.keySet().forEach(k -> m.put(k, p.get(k)));
            out.add(m);
        }
        return out;
    }

    // ---------------------------------------------------------------- set-up and dispatch

    @SuppressWarnings("unchecked")
    private StubServer(int port) throws IOException {
        Path p = Paths.get("stubs/server/seed.json");
        seed = object(fill(parse(Files.readString(Files.exists(p) ? p : Paths.get("seed.json")))));
        Map<String, Object> v = object(seed.get("version"));
        ver = text(v, "ver");
        code = (int) number(v.get("code"));
        need = text(v, "need");
        orders = list(seed, "orders");
        for (Object o : orders) if (!text(object(object(o).get("reason")), "remark").isEmpty()) object(o).put("alter", "备注");
        news = list(seed, "news");
        traces = object(seed.get("traces"));
        for (Object k : list(seed, "files")) files.put(k.toString(), Base64.getDecoder().decode(PNG));
        for (Object o : list(seed, "workers")) {
            Map<String, Object> sw = object(o);
            Worker w = new Worker();
            w.user = object(sw.get("user"));
            w.amount = number(sw.get("amount"));
            w.keep = number(sw.get("keep_amount"));
            w.card = (Map<String, Object>) sw.get("card");
            w.records = list(sw, "records");
            w.scores = list(sw, "scores");
            workers.put(text(w.user, "mobile"), w);
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        https = HttpsServer.create(new InetSocketAddress(local, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", this::handle);
            s.start();
        }
        proxy = new ServerSocket(port, 50, local);
        Thread accept = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> relay(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "StubServer proxy");
        accept.setDaemon(true);
        accept.start();
    }

    /** One proxy connection: CONNECT opens a tunnel to the HTTPS side, any other request goes to the HTTP side. */
    private void relay(Socket client) {
        try (client) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b, last = 0; last != 0x0D0A0D0A; last = last << 8 | b) {
                if ((b = in.read()) < 0) return;
                head.write(b);
            }
            boolean connect = head.toString(ISO_8859_1).startsWith("CONNECT ");
            try (Socket inner = new Socket(InetAddress.getByName("127.0.0.1"), (connect ? https : http).getAddress().getPort())) {
                if (connect) client.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(ISO_8859_1));
                else inner.getOutputStream().write(head.toByteArray());
                new Thread(() -> pipe(in, inner)).start();
                pipe(inner.getInputStream(), client);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            URI uri = ex.getRequestURI(); // through the tunnel, a path "//app/x" reads as authority "app"
            String path = uri.getScheme() == null && uri.getAuthority() != null ? "//" + uri.getAuthority() + uri.getPath() : uri.getPath();
            Params p = new Params();
            p.add(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                switch (host) {
                    case "files.example" -> {
                        out = files.get(path.replaceFirst("^/+", ""));
                        if (out == null) throw new Fail(404, "文件不存在");
                        type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                    }
                    // Qiniu's form upload is a multipart POST, but this host takes the raw body
                    // and checks neither the path nor the method.
                    case "upload.qiniup.com" -> out = write(upload(p, body)).getBytes(UTF_8);
                    case "app-api.example", "service-api.example" -> {
                        p.add(new String(body, UTF_8));
                        Object r = api(path.replaceFirst("^/+", "/"), p);
                        if (r instanceof String) type = "text/html; charset=utf-8";
                        out = (r instanceof String html ? html : write(r)).getBytes(UTF_8);
                    }
                    default -> throw new Fail(404, "未知主机 " + host);
                }
            }
        } catch (Fail f) {
            status = f.status;
            out = write(map(f.key, f.getMessage())).getBytes(UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = write(map("msg", "服务器错误")).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** Qiniu stand-in: POST /?key=K&token=T with the raw bytes; the token must be one we issued. */
    private Object upload(Params p, byte[] body) {
        // Real Qiniu checks the signature inside the upload token itself; here a token is good
        // only if this server issued it less than an hour ago.
        Long until = uploadTokens.get(p.get("token"));
        if (until == null || until < System.currentTimeMillis()) throw new Fail(401, "error", "invalid upload token");
        String key = p.get("key");
        // Qiniu treats the key as optional and names a keyless upload by its hash; this stub
        // refuses a missing key.
        if (key.isEmpty()) throw new Fail(400, "error", "key missing");
        files.put(key, body);
        // The hash is Java's array hash in hex, not Qiniu's content etag.
        return map("key", key, "hash", Integer.toHexString(Arrays.hashCode(body)));
    }

    private Object api(String path, Params p) {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
        switch (path) {
            case "/api/auth/sms-code": {
                String mobile = p.get("mobile");
                if (!mobile.matches("1\\d{10}")) throw new Fail(400, "手机号码格式错误");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, new Sms(code, System.currentTimeMillis()));
                System.out.println("[StubServer] SMS code for " + mobile + ": " + code);
                return map();
            }
            case "/api/auth/login": {
                String mobile = p.get("mobile");
                checkCode(mobile, p.get("code"));
                Worker w = workers.computeIfAbsent(mobile, this::newWorker);
                String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
                tokens.put(token, w);
                Map<String, Object> u = user(w);
                u.put("token", token);
                return u;
            }
        }
        String token = p.get("token");
        if (token.isEmpty()) throw new Fail(401, "请先登录");
        Worker w = tokens.get(token);
        if (w == null) throw new Fail(401, "登录已失效，请重新登录");
        return switch (path) {
            case "/api/worker/info" -> user(w);
            case "/api/app/version" -> number(p.get("version_code")) < code ? map("ver", ver, "need", need) : map("ver", "");
            case "/api/worker/profile" -> profile(w, p.get("json"));
            case "/api/worker/skills/add" -> {
                List<Object> mine = list(w.user, "worker_skill");
                for (String id : ids(p.get("skill_ids"))) {
                    Map<String, Object> sk = skill(id);
                    if (sk != null && find(mine, "id", id) == null) mine.add(map("id", id, "title", text(sk, "title")));
                }
                yield map();
            }
            case "/api/regions/provinces" -> rows(list(seed, "provinces"), "provinceid", "province");
            case "/api/regions/cities" -> rows(list(find(list(seed, "provinces"), "provinceid", p.get("provinceid")), "cities"), "cityid", "city");
            case "/api/regions/areas" -> rows(list(city(p.get("cityid")), "areas"), "areaid", "area");
            case "/api/skills" -> rows(list(seed, "skills"), "id", "title");
            case "/api/skills/children" -> rows(list(find(list(seed, "skills"), "id", p.get("id")), "children"), "id", "title");
            case "/api/worker/location" -> {
                if (!(p.get("lat") + "," + p.get("lng")).matches("-?[\\d.]+,-?[\\d.]+")) throw new Fail(400, "位置格式错误");
                w.location = p.get("lat") + "," + p.get("lng");
                yield map();
            }
            case "/api/worker/rest" -> map();
            case "/api/upload/token" -> {
                String t = "up-" + Long.toHexString(random.nextLong());
                uploadTokens.put(t, System.currentTimeMillis() + 3600_000L);
                yield map("data", map("token", t));
            }
            case "/api/orders/news" -> new ArrayList<>(news.subList(0, Math.min(10, news.size())));
            case "/api/orders/grabbable" -> grabbable(w, p);
            case "/api/orders/mine" -> page(mine(w).stream().filter(o -> type(o, p.get("type"))).toList(), p);
            case "/api/orders/calendar" -> page(mine(w).stream().filter(o -> calendar(text(o, "order_status"), p.get("status"))).toList(), p);
            case "/api/orders/counts" -> map("reminderNum", mine(w).stream().filter(o -> type(o, "8")).count(),
                    "emergencyNum", mine(w).stream().filter(o -> type(o, "9")).count(),
                    "warningNum", mine(w).stream().filter(o -> type(o, "10")).count());
            case "/api/orders/search" -> {
                String k = p.get("keyword");
                yield page(k.isEmpty() ? List.of() : mine(w).stream().filter(o -> (text(o, "order_id") + "|" + text(o, "customer_name") + "|"
                        + text(o, "customer_mobile") + "|" + text(o, "address")).contains(k)).toList(), p);
            }
            case "/api/orders/detail" -> seen(w, p.get("orderId"));
            case "/api/orders/reason" -> map("reason", seen(w, p.get("id")).get("reason"));
            case "/api/orders/grab" -> grab(w, p.get("id"));
            case "/api/orders/appointment" -> {
                Map<String, Object> o = mine(w, p.get("id"));
                step(o, "400");
                LocalDateTime t;
                try {
                    t = LocalDateTime.parse(p.get("booking_time"), BOOK);
                } catch (RuntimeException e) {
                    throw new Fail(400, "预约时间格式错误");
                }
                if (t.isBefore(LocalDateTime.now())) throw new Fail(400, "预约时间已过，请重新选择");
                o.put("booking_time", t.format(TIME));
                o.put("booking_at", t.format(TIME));
                o.put("order_status", "1".equals(text(o, "setup_type")) ? "500" : "-200");
                yield map();
            }
            case "/api/orders/photos" -> photos(mine(w, p.get("id")), p);
            case "/api/orders/sign-in" -> {
                Map<String, Object> o = mine(w, p.get("id"));
                step(o, "500");
                o.put("order_status", "600");
                yield map();
            }
            case "/api/orders/service-confirm" -> {
                Map<String, Object> o = mine(w, p.get("order_id"));
                step(o, "600", "700", "800");
                if (o.get("shipping_confirm") != null) throw new Fail(409, "服务已确认");
                List<String> imgs = files(p.all("images[]"));
                if (imgs.isEmpty()) throw new Fail(400, "请上传凭证图片");
                if (files(List.of(p.get("sign_img"))).isEmpty()) throw new Fail(400, "请业主签字确定");
                o.put("shipping_confirm", map("id", next(), "order_id", text(o, "id"), "project_sdlx", p.get("project_sdlx"),
                        "project_azwz", p.get("project_azwz"), "project_dkwz", p.get("project_dkwz"), "images", imgs,
                        "sign_img", p.get("sign_img"), "created_at", now()));
                yield map();
            }
            case "/api/refunds/detail" -> {
                Map<String, Object> o = refundOrder(w, p.get("id"));
                Map<String, Object> r = new LinkedHashMap<>(object(o.get("refund")));
                r.put("order_id", text(o, "order_id"));
                yield r;
            }
            case "/api/refunds/reply" -> {
                Map<String, Object> r = object(refundOrder(w, p.get("id")).get("refund"));
                String st = p.get("status"), reason = p.get("reason");
                if (!oneOf(st, "1", "2")) throw new Fail(400, "请选择是否同意退款");
                if ("2".equals(st) && (reason.isEmpty() || reason.length() > 100)) throw new Fail(400, "请输入1-100字的拒绝理由");
                if (!"0".equals(text(r, "status"))) throw new Fail(409, "该退款申请已处理");
                if (LocalDateTime.parse(text(r, "created_at").substring(0, 16), BOOK).plusDays(7).isBefore(LocalDateTime.now()))
                    throw new Fail(409, "已超过处理期限");
                r.put("status", st);
                r.put("reply", reason);
                yield map();
            }
            case "/api/orders/empty-run/info" -> {
                Map<String, Object> o = mine(w, p.get("order_id"));
                yield map("order_id", text(o, "order_id"), "amount", text(o, "empty_amount"));
            }
            case "/api/orders/empty-run" -> {
                Map<String, Object> o = mine(w, p.get("order_id"));
                if (!"1".equals(text(o, "setup_type")) || !oneOf(text(o, "order_status"), "600", "88")) throw new Fail(409, "当前订单不能申请空跑费");
                if (o.get("shipping_futile") != null) throw new Fail(409, "已申请过空跑费");
                String img = p.get("prove_img");
                files(List.of(img));
                if (img.isEmpty() && p.get("reason").isEmpty()) throw new Fail(400, "请填写空跑原因或上传凭证");
                Map<String, Object> r = map("id", next(), "order_id", text(o, "id"), "status", "0", "amount", text(o, "empty_amount"),
                        "reason", p.get("reason"), "prove_img", img, "created_at", now());
                o.put("shipping_futile", r);
                yield r;
            }
            case "/api/orders/empty-run/cancel" -> {
                Map<String, Object> o = mine(w).stream().filter(x -> p.get("id").equals(text(object(x.get("shipping_futile")), "id")))
                        .findFirst().orElseThrow(() -> new Fail(404, "空跑费申请不存在"));
                if (!"0".equals(text(object(o.get("shipping_futile")), "status"))) throw new Fail(409, "空跑费申请已处理");
                o.put("shipping_futile", null);
                yield map();
            }
            case "/api/shipping/traces" -> {
                String no = p.get("shipping_no");
                if (no.isEmpty() || find(orders, "shipping_no", no) == null) throw new Fail(404, "运单不存在");
                yield page(list(traces, no), p);
            }
            case "/api/money/balance" -> map("amount", money(w.amount), "keep_amount", money(w.keep));
            case "/api/money/withdraw" -> {
                long fen;
                try {
                    fen = Long.parseLong(p.get("amount"));
                } catch (NumberFormatException e) {
                    fen = 0;
                }
                if (fen <= 0) throw new Fail(400, "请输入正确的金额");
                if (w.card == null) throw new Fail(409, "请先绑定银行卡");
                if (fen > Math.round(w.amount * 100)) throw new Fail(409, "提现金额超过可提现余额");
                w.amount = (Math.round(w.amount * 100) - fen) / 100.0;
                w.records.add(0, map("id", next(), "type", "2", "amount", money(-fen / 100.0), "title", "提现到" + text(w.card, "bankname"), "created_at", now()));
                yield map();
            }
            case "/api/money/stats" -> stats(w, "1".equals(p.get("period")));
            case "/api/money/records" -> page(w.records.stream().filter(r -> oneOf(p.get("type"), "", "0")
                    || p.get("type").equals(text(object(r), "type")) || "1".equals(p.get("type")) && "3".equals(text(object(r), "type"))).toList(), p);
            case "/api/bank-cards" -> map("list", w.card == null ? List.of() : List.of(w.card));
            case "/api/bank-cards/add", "/api/bank-cards/change" -> {
                boolean add = path.endsWith("add");
                if (add && w.card != null) throw new Fail(409, "已绑定银行卡");
                if (!add && w.card == null) throw new Fail(409, "尚未绑定银行卡");
                if (p.get("bankname").isEmpty()) throw new Fail(400, "请输入开户银行");
                if (!p.get("bankid").matches("\\d{12,19}")) throw new Fail(400, "银行卡号格式错误");
                checkCode(text(w.user, "mobile"), p.get("code"));
                String uname = p.get("uname").isEmpty() ? text(object(w.user.get("work_info")), "uname") : p.get("uname");
                w.card = map("bankid", p.get("bankid"), "uname", uname, "bankname", p.get("bankname"));
                yield map();
            }
            case "/api/deposit/wxpay" -> {
                if (w.keep > 0) throw new Fail(409, "已缴纳质保金");
                String trno = "T" + System.currentTimeMillis() + next();
                payments.put(trno, w.id());
                Map<String, Object> wx = object(seed.get("wechat"));
                // prepayid and sign are made up here, while WeChat issues prepay ids and checks
                // sign as a keyed hash of the sorted fields, so WeChat Pay would not accept these
                // values.
                yield map("trno", trno, "appid", text(wx, "appid"), "partnerid", text(wx, "partnerid"), "prepayid", "wx" + trno,
                        "package", "Sign=WXPay", "noncestr", Long.toHexString(random.nextLong()),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString(trno.hashCode()).toUpperCase());
            }
            case "/api/deposit/wxpay/confirm" -> {
                if (!w.id().equals(payments.get(p.get("trno")))) throw new Fail(404, "支付订单不存在");
                throw new Fail(402, "支付未完成");
            }
            case "/api/deposit/refund" -> {
                if (w.keep <= 0) throw new Fail(409, "尚未缴纳质保金");
                w.keep = 0;
                yield map();
            }
            case "/api/worker/score" -> {
                int total = w.scores.isEmpty() ? 0 : (int) number(object(w.scores.get(0)).get("total"));
                long today = mine(w).stream().filter(o -> !text(o, "robbing").isEmpty()
                        && Long.parseLong(text(o, "robbing")) * 1000 >= LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()).count();
                yield map("data", w.scores, "level", seed.get("score_level"), "surplus", total >= 60 || today < 3 ? String.valueOf(Math.max(0, 3 - today)) : "-1");
            }
            case "/api/work-orders" -> page(workOrders.stream().filter(x -> w.id().equals(text(object(x), "worker_id"))).toList(), p);
            case "/api/work-orders/detail" -> {
                Map<String, Object> o = must(find(workOrders, "id", p.get("id")), "工单不存在");
                if (!w.id().equals(text(o, "worker_id"))) throw new Fail(404, "工单不存在");
                yield o;
            }
            case "/api/work-orders/add" -> {
                String type = p.get("complain_type"), mold = p.get("question_mold"), orderId = p.get("order_id");
                if (p.get("question_subject").isEmpty()) throw new Fail(400, "请输入标题");
                if (p.get("question_context").isEmpty()) throw new Fail(400, "请输入问题详情");
                if (!oneOf(type, "0", "1")) throw new Fail(400, "请选择工单类型");
                if ("1".equals(type) && mold.isEmpty()) throw new Fail(400, "请选择问题类型");
                if ("1".equals(type) && "0".equals(mold) && p.get("exception_type").isEmpty()) throw new Fail(400, "请选择异常分类");
                if (!orderId.isEmpty()) mine(w, orderId);
                workOrders.add(0, map("id", next(), "worker_id", w.id(), "order_id", orderId, "complain_type", type,
                        "question_mold", mold, "exception_type", p.get("exception_type"), "question_subject", p.get("question_subject"),
                        "question_context", p.get("question_context"), "imgs", files(List.of(p.get("img1"), p.get("img2"), p.get("img3"))),
                        "status", "0", "created_at", now(), "complain_ext", new ArrayList<>()));
                yield map();
            }
            case "/app/product_details.html" -> productPage(p.get("id"));
            case "/v1.2/confirm.html" -> confirmPage(w, p.get("shippingId"));
            default -> throw new Fail(404, "接口不存在");
        };
    }

    // ---------------------------------------------------------------- web pages

    /** A product's study page: its name and notices. */
    private String productPage(String id) {
        for (Object o : orders)
            for (Object x : list(object(o), "products"))
                if (id.equals(text(object(x), "product_id"))) return html(text(object(x), "product_name"), text(object(x), "other_notice") + text(object(x), "finish_notice"));
        throw new Fail(404, "商品不存在");
    }

    /** A service confirmation: the three ticks, the voucher pictures and the customer's signature. */
    private String confirmPage(Worker w, String id) {
        Map<String, Object> c = mine(w).stream().map(o -> object(o.get("shipping_confirm"))).filter(x -> !id.isEmpty() && id.equals(text(x, "id")))
                .findFirst().orElseThrow(() -> new Fail(404, "服务确认单不存在"));
        StringBuilder b = new StringBuilder();
        String[][] ticks = {{"project_sdlx", "商品已送达指定位置"}, {"project_azwz", "商品安装完整"}, {"project_dkwz", "打孔位置已确认"}};
        for (String[] t : ticks) b.append("<p>").append("1".equals(text(c, t[0])) ? "☑ " : "☐ ").append(t[1]).append("</p>");
        for (Object k : list(c, "images")) b.append(img(k.toString()));
        return html("服务确认单", b + "<p>业主签字：</p>" + img(text(c, "sign_img")));
    }

    private static String img(String key) {
        return "<img src=\"https://files.example/" + key.replaceFirst("^https?://files\\.example/+", "") + "\">";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- workers

    private Worker newWorker(String mobile) {
        Worker w = new Worker();
        String id = String.valueOf(2001 + workers.size());
        w.user = map("id", id, "mobile", mobile, "uname", "", "no", "W" + id, "avatar", "", "realname_status", "0", "is_car", "0",
                "score", "5.0", "worker_easemob", map("username", "w" + id, "password", Long.toHexString(random.nextLong())),
                "work_info", map("share_code", Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase()),
                "worker_cart", map(), "province", "", "city", "", "provinces_id", "", "cities_id", "", "area", "",
                "area_ids", new ArrayList<>(), "worker_skill", new ArrayList<>());
        return w;
    }

    private Map<String, Object> user(Worker w) {
        Map<String, Object> u = new LinkedHashMap<>(w.user);
        u.put("amount", money(w.amount));
        u.put("keep_amount", money(w.keep));
        u.put("worker_grade", map("info", map("total", w.scores.isEmpty() ? 0 : object(w.scores.get(0)).get("total"))));
        return u;
    }

    /** A code is good for 10 minutes and for one use; a newer code replaces it. */
    private void checkCode(String mobile, String code) {
        Sms c = codes.get(mobile);
        if (code.isEmpty()) throw new Fail(400, "请输入验证码");
        if (c == null || !c.code.equals(code)) throw new Fail(400, "验证码错误");
        codes.remove(mobile);
        if (System.currentTimeMillis() - c.at > 600_000) throw new Fail(400, "验证码已过期，请重新获取");
    }

    /** Registration or an edit of its data (the screens share the request); either puts the data under review. */
    private Object profile(Worker w, String json) {
        Map<String, Object> j;
        try {
            j = object(parse(json));
        } catch (RuntimeException e) {
            throw new Fail(400, "资料格式错误");
        }
        String[] base = {"uname", "idcard", "uname_bak", "mobile_bak", "front", "back", "hand"};
        String[] car = {"driver_img", "driving_img", "car_img", "colour", "car_type", "car_no"};
        boolean isCar = "1".equals(text(j, "is_car"));
        if (isCar) for (String k : car) if (text(j, k).isEmpty() || "[]".equals(text(j, k))) throw new Fail(400, "请填写完整的认证资料");
        if (j.containsKey("idcard") && !text(j, "idcard").matches("\\d{15}|\\d{17}[\\dXx]")) throw new Fail(400, "身份证号码格式错误");
        if (j.containsKey("mobile_bak") && !text(j, "mobile_bak").matches("1\\d{10}")) throw new Fail(400, "请输入正确的紧急联系人电话");
        files(List.of(text(j, "front"), text(j, "back"), text(j, "hand"), text(j, "avatar"), text(j, "driver_img"), text(j, "driving_img"), text(j, "car_img")));
        Map<String, Object> info = object(w.user.get("work_info")), cart = object(w.user.get("worker_cart"));
        for (String k : base) if (j.containsKey(k)) info.put(k, text(j, k));
        if (isCar) for (String k : car) cart.put(k, text(j, k));
        if (j.containsKey("uname")) w.user.put("uname", text(j, "uname"));
        if (j.containsKey("avatar")) w.user.put("avatar", text(j, "avatar"));
        if (isCar) w.user.put("is_car", "1");
        if (j.containsKey("cid")) {
            Map<String, Object> prov = find(list(seed, "provinces"), "provinceid", text(j, "pid")), city = city(text(j, "cid"));
            if (prov == null || city == null) throw new Fail(400, "请选择所在城市");
            w.user.putAll(map("provinces_id", text(j, "pid"), "province", text(prov, "province"), "cities_id", text(j, "cid"), "city", text(city, "city")));
            if (j.containsKey("aids")) {
                List<String> ids = ids(j.get("aids")), names = new ArrayList<>();
                for (String id : ids) names.add(text(must(find(list(city, "areas"), "areaid", id), "服务区域不存在"), "area"));
                w.user.put("area_ids", ids);
                w.user.put("area", String.join(",", names));
            }
        }
        if (j.containsKey("skill_ids")) {
            List<Object> skills = new ArrayList<>();
            for (String id : ids(j.get("skill_ids"))) {
                Map<String, Object> sk = skill(id);
                if (sk == null) throw new Fail(400, "服务类型不存在");
                skills.add(map("id", id, "title", text(sk, "title")));
            }
            w.user.put("worker_skill", skills);
        }
        w.user.put("realname_status", "1");
        return map();
    }

    // ---------------------------------------------------------------- orders

    private List<Map<String, Object>> mine(Worker w) {
        return orders.stream().map(StubServer::object).filter(o -> w.id().equals(text(o, "worker_id"))).toList();
    }

    private Map<String, Object> mine(Worker w, String id) {
        Map<String, Object> o = must(find(orders, "id", id), "订单不存在");
        if (!w.id().equals(text(o, "worker_id"))) throw new Fail(404, "订单不存在");
        return o;
    }

    /** An order the worker can see: its own, or one still to grab. */
    private Map<String, Object> seen(Worker w, String id) {
        Map<String, Object> o = must(find(orders, "id", id), "订单不存在");
        if (!w.id().equals(text(o, "worker_id")) && !"300".equals(text(o, "order_status"))) throw new Fail(404, "订单不存在");
        return o;
    }

    /** The order must be at one of these statuses, and no empty-run application may be pending. */
    private static void step(Map<String, Object> o, String... from) {
        if (!oneOf(text(o, "order_status"), from)) throw new Fail(409, "订单状态已变更，请刷新后重试");
        if ("0".equals(text(object(o.get("shipping_futile")), "status"))) throw new Fail(409, "空跑费申请审核中");
    }

    private Object grabbable(Worker w, Params p) {
        String[] at = (p.get("lat") + "," + p.get("lng")).matches("-?[\\d.]+,-?[\\d.]+") ? new String[]{p.get("lat"), p.get("lng")}
                : w.location.isEmpty() ? null : w.location.split(",");
        List<Map<String, Object>> rows = new ArrayList<>(orders.stream().map(StubServer::object).filter(o -> "300".equals(text(o, "order_status"))
                && text(o, "worker_id").isEmpty() && (p.get("product_type").isEmpty() || p.get("product_type").equals(text(o, "setup_type")))).toList());
        if (at != null) rows.sort(Comparator.comparingDouble(o -> distance(at, text(o, "location"))));
        return page(rows, p);
    }

    private static double distance(String[] at, String location) {
        String[] l = location.split(",");
        if (l.length < 2) return Double.MAX_VALUE;
        double lat = Double.parseDouble(at[0]), dy = Double.parseDouble(l[0]) - lat;
        double dx = (Double.parseDouble(l[1]) - Double.parseDouble(at[1])) * Math.cos(Math.toRadians(lat));
        return dx * dx + dy * dy;
    }

    private Object grab(Worker w, String id) {
        Map<String, Object> o = must(find(orders, "id", id), "订单不存在");
        if (!"3".equals(text(w.user, "realname_status"))) throw new Fail(403, "请先完成实名认证");
        if (!"300".equals(text(o, "order_status")) || !text(o, "worker_id").isEmpty()) throw new Fail(409, "订单已被抢");
        o.put("worker_id", w.id());
        o.put("order_status", "400");
        o.put("robbing", String.valueOf(System.currentTimeMillis() / 1000));
        String name = text(object(w.user.get("work_info")), "uname");
        news.add(0, "师傅" + (name.isEmpty() ? "" : name.substring(0, 1)) + "**抢到了" + title(text(o, "setup_type")) + "订单");
        return map();
    }

    private static String title(String setup) {
        return "2".equals(setup) ? "配送" : "3".equals(setup) ? "安装+上楼+配送" : "安装";
    }

    /** Photo steps: cate 3 pick-up (-200), 4 arrival (delivery, 600), 1 before service (600), 2 completion (700). */
    private Object photos(Map<String, Object> o, Params p) {
        String cate = p.get("cate_type"), now = now();
        boolean delivery = "2".equals(text(o, "setup_type"));
        switch (cate) {
            case "3" -> step(o, "-200");
            case "4" -> step(o, delivery ? "600" : "-");
            case "1" -> step(o, delivery ? "-" : "600");
            case "2" -> step(o, delivery ? "-" : "700");
            default -> throw new Fail(400, "照片类型错误");
        }
        List<String> imgs = files(List.of(p.get("img1"), p.get("img2"), p.get("img3")));
        if (imgs.isEmpty()) throw new Fail(400, "最少上传一张图片");
        for (String k : imgs) list(o, "image").add(map("img_name", k, "cate_type", cate));
        o.put("order_status", Map.of("3", "500", "4", "700", "1", "700", "2", "800").get(cate));
        if ("3".equals(cate)) {
            o.put("a_status", "3");
            o.put("sign_time", now);
            if (!text(o, "shipping_no").isEmpty()) list(traces, text(o, "shipping_no")).add(0, map("time", now, "context", "师傅已提货查验，货物签收"));
        }
        if (oneOf(cate, "2", "4")) o.put("w_finished_time", System.currentTimeMillis() / 1000);
        return map();
    }

    private Map<String, Object> refundOrder(Worker w, String id) {
        return mine(w).stream().filter(o -> !id.isEmpty() && id.equals(text(object(o.get("refund")), "id")))
                .findFirst().orElseThrow(() -> new Fail(404, "退款申请不存在"));
    }

    /** Calendar tabs: 1 to book, 2 before service, 3 in service, 4 done, 0 all. */
    private static boolean calendar(String st, String status) {
        return switch (status) {
            case "1" -> st.equals("400");
            case "2" -> oneOf(st, "-200", "500");
            case "3" -> oneOf(st, "600", "700", "800");
            case "4" -> st.equals("900");
            default -> true;
        };
    }

    /** Own-order and urgency lists: 5/8 reminded, 9 urgent, 6 taken, 7 booked, 10 warning, 0 all. */
    private static boolean type(Map<String, Object> o, String type) {
        String st = text(o, "order_status"), tip = text(o, "tip_urgent"), b = text(o, "booking_time");
        boolean active = !oneOf(st, "900", "1000");
        return switch (type) {
            case "5", "8" -> active && tip.equals("1");
            case "9" -> active && tip.equals("2");
            case "6" -> oneOf(st, "400", "-200", "500");
            case "7" -> oneOf(st, "-200", "500");
            case "10" -> oneOf(st, "-200", "500") && !b.isEmpty() && LocalDateTime.parse(b, TIME).isBefore(LocalDateTime.now().plusHours(2));
            default -> true;
        };
    }

    // ---------------------------------------------------------------- money

    private Object stats(Worker w, boolean month) {
        LocalDate today = LocalDate.now(), start = month ? today.withDayOfMonth(1) : today.with(DayOfWeek.MONDAY);
        Map<String, Object> r = new LinkedHashMap<>();
        String[] names = {"current", "old1", "old2", "old3"};
        for (int i = 0; i < 4; i++) {
            LocalDate from = month ? start.minusMonths(i) : start.minusWeeks(i), to = month ? from.plusMonths(1) : from.plusWeeks(1);
            double income = 0, reward = 0;
            for (Object x : w.records) {
                Map<String, Object> rec = object(x);
                LocalDate d = LocalDate.parse(text(rec, "created_at").substring(0, 10));
                if (d.isBefore(from) || !d.isBefore(to)) continue;
                if ("1".equals(text(rec, "type"))) income += number(rec.get("amount"));
                if ("3".equals(text(rec, "type"))) reward += number(rec.get("amount"));
            }
            r.put(names[i], map("income", money(income), "reward", money(reward)));
        }
        return r;
    }

    // ---------------------------------------------------------------- catalogues and helpers

    private Map<String, Object> city(String cityId) {
        for (Object p : list(seed, "provinces")) {
            Map<String, Object> c = find(list(object(p), "cities"), "cityid", cityId);
            if (c != null) return c;
        }
        return null;
    }

    private Map<String, Object> skill(String id) {
        for (Object s : list(seed, "skills")) {
            if (id.equals(text(object(s), "id"))) return object(s);
            Map<String, Object> c = find(list(object(s), "children"), "id", id);
            if (c != null) return c;
        }
        return null;
    }

    /** A list answer made of only the given keys of each row. */
    private static Object rows(List<Object> src, String... keys) {
        List<Object> rows = new ArrayList<>();
        for (Object o : src) {
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : keys) r.put(k, object(o).get(k));
            rows.add(r);
        }
        return map("total", rows.size(), "list", rows);
    }

    /** {"total","list"}; paged by page (1-based) and size when the caller sends them. */
    private static Map<String, Object> page(List<?> rows, Params p) {
        int n = rows.size(), size = p.values.containsKey("size") ? Math.max(1, (int) number(p.get("size"))) : Math.max(n, 1);
        int from = Math.min(n, (Math.max(1, (int) number(p.get("page"))) - 1) * size);
        return map("total", n, "list", new ArrayList<>(rows.subList(from, Math.min(n, from + size))));
    }

    /** The non-empty keys, each of which must be a stored file. */
    private List<String> files(List<String> keys) {
        List<String> r = new ArrayList<>();
        for (String k : keys) {
            if (k.isEmpty()) continue;
            if (!files.containsKey(k.replaceFirst("^https?://files\\.example/+", ""))) throw new Fail(400, "图片未上传成功，请重新上传");
            r.add(k);
        }
        return r;
    }

    private static List<String> ids(Object v) {
        List<String> r = new ArrayList<>();
        for (Object o : v instanceof List<?> l ? l : List.of(String.valueOf(v).split(","))) if (!o.toString().isBlank()) r.add(o.toString().trim());
        return r;
    }

    private static Map<String, Object> find(List<Object> l, String key, String value) {
        for (Object o : l) if (value.equals(text(object(o), key))) return object(o);
        return null;
    }

    private static <T> T must(T v, String msg) {
        if (v == null) throw new Fail(404, msg);
        return v;
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static boolean oneOf(String v, String... set) {
        return Arrays.asList(set).contains(v);
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static double number(Object v) {
        try {
            return v instanceof Number n ? n.doubleValue() : Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v instanceof String str ? str : write(v);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> object(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String k) {
        if (m == null) return new ArrayList<>();
        Object v = m.get(k);
        if (!(v instanceof List)) m.put(k, v = new ArrayList<>());
        return (List<Object>) v;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** Seed strings may say {today}, {today+1}, {today-2}: the date relative to the start. */
    private static Object fill(Object v) {
        if (v instanceof Map<?, ?> map) for (Map.Entry<String, Object> e : object(map).entrySet()) e.setValue(fill(e.getValue()));
        if (v instanceof List<?>) {
            @SuppressWarnings("unchecked") List<Object> l = (List<Object>) v;
            l.replaceAll(StubServer::fill);
        }
        if (!(v instanceof String str)) return v;
        Matcher mt = Pattern.compile("\\{today([+-]\\d+)?}").matcher(str);
        StringBuilder b = new StringBuilder();
        while (mt.find()) mt.appendReplacement(b, LocalDate.now().plusDays(mt.group(1) == null ? 0 : Long.parseLong(mt.group(1))).toString());
        return mt.appendTail(b).toString();
    }

    // ---------------------------------------------------------------- JSON

    static Object parse(String s) {
        int[] i = {0};
        Object v = value(s, i);
        space(s, i);
        if (i[0] != s.length()) throw new IllegalArgumentException("JSON: trailing text at " + i[0]);
        return v;
    }

    private static Object value(String s, int[] i) {
        space(s, i);
        if (i[0] >= s.length()) throw new IllegalArgumentException("JSON: unexpected end");
        char c = s.charAt(i[0]);
        if (c == '{' || c == '[') {
            i[0]++;
            Map<String, Object> map = c == '{' ? new LinkedHashMap<>() : null;
            List<Object> list = c == '[' ? new ArrayList<>() : null;
            space(s, i);
            if (s.charAt(i[0]) == (c == '{' ? '}' : ']')) {
                i[0]++;
            } else {
                do {
                    if (map != null) {
                        space(s, i);
                        String k = string(s, i);
                        space(s, i);
                        if (s.charAt(i[0]++) != ':') throw new IllegalArgumentException("JSON: ':' expected at " + i[0]);
                        map.put(k, value(s, i));
                    } else {
                        list.add(value(s, i));
                    }
                    space(s, i);
                } while (s.charAt(i[0]++) == ',');
                if (s.charAt(i[0] - 1) != (c == '{' ? '}' : ']')) throw new IllegalArgumentException("JSON: bad end at " + i[0]);
            }
            return map != null ? map : list;
        }
        if (c == '"') return string(s, i);
        for (String w : new String[]{"true", "false", "null"})
            if (s.startsWith(w, i[0])) {
                i[0] += w.length();
                return w.equals("null") ? null : Boolean.valueOf(w);
            }
        int st = i[0];
        while (i[0] < s.length() && "+-.eE0123456789".indexOf(s.charAt(i[0])) >= 0) i[0]++;
        String n = s.substring(st, i[0]);
        if (n.isEmpty()) throw new IllegalArgumentException("JSON: unexpected '" + c + "' at " + st);
        return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
    }

    private static String string(String s, int[] i) {
        if (s.charAt(i[0]++) != '"') throw new IllegalArgumentException("JSON: string expected at " + i[0]);
        StringBuilder b = new StringBuilder();
        for (char c; (c = s.charAt(i[0]++)) != '"'; ) {
            if (c != '\\') {
                b.append(c);
                continue;
            }
            char e = s.charAt(i[0]++);
            switch (e) {
                case 'n' -> b.append('\n');
                case 't' -> b.append('\t');
                case 'r' -> b.append('\r');
                case 'b' -> b.append('\b');
                case 'f' -> b.append('\f');
                case 'u' -> {
                    b.append((char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16));
                    i[0] += 4;
                }
                default -> b.append(e);
            }
        }
        return b.toString();
    }

    private static void space(String s, int[] i) {
        while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++;
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map<?, ?> map) {
            b.append('{');
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                write(b, e.getKey().toString());
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (v instanceof Collection<?> l) {
            b.append('[');
            for (Object o : l) {
                if (b.charAt(b.length() - 1) != '[') b.append(',');
                write(b, o);
            }
            b.append(']');
        } else if (v instanceof String str) {
            b.append('"');
            for (char c : str.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else {
            b.append(v);
        }
    }
}
