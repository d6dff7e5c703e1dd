/*
 * Stands in for the IPTV backend that the app reaches through its base URLs (R.string.api_url,
 * api_xml_url, backend_url, image_url, version_url, apk_url, all on 127.0.0.1). A plain JDK HTTP
 * server: every request of the app answered in the form its callers read, computed from the data
 * file backend/data.xml and the per-user state kept here (sessions, favourites, play positions,
 * settings). It also serves the images, streams, music, APK and speed-test file that its replies
 * name, as bytes it makes itself. Billing answers unpaid; only setPaid, a test's own call, makes a
 * user paid.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class IptvBackend {
    static {
        System.loadLibrary("keys");
    }

    /** The stream key, from the same native library the app reads it from. */
    static native String getNativeKey();

    public static final int DEFAULT_PORT = 8765;
    static final String SESSION_FAILED = "session failed";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    // ---- data ----

    /** One element of the data file: its attributes and child elements. */
    static final class Rec {
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Rec> kids = new ArrayList<>();

        String get(String key) {
            String v = attrs.get(key);
            return v == null ? "" : v;
        }

        boolean isPrivate() {
            return get("private").equals("yes");
        }

        boolean has(String attr, String word) {
            return Arrays.asList(get(attr).split("[ ,]")).contains(word);
        }

        List<String> list(String attr) {
            List<String> out = new ArrayList<>();
            for (String s : get(attr).split(",")) {
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
            return out;
        }
    }

    static final class User {
        String name, password, pin, phone, email, reseller, allowTm;
        int points;
        boolean privateAllowed, paid;
        final Map<String, LocalDate> packages = new LinkedHashMap<>();
        final Set<String> favChannels = new LinkedHashSet<>(), favMovies = new LinkedHashSet<>(),
                favSeries = new LinkedHashSet<>();
        /** "movie:code" or "xxx:code" to ms. */
        final Map<String, Long> moviePos = new HashMap<>();
        /** episode id to ms. */
        final Map<String, Long> episodePos = new HashMap<>();
        /** serie code to the last episode listened: its id. */
        final Map<String, String> resume = new HashMap<>();
        /** most recent first: "movie:code", "xxx:code", "serie:code", "tv:code". */
        final LinkedList<String> recent = new LinkedList<>();
        final Map<String, String> settings = new HashMap<>();
        final List<String> reminders = new ArrayList<>();
    }

    static final class Session {
        String token, deviceId, ip;
        User user;
        long lastSeen;
        boolean privateOpen;
    }

    final Rec config;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, List<Rec>> cats = new HashMap<>();
    final Map<String, Rec> channels = new LinkedHashMap<>(), movies = new LinkedHashMap<>(), series = new LinkedHashMap<>(),
            packages = new LinkedHashMap<>();
    final Map<String, Rec[]> episodes = new HashMap<>(); // episode id -> {serie, episode}
    final List<Rec> matches = new ArrayList<>(), tvQualities = new ArrayList<>(), isps = new ArrayList<>(),
            vodQualities = new ArrayList<>(), vodServers = new ArrayList<>(), speedtests = new ArrayList<>(),
            banks = new ArrayList<>();
    final Rec defaults;
    final List<String> feedback = new ArrayList<>();

    final SecureRandom random = new SecureRandom();
    final byte[] png, jpg;
    HttpServer server;
    ExecutorService executor;
    String base;
    /** The URLs of the requests served, for a test's checks. */
    public final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    IptvBackend(Rec data) throws IOException {
        Rec cfg = null, def = null;
        for (Rec r : data.kids) {
            String tag = r.get("#tag");
            switch (tag) {
                case "config": cfg = r; break;
                case "settings": def = r; break;
                case "package": packages.put(r.get("code"), r); break;
                case "user": addUser(r); break;
                case "cats": cats.put(r.get("section"), r.kids); break;
                case "channel": channels.put(r.get("code"), r); break;
                case "movie": movies.put(r.get("code"), r); break;
                case "serie":
                    series.put(r.get("code"), r);
                    for (Rec e : r.kids) {
                        episodes.put(e.get("id"), new Rec[]{r, e});
                    }
                    break;
                case "match": matches.add(r); break;
                case "tvquality": tvQualities.add(r); break;
                case "isp": isps.add(r); break;
                case "vodquality": vodQualities.add(r); break;
                case "vodserver": vodServers.add(r); break;
                case "speedtest": speedtests.add(r); break;
                case "bank": banks.add(r); break;
                default: break;
            }
        }
        config = cfg;
        defaults = def;
        png = image("png");
        jpg = image("jpg");
    }

    void addUser(Rec r) {
        User u = new User();
        u.name = r.get("name");
        u.password = r.get("password");
        u.pin = r.get("pin");
        u.phone = r.get("phone");
        u.email = r.get("email");
        u.reseller = r.get("reseller");
        u.allowTm = r.get("allow_tm");
        u.points = Integer.parseInt(r.get("points"));
        u.privateAllowed = r.get("private").equals("yes");
        for (Rec p : r.kids) {
            u.packages.put(p.get("code"), LocalDate.parse(p.get("end")));
        }
        users.put(u.name, u);
    }

    static Rec load() throws Exception {
        InputStream in = IptvBackend.class.getResourceAsStream("/backend/data.xml");
        if (in == null) {
            in = new FileInputStream(new File("stubs/backend/data.xml"));
        }
        try (InputStream stream = in) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            return rec(f.newDocumentBuilder().parse(stream).getDocumentElement());
        }
    }

    static Rec rec(Element e) {
        Rec r = new Rec();
        r.attrs.put("#tag", e.getTagName());
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node n = e.getAttributes().item(i);
            r.attrs.put(n.getNodeName(), n.getNodeValue());
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                r.kids.add(rec((Element) n));
            }
        }
        return r;
    }

    // ---- start and stop ----

    /** Starts the backend on 127.0.0.1:port with daemon threads and returns at once. */
    public static IptvBackend start(int port) {
        try {
            IptvBackend b = new IptvBackend(load());
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            b.executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "iptv-backend");
                t.setDaemon(true);
                return t;
            });
            b.server.setExecutor(b.executor);
            b.server.createContext("/", b::exchange);
            b.base = "http://127.0.0.1:" + b.server.getAddress().getPort();
            b.server.start();
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("IPTV backend stand-in did not start on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Test-only: marks a user paid (or unpaid again); nothing else makes a user paid. */
    public synchronized void setPaid(String user, boolean paid) {
        User u = users.get(user);
        if (u == null) {
            throw new IllegalArgumentException("no such user: " + user);
        }
        u.paid = paid;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        IptvBackend b = start(port);
        System.out.println("IPTV backend stand-in on " + b.base + "/");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    record Reply(int code, String type, byte[] body) {
    }

    static final class Req {
        String path, ip;
        final Map<String, String> params = new HashMap<>();
        Session s;
        User u;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    interface Handler {
        Reply handle(Req r) throws Exception;
    }

    void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.code(), head ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(reply.body());
            }
        }
    }

    Reply route(HttpExchange ex) throws Exception {
        seen.add(ex.getRequestURI().toString());
        // "//" and leading or trailing "/" are tolerated: the callers build such paths
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
        if (path.equals("version.xml")) {
            return version();
        }
        if (path.equals("app-release.apk")) {
            return bytes("application/vnd.android.package-archive", 'A', 8192);
        }
        if (path.startsWith("img/")) {
            return path.endsWith(".jpg") ? new Reply(200, "image/jpeg", jpg) : new Reply(200, "image/png", png);
        }
        if (path.startsWith("media/")) {
            return media(path.substring(6));
        }
        Req r = new Req();
        r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        // the values come in the query or, for a POST, in a form body
        String query = ex.getRequestURI().getRawQuery();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String params : new String[] {query == null ? "" : query, form}) {
            for (String pair : params.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    r.params.putIfAbsent(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }
        // the base URLs api/, apixml/ and backend/ share one table
        r.path = path.replaceFirst("^(api|apixml|backend)/", "");
        Handler h = routes.get(r.path);
        if (h == null) {
            return text(404, "no such request: " + path);
        }
        synchronized (this) {
            Session s = sessions.get(r.p("user_loggedsession"));
            if (s != null && !live(s)) {
                sessions.remove(s.token);
                s = null;
            }
            if (s != null) {
                s.lastSeen = Instant.now().toEpochMilli();
                r.s = s;
                r.u = s.user;
            }
            return h.handle(r);
        }
    }

    /** A session expires when unused for session_timeout seconds. Times come from java.time, the wall clock. */
    boolean live(Session s) {
        return Instant.now().toEpochMilli() - s.lastSeen <= Long.parseLong(config.get("session_timeout")) * 1000;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static Reply text(int code, String s) {
        return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** XML out: records of leaf elements, no whitespace between elements. */
    static final class X {
        final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        final String root;

        X(String root) {
            this.root = root;
            open(root);
        }

        X open(String tag) {
            sb.append('<').append(tag).append('>');
            return this;
        }

        X close(String tag) {
            sb.append("</").append(tag).append('>');
            return this;
        }

        X el(String tag, Object value) {
            open(tag);
            for (char c : String.valueOf(value).toCharArray()) {
                sb.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : String.valueOf(c));
            }
            return close(tag);
        }

        X rec(String tag, Object... kv) {
            open(tag);
            for (int i = 0; i < kv.length; i += 2) {
                el((String) kv[i], kv[i + 1]);
            }
            return close(tag);
        }

        Reply reply() {
            close(root);
            return new Reply(200, "text/xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A reply of one record. */
    static Reply one(String rec, Object... kv) {
        return new X("reply").rec(rec, kv).reply();
    }

    // ---- the request table ----

    final Map<String, Handler> routes = new HashMap<>();

    {
        // account and session
        routes.put("user/loginnew", this::login);
        routes.put("user/logout", this::logout);
        routes.put("user/clearsession", this::logout);
        routes.put("user/keepalive", r -> one("sdata", "result", r.u == null ? "nosession" : "ok"));
        routes.put("user/summary", this::summary);
        routes.put("new/user/register", this::register);
        routes.put("new/user/resetpass", this::resetPassword);
        bound("user/saveaccount", this::saveAccount);
        bound("new/user/changepass", this::changePassword);
        bound("new/user/vipcode/update", this::changePin);
        bound("user/pin", this::checkPin);
        bound("user/reseller_info", r -> one("agent", "contact", r.u.reseller));
        routes.put("feedback", this::feedback);
        // lists, search and categories
        bound("user/latest", this::latest);
        bound("search", this::search);
        routes.put("cats/get/homeuser", r -> categories(r, "home"));
        routes.put("cats/get/tv", r -> categories(r, "tv"));
        routes.put("cats/get/tv_v3", r -> categories(r, "tv"));
        routes.put("tv/cats/get", r -> categories(r, "tv"));
        routes.put("cats/get/vod", r -> categories(r, "vod"));
        routes.put("cats/get/series", r -> categories(r, "series"));
        routes.put("cats/get/reruns", r -> categories(r, "reruns"));
        routes.put("cats/get/xxx", r -> categories(r, "xxx"));
        // live TV and EPG
        bound("tv/ch/get/cat", this::channelList);
        bound("tv/ch/play_uptv", this::playChannel);
        bound("tv/ch/play_v3", this::playChannel);
        bound("tv/ch/get/zap", this::zap);
        bound("tv/fav", this::toggleChannelFav);
        routes.put("tv/sport", this::sport);
        routes.put("epg/nowplaying", this::nowPlaying);
        routes.put("epg/solo_day.php", this::epgDay);
        bound("user/reminder/set", this::reminder);
        // movies and series
        bound("vod/get/cat", r -> movieList(r, false));
        bound("xxx/get/cat", r -> movieList(r, true));
        bound("vod/play_uptv", this::playVod);
        bound("vod/listener", r -> moviePosition(r, false));
        bound("xxx/listener", r -> moviePosition(r, true));
        bound("user/fav/get/vod", r -> one("movie", "isfav", bit(r.u.favMovies.contains(r.p("movie_code")))));
        bound("user/fav/set/vod", r -> setFav(r, r.u.favMovies, movies, "movie_code"));
        bound("series/get/cat", this::serieList);
        bound("series/get/latest", r -> latestSeries(r, true));
        bound("series/get/episodes/latest", r -> latestSeries(r, false));
        bound("series/get/episodes", this::episodeList);
        routes.put("series/get/episodes/check", this::episodeCheck);
        bound("series/resume", this::resume);
        bound("series/listener", this::episodePosition);
        bound("user/fav/get/serie", r -> one("serie", "isfav", bit(r.u.favSeries.contains(r.p("serie_code")))));
        bound("user/fav/set/serie", r -> setFav(r, r.u.favSeries, series, "serie_code"));
        routes.put("backend/youtube_filescrape/result.php", this::trailer);
        // settings
        bound("settings", this::settings);
        bound("settings/index.php", this::settings);
        routes.put("settings/quality_v3.php", r -> options(tvQualities, "qualities", "quality", "quality_value", "quality_name"));
        routes.put("settings/servers_v3.php", r -> options(isps, "isps", "isp", "isp_id", "isp_name"));
        routes.put("settings/quality_vod.php",
                r -> options(vodQualities, "qualities", "quality", "quality_value", "quality_name"));
        routes.put("settings/servers_vod.php", r -> options(vodServers, "servers", "server", "server_id", "server_public_name"));
        bound("settings/prefsub/set", r -> setPref(r, "prefsub", "Thai", "English"));
        bound("settings/preflang/set", r -> setPref(r, "preflang", "Thai", "Soundtrack"));
        bound("settings/speedtest.php", this::speedtestList);
        // billing
        bound("user/packages/listing_uptv", this::packageList);
        bound("user/packages/buy", this::buyPackage);
        bound("user/payment/coupon/submit", this::payment);
        routes.put("user/payment/truemoney/check_status", this::trueMoneyStatus);
        bound("user/payment/truemoney/submit", this::payment);
        routes.put("user/payment/bank/lists", this::bankList);
        bound("user/payment/bank/submit", this::bankSubmit);
    }

    /** A request that needs a live session: without one it answers the callers' "session failed". */
    void bound(String path, Handler h) {
        routes.put(path, r -> r.u == null ? text(200, SESSION_FAILED) : h.handle(r));
    }

    // ---- account and session ----

    Reply login(Req r) {
        User u = null;
        for (User each : users.values()) {
            if (each.name.equals(r.p("user_email")) || each.email.equalsIgnoreCase(r.p("user_email")) && !each.email.isEmpty()) {
                u = each;
            }
        }
        X x = new X("login");
        if (u == null || !u.password.equals(r.p("user_password"))) {
            return x.rec("user", "user_loggedsession", "na", "user_avatar", "na", "user_status", "wrong", "user_ip", r.ip,
                    "user_name", "", "contact_info", "", "user_loggedsession_ip", "").reply();
        }
        Session old = null;
        for (Session s : sessions.values()) {
            if (s.user == u && live(s)) {
                old = s;
            }
        }
        if (old != null && !old.deviceId.equals(r.p("device_id")) && (!r.p("forcelogin").equals("1")
                || Instant.now().toEpochMilli() - old.lastSeen < Long.parseLong(config.get("active_window")) * 1000)) {
            // one session per account: another device holds it; forcing takes over only a session
            // that has made no request for active_window seconds
            return x.rec("user", "user_loggedsession", "na", "user_avatar", "alreadylogged", "user_status", "active",
                    "user_ip", r.ip, "user_name", u.name, "contact_info", u.reseller, "user_loggedsession_ip", old.ip).reply();
        }
        final User user = u;
        sessions.values().removeIf(s -> s.user == user);
        Session s = new Session();
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        s.token = HexFormat.of().formatHex(raw);
        s.user = u;
        s.deviceId = r.p("device_id");
        s.ip = r.ip;
        s.lastSeen = Instant.now().toEpochMilli();
        sessions.put(s.token, s);
        return x.rec("user", "user_loggedsession", s.token, "user_avatar", "default", "user_status", "active", "user_ip", r.ip,
                "user_name", u.name, "contact_info", u.reseller, "user_loggedsession_ip", r.ip).reply();
    }

    /** Logout and clear-session: the session ends. */
    Reply logout(Req r) {
        if (r.s != null) {
            sessions.remove(r.s.token);
        }
        return one("logout", "result", r.s != null ? "ok" : "nosession");
    }

    Reply summary(Req r) {
        X x = new X("summary");
        if (r.u == null) {
            // the callers read the session status; the account fields stay empty
            return x.rec("packages", "username", "", "phone", "", "email", "", "allow_tm", "0", "balance", "0",
                    "pack_recap_v3", "", "pack_recap_vertical", "").rec("session", "status", "nosession").reply();
        }
        List<String> recap = new ArrayList<>();
        boolean th = r.p("lang").equals("th");
        for (Map.Entry<String, LocalDate> e : r.u.packages.entrySet()) {
            Rec p = packages.get(e.getKey());
            String title = p == null ? e.getKey() : p.get(th ? "title_th" : "title_en");
            recap.add(title + (e.getValue().isBefore(LocalDate.now()) ? " expired " : " until ") + e.getValue().format(DMY));
        }
        if (recap.isEmpty()) {
            recap.add("No package");
        }
        return x.rec("packages", "username", r.u.name, "phone", r.u.phone, "email", r.u.email, "allow_tm", r.u.allowTm,
                "balance", r.u.points, "pack_recap_v3", String.join("|", recap), "pack_recap_vertical", String.join("\n", recap))
                .rec("session", "status", "ok").reply();
    }

    Reply register(Req r) {
        String name = r.p("username"), pass = r.p("password"), phone = r.p("phone"), email = r.p("email");
        String result = "ok";
        if (name.isEmpty() || pass.isEmpty() || r.p("passwordconfirm").isEmpty() || phone.isEmpty() || email.isEmpty()) {
            result = "Please fill in all fields";
        } else if (users.containsKey(name)) {
            result = "Username already exists";
        } else if (!pass.equals(r.p("passwordconfirm"))) {
            result = "Passwords do not match";
        } else if (pass.length() < 4) {
            result = "Password must have at least 4 characters";
        } else if (!email.contains("@")) {
            result = "Invalid email";
        } else {
            User u = new User();
            u.name = name;
            u.password = pass;
            u.pin = "0000";
            u.phone = phone;
            u.email = email;
            u.reseller = "";
            u.allowTm = "1";
            users.put(name, u);
        }
        return one("register", "result", result);
    }

    Reply resetPassword(Req r) {
        User u = users.get(r.p("userid"));
        boolean ok = u != null && !u.phone.isEmpty() && u.phone.equals(r.p("contact"));
        return one("resetpass", "result", ok ? "ok" : "User ID and phone number do not match");
    }

    Reply saveAccount(Req r) {
        String oldPass = r.p("old_pass"), newPass = r.p("new_pass"), confirm = r.p("new_pass_confirm");
        String result = "success", message;
        boolean changePass = !(oldPass.isEmpty() && newPass.isEmpty() && confirm.isEmpty());
        if (changePass && !oldPass.equals(r.u.password)) {
            result = "error";
            message = "Old password is incorrect";
        } else if (changePass && (newPass.isEmpty() || !newPass.equals(confirm))) {
            result = "error";
            message = "New passwords do not match";
        } else {
            if (!r.p("phone").isEmpty()) {
                r.u.phone = r.p("phone");
            }
            if (!r.p("email").isEmpty()) {
                r.u.email = r.p("email");
            }
            if (changePass) {
                r.u.password = newPass;
            }
            message = changePass ? "Account and password updated" : "Account updated";
        }
        return one("data", "result", result, "message", message, "debug", "");
    }

    Reply changePassword(Req r) {
        String result = "ok";
        if (!r.p("oldpassword").equals(r.u.password)) {
            result = "Old password is incorrect";
        } else if (r.p("newpassword").isEmpty()) {
            result = "Please enter a new password";
        } else {
            r.u.password = r.p("newpassword");
        }
        return one("changepass", "result", result);
    }

    Reply changePin(Req r) {
        String result = "ok";
        if (!r.p("oldcode").equals(r.u.pin)) {
            result = "Old PIN is incorrect";
        } else if (!r.p("newcode").matches("[0-9]{4}")) {
            result = "New PIN must be 4 digits";
        } else {
            r.u.pin = r.p("newcode");
        }
        return one("changevipcode", "result", result);
    }

    /** The private PIN gate: opens the private section for this session. */
    Reply checkPin(Req r) {
        boolean ok = r.u.privateAllowed && r.p("pin").equals(r.u.pin);
        if (ok) {
            r.s.privateOpen = true;
        }
        return one("userpin", "pinresult", ok ? "1" : "0");
    }

    Reply feedback(Req r) {
        boolean ok = r.p("from").contains("@");
        if (ok) {
            feedback.add(r.p("from") + ": " + r.p("msg"));
        }
        return one("feedback", "result", ok ? "ok" : "Invalid email");
    }

    // ---- content helpers ----

    static String bit(boolean b) {
        return b ? "1" : "0";
    }

    String img(String path) {
        return base + "/img/" + path;
    }

    boolean entitled(User u, String pkg) {
        LocalDate end = u.packages.get(pkg);
        return end != null && !end.isBefore(LocalDate.now());
    }

    boolean visible(Req r, Rec content) {
        return !content.isPrivate() || r.s != null && r.s.privateOpen;
    }

    static String label(String code, boolean audio) {
        switch (code) {
            case "th": return "Thai";
            case "en": return audio ? "Soundtrack" : "English";
            default: return code;
        }
    }

    static String labels(Rec c, String attr, boolean audio) {
        List<String> out = new ArrayList<>();
        for (String s : c.list(attr)) {
            out.add(label(s, audio));
        }
        return String.join(",", out);
    }

    String setting(User u, String key) {
        String v = u.settings.get(key);
        return v != null ? v : defaults.get(key);
    }

    void touch(User u, String item) {
        u.recent.remove(item);
        u.recent.addFirst(item);
        while (u.recent.size() > 20) {
            u.recent.removeLast();
        }
    }

    String crypt(String url) {
        try {
            byte[] iv = new byte[8];
            random.nextBytes(iv);
            Cipher c = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(getNativeKey().getBytes(StandardCharsets.UTF_8), "Blowfish");
            c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = c.doFinal(url.getBytes(StandardCharsets.UTF_8));
            byte[] all = Arrays.copyOf(iv, 8 + body.length);
            System.arraycopy(body, 0, all, 8, body.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void channel(X x, Req r, Rec c) {
        String code = c.get("code");
        x.rec("channel", "channel_code", code, "channel_name", c.get("name"), "channel_icon", img("tv/icon/" + code + ".png"),
                "channel_screenshot", img("tv/screenshot/" + code + ".jpg"), "have_package", bit(entitled(r.u, c.get("package"))),
                "channel_status", c.get("status"), "is_favorite", bit(r.u.favChannels.contains(code)), "zap", c.get("zap"));
    }

    String poster(Rec m, boolean background) {
        String kind = m.get("#tag").equals("serie") ? "series" : m.isPrivate() ? "xxx" : "vod";
        return img(kind + (background ? "/background/" : "/poster/") + m.get("code") + ".jpg");
    }

    /** A movie's key in moviePos and recent. */
    static String posKey(Rec m) {
        return (m.isPrivate() ? "xxx:" : "movie:") + m.get("code");
    }

    long moviePos(User u, Rec m) {
        return u.moviePos.getOrDefault(posKey(m), 0L);
    }

    void movie(X x, Req r, Rec m) {
        x.rec("movie", "movie_code", m.get("code"), "movie_name_en", m.get("name"), "movie_youtubeid", m.get("youtube"),
                "movie_poster", poster(m, false), "movie_background", poster(m, true), "movie_director", m.get("director"),
                "movie_actors", m.get("actors"), "movie_year", m.get("year"), "movie_studio", m.get("studio"),
                "movie_runtime", m.get("runtime"), "movie_rating", m.get("rating"), "movie_imdbrating", m.get("imdb"),
                "available_res", m.get("res"), "movie_description", m.get("desc"), "movie_audio", labels(m, "audio", true),
                "movie_audio_id", m.get("audio"), "movie_subtitles", labels(m, "subs", false), "lastpos", moviePos(r.u, m),
                "has_mkv", m.get("has_mkv"), "tag1", m.get("tag1"), "have_package", bit(entitled(r.u, m.get("package"))));
    }

    Rec newestEpisode(Rec s) {
        Rec newest = s.kids.get(0);
        for (Rec e : s.kids) {
            if (e.get("added").compareTo(newest.get("added")) > 0) {
                newest = e;
            }
        }
        return newest;
    }

    int seasons(Rec s) {
        int n = 0;
        for (Rec e : s.kids) {
            n = Math.max(n, Integer.parseInt(e.get("season")));
        }
        return n;
    }

    void serie(X x, Req r, Rec s) {
        x.rec("serie", "serie_code", s.get("code"), "serie_name", s.get("name"), "serie_youtubeid", s.get("youtube"),
                "serie_director", s.get("director"), "serie_actors", s.get("actors"), "serie_year", s.get("year"),
                "serie_studio", s.get("studio"), "serie_rating", s.get("rating"), "serie_poster", poster(s, false),
                "serie_background", poster(s, true), "serie_imdbrating", s.get("imdb"), "serie_country", s.get("country"),
                "serie_audio", labels(s, "audio", true), "serie_subtitles", labels(s, "subs", false),
                "serie_description", s.get("desc"), "available_res", s.get("res"), "serie_seasons", seasons(s),
                "serie_tags", s.get("tags"), "ep_number", newestEpisode(s).get("number"), "has_mkv", s.get("has_mkv"),
                "have_package", bit(entitled(r.u, s.get("package"))));
    }

    /** The mixed record of user/latest and search. */
    void content(X x, Req r, String type, Rec c) {
        boolean serie = type.equals("serie"), tv = type.equals("tv");
        String code = c.get("code");
        String lastpos = serie ? String.valueOf(r.u.episodePos.getOrDefault(r.u.resume.getOrDefault(code, ""), 0L))
                : tv ? "0" : String.valueOf(moviePos(r.u, c));
        x.rec("scontent", "content_type", type, "content_code", code,
                "content_poster", tv ? img("tv/png_poster/" + code + ".png") : poster(c, false),
                "content_background", tv ? img("tv/screenshot/" + code + ".jpg") : poster(c, true),
                "content_name_en", c.get("name"), "content_youtubeid", tv ? "NA" : c.get("youtube"),
                "content_director", c.get("director"), "content_actors", c.get("actors"), "content_year", c.get("year"),
                "content_studio", c.get("studio"), "content_runtime", serie || tv ? "NA" : c.get("runtime"),
                "content_rating", c.get("rating"), "content_imdbrating", c.get("imdb"), "content_country", c.get("country"),
                "content_audio", labels(c, "audio", true), "content_subtitles", labels(c, "subs", false),
                "content_description", c.get("desc"), "content_available_res", c.get("res"), "content_tags", c.get("tags"),
                "content_lastpos", lastpos, "have_package", bit(entitled(r.u, c.get("package"))),
                "content_seasons", serie ? String.valueOf(seasons(c)) : "0", "has_mkv", c.get("has_mkv"),
                "tag1", c.get("tag1").isEmpty() ? "NA" : c.get("tag1"));
    }

    // ---- lists, search and categories ----

    Reply latest(Req r) {
        X x = new X("latest");
        for (String item : r.u.recent) {
            String type = item.substring(0, item.indexOf(':')), code = item.substring(item.indexOf(':') + 1);
            Rec c = type.equals("tv") ? channels.get(code) : type.equals("serie") ? series.get(code) : movies.get(code);
            if (c != null && visible(r, c)) {
                content(x, r, type, c);
            }
        }
        return x.reply();
    }

    Reply search(Req r) {
        String term = r.p("searchfor").trim().toLowerCase();
        X x = new X("search");
        if (term.isEmpty()) {
            return x.reply();
        }
        for (Rec m : movies.values()) {
            if (m.get("name").toLowerCase().contains(term) && visible(r, m)) {
                content(x, r, m.isPrivate() ? "xxx" : "movie", m);
            }
        }
        for (Rec s : series.values()) {
            if (s.get("name").toLowerCase().contains(term)) {
                content(x, r, "serie", s);
            }
        }
        return x.reply();
    }

    Reply categories(Req r, String section) {
        X x = new X("categories");
        boolean th = r.p("lang").equals("th");
        for (Rec c : cats.get(section)) {
            if (c.get("id").equals("99") && !r.p("vip").equals("true")) {
                continue;
            }
            x.rec("category", "category_id", c.get("id"), "category_name", c.get(th ? "th" : "en"));
        }
        return x.reply();
    }

    // ---- live TV and EPG ----

    Reply channelList(Req r) {
        String cat = r.p("catid");
        List<Rec> list = new ArrayList<>();
        if (cat.equals("fav")) {
            r.u.favChannels.forEach(code -> list.add(channels.get(code)));
        } else if (cat.equals("latest")) {
            r.u.recent.stream().filter(i -> i.startsWith("tv:")).forEach(i -> list.add(channels.get(i.substring(3))));
        } else {
            channels.values().stream().filter(c -> c.has("cats", cat)).forEach(list::add);
        }
        X x = new X("channels");
        for (Rec c : list) {
            if (c != null && visible(r, c)) {
                channel(x, r, c);
            }
        }
        return x.reply();
    }

    /** tv/ch/play_uptv and tv/ch/play_v3 (live, or rerun with start_time): the stream if entitled. */
    Reply playChannel(Req r) {
        Rec c = channels.get(r.p("c"));
        boolean ok = c != null && visible(r, c) && entitled(r.u, c.get("package"));
        String url = "";
        if (ok && r.p("rerun").equals("1")) {
            long start = r.p("start_time").matches("[0-9]+") ? Long.parseLong(r.p("start_time")) : -1;
            Rec show = start < 0 ? null : showAt(c, start);
            long now = Instant.now().getEpochSecond();
            if (show != null && show.get("rerun").equals("1") && start <= now && start > now - 7 * 86400) {
                url = base + "/media/rerun/" + c.get("code") + "/" + start + "/" + r.p("duration") + "/index.m3u8";
            }
        } else if (ok) {
            String q = r.p("q").isEmpty() || r.p("q").equals("auto") ? setting(r.u, "res_v3") : r.p("q");
            url = base + "/media/live/" + c.get("code") + "/" + q + "/" + setting(r.u, "server_v3") + "/index.m3u8";
            touch(r.u, "tv:" + c.get("code"));
        }
        return one("channel", "channel_code", r.p("c"), "channel_name", c == null ? "" : c.get("name"),
                "zap", c == null ? "0" : c.get("zap"), "has_package", bit(ok), "crypt_url", crypt(url),
                "clear_url", url.isEmpty() ? "na" : url);
    }

    Reply zap(Req r) {
        List<Rec> list = new ArrayList<>();
        for (Rec c : channels.values()) {
            if (visible(r, c)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Integer.parseInt(a.get("zap")) - Integer.parseInt(b.get("zap")));
        int at = r.p("czap").matches("[0-9]{1,6}") ? Integer.parseInt(r.p("czap")) : 0;
        Rec found = null;
        for (Rec c : list) {
            int z = Integer.parseInt(c.get("zap"));
            if (r.p("mode").equals("next") && z > at && found == null
                    || r.p("mode").equals("prev") && z < at
                    || r.p("mode").equals("zapid") && z == at) {
                found = c;
            }
        }
        if (found == null && !list.isEmpty() && r.p("mode").equals("next")) {
            found = list.get(0);
        } else if (found == null && !list.isEmpty() && r.p("mode").equals("prev")) {
            found = list.get(list.size() - 1);
        }
        return one("channel", "channel_code", found == null ? "na" : found.get("code"),
                "zap", found == null ? "0" : found.get("zap"), "channel_name", found == null ? "" : found.get("name"));
    }

    Reply toggleChannelFav(Req r) {
        Rec c = channels.get(r.p("channel_code"));
        String result = "na";
        if (c != null && visible(r, c)) {
            result = r.u.favChannels.remove(c.get("code")) ? "rem" : "add";
            if (result.equals("add")) {
                r.u.favChannels.add(c.get("code"));
            }
        }
        return one("favaction", "favresult", result);
    }

    Reply sport(Req r) {
        X x = new X("sport");
        ZonedDateTime now = ZonedDateTime.now();
        DateTimeFormatter when = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
        for (Rec m : matches) {
            ZonedDateTime start = LocalDate.now().plusDays(Long.parseLong(m.get("day"))).atTime(LocalTime.parse(m.get("time")))
                    .atZone(ZoneId.systemDefault());
            ZonedDateTime end = start.plusHours(Long.parseLong(m.get("hours")));
            boolean active = !now.isBefore(start) && now.isBefore(end);
            String ch2 = m.get("channel2");
            String[] goals = m.get("score").isEmpty() ? new String[] {"", ""} : m.get("score").split("-");
            x.rec("match", "match_league", m.get("league"), "match_country", m.get("country"), "match_home", m.get("home"),
                    "match_away", m.get("away"), "match_home_logo", img("sport/" + m.get("home").replace(' ', '_') + ".png"),
                    "match_away_logo", img("sport/" + m.get("away").replace(' ', '_') + ".png"),
                    "match_date", start.format(when), "match_date_end", end.format(when),
                    "match_channel1", m.get("channel1"), "match_channel1_icon", img("tv/icon/" + m.get("channel1") + ".png"),
                    "match_channel2", ch2, "match_channel2_icon", ch2.equals("na") ? "na" : img("tv/icon/" + ch2 + ".png"),
                    "match_active", active ? "active" : "inactive", "match_title", m.get("title"),
                    "match_haslivescore", active && !m.get("score").isEmpty() ? "yes" : "na",
                    "match_home_goals", goals[0], "match_away_goals", goals[1]);
        }
        return x.reply();
    }

    /** A show with its start time (unix seconds). */
    record Slot(Rec show, long start) {
    }

    /** The shows of one channel on one day. */
    List<Slot> day(Rec c, LocalDate date) {
        List<Slot> out = new ArrayList<>();
        for (Rec s : c.kids) {
            out.add(new Slot(s, date.atTime(LocalTime.parse(s.get("at"))).atZone(ZoneId.systemDefault()).toEpochSecond()));
        }
        return out;
    }

    Rec showAt(Rec c, long time) {
        Rec found = null;
        for (Slot s : day(c, Instant.ofEpochSecond(time).atZone(ZoneId.systemDefault()).toLocalDate())) {
            if (s.start() <= time) {
                found = s.show();
            }
        }
        return found;
    }

    void show(X x, Rec c, Slot s, long now) {
        Rec show = s.show();
        long start = s.start();
        x.rec("show", "title_name_tha", show.get("title"), "desc", show.get("desc"), "start_time", start,
                "start_time_human", Instant.ofEpochSecond(start).atZone(ZoneId.systemDefault()).format(HM),
                "has_rerun", bit(show.get("rerun").equals("1") && start <= now), "channel_name", c.get("name"));
    }

    /** Now and the next two shows. */
    Reply nowPlaying(Req r) {
        Rec c = channels.get(r.p("channel"));
        X x = new X("epg");
        if (c == null) {
            return x.reply();
        }
        long now = Instant.now().getEpochSecond();
        List<Slot> shows = day(c, LocalDate.now());
        shows.addAll(day(c, LocalDate.now().plusDays(1)));
        int at = 0;
        for (int i = 0; i < shows.size(); i++) {
            if (shows.get(i).start() <= now) {
                at = i;
            }
        }
        for (int i = at; i < Math.min(at + 3, shows.size()); i++) {
            show(x, c, shows.get(i), now);
        }
        return x.reply();
    }

    /** The day of EPG that holds time. */
    Reply epgDay(Req r) {
        Rec c = channels.get(r.p("channel_code"));
        long now = Instant.now().getEpochSecond();
        long time = r.p("time").matches("[0-9]+") ? Long.parseLong(r.p("time")) : now;
        X x = new X("epg");
        if (c == null) {
            // the callers' "no EPG" form
            return x.rec("show", "title_name_tha", "", "start_time", "0", "start_time_human", "na", "has_rerun", "0",
                    "channel_name", "").reply();
        }
        for (Slot s : day(c, Instant.ofEpochSecond(time).atZone(ZoneId.systemDefault()).toLocalDate())) {
            show(x, c, s, now);
        }
        return x.reply();
    }

    Reply reminder(Req r) {
        boolean ok = channels.containsKey(r.p("channel_code")) && r.p("epg_time").matches("[0-9]+");
        if (ok) {
            r.u.reminders.add(r.p("epg_time") + " " + r.p("channel_code") + " " + r.p("epg_desc"));
        }
        return one("reminder", "result", ok ? "ok" : "na");
    }

    // ---- movies and series ----

    Reply movieList(Req r, boolean privateSection) {
        X x = new X("movies");
        for (Rec m : movies.values()) {
            if (m.has("cats", r.p("catid")) && m.isPrivate() == privateSection && visible(r, m)) {
                movie(x, r, m);
            }
        }
        return x.reply();
    }

    static String pick(String asked, String preferred, List<String> available) {
        if (available.contains(asked)) {
            return asked;
        }
        if (available.contains(preferred)) {
            return preferred;
        }
        return available.isEmpty() ? "" : available.get(0);
    }

    /** vod/play_uptv for vod_type movie, series (an episode id) or xxx. */
    Reply playVod(Req r) {
        String type = r.p("vod_type"), id = r.p("vod_content_id");
        Rec content = null, episode = null;
        if (type.equals("series") && episodes.containsKey(id)) {
            content = episodes.get(id)[0];
            episode = episodes.get(id)[1];
        } else if (type.equals("movie") || type.equals("xxx")) {
            content = movies.get(id);
            if (content != null && content.isPrivate() != type.equals("xxx")) {
                content = null;
            }
        }
        boolean ok = content != null && visible(r, content) && entitled(r.u, content.get("package"));
        X x = new X("play").rec("user", "has_package", bit(ok), "ip", r.ip);
        if (!ok) {
            return x.rec("movie", "title", "", "lastpos", "0", "crypt_url", crypt(""), "res", "", "res_selected", "",
                    "audio", "", "audio_full", "", "audio_selected", "", "subs_available", "", "subs_selected", "").reply();
        }
        List<String> res = content.list("res"), audio = content.list("audio"), subs = content.list("subs");
        String lang = setting(r.u, "preflang").equals("Thai") ? "th" : "en";
        String sub = setting(r.u, "prefsub").equals("Thai") ? "th" : "en";
        String resSel = pick(r.p("res"), setting(r.u, "qv"), res);
        String audioSel = pick(r.p("vod_sound"), lang, audio);
        String subsSel = subs.contains(r.p("subs")) || r.p("subs").equals("off") ? r.p("subs") : subs.contains(sub) ? sub : "off";
        String title = episode == null ? content.get("name")
                : content.get("name") + " S" + episode.get("season") + "E" + episode.get("number") + " " + episode.get("title");
        long lastpos = episode == null ? moviePos(r.u, content) : r.u.episodePos.getOrDefault(id, 0L);
        String url = base + "/media/vod/" + type + "/" + id + "/" + resSel + "/" + audioSel + "/" + subsSel + "/index.m3u8";
        return x.rec("movie", "title", title, "lastpos", lastpos, "crypt_url", crypt(url), "clear_url", url,
                "res", String.join(",", res), "res_selected", resSel, "audio", String.join(",", audio),
                "audio_full", labels(content, "audio", true), "audio_selected", label(audioSel, true),
                "subs_available", subs.isEmpty() ? "" : "off," + String.join(",", subs), "subs_selected", subsSel).reply();
    }

    Reply moviePosition(Req r, boolean privateSection) {
        Rec m = movies.get(r.p("movie_code"));
        boolean ok = m != null && m.isPrivate() == privateSection && r.p("movie_lastposition").matches("[0-9]+");
        if (ok) {
            r.u.moviePos.put(posKey(m), Long.parseLong(r.p("movie_lastposition")));
            touch(r.u, posKey(m));
        }
        return one("listener", "result", ok ? "ok" : "na");
    }

    Reply setFav(Req r, Set<String> favs, Map<String, Rec> known, String param) {
        String code = r.p(param), mode = r.p("mode");
        boolean ok = known.containsKey(code) && (mode.equals("add") || mode.equals("rem"));
        if (ok && mode.equals("add")) {
            favs.add(code);
        } else if (ok) {
            favs.remove(code);
        }
        return one("favaction", "favresult", ok ? mode : "na");
    }

    Reply serieList(Req r) {
        X x = new X("serielist");
        for (Rec s : series.values()) {
            if (s.has("cats", r.p("catid"))) {
                serie(x, r, s);
            }
        }
        return x.reply();
    }

    /** series/get/latest (the rerun series) and series/get/episodes/latest (the others), newest episode first. */
    Reply latestSeries(Req r, boolean reruns) {
        List<Rec> list = new ArrayList<>();
        for (Rec s : series.values()) {
            boolean rerun = s.get("cats").contains("cat_rerun");
            if (rerun == reruns) {
                list.add(s);
            }
        }
        list.sort((a, b) -> newestEpisode(b).get("added").compareTo(newestEpisode(a).get("added")));
        X x = new X("serielist");
        for (Rec s : list) {
            serie(x, r, s);
        }
        return x.reply();
    }

    Reply episodeList(Req r) {
        Rec s = series.get(r.p("serie_code"));
        X x = new X("episodes");
        if (s == null) {
            return x.reply();
        }
        for (Rec e : s.kids) {
            if (e.get("season").equals(r.p("season"))) {
                String id = e.get("id");
                x.rec("episode", "ep_id", id, "ep_number", e.get("number"), "ep_title", e.get("title"),
                        "ep_subtitles", labels(s, "subs", false), "ep_audios", labels(s, "audio", true),
                        "ep_thumbnail", img("series/thumbs/" + s.get("code") + "/S" + e.get("season") + "/E" + e.get("number")
                                + ".jpg"),
                        "available_res", s.get("res"), "episode_lastposition", r.u.episodePos.getOrDefault(id, 0L),
                        "ep_duration", e.get("duration"), "has_mkv", s.get("has_mkv"));
            }
        }
        return x.reply();
    }

    Rec findEpisode(Rec s, String season, String number) {
        for (Rec e : s == null ? List.<Rec>of() : s.kids) {
            if (e.get("season").equals(season) && e.get("number").equals(number)) {
                return e;
            }
        }
        return null;
    }

    /** Whether the previous or next episode exists: "yes" with its id, else "no". */
    Reply episodeCheck(Req r) {
        Rec e = findEpisode(series.get(r.p("serie_code")), r.p("season"), r.p("episode"));
        return one("ep_valid", "ep_result", e == null ? "no" : "yes", "ep_id", e == null ? "na" : e.get("id"));
    }

    Reply resume(Req r) {
        Rec s = series.get(r.p("serie_code"));
        String id = r.u.resume.get(r.p("serie_code"));
        Rec e = id != null ? episodes.get(id)[1] : s != null ? findEpisode(s, "1", "1") : null;
        if (e == null) {
            return one("resume", "season", "1", "episode", "1", "episode_id", "na", "last_position", "0");
        }
        return one("resume", "season", e.get("season"), "episode", e.get("number"), "episode_id", e.get("id"),
                "last_position", r.u.episodePos.getOrDefault(e.get("id"), 0L));
    }

    Reply episodePosition(Req r) {
        Rec s = series.get(r.p("serie_code"));
        Rec e = findEpisode(s, r.p("serie_season"), r.p("serie_episode"));
        boolean ok = e != null && r.p("episode_lastposition").matches("[0-9]+");
        if (ok) {
            r.u.episodePos.put(e.get("id"), Long.parseLong(r.p("episode_lastposition")));
            r.u.resume.put(s.get("code"), e.get("id"));
            touch(r.u, "serie:" + s.get("code"));
        }
        return one("listener", "result", ok ? "ok" : "na");
    }

    boolean trailerExists(String id) {
        if (id.isEmpty() || id.equalsIgnoreCase("na") || id.equals("xxx")) {
            return false;
        }
        return find(movies.values(), "youtube", id) != null || find(series.values(), "youtube", id) != null;
    }

    Reply trailer(Req r) {
        String id = r.p("videoid");
        if (!trailerExists(id)) {
            return one("error", "result", "no trailer");
        }
        return new X("trailer").el("url", base + "/media/trailer/" + id + ".mp4").reply();
    }

    // ---- settings ----

    static Rec find(Iterable<Rec> list, String attr, String value) {
        for (Rec r : list) {
            if (r.get(attr).equals(value)) {
                return r;
            }
        }
        return null;
    }

    /** settings/ reads the user's settings; with set=1 it stores res_v3, server_v3, qv or sv. */
    Reply settings(Req r) {
        if (r.p("set").equals("1")) {
            String saved = "na";
            Map<String, List<Rec>> keys = Map.of("res_v3", tvQualities, "server_v3", isps, "qv", vodQualities, "sv", vodServers);
            for (Map.Entry<String, List<Rec>> k : keys.entrySet()) {
                String v = r.p(k.getKey());
                if (!v.isEmpty() && find(k.getValue(), "id", v) != null) {
                    r.u.settings.put(k.getKey(), v);
                    saved = "ok";
                }
            }
            return one("saved", "status", saved);
        }
        return one("result",
                "v3_server", find(isps, "id", setting(r.u, "server_v3")).get("name"),
                "v3_res", find(tvQualities, "id", setting(r.u, "res_v3")).get("name"),
                "vod_server", find(vodServers, "id", setting(r.u, "sv")).get("name"),
                "vod_default_res", find(vodQualities, "id", setting(r.u, "qv")).get("name"),
                "vod_default_audio", setting(r.u, "preflang"), "vod_default_subs", setting(r.u, "prefsub"));
    }

    Reply setPref(Req r, String key, String... allowed) {
        boolean ok = Arrays.asList(allowed).contains(r.p("lang"));
        if (ok) {
            r.u.settings.put(key, r.p("lang"));
        }
        return one("saved", "status", ok ? "ok" : "na");
    }

    static Reply options(List<Rec> list, String root, String tag, String idTag, String nameTag) {
        X x = new X(root);
        for (Rec o : list) {
            x.rec(tag, idTag, o.get("id"), nameTag, o.get("name"));
        }
        return x.reply();
    }

    Reply speedtestList(Req r) {
        X x = new X("speedtest");
        for (Rec s : speedtests) {
            x.rec("server", "server_id", s.get("id"), "server_name", s.get("name"),
                    "server_url", base + "/media/speedtest/" + s.get("id") + ".bin");
        }
        return x.reply();
    }

    // ---- billing: unpaid unless a test has set the user paid ----

    Reply packageList(Req r) {
        X x = new X("packagelist");
        for (Rec p : packages.values()) {
            x.rec("package", "package_code", p.get("code"), "package_price", p.get("price"),
                    "package_image", img("packages/" + p.get("code") + ".png"), "package_title_th", p.get("title_th"),
                    "package_title_en", p.get("title_en"), "package_desc_th", p.get("desc_th"),
                    "package_desc_en", p.get("desc_en"));
        }
        return x.reply();
    }

    Reply buyPackage(Req r) {
        String code = r.p("package_code");
        String result = "done";
        if (!packages.containsKey(code)) {
            result = "Package not found";
        } else if (!r.u.paid) {
            result = "unpaid";
        } else {
            LocalDate end = r.u.packages.get(code);
            LocalDate from = end == null || end.isBefore(LocalDate.now()) ? LocalDate.now() : end;
            r.u.packages.put(code, from.plusMonths(1));
        }
        return one("buypack", "result", result);
    }

    /** Coupon and TrueMoney submit: callers read data or udata, result or status. */
    Reply payment(Req r) {
        String result = r.p("code").isEmpty() ? "Please enter a code" : r.u.paid ? "ok" : "not accepted";
        return new X("payment").rec("data", "result", result, "status", result)
                .rec("udata", "result", result, "status", result).reply();
    }

    Reply trueMoneyStatus(Req r) {
        boolean paid = r.u != null && r.u.paid && !r.p("code").isEmpty();
        return one("data", "result", paid ? "paid" : "unpaid", "status", paid ? "ok" : "not accepted");
    }

    Reply bankList(Req r) {
        X x = new X("banks");
        for (Rec b : banks) {
            x.el("bank", b.get("name"));
        }
        return x.reply();
    }

    Reply bankSubmit(Req r) {
        String result;
        if (!r.p("amount").matches("[0-9]+(\\.[0-9]+)?") || r.p("date").isEmpty() || !r.p("time").matches("[0-9]{1,2}:[0-9]{2}")
                || find(banks, "name", r.p("bank")) == null) {
            result = "Please fill in amount, date, time and bank";
        } else {
            result = r.u.paid ? "ok" : "not accepted";
        }
        return one("data", "result", result);
    }

    // ---- version, files and media ----

    Reply version() {
        X x = new X("version").rec("app", "last_version", config.get("last_version"), "changelog", config.get("changelog"));
        for (int i = 1; i <= Integer.parseInt(config.get("backgrounds")); i++) {
            x.el("bg", img("bg/" + i + ".jpg"));
        }
        for (int i = 1; i <= Integer.parseInt(config.get("posters")); i++) {
            x.el("poster", img("poster/" + i + ".jpg"));
        }
        for (int i = 1; i <= Integer.parseInt(config.get("musics")); i++) {
            x.el("music", base + "/media/music/theme" + i + ".mp3");
        }
        return x.reply();
    }

    /** Streams (an HLS playlist and its segment), trailers, music and the speed-test file. */
    Reply media(String path) {
        String[] p = path.split("/");
        int size = Integer.parseInt(config.get("media_size"));
        if (path.endsWith(".ts")) {
            // MPEG-TS null packets
            byte[] ts = new byte[size / 188 * 188];
            for (int i = 0; i < ts.length; i += 188) {
                Arrays.fill(ts, i, i + 188, (byte) 0xFF);
                ts[i] = 0x47;
                ts[i + 1] = 0x1F;
                ts[i + 3] = 0x10;
            }
            return new Reply(200, "video/mp2t", ts);
        }
        if (path.endsWith("index.m3u8")) {
            boolean live = p[0].equals("live");
            // the data maps are not changed after the start, so no lock is needed here
            Rec c = live || p[0].equals("rerun") ? channels.get(p[1]) : null;
            boolean exists = c != null ? !c.get("status").equals("0") || !live
                    : p[0].equals("vod") && p.length > 2 && (movies.containsKey(p[2]) || episodes.containsKey(p[2]));
            if (!exists) {
                return text(404, "stream off air");
            }
            String list = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\nseg0.ts\n"
                    + (live ? "" : "#EXT-X-ENDLIST\n");
            return new Reply(200, "application/vnd.apple.mpegurl", list.getBytes(StandardCharsets.UTF_8));
        }
        if (p[0].equals("trailer") && p.length == 2 && trailerExists(p[1].replaceFirst("\\.mp4$", ""))) {
            return bytes("video/mp4", 'T', size);
        }
        if (p[0].equals("music") && p.length == 2) {
            return bytes("audio/mpeg", 'M', size);
        }
        if (p[0].equals("speedtest") && p.length == 2 && find(speedtests, "id", p[1].replaceFirst("\\.bin$", "")) != null) {
            return bytes("application/octet-stream", 'S', Integer.parseInt(config.get("speedtest_size")));
        }
        return text(404, "no such file: " + path);
    }

    /** size bytes of a repeating pattern that starts with the given mark. */
    static Reply bytes(String type, char mark, int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i % 251);
        }
        b[0] = (byte) mark;
        return new Reply(200, type, b);
    }

    /** The placeholder image: a plain grey 160x90 picture. */
    static byte[] image(String format) throws IOException {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 160; x++) {
                img.setRGB(x, y, x < 4 || y < 4 || x > 155 || y > 85 ? 0x555555 : 0x9A9A9A);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
