// Stand-in for the app's backend: HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80 serving the routes of
// shared/api.md (by path, for every host) and the files of stubs/backend/files/ behind signed, expiring URLs.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The backend stand-in. {@link #main} runs it on its own; tests use {@link #start()}, {@link #reset()}, {@link #stop()},
 * {@link #mailbox()} and {@link #setUrlLifetimeSeconds(long)}. Its folder (seed.json, files/, server.p12) is
 * -Dbackend.dir, else the folder of -Djdk.net.hosts.file when it holds seed.json, else stubs/backend.
 */
public final class Backend {
    /** A mail the backend "sent" (forgot password): to whom, and what it says. */
    public record Mail(String username, String email, String subject, String text, String tempPassword) {}

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Path DIR = backendDir();
    static final String ORIGIN = "https://backend.example", V1 = "/api/mobile/v1";
    static final long DEFAULT_URL_LIFETIME = 3600;
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern FILE_NAME = Pattern.compile("^[A-Za-z0-9_-][A-Za-z0-9._-]*$"), RANGE = Pattern.compile("^bytes=(\\d*)-(\\d*)$");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final byte[] KEY = new byte[32];
    private static final Object LOCK = new Object(); // guards store
    private static volatile long urlLifetimeSeconds = DEFAULT_URL_LIFETIME;
    private static Store store;
    private static Backend running;
    private static final Map<String, Map<String, String>> HEADERS = new java.util.concurrent.ConcurrentHashMap<>(), // "GET /api/..." -> headers
            FORMS = new java.util.concurrent.ConcurrentHashMap<>(); // "PATCH /api/..." -> form fields

    static { new SecureRandom().nextBytes(KEY); }

    private record Route(String method, Pattern path, boolean auth, BiFunction<Store, Store.Call, Object> handler) {}

    private static Route r(String method, String path, boolean auth, BiFunction<Store, Store.Call, Object> handler) {
        return new Route(method, Pattern.compile(V1 + path), auth, handler);
    }

    private static final List<Route> ROUTES = List.of(
            r("POST", "/public/login", false, Store::login),
            r("PATCH", "/public/forget-password", false, Store::forgetPassword),
            r("PATCH", "/public/reset-password", false, Store::resetPassword),
            r("POST", "/public/register", false, Store::register), // ignores its "Bearer null"
            r("GET", "/home", true, Store::home),
            r("POST", "/course-enrollments", true, Store::enroll),
            r("GET", "/courses/([^/]+)/chapters", true, Store::chapters),
            r("GET", "/chapters/([^/]+)/sub-chapters", true, Store::subChapters),
            r("GET", "/chapters/([^/]+)/sub-chapters/([^/]+)", true, Store::subChapter),
            r("GET", "/chapters/([^/]+)/exercises", true, Store::exercises),
            r("GET", "/chapters/([^/]+)/faqs", true, Store::faqs),
            r("GET", "/courses/([^/]+)/exams", true, Store::exams),
            r("GET", "/diaries", true, Store::diaries),
            r("GET", "/assignments", true, Store::assignments),
            r("GET", "/announcements", true, Store::announcements),
            r("GET", "/profile/info", true, Store::getProfile),
            r("PATCH", "/profile/info", true, Store::updateProfile),
            r("PATCH", "/profile/password", true, Store::changePassword),
            r("GET", "/grades", true, Store::grades),
            r("PATCH", "/device-info", true, Store::deviceInfo),
            r("PATCH", "/profile/grade", true, Store::setGrade),
            r("PATCH", "/profile/logout", true, Store::logout),
            r("DELETE", "/profile", true, Store::deleteAccount),
            r("GET", "/files/([^/]+)/refresh-url", true, Store::refresh));

    private final ExecutorService pool;
    private final HttpServer http;
    private final HttpsServer https;

    private Backend() throws IOException, java.security.GeneralSecurityException {
        pool = Executors.newCachedThreadPool(task -> { Thread t = new Thread(task, "backend"); t.setDaemon(true); return t; });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        } catch (IOException e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("server.p12"))) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    // ---- public API ----

    /** Starts the backend on ports 443 and 80 (state: the seed, unless already loaded); idempotent. */
    public static synchronized Backend start() {
        synchronized (LOCK) { if (store == null) store = load(); }
        if (running == null) {
            try { running = new Backend(); } catch (IOException e) { throw new UncheckedIOException(e); }
            catch (java.security.GeneralSecurityException e) { throw new IllegalStateException(e); }
        }
        return running;
    }

    /** Stops the backend (the state is kept; a later start() serves it again). */
    public static synchronized void stop() {
        if (running == null) return;
        running.http.stop(0);
        running.https.stop(0);
        running.pool.shutdownNow();
        running = null;
    }

    /** Reloads the seed: users, enrollments, tokens (all sessions end) and mailbox; the URL lifetime goes back to 1 hour. */
    public static void reset() {
        urlLifetimeSeconds = DEFAULT_URL_LIFETIME;
        Store fresh = load();
        synchronized (LOCK) { store = fresh; }
        HEADERS.clear();
        FORMS.clear();
    }

    /** The headers (first value of each, names in any case) of the last API request to method and path, e.g.
     * "GET /api/mobile/v1/home", since the last reset; null when there was none. */
    public static Map<String, String> lastHeaders(String methodAndPath) { return HEADERS.get(methodAndPath); }

    /** The form fields of the last API request to method and path since the last reset; null when there was none. */
    public static Map<String, String> lastForm(String methodAndPath) { return FORMS.get(methodAndPath); }

    /** The mails sent since the last reset, oldest first. */
    public static List<Mail> mailbox() {
        synchronized (LOCK) { return store == null ? List.of() : List.copyOf(store.mails); }
    }

    /** Lifetime of the signed file URLs issued from now on (default 3600 s); 0 or less issues already-expired URLs. */
    public static void setUrlLifetimeSeconds(long seconds) { urlLifetimeSeconds = seconds; }

    /** A copy of a user's stored state (password, profile, gradeId, enrollments, requests, tempPassword, mobileToken…), or null. */
    public static JsonObject userState(String username) {
        synchronized (LOCK) {
            Store.User u = store == null ? null : store.users.get(username);
            return u == null ? null : GSON.toJsonTree(u).getAsJsonObject();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[backend] serving https://127.0.0.1:443 and http://127.0.0.1:80 from " + DIR.toAbsolutePath());
        Thread.currentThread().join();
    }

    // ---- files and signed URLs ----

    /** The folder of seed.json, files/ and server.p12: -Dbackend.dir, else that of -Djdk.net.hosts.file, else stubs/backend. */
    private static Path backendDir() {
        String dir = System.getProperty("backend.dir"), hosts = System.getProperty("jdk.net.hosts.file");
        if (dir != null) return Path.of(dir);
        if (hosts != null && Files.exists(Path.of(hosts).resolveSibling("seed.json"))) return Path.of(hosts).getParent();
        return Path.of("stubs/backend");
    }

    private static Store load() {
        try {
            return new Store(GSON.fromJson(Files.readString(DIR.resolve("seed.json")), Store.Seed.class));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    static String sign(String name, long expires) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal((name + "\n" + expires).getBytes(UTF_8)));
        } catch (java.security.GeneralSecurityException e) { throw new IllegalStateException(e); }
    }

    static String signedUrl(String name) {
        long expires = Instant.now().getEpochSecond() + urlLifetimeSeconds;
        return ORIGIN + "/files/" + name + "?expires=" + expires + "&sig=" + sign(name, expires);
    }

    static String refreshUrl(String name) { return ORIGIN + V1 + "/files/" + name + "/refresh-url"; }

    /** Size of a file in files/, or null when there is no such file. */
    static Long fileLength(String name) {
        if (name == null || !FILE_NAME.matcher(name).matches()) return null;
        try { return Files.size(DIR.resolve("files").resolve(name)); } catch (IOException e) { return null; }
    }

    private int serveFile(HttpExchange ex, String name, Map<String, String> query) throws IOException {
        if (!ex.getRequestMethod().equals("GET") && !ex.getRequestMethod().equals("HEAD")) throw new Store.Fail(405, "Method not allowed");
        String expires = query.getOrDefault("expires", "");
        if (!expires.matches("-?\\d{1,18}") || !MessageDigest.isEqual(sign(name, Long.parseLong(expires)).getBytes(UTF_8),
                query.getOrDefault("sig", "").getBytes(UTF_8))) throw new Store.Fail(403, "This link is not valid");
        if (Long.parseLong(expires) <= Instant.now().getEpochSecond()) throw new Store.Fail(403, "This link has expired");
        if (fileLength(name) == null) throw new Store.Fail(404, "File not found");
        byte[] data = Files.readAllBytes(DIR.resolve("files").resolve(name));
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) return send(ex, 200, type, data);
        long from = m.group(1).isEmpty() ? Math.max(0, data.length - Long.parseLong(m.group(2))) : Long.parseLong(m.group(1));
        long to = m.group(1).isEmpty() || m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            return send(ex, 416, type, new byte[0]);
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        return send(ex, 206, type, Arrays.copyOfRange(data, (int) from, (int) to + 1));
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) {
        String raw = ex.getRequestURI().toString(); // as sent, e.g. "//api/mobile/v1/home" (getPath() would misread it)
        int status = 500;
        try {
            int q = raw.indexOf('?');
            String path = URLDecoder.decode(raw.substring(0, q < 0 ? raw.length() : q).replaceAll("/{2,}", "/").replace("+", "%2B"), UTF_8);
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> query = parseForm(q < 0 ? "" : raw.substring(q + 1));
            status = path.startsWith("/files/") ? serveFile(ex, path.substring(7), query) : serveApi(ex, path, query);
        } catch (Store.Fail f) {
            status = error(ex, f.status, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = error(ex, 500, "Something went wrong. Please try again.");
        } finally {
            ex.close();
            System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + raw.replaceAll("sig=[^&]*", "sig=…") + " -> " + status);
        }
    }

    private int serveApi(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        boolean knownPath = false;
        for (Route route : ROUTES) {
            Matcher m = route.path().matcher(path);
            if (!m.matches()) continue;
            knownPath = true;
            if (!route.method().equals(ex.getRequestMethod())) continue;
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, v.get(0)));
            HEADERS.put(route.method() + " " + path, headers);
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8)); // POST and PATCH alike
            FORMS.put(route.method() + " " + path, Map.copyOf(form));
            List<String> args = new ArrayList<>();
            for (int i = 1; i <= m.groupCount(); i++) args.add(m.group(i));
            Object result;
            synchronized (LOCK) {
                Store.User user = null;
                String token = null;
                if (route.auth()) {
                    String header = ex.getRequestHeaders().getFirst("Authorization");
                    token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
                    String username = token == null ? null : store.tokens.get(token);
                    user = username == null ? null : store.users.get(username);
                    if (user == null) throw new Store.Fail(401, "Your session has ended. Please log in again.");
                }
                result = route.handler().apply(store, new Store.Call(user, token, form, query, args));
            }
            return send(ex, 200, JSON, GSON.toJson(result).getBytes(UTF_8));
        }
        throw knownPath ? new Store.Fail(405, "Method not allowed") : new Store.Fail(404, "Not found");
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return m;
    }

    private static int error(HttpExchange ex, int status, String displayMessage) {
        String message = switch (status) {
            case 400 -> "BAD_REQUEST"; case 401 -> "UNAUTHORIZED"; case 403 -> "FORBIDDEN"; case 404 -> "NOT_FOUND";
            case 405 -> "METHOD_NOT_ALLOWED"; case 409 -> "CONFLICT"; default -> "INTERNAL_ERROR";
        };
        Map<String, Object> body = Store.obj("message", message, "displayMessage", displayMessage, "code", status, "datetime", ISO.format(Instant.now()));
        try { return send(ex, status, JSON, GSON.toJson(body).getBytes(UTF_8)); } catch (IOException e) { return status; }
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean noBody = ex.getRequestMethod().equals("HEAD") || body.length == 0;
        ex.sendResponseHeaders(status, noBody ? -1 : body.length);
        if (!noBody) ex.getResponseBody().write(body);
        return status;
    }
}
