// Stand-in for the app's web API (not the real server): serves placeholder data from a JSON file, keeping all changes in memory only.
package webapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    private static final String[] NEWS_KEYS = {"tbGuid", "eType", "dtDate", "sSubject", "sDescription", "sThumbnail"};
    private static final String[] NEWS_DETAIL_KEYS = {"tbGuid", "eType", "dtDate", "sSubject", "sDescription", "sThumbnail", "sBodyText"};
    private static final String[] NOTE_KEYS = {"tbGuid", "sSubject", "sImageUrl", "sContent", "eNotificationStatus"};
    private static final String[] SHOP_KEYS = {"tbGuid", "sCompanyName", "sPhoneNo", "sMobileNo", "sPIC", "sLatitude", "sLongitude", "sAddress"};
    private static final String[] TESTIMONIAL_KEYS = {"tbGuid", "sName", "iAge", "sBeforePhoto", "sAfterPhoto", "sProduct", "sContent", "dtPublishDate"};
    private static final String[] MASTER_KEYS = {"tbGuid", "iId", "sDescription"};
    private static final String[] PROFILE_KEYS = {"sName", "sIDNo", "dtDOB", "sMobilePhone", "sEmail", "iGender", "tbReligionId",
            "tbMaritalStatusId", "tbRaceId", "tbLoginToken", "sPostcode", "sAddress1", "sAddress2", "sAddress3", "sCity", "tbStateId", "tbCountryId"};
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final File dataFile;
    private JsonObject data;
    private final Map<String, JsonArray> userNotes = new HashMap<>();   // user id -> own copy of the notifications
    private final Map<String, JsonObject> members = new HashMap<>();    // sSSOID -> profile (ProfileModel keys)
    private HttpServer server;
    private ExecutorService executor;
    private String base = "";

    public ApiServer(File dataFile) {
        this.dataFile = dataFile;
        reset();
    }

    public synchronized ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        executor = null;
    }

    public synchronized void reset() {
        try {
            data = JsonParser.parseString(Files.readString(dataFile.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        userNotes.clear();
        members.clear();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File file = new File(args.length > 1 ? args[1] : "stubs/data/api.json");
        ApiServer api = new ApiServer(file).start(port);
        System.out.println("API stand-in running at " + api.base);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/img/")) {
                File png = new File(dataFile.getAbsoluteFile().getParentFile(), "placeholder.png");
                if (png.isFile()) {
                    send(ex, "image/png", Files.readAllBytes(png.toPath()));
                    return;
                }
            }
            JsonObject reply;
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = route(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()), body);
            } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
                reply = env("400", "Bad request: " + e.getMessage(), JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                reply = env("500", "Server error: " + e, JsonNull.INSTANCE);
            }
            int http = reply == null ? 404 : 200;
            if (reply == null) reply = env("404", "Not found", JsonNull.INSTANCE);
            String text = GSON.toJson(reply).replace("{BASE}", base);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(http, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject env(String code, String msg, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "000".equals(code) ? "success" : "failed");
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", payload == null ? JsonNull.INSTANCE : payload);
        return o;
    }

    private static JsonObject ok(JsonElement payload) {
        return env("000", "OK", payload);
    }

    // ---- routing (returns null for an unknown path) ----

    private synchronized JsonObject route(String method, String path, Map<String, String> q, String body) {
        String p = path.toLowerCase(Locale.ROOT);
        String tail = path.substring(path.lastIndexOf('/') + 1);
        if (method.equals("GET")) {
            switch (p) {
                case "/api/news/getlandinginfo": {
                    JsonObject d = new JsonObject();
                    for (String list : new String[]{"firstList", "secondList", "thirdList"}) {
                        JsonArray rows = new JsonArray();
                        for (JsonElement id : data.getAsJsonObject("landing").getAsJsonArray(list)) {
                            JsonObject n = find(data.getAsJsonArray("news"), id.getAsString());
                            if (n != null) rows.add(pick(n, NEWS_KEYS));
                        }
                        d.add(list, rows);
                    }
                    return ok(d);
                }
                case "/api/news/get": return ok(paged(data.getAsJsonArray("news"), q, NEWS_KEYS));
                case "/api/testimonial/get": return ok(paged(data.getAsJsonArray("testimonials"), q, TESTIMONIAL_KEYS));
                case "/api/master/retrieveshop": return ok(page(data.getAsJsonArray("shops"), q, SHOP_KEYS));
                case "/api/master/retrieverace": return ok(list(data.getAsJsonArray("races"), null));
                case "/api/master/retrievereligion": return ok(list(data.getAsJsonArray("religions"), null));
                case "/api/master/retrievemaritalstatus": return ok(list(data.getAsJsonArray("maritalStatuses"), null));
                case "/api/master/retrievecountry": return ok(list(data.getAsJsonArray("countries"), null));
                default:
            }
            if (p.startsWith("/api/news/get/")) {
                JsonObject n = find(data.getAsJsonArray("news"), tail);
                JsonArray one = new JsonArray();
                if (n == null) return env("404", "News not found", one);
                one.add(pick(n, NEWS_DETAIL_KEYS));
                return ok(one);
            }
            if (p.startsWith("/api/testimonial/get/")) {
                JsonObject t = find(data.getAsJsonArray("testimonials"), tail);
                return t == null ? env("404", "Testimonial not found", JsonNull.INSTANCE) : ok(pick(t, TESTIMONIAL_KEYS));
            }
            if (p.startsWith("/api/master/retrievestate/")) return ok(list(data.getAsJsonArray("states"), tail));
            return null;
        }
        if (!method.equals("POST")) return null;
        JsonObject in = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        switch (p) {
            case "/api/member/initialregistration": {
                String id = UUID.randomUUID().toString();
                JsonArray notes = new JsonArray();
                for (JsonElement n : data.getAsJsonArray("notifications")) notes.add(pick(n.getAsJsonObject(), NOTE_KEYS));
                userNotes.put(id, notes);
                return env("000", "Registered", new JsonPrimitive(id));
            }
            case "/api/notification/mobilenotification": {
                JsonArray notes = userNotes.get(str(in, "tbUserId"));
                return ok(notes == null ? new JsonArray() : notes.deepCopy());
            }
            case "/api/notification/readnotification": {
                JsonArray notes = userNotes.get(str(in, "tbUserId"));
                JsonObject n = notes == null ? null : find(notes, str(in, "tbItemId"));
                JsonArray one = new JsonArray();
                if (n == null) return env("404", "Notification not found", one);
                n.addProperty("eNotificationStatus", 1);
                one.add(n.deepCopy());
                return ok(one);
            }
            case "/api/notification/deletenotification": {
                JsonArray notes = userNotes.get(str(in, "tbUserId"));
                JsonObject n = notes == null ? null : find(notes, str(in, "tbItemId"));
                if (n == null) return env("404", "Notification not found", JsonNull.INSTANCE);
                notes.remove(n);
                return env("000", "Deleted", JsonNull.INSTANCE);
            }
            case "/api/member/ssologin": {
                String sso = str(in, "sSSOID");
                if (sso.isEmpty()) return env("400", "sSSOID is required", JsonNull.INSTANCE);
                JsonObject m = members.get(sso);
                if (m == null) {
                    m = new JsonObject();
                    for (String k : PROFILE_KEYS) m.addProperty(k, str(in, k));
                    m.addProperty("iGender", toInt(str(in, "iGender")));
                    members.put(sso, m);
                }
                m.addProperty("tbLoginToken", UUID.randomUUID().toString());
                return ok(m.deepCopy());
            }
            case "/api/member/profileupdate": {
                String token = str(in, "tbLoginToken");
                JsonObject m = members.values().stream()
                        .filter(x -> !token.isEmpty() && token.equals(str(x, "tbLoginToken"))).findFirst().orElse(null);
                if (m == null) return env("900", "Session expired, please sign in again", JsonNull.INSTANCE);
                for (String k : PROFILE_KEYS) {
                    if (k.equals("tbLoginToken") || !in.has(k) || in.get(k).isJsonNull()) continue;
                    if (k.equals("iGender")) m.addProperty(k, toInt(str(in, k)));
                    else m.addProperty(k, str(in, k));
                }
                return ok(m.deepCopy());
            }
            default:
                return null;
        }
    }

    // ---- data helpers ----

    /** Copy of the given keys of a row; a missing or null key becomes "". */
    private static JsonObject pick(JsonObject src, String[] keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement v = src.get(k);
            o.add(k, v == null || v.isJsonNull() ? new JsonPrimitive("") : v.deepCopy());
        }
        return o;
    }

    private static JsonObject find(JsonArray rows, String id) {
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get("tbGuid").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Master data rows, optionally only those whose tbCountryId matches. */
    private static JsonArray list(JsonArray rows, String countryId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            if (countryId == null || countryId.equals(str(e.getAsJsonObject(), "tbCountryId"))) out.add(pick(e.getAsJsonObject(), MASTER_KEYS));
        }
        return out;
    }

    /** Rows [P*N, P*N+N) for pageIndex P and pageSize N (defaults 0 and 10). */
    private static JsonArray page(JsonArray rows, Map<String, String> q, String[] keys) {
        int size = Math.max(0, Integer.parseInt(q.getOrDefault("pagesize", "10")));
        int index = Math.max(0, Integer.parseInt(q.getOrDefault("pageindex", "0")));
        JsonArray out = new JsonArray();
        long from = (long) index * size;
        for (long i = from; i < Math.min(rows.size(), from + size); i++) out.add(pick(rows.get((int) i).getAsJsonObject(), keys));
        return out;
    }

    private static JsonObject paged(JsonArray rows, Map<String, String> q, String[] keys) {
        int size = Math.max(0, Integer.parseInt(q.getOrDefault("pagesize", "10")));
        int index = Math.max(0, Integer.parseInt(q.getOrDefault("pageindex", "0")));
        JsonObject d = new JsonObject();
        d.addProperty("total", String.valueOf(rows.size()));
        d.addProperty("pageOffset", String.valueOf((long) index * size));
        d.addProperty("currentPage", String.valueOf(index));
        d.add("rows", page(rows, q, keys));
        return d;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
