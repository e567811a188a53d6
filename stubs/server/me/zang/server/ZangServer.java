// Stand-in for the app's REST server (not available): accounts and tokens, phone verification,
// numbers and their menus, storage, call history with its sync log, push subscriptions, and the
// Google userinfo endpoint, and the shop (countries, numbers on sale, carts, charges, credit,
// deposits, coupons, usage, rates), all in memory, on the JDK's HTTP server at 127.0.0.1:18089.
// Bases: /api (api_base_url), /eshop (eshop_base_url), /google (google_api_base_url); the pages the
// app opens (/terms, /privacy, /mobile/login, and the help clip /help/zang.mp4) at the root.
// Starting state: zang-server-seed.json on the class path. Tests change state through the public
// methods below. Google convention: the Play-services stand-in hands out the OAuth token
// "google-oauth:" + e-mail for a device account; this server resolves that form to its Google user.
package me.zang.server;

import com.google.gson.*;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class ZangServer {

    public static final int PORT = 18089;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    /** Files are named by paths relative to the API base, as profile images and prompts are. */
    public static final String STORAGE_URL = "/storage";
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
    private String minAppVersion; // null: every app version may log in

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
    private final List<JsonObject> pushMessages = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private JsonObject shop;
    private final Map<String, JsonObject> offers = new HashMap<>();
    private final Map<String, JsonObject> carts = new HashMap<>();
    private final Map<String, JsonObject> coupons = new HashMap<>();
    private final Map<String, List<JsonObject>> deposits = new HashMap<>(); // by account id, newest first
    private final Map<String, List<JsonObject>> charges = new HashMap<>(); // by account id

    /** Starts the server with the seed state, or returns the one already running in this JVM. */
    public static synchronized ZangServer start() {
        if (running == null) {
            ZangServer server = new ZangServer();
            server.seed();
            try {
                // Unlike the real server, this one listens only on the loopback address at the
                // fixed PORT, so only processes on this machine can reach it. A second start in
                // the same JVM returns the running instance rather than binding again.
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

    /**
     * From now on a login or third-party login from an app older than version ("1.0.8"; null:
     * none is) is answered 333 with a message and an update link.
     */
    public synchronized void setMinAppVersion(String version) {
        minAppVersion = version;
    }

    /** Every access token issued so far stops working; refresh tokens still work. */
    public synchronized void expireTokens() {
        tokens.values().forEach(t -> t.expiresAt = 0);
    }

    /** A new call or message now to the number (data: the last track's data, duration in seconds); logs an "add" event. */
    public synchronized String addRecord(String to, String from, String type, JsonObject data) {
        JsonObject record = addRecord(to, from, type, data == null ? new JsonObject() : data.deepCopy(), Instant.now(), false);
        String title = Map.of("voicemail", "New voicemail", "receive_fax", "New fax", "sms", "New message").get(type);
        for (JsonObject subscription : title == null ? List.<JsonObject>of() : pushSubscriptions.values()) {
            if (str(subscription, "account_id").equals(str(record, "owner_id"))) {
                JsonObject alh = obj("v", "1", "t", type, "vm", 1, "id", nextId("push"), "ack", 0, "ca", 1,
                        "c", obj("id", str(record, "id"), "no", from, "uno", to));
                // Nothing reaches a device: the message a push service would deliver is only
                // appended to pushMessages, for pushMessages() to return. Only voicemail,
                // receive_fax and sms records produce one.
                pushMessages.add(obj("device_id", str(subscription, "device_id"), "from", "100000000000",
                        "data", obj("title", title, "message", "From " + from, "alh", alh.toString())));
            }
        }
        return str(record, "id");
    }

    /** The push messages sent to subscribed devices for new voicemails, faxes and messages. */
    public synchronized List<JsonObject> pushMessages() {
        return new ArrayList<>(pushMessages);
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

    /** The stored Number JSON, or null. */
    public synchronized JsonObject number(String number) {
        JsonObject n = numbers.get(number);
        return n == null ? null : n.deepCopy();
    }

    /** The stored application (a menu with its extensions in full), or null. */
    public synchronized JsonObject application(String id) {
        JsonObject app = applications.get(id);
        return app == null ? null : expand(app).deepCopy();
    }

    /** A card payment of amount now: credit rises and a "stripe" deposit is kept. */
    public synchronized void addCredit(String email, double amount) {
        addCredit(email, amount, null);
    }

    /** The same at a date ("yyyy-MM-dd HH:mm:ss" UTC; null: now, after the newest deposit). */
    public synchronized void addCredit(String email, double amount, String date) {
        // No card is charged: the deposit carries the same fixed card details every time, and only
        // the in-memory credit and balance rise.
        deposit(accountByEmail(email), amount, "stripe", obj("brand", "Visa", "last4", "4242"), date);
    }

    /** A usage charge (kind: a GET /user_usage key, e.g. sms_cost) at a date; credit falls by amount. */
    public synchronized void addCharge(String email, String kind, double amount, String date) {
        charge(accountByEmail(email), kind, amount, date);
    }

    /** A new unused coupon worth amount; returns its code, redeemed once through POST /eshop/redeem. */
    public synchronized String issueCoupon(double amount, String currency) {
        String code = "COUPON" + nextId("");
        coupons.put(code, obj("amount", amount, "currency", currency, "used", false));
        return code;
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
        shop = seed.getAsJsonObject("shop");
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
        Reply page = page(q.exchange.getRequestURI().getPath());
        if (page != null) {
            return page;
        }
        if (p[0].equals("google")) {
            return google(q);
        }
        if (p[0].equals("eshop") && p.length > 1) {
            q.account = bearer(q);
            return q.account == null ? error(401, "invalid_token", "Missing, unknown or expired access token") : eshop(q);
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
        if (q.method.equals("GET") && p[1].equals("storage") && p.length == 3) {
            return download(q, p[2]); // read by plain URL too (Glide); uploads need a token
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

    // ---- pages ----

    /** The pages the app opens in a WebView or the browser, and the help clip; null for other paths. */
    private static Reply page(String path) {
        switch (path) {
            case "/terms": return html("Terms of service", "The terms of the server stand-in: its accounts are for trying the app"
                    + " on this machine, kept in memory until it stops. Nothing here is a contract.");
            case "/privacy": return html("Privacy policy", "The server stand-in keeps accounts, numbers, calls and files in memory"
                    + " only; they are gone when it stops, and nothing leaves this machine.");
            case "/mobile/login": return html("Add credit", "The web shop is not rebuilt here, and the stand-in takes no payment."
                    + " Credit is added only by the server object's own call (addCredit).");
            case "/help/zang.mp4":
                try (InputStream in = ZangServer.class.getResourceAsStream("/zang-help.mp4")) {
                    return new Reply(200, "video/mp4", in.readAllBytes());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            default: return null;
        }
    }

    private static Reply html(String title, String text) {
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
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
        if (!grant.equals("refresh_token") && outdated(q.exchange.getRequestHeaders().getFirst("x-zang-app-version"))) {
            return json(333, obj("reason", "force_update", "message", "This version of the app is no longer supported."
                    + " Please update it to version " + minAppVersion + " or later.", "link", "market://details?id=com.alohi.android"));
        }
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

    /** True when the app's version ("android 1.0.7") is below the minimum; a missing one is. */
    private boolean outdated(String appVersion) {
        if (minAppVersion == null) {
            return false;
        }
        String[] have = appVersion == null ? new String[0] : appVersion.replaceAll(".* ", "").split("\\.");
        String[] need = minAppVersion.split("\\.");
        for (int i = 0; i < need.length; i++) {
            int part = i < have.length ? Integer.parseInt(have[i]) : 0;
            if (part != Integer.parseInt(need[i])) {
                return part < Integer.parseInt(need[i]);
            }
        }
        return false;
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
        // No SMS is sent: the code is printed and kept in smsSent, where lastSms reads it, so a
        // test can enter it.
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
        if (type.equals("voicemail")) {
            data.addProperty("duration", duration * 1000); // the app reads a voicemail's in milliseconds
        }
        JsonArray tracks = new JsonArray();
        for (String trackType : type.equals("sms") ? new String[] {type} : new String[] {"menu", type}) {
            tracks.add(obj("id", nextId("trk"), "direction", "inbound", "from", from, "to", to, "type", trackType,
                    "start_time", date, "duration", trackType.equals(type) ? duration : 0, "cost", 0.0,
                    "data", trackType.equals(type) ? data : new JsonObject()));
        }
        // Every record and each of its tracks is inbound and costs 0.0 USD, whatever its type or
        // length. A voicemail or fax also gets a leading zero-length menu track, while an sms gets
        // only its own track.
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

    // ---- shop ----

    private Reply eshop(Req q) {
        String[] p = q.path;
        String arg = p.length > 2 ? p[2] : null;
        JsonObject country = shopCountry(arg);
        switch (q.method + " " + p[1] + (p.length > 3 ? "/*/" + p[3] : p.length > 2 ? "/*" : "")) {
            case "GET available_countries": return json(200, obj("countries", shop.get("countries")));
            case "GET available_countries/*/areas":
                return country == null ? error(404, "country_not_found", "No numbers in this country") : json(200, obj("areas", country.get("areas")));
            case "GET requirements/*":
                return country == null ? error(404, "country_not_found", "No numbers in this country")
                        : json(200, obj("requirements", requirementCheck(q.account, country)));
            case "GET current_credit": return json(200, q.account.user.get("credit"));
            case "GET number/*": return offerNumbers(q, arg);
            case "POST carts": return createCart(q);
            case "POST charge": return buyNumber(q);
            case "GET deposit": return deposits(q);
            case "POST redeem": return redeem(q);
            case "GET user_usage": return usage(q);
            case "GET calculate_rate": return rates(q);
            default: return error(404, "not_found", "No such endpoint");
        }
    }

    private JsonObject shopCountry(String iso) {
        for (JsonElement e : shop.getAsJsonArray("countries")) {
            if (str(e.getAsJsonObject(), "iso").equalsIgnoreCase(String.valueOf(iso))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A cell_phone requirement is satisfied once the account's phone is verified; no other is. */
    private JsonObject requirementCheck(Account a, JsonObject country) {
        boolean phone = "verified".equals(str(a.user.getAsJsonObject("verification_status"), "phone"));
        JsonArray satisfied = new JsonArray();
        JsonArray unsatisfied = new JsonArray();
        for (JsonElement r : country.getAsJsonArray("requirements")) {
            (phone && "cell_phone".equals(str(r.getAsJsonObject(), "type")) ? satisfied : unsatisfied).add(r);
        }
        return obj("satisfied", satisfied, "unsatisfied", unsatisfied);
    }

    /** random: one ShoppingItem; custom (contains): {data:{golden,custom}}; golden: {data:{golden}}. */
    private Reply offerNumbers(Req q, String type) {
        JsonObject country = shopCountry(q.query.get("country_code"));
        if (country == null || !shop.getAsJsonObject("prices").has(type)) {
            return error(404, "country_not_found", "No numbers in this country");
        }
        String areaCode = q.query.get("area_code");
        List<JsonObject> areas = new ArrayList<>();
        country.getAsJsonArray("areas").forEach(a -> {
            if (areaCode == null || areaCode.equals(str(a.getAsJsonObject(), "calling_code"))) {
                areas.add(a.getAsJsonObject());
            }
        });
        if (areas.isEmpty()) {
            return error(404, "area_not_found", "No numbers in this area");
        }
        if (type.equals("random")) {
            JsonObject area = areas.get(random.nextInt(areas.size()));
            JsonObject item = null;
            for (int i = 0; item == null && i < 100; i++) {
                item = offer(country, area, type, digits(area.get("digits").getAsInt()));
            }
            return item == null ? error(404, "area_not_found", "No numbers in this area") : json(200, item);
        }
        // letters count as their keypad digits, as in vanity numbers
        String contains = PhoneNumberUtil.convertAlphaCharactersInNumber(
                q.query.getOrDefault("contains", "")).replaceAll("\\D", "");
        JsonArray golden = new JsonArray();
        JsonArray custom = new JsonArray();
        for (JsonObject area : areas) {
            int length = area.get("digits").getAsInt();
            for (char d : "2579".toCharArray()) {
                String local = String.valueOf(d).repeat(length);
                JsonObject item = local.contains(contains) ? offer(country, area, "golden", local) : null;
                if (item != null) {
                    golden.add(item);
                }
            }
            for (int i = 0; type.equals("custom") && contains.length() <= length && i < 5; i++) {
                int at = random.nextInt(length - contains.length() + 1);
                JsonObject item = offer(country, area, type, digits(at) + contains + digits(length - at - contains.length()));
                if (item != null) {
                    custom.add(item);
                }
            }
        }
        return json(200, obj("data", type.equals("custom") ? obj("golden", golden, "custom", custom) : obj("golden", golden)));
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(i == 0 ? 2 + random.nextInt(8) : random.nextInt(10));
        }
        return s.toString();
    }

    /** A ShoppingItem for the number, kept so that a cart can name it; null when it is taken or not valid. */
    private JsonObject offer(JsonObject country, JsonObject area, String type, String local) {
        String number = "+" + str(country, "country_code") + str(area, "calling_code") + local;
        try {
            // Numbers on sale are random digits, not drawn from a carrier's stock. A candidate is
            // dropped only when this server already holds it or libphonenumber finds it invalid,
            // and offerNumbers tries at most 100 random candidates for a random number.
            if (numbers.containsKey(number) || !PhoneNumberUtil.getInstance().isValidNumber(PhoneNumberUtil.getInstance().parse(number, null))) {
                return null;
            }
        } catch (NumberParseException e) {
            return null;
        }
        JsonObject item = obj("type", type, "id", nextId("item"), "availability", "available",
                "monthly_fee", country.get("min_monthly_price"), "price", shop.getAsJsonObject("prices").get(type),
                "currency", str(country, "currency"), "item", obj("country", str(country, "name"), "iso", str(country, "iso"),
                        "number", number, "vendor", "zang", "country_code", str(country, "country_code"),
                        "capabilities", country.get("capabilities"), "geographic_area", obj("city", str(area, "city"),
                                "area_code", str(area, "calling_code"), "geographic_area", str(area, "city"))));
        offers.put(str(item, "id"), item);
        return item;
    }

    private Reply createCart(Req q) {
        JsonObject item = offers.get(String.valueOf(str(q.json(), "id")));
        if (item == null) {
            return error(404, "item_not_found", "No such number on sale");
        }
        JsonObject items = obj("random", new JsonArray(), "custom", new JsonArray(), "golden", new JsonArray());
        items.getAsJsonArray(str(item, "type")).add(item);
        JsonObject cart = obj("id", nextId("cart"), "owner_id", str(q.account.user, "id"), "currency", str(item, "currency"),
                "total_amount", round(item.get("price").getAsDouble() + item.get("monthly_fee").getAsDouble()), "items", items);
        carts.put(str(cart, "id"), cart);
        return json(200, cart);
    }

    /** POST /charge: pays the cart from the credit and gives the account its number. */
    private Reply buyNumber(Req q) {
        JsonObject cart = carts.get(String.valueOf(str(q.json(), "cart_id")));
        if (cart == null || !str(q.account.user, "id").equals(str(cart, "owner_id"))) {
            return error(400, "cart_does_not_exist", "No such cart");
        }
        JsonObject item = null;
        for (Map.Entry<String, JsonElement> e : cart.getAsJsonObject("items").entrySet()) {
            item = e.getValue().getAsJsonArray().isEmpty() ? item : e.getValue().getAsJsonArray().get(0).getAsJsonObject();
        }
        JsonObject n = item.getAsJsonObject("item");
        JsonObject country = shopCountry(str(n, "iso"));
        if (!requirementCheck(q.account, country).getAsJsonArray("unsatisfied").isEmpty()) {
            return error(400, "unsatisfied_requirements", "The country's requirements are not met");
        }
        if (q.account.user.getAsJsonObject("credit").get("credit").getAsDouble() < cart.get("total_amount").getAsDouble()) {
            return error(400, "charge_error", "Not enough credit");
        }
        if (numbers.containsKey(str(n, "number"))) {
            return error(400, "add_number_error", "The number is taken");
        }
        carts.remove(str(cart, "id"));
        offers.remove(str(item, "id"));
        String now = DATE.format(Instant.now());
        charge(q.account, "new_monthly_fee", item.get("monthly_fee").getAsDouble(), now);
        if (!str(item, "type").equals("random")) {
            charge(q.account, str(item, "type") + "_price", item.get("price").getAsDouble(), now);
        }
        JsonArray notifications = new JsonArray();
        for (String kind : new String[] {"voicemail", "receive_fax"}) {
            if (n.getAsJsonObject("capabilities").get(kind.replace("receive_", "")).getAsBoolean()) {
                notifications.add(obj("type", kind, "email", true, "push_notification", true));
            }
        }
        // A bought number gets the same fixed setup every time. The day and night menus are both
        // built from this one empty menu with a default greeting, for which seedPrompt creates a
        // 2-second tone. The day route covers Monday to Friday, 09:00 to 18:00, in the country's
        // time zone.
        JsonObject menu = obj("prompt", "/storage/default-greeting.wav", "extensions", new JsonArray());
        seedNumber(obj("owner", str(q.account.user, "email"), "number", str(n, "number"), "acquired_date", now,
                "expire_date", DATE.format(Instant.now().plus(Duration.ofDays(30))), "timezone", str(country, "timezone"),
                "capabilities", n.get("capabilities"), "notifications", notifications, "day", menu, "night", menu,
                "route", obj("day", List.of("mon", "tue", "wed", "thu", "fri"), "from_time", "09:00", "to_time", "18:00")));
        return ok();
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private void charge(Account a, String kind, double amount, String date) {
        JsonObject credit = a.user.getAsJsonObject("credit");
        credit.addProperty("credit", round(credit.get("credit").getAsDouble() - amount));
        credit.addProperty("balance", round(credit.get("balance").getAsDouble() - amount));
        charges.computeIfAbsent(str(a.user, "id"), k -> new ArrayList<>())
                .add(obj("kind", kind, "amount", amount, "currency", str(credit, "currency"), "date", date));
    }

    /** Credit rises by amount; the deposit is kept newest first. Without a date: now, or just after the newest. */
    private JsonObject deposit(Account a, double amount, String via, JsonObject data, String date) {
        JsonObject credit = a.user.getAsJsonObject("credit");
        credit.addProperty("credit", round(credit.get("credit").getAsDouble() + amount));
        credit.addProperty("balance", round(credit.get("balance").getAsDouble() + amount));
        List<JsonObject> list = deposits.computeIfAbsent(str(a.user, "id"), k -> new ArrayList<>());
        if (date == null) {
            Instant at = Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS);
            String newest = list.isEmpty() ? null : str(list.get(0), "close_date");
            date = DATE.format(newest == null || DATE.format(at).compareTo(newest) > 0 ? at
                    : LocalDateTime.parse(newest, DATE).toInstant(ZoneOffset.UTC).plusSeconds(1));
        }
        JsonObject d = obj("id", nextId("dep"), "close_date", date, "via", via, "amount", amount,
                "currency", str(credit, "currency"), "data", data);
        list.add(d);
        list.sort(Comparator.comparing((JsonObject x) -> str(x, "close_date")).reversed());
        return d;
    }

    /** Newest first; from: newer than, to: older than; the page after a date is the one just after it. */
    private Reply deposits(Req q) {
        String from = q.query.get("from");
        String to = q.query.get("to");
        int limit = Integer.parseInt(q.query.getOrDefault("limit", "50"));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject d : deposits.getOrDefault(str(q.account.user, "id"), new ArrayList<>())) {
            String date = str(d, "close_date");
            if ((from == null || date.compareTo(from) > 0) && (to == null || date.compareTo(to) < 0)) {
                matching.add(d);
            }
        }
        int first = to == null && from != null ? Math.max(0, matching.size() - limit) : 0;
        JsonArray page = new JsonArray();
        matching.subList(first, Math.min(matching.size(), first + limit)).forEach(page::add);
        return json(200, obj("result", page, "has_more", matching.size() > page.size()));
    }

    private Reply redeem(Req q) {
        JsonObject coupon = coupons.get(String.valueOf(str(q.json(), "token")));
        if (coupon == null) {
            return error(400, "coupon_does_not_exist", "No such coupon");
        }
        if (coupon.get("used").getAsBoolean()) {
            return error(400, "coupon_is_used", "The coupon was used already");
        }
        coupon.addProperty("used", true);
        double old = q.account.user.getAsJsonObject("credit").get("credit").getAsDouble();
        JsonObject d = deposit(q.account, coupon.get("amount").getAsDouble(), "gift_card", new JsonObject(), null);
        return json(200, obj("amount", coupon.get("amount"), "currency", str(coupon, "currency"), "old_credit", old,
                "date", str(d, "close_date"), "reason_id", null));
    }

    /** {"yyyy-MM": {kind: [{amount, currency}], ...}} for each month from..to (inclusive) with charges. */
    private Reply usage(Req q) {
        String from = q.query.get("from");
        String to = q.query.get("to");
        String currency = str(q.account.user.getAsJsonObject("credit"), "currency");
        String[] kinds = {"incoming_cost", "outgoing_cost", "custom_price", "new_monthly_fee", "golden_price", "sms_cost",
                "recharge_monthly_fee"};
        Map<String, Map<String, Double>> months = new TreeMap<>();
        for (JsonObject c : charges.getOrDefault(str(q.account.user, "id"), new ArrayList<>())) {
            String month = str(c, "date").substring(0, 7);
            if ((from == null || month.compareTo(from) >= 0) && (to == null || month.compareTo(to) <= 0)) {
                Map<String, Double> sums = months.computeIfAbsent(month, k -> new HashMap<>());
                for (String kind : kinds) {
                    sums.merge(kind, kind.equals(str(c, "kind")) ? c.get("amount").getAsDouble() : 0, Double::sum);
                }
            }
        }
        JsonObject r = new JsonObject();
        months.forEach((month, sums) -> {
            JsonObject u = new JsonObject();
            sums.forEach((kind, amount) -> u.add(kind, GSON.toJsonTree(List.of(obj("amount", round(amount), "currency", currency)))));
            r.add(month, u);
        });
        return json(200, r);
    }

    /** Made-up but steady rates from the countries' dialling codes, in USD. */
    private Reply rates(Req q) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        String source = String.valueOf(q.query.get("source")).toUpperCase();
        String destination = String.valueOf(q.query.get("destination")).toUpperCase();
        int src = util.getCountryCodeForRegion(source);
        int dst = util.getCountryCodeForRegion(destination);
        if (src == 0 || dst == 0) {
            return error(404, "country_not_found", "Unknown country");
        }
        JsonObject country = shopCountry(source);
        // The rate is a formula of the dialling code rather than a tariff. For destination GB,
        // libphonenumber gives 44, and 44 % 9 = 8, so the default price is 0.02 + 0.08 = 0.10,
        // with prefix 447 at 0.20 and prefix 449 at 0.30.
        double price = round(0.02 + dst % 9 * 0.01);
        return json(200, obj("src_rate", obj("currency", "USD", "country_code", String.valueOf(src),
                        "min_monthly_price", country == null ? null : country.get("min_monthly_price"),
                        "default_price", round(0.01 + src % 3 * 0.005), "sms_price", 0.05),
                "dst_rate", obj("currency", "USD", "country_code", String.valueOf(dst), "default_price", price,
                        "prefixes", List.of(obj("prefix", dst + "7", "price", round(price * 2)), obj("prefix", dst + "9", "price", round(price * 3))))));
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
        // Google's own userinfo endpoint accepts only access tokens that Google issued and checks
        // them. Here, any string "google-oauth:" followed by the e-mail of a known Google user, in
        // any letter case, is taken as that user's token and never expires.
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
                // Google would serve the photo the user uploaded. Here each photo is drawn on
                // request: a 96x96 square in one fixed colour with the first letter of the given
                // name.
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
