// Stand-in for the app's REST server (not available): accounts and tokens, phone verification,
// numbers and their menus, storage, call history with its sync log, push subscriptions, and the
// Google userinfo endpoint, all in memory, on the JDK's HTTP server at 127.0.0.1:18089.
// Bases: /api (api_base_url), /google (google_api_base_url); /eshop has no endpoints yet.
// Starting state: zang-server-seed.json on the class path. Tests change state through the public
// methods below. Google convention: the Play-services stand-in hands out the OAuth token
// "google-oauth:" + e-mail for a device account; this server resolves that form to its Google user.
package me.zang.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class ZangServer {

    public static final int PORT = 18089;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    public static final String STORAGE_URL = BASE_URL + "/api/storage";
    static final int MAX_FILE = 5 * 1024 * 1024;
    static final int PAGE_SIZE = 20;
    static final long SMS_INTERVAL_SECONDS = 60;
    static final int SMS_MAX_TRIES = 3;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            .withZone(ZoneOffset.UTC);
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static ZangServer running;

    private final Random random = new Random();
    private HttpServer http;
    private long nextId = 1000;
    private long tokenLifetime = 3600;

    private static final class Account {
        JsonObject user;
        String password;
        String smsPhone;
        String smsCode;
        int smsTries;
    }

    private static final class Token {
        Account account;
        long expiresAt;
    }

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<String, JsonObject> googleUsers = new LinkedHashMap<>();
    private final Map<String, JsonObject> numbers = new LinkedHashMap<>();
    private final Map<String, JsonObject> applications = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private final Map<String, List<JsonObject>> events = new HashMap<>();
    private final Map<String, String> smsSent = new HashMap<>();
    private final Map<String, Instant> smsSentAt = new HashMap<>();
    private final Map<String, JsonObject> pushSubscriptions = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    /** Starts the server with the seed state, or returns the one already running in this JVM. */
    public static synchronized ZangServer start() {
        if (running == null) {
            ZangServer server = new ZangServer();
            server.seed();
            try {
                server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot bind " + BASE_URL, e);
            }
            server.http.createContext("/", server::handle);
            server.http.start();
            System.out.println("[zang-server] listening on " + BASE_URL);
            running = server;
        }
        return running;
    }

    public void stop() {
        synchronized (ZangServer.class) {
            http.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) {
        start();
    }

    // ---- methods for tests and runs ----

    /** "METHOD /path" of every request answered so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The account's User JSON as GET /accounts answers it, or null. */
    public synchronized JsonObject account(String email) {
        Account a = accountByEmail(email);
        return a == null ? null : a.user.deepCopy();
    }

    /** The last SMS text sent to the phone (E.164), or null. */
    public synchronized String lastSms(String phone) {
        return smsSent.get(phone);
    }

    /** Lifetime in seconds of the tokens issued from now on. */
    public synchronized void setTokenLifetime(long seconds) {
        tokenLifetime = seconds;
    }

    /** Every access token issued so far stops working; refresh tokens still work. */
    public synchronized void expireTokens() {
        tokens.values().forEach(t -> t.expiresAt = 0);
    }

    /** A new call or message now to the number (data: the last track's data); logs an "add" event. */
    public synchronized String addRecord(String to, String from, String type, JsonObject data) {
        return str(addRecord(to, from, type, data == null ? new JsonObject() : data.deepCopy(), Instant.now(), false), "id");
    }

    /** The stored history record, or null once deleted. */
    public synchronized JsonObject record(String id) {
        JsonObject r = findRecord(id);
        return r == null ? null : r.deepCopy();
    }

    public synchronized void addGoogleUser(String email, String givenName, String familyName) {
        String id = "g" + (googleUsers.size() + 1);
        googleUsers.put(email.toLowerCase(), obj("id", id, "email", email, "name", givenName + " " + familyName,
                "given_name", givenName, "family_name", familyName, "picture", BASE_URL + "/google/photo/" + id + ".png"));
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    // ---- seed ----

    private void seed() {
        InputStream in = ZangServer.class.getResourceAsStream("/zang-server-seed.json");
        if (in == null) {
            throw new IllegalStateException("zang-server-seed.json is not on the class path");
        }
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            Account a = new Account();
            a.user = e.getAsJsonObject();
            a.password = a.user.remove("password").getAsString();
            a.user.add("verification_status", obj("phone", "unverified", "email", "verified"));
            a.user.add("profile_image", null);
            accounts.add(a);
        }
        for (JsonElement e : seed.getAsJsonArray("google_users")) {
            JsonObject g = e.getAsJsonObject();
            addGoogleUser(str(g, "email"), str(g, "given_name"), str(g, "family_name"));
        }
        for (JsonElement e : seed.getAsJsonArray("numbers")) {
            seedNumber(e.getAsJsonObject());
        }
        Instant start = Instant.now();
        for (JsonElement e : seed.getAsJsonArray("history")) {
            JsonObject h = e.getAsJsonObject();
            JsonObject data = h.getAsJsonObject("data");
            String file = str(data, "file");
            if (file != null) {
                files.put(file, file.endsWith(".pdf") ? ServerFiles.pdf(data.get("pages").getAsInt(), "Fax from " + str(h, "from"))
                        : ServerFiles.wav(data.get("duration").getAsInt()));
                data.addProperty("file", STORAGE_URL + "/" + file);
            }
            Instant date = start.minus(Duration.ofMinutes(h.get("minutes_ago").getAsLong()));
            addRecord(str(h, "to"), str(h, "from"), str(h, "type"), data, date, h.get("read").getAsBoolean());
        }
        events.values().forEach(log -> log.sort(Comparator.comparing(ev -> str(ev, "date"))));
    }

    private void seedNumber(JsonObject s) {
        String owner = str(accountByEmail(str(s, "owner")).user, "id");
        String[] menuIds = new String[2];
        String[] names = {"day", "night"};
        for (int m = 0; m < 2; m++) {
            JsonObject spec = s.getAsJsonObject(names[m]);
            JsonObject extensions = new JsonObject();
            int key = 1;
            for (JsonElement x : spec.getAsJsonArray("extensions")) {
                JsonObject ext = x.getAsJsonObject().deepCopy();
                ext.addProperty("name", String.valueOf(key));
                JsonObject extConfig = ext.getAsJsonObject("config");
                if (extConfig.has("prompt")) {
                    seedPrompt(str(extConfig, "prompt"));
                }
                extensions.add(String.valueOf(key++), ext);
            }
            JsonObject config = obj("prompt", seedPrompt(str(spec, "prompt")), "extensions", extensions);
            menuIds[m] = str(saveApplication(owner, obj("name", names[m], "type", "menu", "config", config), null), "id");
        }
        JsonObject route = obj("destination", menuIds[0], "condition", obj("time_span", s.get("route")));
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject table = obj("timezone", str(s, "timezone"), "default_route", menuIds[1], "routes", routes);
        numbers.put(str(s, "number"), obj("id", nextId("num"), "number", str(s, "number"), "owner_id", owner,
                "acquired_date", str(s, "acquired_date"), "expire_date", str(s, "expire_date"),
                "capabilities", s.get("capabilities"), "notifications", s.get("notifications"), "routing_table", table));
    }

    private String seedPrompt(String path) {
        files.computeIfAbsent(path.replaceFirst("/storage/", ""), k -> ServerFiles.wav(2));
        return path;
    }

    // ---- HTTP plumbing ----

    private static final class Req {
        String method;
        String[] path; // decoded segments after the leading '/'
        Map<String, String> query = new HashMap<>();
        byte[] body;
        HttpExchange exchange;
        Account account;

        JsonElement jsonElement() {
            return body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        JsonObject json() {
            return jsonElement().getAsJsonObject();
        }
    }

    private record Reply(int status, String type, byte[] body) {
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req q = new Req();
            q.exchange = ex;
            q.method = ex.getRequestMethod();
            q.body = readBody(ex.getRequestBody(), MAX_FILE + 64 * 1024);
            String[] raw = ex.getRequestURI().getRawPath().replaceFirst("^/", "").split("/");
            q.path = new String[raw.length];
            for (int i = 0; i < raw.length; i++) {
                q.path[i] = URLDecoder.decode(raw[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            }
            String rawQuery = ex.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                q.query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            synchronized (this) {
                reply = q.body == null ? error(413, "file_too_large", "The upload is larger than 5 MB") : route(q);
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            reply = error(400, "validation_error", "The body is not the JSON expected: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "server_error", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Date", HTTP_DATE.format(Instant.now()));
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
        System.out.println("[zang-server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status());
        synchronized (this) {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
        }
    }

    /** The whole body, or null when it is longer than the limit (the rest is still read). */
    private static byte[] readBody(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        boolean tooLong = false;
        for (int n; (n = in.read(buffer)) > 0; ) {
            tooLong |= out.size() + n > limit;
            if (!tooLong) {
                out.write(buffer, 0, n);
            }
        }
        return tooLong ? null : out.toByteArray();
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String reason, String message) {
        return json(status, obj("reason", reason, "message", message, "link", null));
    }

    private static Reply ok() {
        return json(200, new JsonObject());
    }

    private Reply route(Req q) {
        String[] p = q.path;
        if (p[0].equals("google")) {
            return google(q);
        }
        if (!p[0].equals("api") || p.length < 2) {
            return error(404, "not_found", "No such endpoint");
        }
        String path = q.method + " " + p[1] + (p.length > 2 ? "/" + p[2] : "");
        switch (path) {
            case "POST login": return login(q);
            case "POST accounts": return signUp(q);
            case "GET timezones": return timezones();
            case "GET current_time": return json(200, obj("now", DATE.format(Instant.now())));
            default:
        }
        q.account = bearer(q);
        if (q.account == null) {
            return error(401, "invalid_token", "Missing, unknown or expired access token");
        }
        String me = str(q.account.user, "id");
        switch (path) {
            case "GET accounts": return json(200, q.account.user);
            case "PUT accounts": return updateAccount(q);
            case "POST accounts/change_password": return changePassword(q);
            case "POST accounts/feedback":
                feedback.add(obj("account_id", me, "feedback", q.json()));
                return ok();
            case "POST contact_verification": return sendSms(q);
            case "GET contact_verification": return verifyPhone(q);
            case "GET numbers": return listNumbers(q);
            case "POST applications": {
                JsonObject saved = saveApplication(me, q.json(), q.query.get("type"));
                return saved == null ? error(404, "application_not_found", "No such application") : json(200, expand(saved));
            }
            case "POST storage": return upload(q);
            case "GET sync_history": return syncHistory(q);
            case "PATCH sync_history": return patchHistory(q);
            case "POST push_notification": return registerPush(q);
            default:
        }
        String id = p.length == 3 ? p[2] : null;
        switch (id == null ? "" : q.method + " " + p[1]) {
            case "GET numbers": case "PUT numbers": case "DELETE numbers": return number(q, id);
            case "GET applications": {
                JsonObject app = applications.get(id);
                return app == null || !me.equals(str(app, "owner_id"))
                        ? error(404, "application_not_found", "No such application") : json(200, expand(app));
            }
            case "GET storage": return download(q, id);
            case "GET history": return history(q, id);
            case "DELETE push_notification": {
                JsonObject sub = pushSubscriptions.get(id);
                if (sub == null || !me.equals(str(sub, "account_id"))) {
                    return error(404, "subscription_not_found", "No such subscriber");
                }
                pushSubscriptions.remove(id);
                return ok();
            }
            default: return error(404, "not_found", "No such endpoint");
        }
    }

    // ---- accounts and tokens ----

    private Account bearer(Req q) {
        String header = q.exchange.getRequestHeaders().getFirst("Authorization");
        Token t = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
        return t == null || t.expiresAt < System.currentTimeMillis() ? null : t.account;
    }

    private JsonObject issueToken(Account a) {
        Token t = new Token();
        t.account = a;
        t.expiresAt = System.currentTimeMillis() + tokenLifetime * 1000;
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(access, t);
        refreshTokens.put(refresh, a);
        return obj("access_token", access, "token_type", "bearer", "expires_in", tokenLifetime, "refresh_token", refresh);
    }

    private Reply login(Req q) {
        String grant = q.query.getOrDefault("grant_type", "");
        Account a;
        switch (grant) {
            case "password": {
                JsonObject b = q.json();
                a = accountByEmail(str(b, "username"));
                if (a != null && !a.password.equals(str(b, "password"))) {
                    a = null;
                }
                break;
            }
            case "3rd_party_token": {
                JsonObject b = q.json();
                JsonObject profile = "google".equals(str(b, "provider")) ? googleProfile(str(b, "token")) : null;
                if (profile == null) {
                    return error(401, "invalid_grant", "The third-party token is not valid");
                }
                a = accountByEmail(str(profile, "email"));
                break;
            }
            case "refresh_token":
                a = refreshTokens.get(q.query.get("refresh_token"));
                break;
            default:
                return error(400, "unsupported_grant_type", "Unknown grant_type " + grant);
        }
        return a == null ? error(401, "invalid_grant", "Wrong credentials or unknown account") : json(200, issueToken(a));
    }

    private Reply signUp(Req q) {
        JsonObject b = q.json();
        String email = str(b, "email");
        String password = str(b, "password");
        if (email == null || !email.contains("@") || password == null || password.isEmpty()) {
            return error(400, "validation_error", "An e-mail address and a password are needed");
        }
        if (accountByEmail(email) != null) {
            return error(400, "already_registered", "This e-mail address is already registered");
        }
        Account a = new Account();
        a.password = password;
        a.user = obj("id", nextId("u"), "name", str(b, "name"), "lastname", str(b, "lastname"), "email", email,
                "status", "active", "phone", null, "profile_image", null, "creation_date", DATE.format(Instant.now()),
                "verification_status", obj("phone", "unverified", "email", "unverified"),
                "credit", obj("balance", 0, "currency", "USD", "credit", 0));
        accounts.add(a);
        return json(201, a.user);
    }

    private Reply updateAccount(Req q) {
        JsonObject b = q.json();
        for (String key : new String[] {"name", "lastname", "email", "phone", "profile_image"}) {
            if (str(b, key) != null) {
                q.account.user.addProperty(key, str(b, key));
            }
        }
        return json(200, q.account.user);
    }

    private Reply changePassword(Req q) {
        JsonObject b = q.json();
        if (!q.account.password.equals(str(b, "old_password"))) {
            return error(400, "wrong_password", "The old password is not correct");
        }
        q.account.password = str(b, "new_password");
        return ok();
    }

    // ---- phone verification ----

    private Reply sendSms(Req q) {
        String phone = str(q.json(), "phone");
        if (phone == null || !phone.matches("\\+[1-9][0-9]{6,14}")) {
            return error(400, "fake_phone", "Not a phone number in E.164 form");
        }
        Instant last = smsSentAt.get(phone);
        long wait = last == null ? 0 : SMS_INTERVAL_SECONDS - Duration.between(last, Instant.now()).getSeconds();
        if (wait > 0) { // the quota answers come with 200, as the app reads them
            return json(200, obj("reason", "quota_time_limit_reached", "next_expected_try",
                    obj("day", 0, "hour", 0, "minute", wait / 60, "second", wait % 60)));
        }
        Account a = q.account;
        a.smsPhone = phone;
        a.smsCode = String.format("%06d", random.nextInt(1000000));
        a.smsTries = 0;
        smsSentAt.put(phone, Instant.now());
        smsSent.put(phone, "Your Zang verification code is " + a.smsCode);
        System.out.println("[zang-server] SMS to " + phone + ": " + smsSent.get(phone));
        return new Reply(201, "text/plain", new byte[0]);
    }

    private Reply verifyPhone(Req q) {
        Account a = q.account;
        if (a.smsCode == null) {
            return error(400, "invalid_token", "No code was sent");
        }
        if (!a.smsCode.equals(q.query.get("token"))) {
            if (++a.smsTries >= SMS_MAX_TRIES) {
                a.smsCode = null;
                return error(400, "quota_maximum_number_of_tries_reached", "Too many wrong codes; ask for a new one");
            }
            return error(400, "invalid_token", "Wrong code");
        }
        if (numbers.containsKey(a.smsPhone)) {
            return error(400, "zang_phone", "This is a Zang number");
        }
        for (Account other : accounts) {
            if (other != a && a.smsPhone.equals(str(other.user, "phone"))
                    && "verified".equals(str(other.user.getAsJsonObject("verification_status"), "phone"))) {
                return error(400, "duplicated_phone", "The phone is verified by another account");
            }
        }
        a.user.getAsJsonObject("verification_status").addProperty("phone", "verified");
        if ("true".equals(q.query.get("profile"))) {
            a.user.addProperty("phone", a.smsPhone);
        }
        a.smsCode = null;
        return ok();
    }

    // ---- numbers and applications ----

    private JsonObject ownNumber(Req q, String number) {
        JsonObject n = number == null ? null : numbers.get(number);
        return n != null && str(q.account.user, "id").equals(str(n, "owner_id")) ? n : null;
    }

    private Reply listNumbers(Req q) {
        JsonArray list = new JsonArray();
        numbers.values().stream().filter(n -> ownNumber(q, str(n, "number")) != null)
                .sorted(Comparator.comparing(n -> str(n, "acquired_date"))).forEach(list::add);
        return json(200, obj("_embedded", obj("numbers", list)));
    }

    private Reply number(Req q, String id) {
        JsonObject n = ownNumber(q, id);
        if (n == null) {
            return error(404, "number_not_found", "No such number on this account");
        }
        if (q.method.equals("PUT")) {
            JsonObject b = q.json();
            for (String key : new String[] {"routing_table", "notifications"}) {
                if (b.has(key) && !b.get(key).isJsonNull()) {
                    n.add(key, b.get(key));
                }
            }
        } else if (q.method.equals("DELETE")) {
            if (!q.account.password.equals(str(q.json(), "password"))) {
                return error(403, "wrong_password", "The password is not correct");
            }
            numbers.remove(id);
        }
        return json(200, n);
    }

    /** Creates or (with an id) updates an application; a menu keeps its extensions by id. */
    private JsonObject saveApplication(String owner, JsonObject body, String type) {
        String id = str(body, "id");
        if (id != null && (!applications.containsKey(id) || !owner.equals(str(applications.get(id), "owner_id")))) {
            return null;
        }
        JsonObject app = body.deepCopy();
        app.addProperty("id", id != null ? id : nextId("app"));
        app.addProperty("owner_id", owner);
        if (type != null) {
            app.addProperty("type", type);
        }
        JsonElement config = app.get("config");
        if ("menu".equals(str(app, "type")) && config != null && config.isJsonObject() && config.getAsJsonObject().has("extensions")) {
            JsonObject refs = new JsonObject();
            for (Map.Entry<String, JsonElement> e : config.getAsJsonObject().getAsJsonObject("extensions").entrySet()) {
                JsonObject ext = e.getValue().getAsJsonObject();
                String extId = str(ext, "id");
                if (extId == null || !applications.containsKey(extId)) {
                    ext.remove("id");
                    extId = str(saveApplication(owner, ext, null), "id");
                }
                applications.get(extId).addProperty("name", e.getKey()); // an extension's name is its key
                refs.addProperty(e.getKey(), extId);
            }
            config.getAsJsonObject().add("extensions", refs);
        }
        applications.put(str(app, "id"), app);
        return app;
    }

    /** A copy of the application; a menu's extensions are given in full. */
    private JsonObject expand(JsonObject app) {
        JsonObject copy = app.deepCopy();
        JsonElement config = copy.get("config");
        if ("menu".equals(str(copy, "type")) && config != null && config.isJsonObject() && config.getAsJsonObject().has("extensions")) {
            JsonObject full = new JsonObject();
            for (Map.Entry<String, JsonElement> e : config.getAsJsonObject().getAsJsonObject("extensions").entrySet()) {
                full.add(e.getKey(), applications.get(e.getValue().getAsString()));
            }
            config.getAsJsonObject().add("extensions", full);
        }
        return copy;
    }

    /** Region zones by whole hours of standard offset: {"UTC+3":["Europe/Moscow",...],...}. */
    private static Reply timezones() {
        Map<String, JsonArray> byOffset = new TreeMap<>();
        ZoneId.getAvailableZoneIds().stream().filter(z -> z.contains("/") && !z.startsWith("Etc/")).sorted().forEach(z -> {
            int hours = ZoneId.of(z).getRules().getStandardOffset(Instant.now()).getTotalSeconds() / 3600;
            byOffset.computeIfAbsent("UTC" + (hours < 0 ? "" : "+") + hours, k -> new JsonArray()).add(z);
        });
        JsonObject r = new JsonObject();
        byOffset.forEach(r::add);
        return json(200, r);
    }

    // ---- storage ----

    private Reply upload(Req q) {
        ServerFiles.Part file = ServerFiles.multipart(q.body, q.exchange.getRequestHeaders().getFirst("Content-Type"))
                .stream().filter(p -> "file".equals(p.name())).findFirst().orElse(null);
        if (file == null) {
            return error(400, "validation_error", "No multipart part named file");
        }
        if (file.data().length > MAX_FILE) {
            return error(413, "file_too_large", "The upload is larger than 5 MB");
        }
        String ext = file.filename() != null && file.filename().contains(".")
                ? file.filename().substring(file.filename().lastIndexOf('.') + 1)
                : file.contentType() != null ? file.contentType().replaceAll(".*/", "") : "bin";
        String name = nextId("f") + "." + ext.toLowerCase();
        files.put(name, file.data());
        return json(200, obj("path", "/storage/" + name));
    }

    private Reply download(Req q, String id) {
        String type = q.query.get("file_type");
        String name = files.containsKey(id) || type == null || id.endsWith("." + type) ? id : id + "." + type;
        byte[] data = files.get(name);
        return data == null ? error(404, "file_not_found", "No such file") : new Reply(200, ServerFiles.contentType(name), data);
    }

    // ---- history and sync ----

    private JsonObject addRecord(String to, String from, String type, JsonObject data, Instant when, boolean read) {
        String date = DATE.format(when);
        int duration = data.has("duration") ? data.get("duration").getAsInt() : 0;
        JsonArray tracks = new JsonArray();
        for (String trackType : type.equals("sms") ? new String[] {type} : new String[] {"menu", type}) {
            tracks.add(obj("id", nextId("trk"), "direction", "inbound", "from", from, "to", to, "type", trackType,
                    "start_time", date, "duration", trackType.equals(type) ? duration : 0, "cost", 0.0,
                    "data", trackType.equals(type) ? data : new JsonObject()));
        }
        JsonObject r = obj("id", nextId("cdr"), "owner_id", numbers.containsKey(to) ? str(numbers.get(to), "owner_id") : null,
                "tab", type, "is_read", read, "from", from, "to", to, "cost", 0.0, "currency", "USD",
                "duration", duration, "date", date, "session", nextId("ses"), "track", tracks);
        List<JsonObject> records = history.computeIfAbsent(to, k -> new ArrayList<>());
        records.add(r);
        records.sort(Comparator.comparing((JsonObject x) -> str(x, "date")).reversed());
        logEvent(to, str(r, "id"), "add", date);
        if (read) {
            logEvent(to, str(r, "id"), "read", date);
        }
        return r;
    }

    private void logEvent(String number, String cdrId, String action, String date) {
        events.computeIfAbsent(number, k -> new ArrayList<>()).add(obj("cdr_id", cdrId, "action", action, "date", date));
    }

    private JsonObject findRecord(String id) {
        for (List<JsonObject> records : history.values()) {
            for (JsonObject r : records) {
                if (str(r, "id").equals(id)) {
                    return r;
                }
            }
        }
        return null;
    }

    private Reply history(Req q, String number) {
        if (ownNumber(q, number) == null) {
            return error(404, "number_not_found", "No such number on this account");
        }
        String from = q.query.get("from");
        String type = q.query.get("type");
        String before = q.query.get("before");
        String after = q.query.get("after");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject r : history.getOrDefault(number, new ArrayList<>())) {
            JsonArray tracks = r.getAsJsonArray("track");
            String kind = str(tracks.get(tracks.size() - 1).getAsJsonObject(), "type");
            String date = str(r, "date");
            if ((from == null || from.equals(str(r, "from"))) && (type == null || type.equals(kind))
                    && (before == null || date.compareTo(before) < 0) && (after == null || date.compareTo(after) > 0)) {
                matching.add(r);
            }
        }
        // newest first; the page after a date is the one just after it, so no record is skipped
        int first = before == null && after != null ? Math.max(0, matching.size() - PAGE_SIZE) : 0;
        JsonArray records = new JsonArray();
        matching.subList(first, Math.min(matching.size(), first + PAGE_SIZE)).forEach(records::add);
        return json(200, obj("has_more", matching.size() > records.size(), "_embedded", obj("records", records)));
    }

    private Reply syncHistory(Req q) {
        String number = q.query.get("number");
        if (ownNumber(q, number) == null) {
            return error(404, "number_not_found", "No such number on this account");
        }
        String since = q.query.get("since");
        int limit = Integer.parseInt(q.query.getOrDefault("limit", "50"));
        JsonArray list = new JsonArray();
        int count = 0;
        for (JsonObject e : events.getOrDefault(number, new ArrayList<>())) {
            if ((since == null || str(e, "date").compareTo(since) > 0) && count++ < limit) {
                list.add(e);
            }
        }
        JsonObject unread = new JsonObject();
        for (String n : numbers.keySet()) {
            if (ownNumber(q, n) != null) {
                unread.addProperty(n, history.getOrDefault(n, new ArrayList<>()).stream()
                        .filter(r -> !r.get("is_read").getAsBoolean()).count());
            }
        }
        return json(200, obj("events", list, "has_more", count > limit, "unread", unread));
    }

    /** Ops "delete", "mark_as_read", "mark_as_unread" on record ids; each logs its event. */
    private Reply patchHistory(Req q) {
        JsonArray answers = new JsonArray();
        for (JsonElement e : q.jsonElement().getAsJsonArray()) {
            JsonObject op = e.getAsJsonObject();
            JsonObject record = findRecord(String.valueOf(str(op, "path")));
            int code = 200;
            if (record == null || ownNumber(q, str(record, "to")) == null) {
                code = 404;
            } else {
                String number = str(record, "to");
                String date = DATE.format(Instant.now());
                switch (String.valueOf(str(op, "op"))) {
                    case "delete":
                        history.get(number).remove(record);
                        logEvent(number, str(record, "id"), "delete", date);
                        break;
                    case "mark_as_read": case "mark_as_unread":
                        boolean read = str(op, "op").equals("mark_as_read");
                        record.addProperty("is_read", read);
                        logEvent(number, str(record, "id"), read ? "read" : "unread", date);
                        break;
                    default:
                        code = 400;
                }
            }
            answers.add(obj("code", code, "request", op));
        }
        return json(200, answers);
    }

    // ---- push and Google ----

    private Reply registerPush(Req q) {
        String id = nextId("sub");
        JsonObject subscription = q.json();
        subscription.addProperty("account_id", str(q.account.user, "id"));
        pushSubscriptions.put(id, subscription);
        return json(200, obj("subscriber_id", id));
    }

    private JsonObject googleProfile(String token) {
        return token != null && token.startsWith("google-oauth:") ? googleUsers.get(token.substring(13).toLowerCase()) : null;
    }

    /** /google/userinfo?access_token= and the profile photos its "picture" links to. */
    private Reply google(Req q) {
        if (q.path.length == 2 && q.path[1].equals("userinfo")) {
            JsonObject profile = googleProfile(q.query.get("access_token"));
            return profile == null ? error(401, "invalid_token", "Unknown Google token") : json(200, profile);
        }
        for (JsonObject g : googleUsers.values()) {
            if (q.path.length == 3 && q.path[1].equals("photo") && q.path[2].equals(str(g, "id") + ".png")) {
                return new Reply(200, "image/png", ServerFiles.png(str(g, "given_name").substring(0, 1), 0x3F7FBF));
            }
        }
        return error(404, "not_found", "No such endpoint");
    }

    // ---- small helpers ----

    private Account accountByEmail(String email) {
        return accounts.stream().filter(a -> str(a.user, "email").equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private String nextId(String prefix) {
        return prefix + (nextId++);
    }

    /** A JSON object from key, value pairs; values go through Gson (null stays as JSON null). */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
