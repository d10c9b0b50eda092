/*
 * Stand-in for the ad server that AdConfigConst.WEB_URL names, which can't be had here. A plain
 * JDK HTTP server on 127.0.0.1:80 and HTTPS server on 127.0.0.1:443 (the hosts file beside it maps
 * the server's name there for the JVM; the build makes its key, target/adserver/adserver.p12, which
 * the test JVM trusts) that answers from its own inventory file and from each request, and logs
 * what it got: init, ad requests, track hits, click lookups and file fetches. The API answers only
 * over HTTPS.
 *
 * Run by itself: mvn -q test-compile exec:java@adserver [-Dexec.args=path/to/inventory.json]
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {

    public static final String HOST = "http://api.adserver.example";
    public static final File DEFAULT_INVENTORY = new File("stubs/adserver/inventory.json");
    private static final File KEY_STORE = new File("target/adserver/adserver.p12");

    /** The inventory as read; a test may change it while the server runs. */
    public final JSONObject inventory;
    private final File inventoryDir;
    private final List<String> log = new ArrayList<>();
    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final Random random = new Random();
    private boolean echo;
    private int clickCount;

    public AdServer(File inventoryFile) throws Exception {
        inventory = new JSONObject(new String(Files.readAllBytes(inventoryFile.toPath()), StandardCharsets.UTF_8));
        inventoryDir = inventoryFile.getAbsoluteFile().getParentFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        ExecutorService executor = Executors.newCachedThreadPool();
        for (HttpServer each : new HttpServer[] {server, tlsServer}) {
            each.createContext("/", this::handle);
            each.setExecutor(executor);
        }
    }

    private static SSLContext tlsContext() throws Exception {
        char[] password = "adserver".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    public static AdServer start(File inventoryFile) throws Exception {
        AdServer adServer = new AdServer(inventoryFile);
        adServer.server.start();
        adServer.tlsServer.start();
        return adServer;
    }

    public static void main(String[] args) throws Exception {
        AdServer adServer = start(args.length > 0 ? new File(args[0]) : DEFAULT_INVENTORY);
        adServer.echo = true;
        System.out.println("ad server stand-in listening on " + HOST + " (127.0.0.1:80, and 443 for HTTPS)");
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
    }

    /** Every request so far, one line each: kind, then what identifies it. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    private synchronized void record(String line) {
        log.add(line);
        if (echo) {
            System.out.println(line);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.startsWith("/api/") && !(exchange instanceof HttpsExchange)) {
                send(exchange, 403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/init")) {
                init(exchange);
            } else if (path.equals("/api/t1nuQ4roBM")) {
                ad(exchange);
            } else if (path.startsWith("/track/")) {
                record("track " + path.substring(7) + " " + param(query, "ad") + " " + query);
                send(exchange, 200, "application/json", "{\"status\":200}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/click")) {
                click(exchange, query);
            } else if (path.startsWith("/go/")) {
                record("go " + path.substring(4));
                exchange.getResponseHeaders().set("Location", HOST + "/files/" + path.substring(4));
                send(exchange, 302, "text/plain", new byte[0]);
            } else if (path.startsWith("/files/")) {
                file(exchange, path.substring(7));
            } else if (path.startsWith("/landing/")) {
                JSONObject ad = findAd(path.substring(9));
                String html = "<html><head><title>" + ad.optString("title") + "</title></head><body><h1>" + ad.optString("title") + "</h1></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            record("error " + path + " " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The SDK's init: the core update when the inventory has a newer core, and the app's TX ids. */
    private void init(HttpExchange exchange) throws Exception {
        JSONObject paras = readParas(exchange);
        record("init " + paras.optString("appId") + " " + paras);
        JSONObject app = inventory.getJSONObject("apps").optJSONObject(paras.optString("appId"));
        if (app == null) {
            answer(exchange, 200, 4001, "{\"status\":4001}");
            return;
        }
        JSONObject core = inventory.getJSONObject("core");
        JSONObject result = new JSONObject();
        result.put("basePackageName", core.getString("basePackageName"));
        if (core.getInt("version") > paras.optInt("sdkVersion")) {
            result.put("sdkDownLoadUrl", HOST + "/files/" + core.getString("file"));
        }
        for (String key : new String[] {"txSocialAdvertisingId", "txSocialAdvertisingDesc"}) {
            if (app.has(key)) {
                result.put(key, app.get(key).toString());
            }
        }
        answer(exchange, 200, 200, result.toString());
    }

    /** An ad request: up to advertisingNum ads of the space, the ones after the last shown first. */
    private void ad(HttpExchange exchange) throws Exception {
        JSONObject paras = readParas(exchange);
        String appId = paras.optString("applianceId");
        String spaceId = paras.optString("advertisingSpaceId");
        record("ad " + appId + "/" + spaceId + " " + paras);
        JSONObject app = inventory.getJSONObject("apps").optJSONObject(appId);
        JSONObject space = app == null ? null : app.getJSONObject("spaces").optJSONObject(spaceId);
        int status = 200;
        JSONArray ads = new JSONArray();
        if (!md5(appId + spaceId).equals(paras.optString("sign"))) {
            status = 4000;
        } else if (app == null) {
            status = 4001;
        } else if (space == null) {
            status = 4002;
        } else {
            JSONArray spaceAds = space.getJSONArray("ads");
            int lastId = paras.optInt("advertisingId");
            int num = Math.max(1, paras.optInt("advertisingNum", 1));
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < spaceAds.length() && ads.length() < num; i++) {
                    JSONObject ad = spaceAds.getJSONObject(i);
                    if ((pass == 0) == (ad.optInt("advertisingId") > lastId) && allowed(ad, paras.optString("sdkType"))) {
                        ads.put(ad);
                    }
                }
            }
            if (ads.length() == 0) {
                status = 4004;
            }
        }
        JSONObject result = new JSONObject().put("status", status);
        if (status == 200) {
            result.put("result", ads);
        }
        answer(exchange, 200, status, result.toString());
    }

    /** GDT ads (descriptionType 1) go only to apps with GDT (sdkType 1), TT ads (9) only to apps with TT (2). */
    private static boolean allowed(JSONObject ad, String sdkType) {
        JSONObject description = ad.optJSONObject("description");
        String descriptionType = description == null ? "" : description.optString("descriptionType");
        if (descriptionType.equals("1")) {
            return sdkType.equals("1");
        }
        if (descriptionType.equals("9")) {
            return sdkType.equals("2");
        }
        return true;
    }

    /** The click lookup of descriptionType 8 ads: a new click id and the ad's landing link. */
    private void click(HttpExchange exchange, String query) throws Exception {
        String adId = param(query, "ad");
        record("click " + adId + " " + query);
        JSONObject data = new JSONObject();
        synchronized (this) {
            data.put("clickid", "ck-" + adId + "-" + (++clickCount));
        }
        data.put("dstlink", findAd(adId).getString("landingUrl"));
        send(exchange, 200, "application/json", new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A file of the inventory's folders, with Range honoured unless the inventory's "ranges" is false. */
    private void file(HttpExchange exchange, String name) throws Exception {
        String range = exchange.getRequestHeaders().getFirst("Range");
        record("file " + name + (range == null ? "" : " " + range));
        JSONArray dirs = inventory.getJSONArray("fileDirs");
        for (int i = 0; i < dirs.length(); i++) {
            File file = new File(new File(inventoryDir, dirs.getString(i)), name);
            if (file.isFile()) {
                byte[] data = Files.readAllBytes(file.toPath());
                if (range == null || !inventory.optBoolean("ranges", true)) {
                    send(exchange, 200, "application/octet-stream", data);
                    return;
                }
                int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                if (from >= data.length) {
                    send(exchange, 416, "text/plain", new byte[0]);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(data, from, data.length));
                return;
            }
        }
        send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject findAd(String adId) throws Exception {
        JSONObject apps = inventory.getJSONObject("apps");
        for (Iterator<String> appIds = apps.keys(); appIds.hasNext(); ) {
            JSONObject spaces = apps.getJSONObject(appIds.next()).getJSONObject("spaces");
            for (Iterator<String> spaceIds = spaces.keys(); spaceIds.hasNext(); ) {
                JSONArray ads = spaces.getJSONObject(spaceIds.next()).getJSONArray("ads");
                for (int i = 0; i < ads.length(); i++) {
                    if (ads.getJSONObject(i).optString("advertisingId").equals(adId)) {
                        return ads.getJSONObject(i);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no ad " + adId);
    }

    /** The SDK posts its parameters as data=<encoded JSON>. */
    private static JSONObject readParas(HttpExchange exchange) throws Exception {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String data = param(body, "data");
        return new JSONObject(data.startsWith("{") ? data : decode(data));
    }

    private void answer(HttpExchange exchange, int httpStatus, int status, String result) throws Exception {
        String body = new JSONObject().put("status", status).put("result", encode(result)).toString();
        send(exchange, httpStatus, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    /** The protocol's encoding: a 5-letter key, then Base64 of the UTF-8 text XORed with the key. */
    private String encode(String text) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            key.append((char) ((random.nextBoolean() ? 'a' : 'A') + random.nextInt(26)));
        }
        return key + Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key.toString()));
    }

    private static String decode(String data) {
        return new String(xor(Base64.getDecoder().decode(data.substring(5)), data.substring(0, 5)), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] content, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[content.length];
        for (int i = 0; i < content.length; i++) {
            result[i] = (byte) (content[i] ^ keyBytes[i % keyBytes.length]);
        }
        return result;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
