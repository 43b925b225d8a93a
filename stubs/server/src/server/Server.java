/*
 * Backend replacement for the app's server (a stand-in: the real server cannot be had).
 * A small working HTTP server on the JDK's com.sun.net.httpserver and Gson. It listens on
 * 127.0.0.1 (port from the system property server.port, default 18080), routes every endpoint the
 * app's Retrofit interfaces and legacy HttpClient screens call to the in-memory state in Store,
 * Clans and Legacy, checks the Bearer token per call, and serves the placeholder PNG images, short
 * silent sounds, uploaded files (also those the S3 stand-in puts under s3/<key>) and the
 * terms/privacy pages the app loads.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class Server {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** All state operations run under this one lock. */
    private static final Object LOCK = new Object();
    /** Kept in the system properties, which every class loader of the JVM shares (Robolectric reloads classes). */
    private static final String RUNNING = "server.running", RESET_HOOK = "server.reset.hook";
    private static final List<Route> ROUTES = new ArrayList<>();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    static volatile Store st;
    static volatile Clans clans;
    static volatile Legacy legacy;

    private Server() {
    }

    // ------------------------------------------------------------------ public API

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        Map<Object, Object> props = System.getProperties();
        synchronized (props) {
            if (props.get(RUNNING) != null) return;
            System.setProperty("java.awt.headless", "true");
            reload();
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
                http.createContext("/", Server::handle);
                http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }));
                // Started from a daemon thread so the dispatcher thread is a daemon too and never
                // keeps a test JVM alive.
                Thread starter = new Thread(http::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("cannot listen on 127.0.0.1:" + port(), e);
            }
            props.put(RUNNING, Boolean.TRUE);
            props.put(RESET_HOOK, (Runnable) Server::reload);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Server listening on " + baseUrl());
        Thread.currentThread().join();
    }

    /** Restores the seeded state of the running server (whichever class loader started it). */
    public static void reset() {
        Object hook = System.getProperties().get(RESET_HOOK);
        if (hook instanceof Runnable) ((Runnable) hook).run();
    }

    public static int port() {
        return Integer.parseInt(System.getProperty("server.port", "18080"));
    }

    /** The base URL the app's "api" resource points at, e.g. http://127.0.0.1:18080/ */
    public static String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private static void reload() {
        synchronized (LOCK) {
            Store s = new Store(loadSeed());
            st = s;
            clans = new Clans(s);
            legacy = new Legacy(s);
        }
    }

    private static JsonObject loadSeed() {
        try {
            String path = System.getProperty("server.seed");
            if (path != null) return parse(Files.newBufferedReader(Path.of(path)));
            InputStream in = Server.class.getResourceAsStream("/seed.json");
            if (in != null) return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            return parse(Files.newBufferedReader(Path.of("stubs/server/seed.json")));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed", e);
        }
    }

    private static JsonObject parse(Reader reader) throws IOException {
        try (Reader r = reader) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ------------------------------------------------------------------ routing table

    static {
        // account and auth
        on("POST", "api/user", r -> st.register(r.p("facebook_id"), r.p("email"), r.p("password")));
        on("POST", "api/auth/login", r -> st.login(r.p("email"), r.p("password")));
        on("POST", "api/auth/login/facebook", r -> st.facebookLogin(r.p("facebook_id"), r.p("email")));
        on("PUT", "api/auth/password/reset", r -> st.passwordReset(r.p("email")));
        on("POST", "api/user/{}/autologin", r -> st.autologin(self(r), r.token));
        on("GET", "api/app/version", r -> Map.of());
        on("GET", "api/user/{}/profile", r -> st.contact(self(r)));
        on("POST", "api/user/{}/profile/set", r -> st.setContact(self(r), r.p("name"), r.p("tel"), r.p("message"), r.p("email")));
        on("DELETE", "api/user/{}", r -> {
            Map<String, Object> out = st.deactivate(self(r));
            clans.removeUser(r.id(0));
            legacy.removeUser(r.id(0));
            return out;
        });
        on("GET", "api/user/{}/setting", r -> st.setting(self(r)));
        on("POST", "api/user/{}/notification", r -> st.setNotification(self(r), r.pi("notification", 1)));
        on("POST", "api/user/{}/logout", r -> st.logout(self(r), r.token));
        on("POST", "api/user/{}/email/auth", r -> st.emailAuth(self(r)));
        on("GET", "email/confirm/*", r -> html(st.confirmEmail(r.s(0)) ? "E-mail confirmed" : "Unknown link",
                "<p>You can go back to the app.</p>"));
        on("GET", "api/user/{}/coin", r -> st.coin(self(r)));
        on("GET", "api/user/{}/coin/history", r -> st.coinHistory(self(r), r.pi("page", 0)));
        // user pages, collections, ranks
        on("GET", "api/user/{}", r -> st.userPage(r.uid, r.id(0)));
        on("GET", "api/user/{}/collections", r -> st.userCollections(r.uid, r.id(0), r.pi("page", 0), r.pi("page_count", 20)));
        on("GET", "api/user/{}/collections/{}/cards", r -> st.userCollectionCards(r.id(0), r.id(1)));
        on("POST", "api/user/{}/profile/picture", r -> st.setPicture(self(r), r.p("picture")));
        on("GET", "api/user/{}/ranks", r -> st.ranks(r.id(0), r.pi("page", 0), r.pi("page_count", 20)));
        on("GET", "api/collections", r -> st.collections(r.list("groups[]"), r.pi("page", 0), r.pi("page_count", 10)));
        // store
        on("GET", "api/store", r -> st.store(r.qi("pack_version"), r.qi("artist"), r.uid));
        on("GET", "api/store/packs/active", r -> st.packList(true, r.qi("pack_version"), r.pi("page", 0), r.qi("artist"), r.uid));
        on("GET", "api/store/packs/ended", r -> st.packList(false, r.qi("pack_version"), r.pi("page", 0), r.qi("artist"), r.uid));
        on("GET", "api/user/{}/store/packs", r -> st.packList(true, r.qi("pack_version"), r.pi("page", 0), null, r.id(0)));
        on("GET", "api/user/{}/store/packs/{}", r -> st.pack(r.id(0), r.id(1)));
        on("POST", "api/user/{}/collection/{}/packs/{}/purchase", r -> st.purchase(self(r), r.id(1), r.id(2), r.pi("card_count", 1)));
        for (String row : new String[]{"new", "popular", "recommended", "unique", "normal", "ending"}) {
            on("GET", "api/store/" + row, r -> st.row(row, r.qi("artist"), r.list("c[]"), r.uid));
        }
        on("GET", "api/store/trading", r -> st.trading(r.qi("artist"), r.list("c[]"), r.uid));
        on("GET", "api/store/artists", r -> st.artists(r.pi("page", 0)));
        on("GET", "api/store/lucky", r -> st.lucky(r.uid));
        on("POST", "api/store/lucky/draw", r -> st.luckyDraw(me(r), r.pi("price", -1)));
        on("POST", "api/store/lucky/refresh", r -> st.luckyRefresh(me(r)));
        // trade
        on("GET", "api/user/{}/store/trade/cards", r -> st.myCards(self(r), r.pi("page", 0)));
        on("GET", "api/user/{}/store/trade/onsale/my", r -> st.myListings(self(r), 0, r.pi("page", 0)));
        on("GET", "api/user/{}/store/trade/soldout/my", r -> st.myListings(self(r), 1, r.pi("page", 0)));
        on("GET", "api/user/{}/store/trade/onsale", r -> st.onSale(self(r), r.pi("page", 0), r.qi("sortBy"), r.p("filter"),
                r.qi("have"), r.qi("level"), r.list("g[]"), r.list("p[]"), r.list("c[]")));
        on("POST", "api/store/trade/search", r -> Map.of());
        on("POST", "api/store/trade/tags/search", r -> st.tagSearch(me(r)));
        on("GET", "api/store/trade/main", r -> Map.of());
        on("GET", "api/user/{}/store/trade/cards/{}", r -> st.card(self(r), r.id(1)));
        on("GET", "api/user/{}/store/trade/history/{}", r -> st.history(self(r), r.id(1)));
        on("DELETE", "api/user/{}/store/trade/history/{}", r -> st.hideHistory(self(r), r.id(1)));
        on("POST", "api/user/{}/store/trade/card_issued/{}", r -> st.sell(self(r), r.id(1), r.pi("COIN_PRICE", 0)));
        on("DELETE", "api/user/{}/store/trade/card_issued/{}", r -> st.stopSelling(self(r), r.id(1)));
        on("POST", "api/store/trade/history/{}/purchase", r -> st.buy(me(r), r.id(0)));
        // displays
        on("GET", "api/user/{}/display", r -> st.display(r.uid, r.id(0)));
        on("POST", "api/user/{}/display", r -> st.saveDisplay(self(r), r.p("objects"), r.p("bgColor")));
        on("POST", "api/user/{}/display/message", r -> st.saveMessage(self(r), r.p("message")));
        on("POST", "api/user/{}/display/like", r -> st.like(me(r), r.id(0), true));
        on("DELETE", "api/user/{}/display/like", r -> st.like(me(r), r.id(0), false));
        on("GET", "api/user/{}/display/cards", r -> st.displayCards(self(r), r.pi("page", 0)));
        // challenges, point shop, subscription
        on("GET", "api/challenge", r -> st.challenges(me(r)));
        on("POST", "api/challenge/claim/{}", r -> st.claim(me(r), r.id(0)));
        on("GET", "api/user/{}/pointshop", r -> st.pointShop(self(r)));
        on("POST", "api/user/{}/freecoin", r -> st.freeCoin(self(r)));
        on("POST", "api/user/{}/pointshop/purchase", r -> st.purchasePoints(self(r), r.p("purchase_token"), r.p("sku")));
        on("GET", "api/subscription", r -> st.subscription(me(r)));
        // clans
        on("GET", "api/community", r -> clans.mine(me(r)));
        on("GET", "api/community/search", r -> clans.search(r.uid, r.p("text"), r.pi("page", 0), r.pi("page_count", 20)));
        on("GET", "api/community/ranking", r -> clans.ranking(r.uid, r.pi("page", 0), r.pi("page_count", 20)));
        on("GET", "api/community/applied", r -> clans.applied(me(r)));
        on("GET", "api/community/{}", r -> clans.get(r.uid, r.id(0)));
        on("POST", "api/community/create", r -> clans.create(me(r), r.p("name"), r.p("desc"), r.pi("artist_id", 0)));
        on("POST", "api/community/edit", r -> clans.edit(me(r), r.pi("id", 0), r.p("name"), r.p("desc"), r.qi("artist_id"), r.p("image_url")));
        on("POST", "api/community/apply/{}", r -> clans.apply(me(r), r.id(0)));
        on("POST", "api/community/cancel/{}", r -> clans.cancel(me(r), r.id(0)));
        on("POST", "api/community/withdraw/{}", r -> clans.withdraw(me(r), r.id(0)));
        on("POST", "api/community/approve/{}", r -> clans.approve(me(r), r.id(0)));
        on("POST", "api/community/reject/{}", r -> clans.reject(me(r), r.id(0)));
        on("POST", "api/community/kick/{}", r -> clans.kick(me(r), r.id(0)));
        on("POST", "api/community/checkin", r -> clans.checkIn(me(r)));
        on("POST", "api/community/deactivate", r -> clans.deactivate(me(r)));
        // legacy screens (session_id is the user id; no token)
        on("GET", "legacy/user/follow/out_following", r -> legacy.follows(true, r.pi("session_id", 0), r.pi("user_id", 0), r.pi("p", 1), r.p("q")));
        on("GET", "legacy/user/follow/out_follower", r -> legacy.follows(false, r.pi("session_id", 0), r.pi("user_id", 0), r.pi("p", 1), r.p("q")));
        on("POST", "legacy/user/follow", r -> legacy.toggleFollow(r.pi("user_id", 0), r.pi("target_user_id", 0)));
        on("GET", "legacy/post/out_id", r -> legacy.post(r.pi("session_id", 0), r.pi("id", 0), r.pi("p", 1)));
        on("GET", "legacy/post/comment/out_post", r -> legacy.comments(r.pi("post_id", 0), r.pi("limit", 20), r.pi("p", 1)));
        on("POST", "legacy/post/comment/insert", r -> legacy.addComment(r.pi("post_id", 0), r.pi("user_id", 0), r.p("content")));
        on("POST", "legacy/post/insert", r -> legacy.savePost(r.pi("user_id", 0), r.pi("id", 0), r.form));
        on("POST", "legacy/upload", r -> legacy.upload(r.contentType, r.body));
        on("GET", "legacy/files/*", r -> legacy.file(r.s(0)));
        on("GET", "legacy/page/out_all", r -> legacy.notices(r.pi("p", 1), r.pi("limit", 20), r.qi("group"), r.qi("state")));
        // static content
        on("GET", "img/*/*", r -> image(r.s(0), r.s(1)));
        on("PUT", "s3/**", r -> {
            st.s3Files.put(r.s(0), new Raw(200, r.contentType, r.body));
            return Map.of();
        });
        on("GET", "s3/**", r -> {
            Raw file = st.s3Files.get(r.s(0));
            if (file == null) throw err(404, "Unknown file.");
            return file;
        });
        on("GET", "sound/*", r -> new Raw(200, "audio/wav", silentWav()));
        on("GET", "terms/*", r -> html("Terms of service", "<p>These terms govern the use of the card collecting app. "
                + "Cards, coins and packs have no cash value.</p><p>Language: " + esc(r.s(0)) + "</p>"));
        on("GET", "privacy/*", r -> html("Privacy policy", "<p>We keep your e-mail address, your profile and your "
                + "collection to run the service. We do not sell your data.</p><p>Language: " + esc(r.s(0)) + "</p>"));
    }

    private static void on(String method, String pattern, Handler h) {
        ROUTES.add(new Route(method, pattern.split("/"), h));
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private record Route(String method, String[] parts, Handler h) {
        /** "{}" matches a number, "*" one part and a last "**" the rest of the path (one or more parts). */
        List<String> match(String method, String[] path) {
            boolean rest = parts[parts.length - 1].equals("**");
            if (!this.method.equals(method) || (rest ? path.length < parts.length : path.length != parts.length)) return null;
            List<String> wild = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("**")) {
                    wild.add(String.join("/", Arrays.copyOfRange(path, i, path.length)));
                } else if (parts[i].equals("{}")) {
                    if (!path[i].matches("-?\\d{1,9}")) return null;
                    wild.add(path[i]);
                } else if (parts[i].equals("*")) {
                    wild.add(path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return null;
                }
            }
            return wild;
        }
    }

    /** A non-JSON answer. */
    record Raw(int status, String contentType, byte[] body) {
    }

    /** A refused call: non-2xx with {"msg": ...}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static ApiError err(int status, String msg) {
        return new ApiError(status, msg);
    }

    /** One request: path wildcards, query and form values (a key may repeat), the token's user. */
    static final class Req {
        final Map<String, List<String>> query = new HashMap<>(), form = new HashMap<>();
        List<String> wild;
        String token, contentType;
        Integer uid;
        byte[] body;

        int id(int i) {
            return Integer.parseInt(wild.get(i));
        }

        String s(int i) {
            return wild.get(i);
        }

        /** The value from the form, else from the query. */
        String p(String k) {
            List<String> v = form.containsKey(k) ? form.get(k) : query.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        Integer qi(String k) {
            String v = p(k);
            if (v == null || v.isEmpty()) return null;
            try {
                return Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw err(400, "Invalid value for " + k);
            }
        }

        int pi(String k, int def) {
            Integer v = qi(k);
            return v == null ? def : v;
        }

        List<String> list(String k) {
            List<String> v = form.containsKey(k) ? form.get(k) : query.get(k);
            return v == null ? null : v;
        }
    }

    /** The logged-in caller, or 401. */
    static int me(Req r) {
        if (r.uid == null) throw err(401, "Please sign in again.");
        return r.uid;
    }

    /** The logged-in caller, who must be the user in the path. */
    static int self(Req r) {
        int u = me(r);
        if (u != r.id(0)) throw err(403, "This belongs to another user.");
        return u;
    }

    // ------------------------------------------------------------------ HTTP

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req r = new Req();
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            parseForm(ex.getRequestURI().getRawQuery(), r.query);
            r.body = ex.getRequestBody().readAllBytes();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.form);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length; i++) parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
            Route route = null;
            for (Route candidate : ROUTES) {
                List<String> wild = candidate.match(ex.getRequestMethod(), parts);
                if (wild != null) {
                    route = candidate;
                    r.wild = wild;
                    break;
                }
            }
            if (route == null) throw err(404, "Not found");
            synchronized (LOCK) {
                r.uid = st.userForToken(r.token);
                out = route.h.handle(r);
            }
        } catch (ApiError e) {
            status = e.status;
            out = Map.of("msg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Map.of("msg", "Server error");
        }
        byte[] body;
        String type;
        if (out instanceof Raw raw) {
            status = raw.status;
            body = raw.body;
            type = raw.contentType;
        } else {
            body = GSON.toJson(out == null ? Map.of() : out).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseForm(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    // ------------------------------------------------------------------ JSON and other helpers

    /** An ordered JSON object from key/value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** Page {@code page} (from 0) of {@code size} items. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0 || page < 0) return new ArrayList<>();
        int from = (int) Math.min((long) page * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    /** URL of a placeholder image on this server. */
    static String img(String kind, int id) {
        return baseUrl() + "img/" + kind + "/" + id + ".png";
    }

    /** Makes a seed path such as "sound/x.wav" absolute on this server. */
    static String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : baseUrl() + path;
    }

    static String local(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Whole seconds left until {@code end}, never negative. */
    static long secondsUntil(long end) {
        return Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Raw html(String title, String bodyHtml) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + bodyHtml + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A small solid-colour PNG, one colour per kind and id. */
    private static Raw image(String kind, String file) {
        byte[] png = IMAGES.computeIfAbsent(kind + "/" + file, key -> {
            boolean tall = kind.equals("card") || kind.equals("thumb") || kind.equals("cardback") || kind.equals("pack");
            BufferedImage image = new BufferedImage(tall ? 60 : 64, tall ? 84 : 64, BufferedImage.TYPE_INT_RGB);
            float hue = (key.hashCode() & 0xffff) / 65536f;
            int rgb = Color.HSBtoRGB(hue, 0.45f, 0.9f);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", bytes);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        });
        return new Raw(200, "image/png", png);
    }

    /** 0.1 s of silence, 8 kHz 8-bit mono. */
    private static byte[] silentWav() {
        int n = 800;
        byte[] b = new byte[44 + n];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + n).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes()).putInt(n);
        java.util.Arrays.fill(b, 44, b.length, (byte) 128);
        return b;
    }
}
