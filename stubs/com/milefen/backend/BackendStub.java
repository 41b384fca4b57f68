/*
 * Stand-in for the SDK's own backend (https://api.gamesdk.example/gcp/v1/... and the purchase check
 * https://r.sdk.vendor.example/iap/hw), served on 127.0.0.1 with the JDK's com.sun.net.httpserver.
 *
 * API: BackendStub s = BackendStub.start();   // any free port
 *      s.url()                 -> "http://127.0.0.1:<port>"
 *      s.pointConfigAtMe()     -> sets the System properties gcp_base_url / iap_hw_url, which
 *                                 GalnovioConfig.getIdFromConfig prefers to assets/config.properties
 *      s.setRemoteConfig(map), s.setAbTest(map), s.setTrack(bool)   -> what heartbeats answer
 *      s.setPurchaseVerified(bool)   -> TESTS ONLY: the purchase check answers {"data":0} (verified);
 *                                       by default it answers {"data":1} (not verified)
 *      s.recorded(kind)        -> bodies received, kind = "heartbeat", "event", "crash", "realname", "iap"
 *      s.awaitRecorded(kind, n, timeoutMs) -> waits until n bodies of that kind arrived
 *      s.stop()                -> stops the server; the properties keep pointing at it (closed loopback), so a
 *                                 late request never falls back to the outside URLs of config.properties
 * Endpoints (POST, JSON): /gcp/v1/<appKey>/heartbeat -> {"code":0,"serverTimestamp":now,"track":..,
 * "uid":<per device id>,"config":{..},"abtest":{..}}; /gcp/v1/<appKey>/event -> {"code":0};
 * /gcp/v1/<appKey>/crash<ms> -> {"code":0}; /gcp/v1/<appKey>/realname {"name","id"} -> {"code":0} when the
 * name (2-20 Chinese characters, '·' allowed) and the 18-digit ID number (date, check digit) are valid, else
 * {"code":1,"msg":..}; /iap/hw -> {"data":0|1}.
 */
package com.milefen.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendStub {
    private final HttpServer server;
    private final Map<String, List<String>> records = new HashMap<>();
    private final Map<String, Long> uids = new HashMap<>();
    private volatile Map<String, Object> remoteConfig = new HashMap<>();
    private volatile Map<String, Object> abTest = new HashMap<>();
    private volatile boolean track;
    private volatile boolean purchaseVerified;

    private BackendStub(int port) throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/gcp/v1/", this::handleGcp);
        server.createContext("/iap/hw", ex -> {
            record("iap", read(ex));
            reply(ex, "{\"data\":" + (purchaseVerified ? 0 : 1) + "}");
        });
        server.start();
    }

    public static BackendStub start() throws java.io.IOException {
        return new BackendStub(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public BackendStub pointConfigAtMe() {
        System.setProperty("gcp_base_url", url() + "/gcp/v1/");
        System.setProperty("iap_hw_url", url() + "/iap/hw");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public void setRemoteConfig(Map<String, Object> config) {
        remoteConfig = new HashMap<>(config);
    }

    public void setAbTest(Map<String, Object> ab) {
        abTest = new HashMap<>(ab);
    }

    public void setTrack(boolean track) {
        this.track = track;
    }

    public void setPurchaseVerified(boolean verified) {
        purchaseVerified = verified;
    }

    public synchronized List<String> recorded(String kind) {
        List<String> list = records.get(kind);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public synchronized boolean awaitRecorded(String kind, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (recorded(kind).size() < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    private synchronized void record(String kind, String body) {
        List<String> list = records.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            records.put(kind, list);
        }
        list.add(body);
        notifyAll();
    }

    private void handleGcp(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        String body = read(ex);
        try {
            if (last.equals("heartbeat")) {
                record("heartbeat", body);
                reply(ex, heartbeat(new JSONObject(body)));
            } else if (last.equals("event")) {
                record("event", body);
                reply(ex, "{\"code\":0}");
            } else if (last.startsWith("crash")) {
                record("crash", body);
                reply(ex, "{\"code\":0}");
            } else if (last.equals("realname")) {
                record("realname", body);
                JSONObject req = new JSONObject(body);
                String msg = !validName(req.optString("name")) ? "invalid name"
                        : !validId(req.optString("id")) ? "invalid id number" : null;
                reply(ex, msg == null ? "{\"code\":0}" : new JSONObject().put("code", 1).put("msg", msg).toString());
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
        }
    }

    private String heartbeat(JSONObject req) throws Exception {
        String did = req.optString("yldid");
        long uid;
        synchronized (this) {
            Long known = uids.get(did);
            uid = known != null ? known : 100000L + uids.size() + 1;
            uids.put(did, uid);
        }
        JSONObject res = new JSONObject();
        res.put("code", 0);
        res.put("serverTimestamp", System.currentTimeMillis());
        res.put("track", track);
        res.put("uid", uid);
        res.put("config", new JSONObject(remoteConfig));
        res.put("abtest", new JSONObject(abTest));
        return res.toString();
    }

    static boolean validName(String name) {
        return name != null && name.equals(name.trim()) && name.matches("[\\u4e00-\\u9fa5·]{2,20}");
    }

    static boolean validId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        fmt.setLenient(false);
        try {
            if (fmt.parse(id.substring(6, 14)).getTime() > System.currentTimeMillis()) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static String read(HttpExchange ex) throws java.io.IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, String json) throws java.io.IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
