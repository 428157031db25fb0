// Stands in for the app's servers (API, web, billing REST and ad_info hosts) over HTTPS on the loopback, port 443.
// Its accounts, served version, exception pages and ad publishers live in backend.json; reset() reloads them.
package com.fenvovik.tocsoda.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendStub {
    private static final ObjectMapper M = new ObjectMapper();
    private static final String JSON = "application/json;charset=UTF-8";
    private static final Map<String, ObjectNode> sessions = new HashMap<>();
    private static final Set<String> MEMBER_CALLS = Set.of("/login/logout.ink", "/login/authInfo.ink", "/login/setAdult.ink", "/app/getDeviceChk.ink",
            "/app/device.ink", "/app/resetDevice.ink", "/app/setConfigPush.ink", "/app/getConfig.ink", "/app/setConfig.ink");
    private static final String KEY = "backend.stub.server";
    private static ObjectNode data;

    private record Reply(int status, String type, String body) {}

    /** Binds once per JVM: the server is kept in the system properties, so a start() from another Robolectric sandbox's copy of this class re-points it here. */
    public static synchronized void start() {
        Properties sys = System.getProperties();
        if (sys.get(KEY) != null && sys.get(KEY + ".owner") == BackendStub.class) return;
        try {
            data();
            HttpsServer s = (HttpsServer) sys.get(KEY);
            if (s == null) {
                char[] pw = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) { ks.load(in, pw); }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pw);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer created = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(data.path("hosts").fieldNames().next()), 443), 0); // where the hosts file sends the code's names
                created.setHttpsConfigurator(new HttpsConfigurator(ssl));
                created.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; }));
                Thread t = new Thread(created::start); // a daemon starter makes the server's dispatcher a daemon too
                t.setDaemon(true);
                t.start();
                t.join();
                sys.put(KEY, s = created);
            } else s.removeContext("/");
            s.createContext("/", BackendStub::handle);
            sys.put(KEY + ".owner", BackendStub.class);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public static synchronized void stop() {
        HttpsServer s = (HttpsServer) System.getProperties().remove(KEY);
        System.getProperties().remove(KEY + ".owner");
        if (s != null) s.stop(0);
    }

    public static synchronized void reset() {
        try (InputStream in = BackendStub.class.getResourceAsStream("backend.json")) {
            data = (ObjectNode) M.readTree(in);
            sessions.clear();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ObjectNode data() {
        if (data == null) reset();
        return data;
    }

    public static synchronized void setServedVersion(String version) { data().put("appVersion", version); }

    /** The live record of an account by its login id (profile, devices, freed, config, token, regId...). */
    public static synchronized ObjectNode account(String id) {
        for (JsonNode a : data().withArrayProperty("accounts")) if (a.path("id").asText().equals(id)) return (ObjectNode) a;
        return null;
    }

    public static synchronized ArrayNode charges() { return data().withArrayProperty("charges"); }

    public static synchronized ArrayNode cancels() { return data().withArrayProperty("cancels"); }

    /** Marks a purchase token as paid, so that charging it answers 0000; only tests call this, every other token is refused. */
    public static synchronized void markPaid(String token) { data().withArrayProperty("paid").add(token); }

    private static void handle(HttpExchange x) throws IOException {
        Reply r;
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = x.getRequestURI().getPath(), body = new String(x.getRequestBody().readAllBytes(), UTF_8);
            synchronized (BackendStub.class) {
                switch (data.path("hosts").path(host).asText()) {
                    case "api": r = path.endsWith(".ink") ? api(path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1)), form(body), x.getRequestHeaders()) : null; break;
                    case "web": r = web(x, host, path, form(body)); break;
                    case "rest": r = rest(path, M.readTree(body.isEmpty() ? "{}" : body)); break;
                    case "ad": r = path.equals("/api/ad_info.pin") ? ad(form(x.getRequestURI().getRawQuery())) : null; break;
                    default: r = null;
                }
            }
        } catch (Exception e) {
            r = new Reply(500, "text/plain", String.valueOf(e));
        }
        if (r == null) r = new Reply(404, "text/plain", "not found");
        byte[] b = r.body().getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", r.type());
        x.sendResponseHeaders(r.status(), b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) try { m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), UTF_8)); } catch (IllegalArgumentException e) { m.put(kv.substring(0, i), kv.substring(i + 1)); }
        }
        return m;
    }

    private static String unhex(String s) {
        try { return s == null ? null : new String(HexFormat.of().parseHex(s), UTF_8); } catch (IllegalArgumentException e) { return null; }
    }

    private static String prof(JsonNode a, String field) { return a.path("profile").path(field).asText(); }

    private static String msg(String code) { return data.path("messages").path(code).asText(""); }

    private static Reply json(JsonNode n) { return new Reply(200, JSON, n.toString()); }

    private static Reply ok(JsonNode resultData) {
        ObjectNode r = M.createObjectNode().put("resultCode", "0000").put("resultMsg", msg("0000"));
        if (resultData != null) r.set("resultData", resultData);
        return json(r);
    }

    private static Reply err(String code) { return json(M.createObjectNode().put("resultCode", code).put("resultMsg", msg(code))); }

    private static boolean passwordOk(JsonNode a, String pw) {
        return pw != null && (pw.equals(a.path("password").asText()) || pw.equals("NAVER") && a.hasNonNull("naverId"));
    }

    /** The account a request names: by naver_key, by hex id and password, or by its session (user_id empty or its token, password its integrated member number). */
    private static ObjectNode member(Map<String, String> p) {
        String nk = unhex(p.get("naver_key")), id = unhex(p.get("user_id")), raw = p.getOrDefault("user_id", "");
        for (JsonNode a : data.withArrayProperty("accounts")) {
            boolean hit = nk != null ? nk.equals(a.path("naverId").asText(null))
                    : a.path("id").asText().equals(id) && passwordOk(a, unhex(p.get("password")))
                    || a.has("token") && (raw.isEmpty() || raw.equals(a.get("token").asText())) && prof(a, "inetkyobobMembNo").equals(p.get("password"));
            if (hit) return (ObjectNode) a;
        }
        return null;
    }

    private static ObjectNode loginResult(ObjectNode a) {
        return ((ObjectNode) a.get("profile").deepCopy()).put("user_id", HexFormat.of().formatHex(a.get("id").asText().getBytes(UTF_8)))
                .put("auth_token", a.path("token").asText(null)).put("changeDeviceIdYn", a.path("changeDeviceIdYn").asText("N"))
                .put("firstLoginYn", a.path("firstLoginYn").asText("N"));
    }

    private static int indexOf(ArrayNode list, String field, String value) {
        for (int i = 0; i < list.size(); i++) if ((field == null ? list.get(i) : list.get(i).path(field)).asText().equals(value)) return i;
        return -1;
    }

    private static ObjectNode config(ObjectNode a) {
        if (!a.has("config")) a.set("config", data.get("defaultConfig").deepCopy());
        return (ObjectNode) a.get("config");
    }

    private static Reply login(Map<String, String> p, Headers h, boolean naver) {
        String key = unhex(p.get(naver ? "naver_key" : "user_id"));
        ObjectNode a = null;
        for (JsonNode n : data.withArrayProperty("accounts")) if (key != null && key.equals(n.path(naver ? "naverId" : "id").asText())) a = (ObjectNode) n;
        if (a == null) return err(naver ? "1010" : "1001");
        if (!naver && !passwordOk(a, unhex(p.get("password")))) return err("1002");
        if ("Y".equals(a.path("lockedYn").asText())) return err("1012");
        if (!"Y".equals(a.path("agreeYn").asText())) {
            if (!"Y".equals(p.get("agreeYn"))) return err("1006");
            a.put("agreeYn", "Y");
        }
        String dev = String.valueOf(h.getFirst("Device-ID"));
        ArrayNode devices = a.withArrayProperty("devices"), freed = a.withArrayProperty("freed");
        if (indexOf(devices, "device_id", dev) < 0) {
            if (devices.size() >= a.path("deviceLimit").asInt()) return err("1008");
            devices.addObject().put("type", h.getFirst("Device-OS")).put("name", h.getFirst("Device-Model")).put("expr_yn", "N")
                    .put("device_id", dev).put("rgst_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            if (indexOf(freed, null, dev) >= 0) freed.remove(indexOf(freed, null, dev));
        }
        String today = LocalDate.now().toString();
        a.put("firstLoginYn", today.equals(a.path("lastLoginDate").asText()) ? "N" : "Y").put("lastLoginDate", today);
        a.put("changeDeviceIdYn", a.has("lastDevice") && !dev.equals(a.get("lastDevice").asText()) ? "Y" : "N").put("lastDevice", dev);
        a.put("token", UUID.randomUUID().toString());
        if (p.get("reg_id") != null) a.put("regId", p.get("reg_id"));
        return ok(loginResult(a));
    }

    private static Reply api(String ep, Map<String, String> p, Headers h) {
        switch (ep) {
            case "/app/version.ink": return ok(M.createObjectNode().put("AppVersion", data.path("appVersion").asText()));
            case "/app/getExcePage.ink": {
                ArrayNode list = M.createArrayNode();
                data.path("exceptionPages").forEach(e -> list.addObject().put("expr_page", e.asText()));
                return ok(list);
            }
            case "/login/auth.ink": return login(p, h, false);
            case "/login/naverAuth.ink": return login(p, h, true);
        }
        ObjectNode a = member(p);
        if (!MEMBER_CALLS.contains(ep)) return null;
        if (a == null) return err("1003");
        switch (ep) {
            case "/login/logout.ink": a.remove("token"); return ok(null);
            case "/login/authInfo.ink": return a.has("token") ? ok(loginResult(a)) : err("1003");
            case "/login/setAdult.ink": a.withObjectProperty("profile").put("adultYn", "Y").put("adultAuthYn", "Y"); return ok(null);
            case "/app/getDeviceChk.ink": return indexOf(a.withArrayProperty("freed"), null, h.getFirst("Device-ID")) >= 0 ? err("1009") : ok(null);
            case "/app/device.ink": return ok(a.withArrayProperty("devices"));
            case "/app/resetDevice.ink": {
                ArrayNode devices = a.withArrayProperty("devices");
                int i = indexOf(devices, "device_id", p.get("req_device_id"));
                if (i < 0) return err("1011");
                a.withArrayProperty("freed").add(devices.remove(i).get("device_id").asText());
                return ok(null);
            }
            case "/app/setConfigPush.ink": config(a).put("eventPush", "1".equals(p.get("flag")) ? "Y" : "N"); return ok(null);
            case "/app/getConfig.ink": return a.has("token") ? ok(config(a)) : err("1003");
            case "/app/setConfig.ink": {
                String field = data.path("configTypes").path(String.valueOf(p.get("setType"))).asText();
                if (!a.has("token")) return err("1003");
                if (field.isEmpty()) return err("1013");
                config(a).put(field, "1".equals(p.get("flag")) ? "Y" : "N");
                return ok(null);
            }
        }
        return null;
    }

    private static Reply web(HttpExchange x, String host, String path, Map<String, String> p) {
        Headers out = x.getResponseHeaders();
        String cookies = String.valueOf(x.getRequestHeaders().getFirst("Cookie")), sid = cookies.replaceFirst(".*\\bSESSION=([^;]*).*", "$1");
        if (path.equals("/auth/loginProcess")) {
            for (JsonNode a : data.withArrayProperty("accounts")) {
                if (a.has("token") && a.get("token").asText().equals(p.get("loginToken")) && prof(a, "memb_no").equals(p.get("membNo"))) {
                    String s = UUID.randomUUID().toString();
                    sessions.put(s, (ObjectNode) a);
                    out.add("Set-Cookie", "SESSION=" + s + "; Path=/; Secure; HttpOnly");
                    return json(M.createObjectNode().put("resultCode", "I100001").put("redirectUri", "https://" + host + "/mainView").put("name", prof(a, "userName")));
                }
            }
            return json(M.createObjectNode().put("resultCode", "E100001").put("resultMsg", msg("E100001")));
        }
        if (path.equals("/auth/logout")) {
            sessions.remove(sid);
            out.add("Set-Cookie", "SESSION=; Path=/; Max-Age=0");
        }
        ObjectNode a = sessions.get(sid);
        String t = path.replace("&", "&amp;").replace("<", "&lt;");
        return new Reply(200, "text/html;charset=UTF-8", "<html><head><title>" + t + "</title></head><body><h1>" + t + "</h1><p>"
                + (a == null ? "guest" : prof(a, "userName")) + "</p></body></html>");
    }

    private static Reply rest(String path, JsonNode b) {
        String code;
        if (path.equals("/v1/ecash/api/inapp-charging-process")) {
            String m = b.path("mmbrNum").asText(), token = b.path("iapTknWrth").asText();
            boolean known = false, paid = false;
            for (JsonNode a : data.withArrayProperty("accounts")) known |= !m.isEmpty() && prof(a, "inetkyobobMembNo").equals(m);
            for (JsonNode p : data.withArrayProperty("paid")) paid |= p.asText().equals(token);
            code = !known ? "2001" : token.isEmpty() || indexOf(charges(), "iapTknWrth", token) >= 0 ? "2002" : !paid ? "2003" : "0000";
            if (code.equals("0000")) charges().add(b);
        } else if (path.equals("/v1/oauth/inapp-charging-cancel")) {
            cancels().add(b);
            code = "0000";
        } else return null;
        return json(M.createObjectNode().put("resultCode", code).put("resultMsg", msg(code)));
    }

    private static Reply ad(Map<String, String> q) {
        JsonNode pub = data.path("publishers").get(q.getOrDefault("pubkey", ""));
        String user = q.getOrDefault("usrkey", "");
        ObjectNode r = M.createObjectNode().put("pubkey", q.get("pubkey")).put("usrkey", q.get("usrkey"));
        if (pub == null || user.isEmpty()) return new Reply(pub == null ? 403 : 400, JSON, r.put("status", "N").put("msg", msg(pub == null ? "AD01" : "AD02")).toString());
        JsonNode u = pub.path("users").path(user);
        return json(r.put("status", "Y").put("adv_id", pub.path("adv_id").asText()).put("ad_cnt", u.path("ad_cnt").asText("0")).put("ad_coin", u.path("ad_coin").asText("0")));
    }
}
