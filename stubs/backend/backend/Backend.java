// Stand-in for the shop's backend server: HTTP and HTTPS listeners, routing, request/response helpers, sessions.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    public interface Route { Object handle(Req r) throws Exception; }

    /** Ends a request with this status and body. */
    public static class Fail extends RuntimeException {
        final int status; final Object body;
        /** body: a message text, or the JSON to answer with. */
        public Fail(int status, Object body) { super(String.valueOf(body)); this.status = status; this.body = body; }
    }

    public static final String COOKIE = ".AspNet.ApplicationCookie";
    public static Data data;
    static final Backend b = new Backend();
    static HttpServer http, https;
    private final List<Object[]> routes = new ArrayList<>();

    /** Starts the server, or gives it fresh seeded state when it runs already. */
    public static synchronized void start() {
        synchronized (b) { data = new Data(); }
        if (http != null) return;
        try {
            AccountRoutes.add(b); CatalogRoutes.add(b); OrderRoutes.add(b); ContentRoutes.add(b); HoldingRoutes.add(b);
            char[] pw = "backend".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("target/backend.p12")) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Robolectric puts Conscrypt first among the security providers, and the JDK's TLS classes fail to
            // initialise with it (binary EC curves), so they are initialised here without it.
            Provider[] providers = Security.getProviders();
            for (Provider p : providers) if (p.getName().equals("Conscrypt")) Security.removeProvider("Conscrypt");
            try {
                ssl.createSSLEngine();
            } finally {
                for (int i = 0; i < providers.length; i++) if (providers[i].getName().equals("Conscrypt")) Security.insertProviderAt(providers[i], i + 1);
            }
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https = s;
            for (HttpServer h : new HttpServer[]{http, https}) {
                h.createContext("/", b::serve);
                h.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
                h.start();
            }
        } catch (Exception e) {
            stop();
            throw new RuntimeException("backend stand-in did not start", e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer h : new HttpServer[]{http, https}) if (h != null) h.stop(0);
        http = https = null;
        b.routes.clear();
    }

    public void get(String path, Route r) { on("GET", path, r); }
    public void post(String path, Route r) { on("POST", path, r); }
    public void any(String path, Route r) { on(null, path, r); }

    /** path: literal parts and {name} (one segment) or {name*} (the rest) variables; matched ignoring case. */
    void on(String method, String path, Route r) {
        List<String> names = new ArrayList<>();
        StringBuilder re = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)(\\*?)}").matcher(path);
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(path.substring(last, m.start()))).append(m.group(2).isEmpty() ? "([^/]+)" : "(.*)");
            names.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(path.substring(last))).append("/?");
        routes.add(new Object[]{method, Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE), names, r});
    }

    @SuppressWarnings("unchecked")
    void serve(HttpExchange ex) {
        try {
            Req r;
            Object body;
            synchronized (this) {
                r = new Req(ex);
                try {
                    body = null;
                    boolean found = false;
                    for (Object[] rt : routes) {
                        Matcher m = ((Pattern) rt[1]).matcher(r.path);
                        if ((rt[0] != null && !rt[0].equals(r.method)) || !m.matches()) continue;
                        List<String> names = (List<String>) rt[2];
                        for (int i = 0; i < names.size(); i++) r.vars.put(names.get(i), m.group(i + 1));
                        body = ((Route) rt[3]).handle(r);
                        found = true;
                        break;
                    }
                    if (!found) throw new Fail(404, "No route for " + r.method + " " + r.path);
                } catch (Fail f) {
                    r.status = f.status;
                    body = f.body instanceof String ? obj("Message", f.body) : f.body;
                }
            }
            byte[] out = body instanceof byte[] ? (byte[]) body : body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
            r.out.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    /** One request: path variables, query and body parameters (names ignore case), files, the customer of the session. */
    public static class Req {
        public final String method, path;
        public final Map<String, String> vars = new HashMap<>();
        public final Map<String, List<String>> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> out = new LinkedHashMap<>();
        public int status = 200;
        public String type = "application/json; charset=utf-8";
        /** The logged-in customer, or null. */
        public final JSONObject user;
        /** The shop that the shopid header names, or null. */
        public final String shop;

        Req(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            else if (body.length > 0 && body[0] == '{') {
                JSONObject o = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (Iterator<String> it = o.keys(); it.hasNext(); ) { String k = it.next(); add(k, o.getString(k)); }
            } else form(new String(body, StandardCharsets.UTF_8));
            JSONObject u = null;
            for (String h : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
                for (String c : h.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (u == null && kv.length == 2 && kv[0].equals(COOKIE)) u = data.sessions.get(kv[1]);
                }
            user = ex instanceof HttpsExchange ? u : null; // the session is taken over TLS alone
            shop = ex.getRequestHeaders().getFirst("shopid");
        }

        void add(String k, String v) { params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

        void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String p : s.split("&")) {
                if (p.isEmpty()) continue;
                String[] kv = p.split("=", 2);
                add(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }

        static String decode(String s) {
            try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
        }

        void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
                if (h < 0 || !n.find() || n.start() > h) continue;
                String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                byte[] bytes = v.getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, h).contains("filename=")) files.put(n.group(1), bytes);
                else add(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }

        /** The last value sent under this name, or null. */
        public String s(String name) { List<String> v = params.get(name); return v == null ? null : v.get(v.size() - 1); }
        public String s(String name, String def) { String v = s(name); return v == null ? def : v; }
        public double d(String name) { try { return Double.parseDouble(s(name).trim()); } catch (Exception e) { return 0; } }
        public long l(String name) { return (long) d(name); }
        /** A numeric path variable ("null" and the like give 0). */
        public long var(String name) { try { return Long.parseLong(vars.get(name)); } catch (Exception e) { return 0; } }
        /** The logged-in customer; answers 401 without one. */
        public JSONObject user() { if (user == null) throw new Fail(401, "Login required"); return user; }
    }

    // ---- JSON helpers shared by the route classes

    public static JSONObject obj(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
            return o;
        } catch (JSONException e) { throw new RuntimeException(e); }
    }

    /** A copy without the named keys. */
    public static JSONObject copy(JSONObject o, String... drop) throws JSONException {
        JSONObject c = new JSONObject(o.toString());
        for (String k : drop) c.remove(k);
        return c;
    }

    public static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
        return l;
    }

    public static JSONArray filter(String table, Predicate<JSONObject> p) {
        JSONArray a = new JSONArray();
        for (JSONObject o : data.all(table)) if (p.test(o)) a.put(o);
        return a;
    }

    public static Set<Long> longs(JSONArray a) {
        Set<Long> s = new LinkedHashSet<>();
        for (int i = 0; a != null && i < a.length(); i++) s.add(a.optLong(i));
        return s;
    }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()); }

    public static Fail notFound() { return new Fail(404, "Not found"); }

    /** Applies the OData options the app sends: $filter (Field eq value [and ...]), $orderby (or orderby) Field [desc], $skip, $top. */
    public static JSONArray query(Req r, JSONArray in) {
        List<JSONObject> l = list(in);
        String f = r.s("$filter");
        if (f != null) for (String c : f.split("(?i)\\s+and\\s+")) {
            String[] p = c.trim().split("(?i)\\s+eq\\s+", 2);
            if (p.length < 2) continue;
            String v = p[1].trim();
            String value = v.startsWith("'") ? v.substring(1, v.length() - 1).replace("''", "'") : v;
            l.removeIf(o -> v.equals("null") ? !o.isNull(p[0]) : !value.equalsIgnoreCase(o.optString(p[0])));
        }
        String ob = r.s("$orderby", r.s("orderby"));
        if (ob != null && !ob.trim().isEmpty()) {
            String[] p = ob.trim().split("\\s+");
            Comparator<JSONObject> c = (x, y) -> {
                Object a = x.opt(p[0]), b = y.opt(p[0]);
                if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
                return String.valueOf(a).compareTo(String.valueOf(b));
            };
            l.sort(p.length > 1 && p[1].equalsIgnoreCase("desc") ? c.reversed() : c);
        }
        int skip = (int) Math.min(r.l("$skip"), l.size());
        int top = r.s("$top") == null ? l.size() : (int) r.l("$top");
        return new JSONArray(l.subList(skip, Math.min(l.size(), skip + top)));
    }
}
