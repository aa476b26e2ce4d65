/*
 * A stand-in for the app's backend, which is a server that can't be had. It answers the calls the
 * app makes in the wire format that the app's parsers (JSONParser, Customers) read.
 * Seed data comes from stubs/backend/seed.json (relative to the project root, the working
 * directory); all other state lives in memory for the run. Uploaded images are saved as files under
 * target/backend-images/<tillNumber>/. Every JSON reply is HTTP 200 with "status" ("200" on
 * success), "title" and "message"; only a missing image gets HTTP 404.
 * Start it with start(port) (0 = a free port) or main (port 8080, or args[0]); it listens on the
 * loopback address only.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    public static final String SEED = "stubs/backend/seed.json";
    public static final File IMAGES = new File("target/backend-images");

    static final List<String> IMAGE_KEYS = Arrays.asList("kycBusinessLicense", "kycCertificateIncorporation",
            "kycVrn", "kycTinCertificate", "kycId", "kycMachingaId", "businessOwner", "merchantSignature",
            "recruiterSignature", "beforeBranding", "beforeBranding2", "afterBranding", "afterBranding2",
            "contract", "contract2", "transactionProof");
    /** The text fields of the app's Customers class; a returned record carries each of them. */
    static final List<String> CUSTOMER_KEYS = Arrays.asList("id", "tillNumber", "servicesTypes", "signedBy",
            "businessName", "tradingAs", "plotNumber", "buildingName", "streetName", "region", "city", "district",
            "ward", "country", "landmark", "tinNumber", "tinRegDate", "fullName", "tillMobile", "tillMobile2",
            "tillEmail", "designation", "idType", "ownershipType", "businessCategory", "mdr", "notificationType",
            "notificationMobile", "notificationEmail", "settlementChannel", "bankCode", "walletOrAccountName",
            "walletOrAccountNumber", "multipleTills", "gps_lat", "gps_long", "ussdOrPos", "pos",
            "merchant_form_factor", "merchant_type", "settle_to_float", "otp", "machingaId", "userMobile", "dealer");
    static final List<String> USER_KEYS = Arrays.asList("id", "name", "mobile", "email", "DOB", "address",
            "vendor_id", "token", "auth_type", "pinStatus");
    static final List<String> SEARCH_KEYS = Arrays.asList("businessName", "tradingAs", "tillNumber", "fullName",
            "tillMobile");
    /** Request keys that are never stored as record fields (the server sets id, tillNumber and agent). */
    static final List<String> IGNORED = Arrays.asList("JCA-HEADER", "token", "auditTrails", "id", "tillNumber",
            "till_number", "agent");
    /** Calls made without a token: before login, or from Volley. */
    static final List<String> NO_TOKEN = Arrays.asList("mobile_login", "bank_list", "u_users");
    static final List<String> GETS = Arrays.asList("bank_list", "search_customer");
    static final List<String> POSTS = Arrays.asList("mobile_login", "u_pin", "u_users", "check_vendor", "tinc",
            "s_startupr", "s_customers", "s_customers_next", "s_customers_next2", "send_otp");

    // State, public for tests to read.
    public final Map<String, JSONObject> agents = new LinkedHashMap<>();    // by id; seed keys (pin included) + token and last login gps
    public final Map<String, JSONObject> vendors = new LinkedHashMap<>();   // by vendor id
    public final Map<String, String> tins = new LinkedHashMap<>();          // TIN digits -> registration date
    public final Map<String, JSONObject> customers = new LinkedHashMap<>(); // by id; image keys hold file names
    public final List<JSONObject> leads = new ArrayList<>();                // from s_startupr
    public final Map<String, String> otps = new LinkedHashMap<>();          // mobile -> code
    public final Map<String, String> tokens = new HashMap<>();              // token -> agent id
    public final Map<String, Integer> wrongPins = new HashMap<>();          // agent id -> wrong PINs in a row
    public final JSONArray banks;
    public final String regions;

    private final SecureRandom random = new SecureRandom();
    private int nextCustomerId = 1, nextTill = 600001;
    private HttpServer server;
    private ExecutorService executor;

    BackendServer() throws IOException {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), UTF_8));
            JSONArray a = seed.getJSONArray("agents");
            for (int i = 0; i < a.length(); i++) agents.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i));
            a = seed.getJSONArray("vendors");
            for (int i = 0; i < a.length(); i++) vendors.put(a.getJSONObject(i).getString("vendor"), a.getJSONObject(i));
            a = seed.getJSONArray("tins");
            for (int i = 0; i < a.length(); i++)
                tins.put(digits(a.getJSONObject(i).getString("tin")), a.getJSONObject(i).getString("reg_date"));
            banks = seed.getJSONArray("banks");
            regions = seed.getJSONArray("tanzania").toString();
        } catch (JSONException e) {
            throw new IOException("Bad seed file " + SEED + ": " + e.getMessage(), e);
        }
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.executor = Executors.newCachedThreadPool();
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://localhost:" + b.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/images/")) {
                serveImage(ex);
                return;
            }
            Map<String, String> p = params(ex);
            synchronized (this) {
                reply = route(path, p);
            }
        } catch (IllegalArgumentException | JSONException e) {
            reply = safeReply("400", "Invalid Request", e.getMessage());
        } catch (Exception e) {
            reply = safeReply("500", "Server Error", String.valueOf(e));
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF_8));
    }

    private Object route(String path, Map<String, String> p) throws Exception {
        String[] s = path.substring(1).split("/");
        boolean regionsFile = path.equals("/storage/config/tanzania.json");
        String call = regionsFile || s.length < 2 || !s[0].equals("api") ? "" : s[1];
        if (!regionsFile && !GETS.contains(call) && !POSTS.contains(call))
            return reply("404", "Not Found", "No such call: " + path);
        if (!call.equals("u_users") && !call.equals("send_otp") && p.getOrDefault("JCA-HEADER", "").isEmpty())
            return reply("403", "Not Authorised", "The JCA-HEADER field is missing");
        if (regionsFile) return regions;
        JSONObject agent = agents.get(tokens.get(p.get("token")));
        if (!NO_TOKEN.contains(call) && agent == null)
            return reply("401", "Session Expired", "Unknown or missing token: log in again");
        String arg = s.length > 2 ? decode(s[2]) : "";
        switch (call) {
            case "mobile_login": return login(p);
            case "u_pin": return changePin(arg, p);
            case "u_users": return updateUser(p);
            case "bank_list": return reply("200", "Bank List", "Settlement channels loaded")
                    .put("result", "SUCCESS").put("data", banks);
            case "check_vendor": return checkVendor(p.getOrDefault("vendor", "").trim());
            case "tinc": return checkTin(p.getOrDefault("tin", ""), p.getOrDefault("tin_reg_date", "").trim());
            case "s_startupr": return storeLead(arg, p);
            case "s_customers": return newCustomer(arg, p);
            case "s_customers_next": return nextCustomer(arg, p, false);
            case "s_customers_next2": return nextCustomer(arg, p, true);
            case "search_customer":
                if (s.length != 4) break;
                return search(arg, decode(s[3]));
            case "send_otp": return sendOtp(p);
        }
        return reply("404", "Not Found", "No such call: " + path);
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String mobile = localMobile(p.getOrDefault("mobile", ""));
        JSONObject a = null;
        for (JSONObject o : agents.values()) if (localMobile(o.getString("mobile")).equals(mobile)) a = o;
        if (mobile.isEmpty() || a == null) return reply("404", "Login Failed", "No agent has this mobile number");
        String id = a.getString("id");
        int wrong = wrongPins.getOrDefault(id, 0);
        if (wrong < 3 && !a.getString("pin").equals(p.get("password"))) wrongPins.put(id, ++wrong);
        else if (wrong < 3) wrong = 0;
        if (wrong >= 3)
            return reply("11", "Account Locked", "Your account is locked after three wrong PINs. Contact your supervisor.");
        if (wrong > 0) return reply("400", "Login Failed", "Wrong PIN. Tries left before the account locks: " + (3 - wrong));
        wrongPins.remove(id);
        tokens.values().removeIf(id::equals);
        String token = newToken();
        tokens.put(token, id);
        a.put("token", token).put("gps_lat", p.getOrDefault("gps_lat", "")).put("gps_long", p.getOrDefault("gps_long", ""));
        return reply("200", "Login Successful", "Welcome " + a.getString("name")).put("items", new JSONArray().put(user(a)));
    }

    private JSONObject changePin(String userId, Map<String, String> p) throws JSONException {
        JSONObject a = agents.get(userId);
        if (a == null) return reply("400", "Unknown Agent", "No agent with id " + userId);
        if (!a.getString("pin").equals(p.get("pold"))) return reply("404", "Wrong Pin", "The Pin you entered does not exist");
        a.put("pin", p.getOrDefault("pnew", "")).put("pinStatus", "1");
        return reply("200", "Pin Changed", "Pin changed successfully");
    }

    private JSONObject updateUser(Map<String, String> p) throws JSONException {
        JSONObject a = agents.get(p.getOrDefault("id", ""));
        if (a == null) return reply("404", "Unknown Agent", "No agent with id " + p.get("id"));
        for (String k : Arrays.asList("name", "email", "DOB", "mobile", "address", "vendor_id"))
            if (p.containsKey(k)) a.put(k, p.get(k));
        return reply("200", "Changes Saved", "Your account has been updated").put("items", new JSONArray().put(user(a)));
    }

    private JSONObject checkVendor(String id) throws JSONException {
        JSONObject v = vendors.get(id);
        if (v == null) return reply("404", "FAILED", "No POS vendor with id " + id).put("result", "FAILED");
        JSONObject r = reply("200", "Vendor Found", "").put("name", v.getString("name")).put("vendor", id);
        if (v.optBoolean("onboarded"))
            return r.put("result", "EXIST").put("till_number", v.getString("till_number"))
                    .put("message", " - this vendor is already onboarded");
        if (v.optString("till_number").isEmpty()) v.put("till_number", newTill());
        return r.put("result", "SUCCESS").put("till_number", v.getString("till_number"))
                .put("message", "Vendor " + id + " can be onboarded");
    }

    private JSONObject checkTin(String tin, String date) throws JSONException {
        String registered = tins.get(digits(tin));
        String error = registered == null ? "TIN " + tin + " is not registered"
                : !registered.equals(date) ? "The registration date " + date + " does not match TIN " + tin : null;
        if (error != null) return reply("404", "TIN Verification Failed", error).put("result", "FAILED");
        return reply("200", "TIN Verified", "TIN " + tin + " registered on " + date).put("result", "SUCCESS");
    }

    private JSONObject storeLead(String userId, Map<String, String> p) throws JSONException {
        String mobile = localMobile(p.getOrDefault("mobile", ""));
        if (mobile.isEmpty()) return reply("400", "Saving Failed", "The mobile number is required");
        for (JSONObject l : leads)
            if (localMobile(l.getString("mobile")).equals(mobile))
                return reply("409", "Saving Failed", "A lead with this mobile number already exists");
        JSONObject lead = new JSONObject().put("agent", userId);
        putFields(lead, p);
        leads.add(lead);
        return reply("200", "Data Saved", "Data has been collected and submitted");
    }

    private JSONObject newCustomer(String userId, Map<String, String> p) throws Exception {
        String missing = p.getOrDefault("businessName", "").isEmpty() && p.getOrDefault("fullName", "").isEmpty()
                ? "businessName or fullName" : digits(p.getOrDefault("tillMobile", "")).replaceFirst("^255", "").isEmpty()
                ? "tillMobile" : p.getOrDefault("gps_lat", "").isEmpty() ? "gps_lat"
                : p.getOrDefault("gps_long", "").isEmpty() ? "gps_long" : null;
        if (missing != null) return reply("400", "Saving Failed", "request " + missing + " cannot be empty");
        JSONObject c = customers.get(p.getOrDefault("id", ""));  // an edit, if the app sends the id
        String till = c != null ? c.getString("tillNumber") : p.getOrDefault("till_number", "").trim();
        Map<String, byte[]> images = decodeImages(p);
        if (c == null) {
            c = new JSONObject().put("id", String.valueOf(nextCustomerId++))
                    .put("tillNumber", till.isEmpty() ? newTill() : till).put("agent", userId);
            customers.put(c.getString("id"), c);
        }
        putFields(c, p);
        saveImages(c, images);
        for (JSONObject v : vendors.values())
            if (v.optString("till_number").equals(c.getString("tillNumber"))) v.put("onboarded", true);
        return reply("200", "Data Saved", "Customer saved with till number " + c.getString("tillNumber"))
                .put("id", c.getString("id"));
    }

    private JSONObject nextCustomer(String id, Map<String, String> p, boolean withItems) throws Exception {
        JSONObject c = customers.get(id);
        if (c == null) return reply("404", "Saving Failed", "No customer with id " + id);
        Map<String, byte[]> images = decodeImages(p);
        putFields(c, p);
        saveImages(c, images);
        JSONObject r = reply("200", "Data Saved", "Customer " + c.getString("tillNumber") + " updated").put("id", id);
        return withItems ? r.put("items", new JSONArray().put(view(c))) : r;
    }

    private JSONObject search(String query, String userId) throws JSONException {
        JSONArray items = new JSONArray();
        String q = query.toLowerCase();
        for (JSONObject c : customers.values()) {
            if (!c.getString("agent").equals(userId)) continue;
            for (String k : SEARCH_KEYS)
                if (c.optString(k).toLowerCase().contains(q)) {
                    items.put(view(c));
                    break;
                }
        }
        return reply("200", "Search", items.length() + " customer(s) found").put("items", items);
    }

    private JSONObject sendOtp(Map<String, String> p) throws JSONException {
        String mobile = digits(p.getOrDefault("mobile", ""));
        if (mobile.isEmpty()) return reply("400", "OTP Not Sent", "The mobile number is required");
        String code = p.getOrDefault("otp", "");
        if (code.isEmpty()) code = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile, code);
        return reply("200", "OTP Sent", "The OTP has been sent to " + mobile);
    }

    private void serveImage(HttpExchange ex) throws IOException {
        String[] s = ex.getRequestURI().getPath().split("/");  // "", "images", till, file
        byte[] bytes = null;
        if (s.length == 4) {
            File f = new File(new File(IMAGES, s[2]), s[3]);
            synchronized (this) {
                if (f.isFile()) bytes = Files.readAllBytes(f.toPath());
            }
        }
        if (bytes == null) send(ex, 404, "text/plain", "Image not found".getBytes(UTF_8));
        else send(ex, 200, "image/jpeg", bytes);
    }

    // ---- helpers

    /** Query parameters, then the body's fields (a JSON object or a form); every value as text. */
    private static Map<String, String> params(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> p = new LinkedHashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject o = new JSONObject(body);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                p.put(k, o.isNull(k) ? "" : o.get(k).toString());
            }
        } else if (!body.isEmpty()) form(body, p);
        return p;
    }

    private static void form(String text, Map<String, String> p) {
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    private static void putFields(JSONObject record, Map<String, String> p) throws JSONException {
        for (Map.Entry<String, String> e : p.entrySet())
            if (!IGNORED.contains(e.getKey()) && !IMAGE_KEYS.contains(e.getKey())) record.put(e.getKey(), e.getValue());
    }

    /** The non-empty images sent, decoded; an invalid one fails the whole call before anything is stored. */
    private static Map<String, byte[]> decodeImages(Map<String, String> p) {
        Map<String, byte[]> images = new LinkedHashMap<>();
        for (String k : IMAGE_KEYS) {
            String v = p.getOrDefault(k, "");
            if (v.isEmpty()) continue;
            try {
                images.put(k, Base64.getMimeDecoder().decode(v));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("The image " + k + " is not valid Base64");
            }
        }
        return images;
    }

    private static void saveImages(JSONObject c, Map<String, byte[]> images) throws IOException, JSONException {
        File dir = new File(IMAGES, c.getString("tillNumber"));
        for (Map.Entry<String, byte[]> e : images.entrySet()) {
            dir.mkdirs();
            String name = e.getKey() + "_" + System.currentTimeMillis() + ".jpg";
            Files.write(new File(dir, name).toPath(), e.getValue());
            c.put(e.getKey(), name);
        }
    }

    /** A customer as returned: every Customers key as text ("" when unset), image keys holding file names. */
    private static JSONObject view(JSONObject c) throws JSONException {
        JSONObject v = new JSONObject(c.toString());
        for (String k : CUSTOMER_KEYS) if (!v.has(k)) v.put(k, "");
        for (String k : IMAGE_KEYS) if (!v.has(k)) v.put(k, "");
        return v;
    }

    private static JSONObject user(JSONObject a) throws JSONException {
        JSONObject u = new JSONObject();
        for (String k : USER_KEYS) u.put(k, a.optString(k, ""));
        return u;
    }

    private boolean tillUsed(String till) throws JSONException {
        for (JSONObject c : customers.values()) if (c.getString("tillNumber").equals(till)) return true;
        return false;
    }

    private String newTill() throws JSONException {
        while (true) {
            String till = String.valueOf(nextTill++);
            boolean used = tillUsed(till);
            for (JSONObject v : vendors.values()) used |= v.optString("till_number").equals(till);
            if (!used) return till;
        }
    }

    private String newToken() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    /** A mobile in the 0XXXXXXXXX form: "255777123456", "+255 777…" and "(777) 123-456" give "0777123456". */
    static String localMobile(String s) {
        String d = digits(s);
        if (d.startsWith("255")) d = d.substring(3);
        return d.length() == 9 ? "0" + d : d;
    }

    /** A path segment; "+" stays "+". */
    static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), UTF_8);
    }

    static JSONObject reply(String status, String title, String message) throws JSONException {
        return new JSONObject().put("status", status).put("title", title).put("message", message);
    }

    private static Object safeReply(String status, String title, String message) {
        try {
            return reply(status, title, String.valueOf(message));
        } catch (JSONException e) {
            return "{\"status\":\"" + status + "\"}";
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
