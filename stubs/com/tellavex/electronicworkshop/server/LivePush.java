// Stands in for the app's live push socket (part of BackendServer): a Java-WebSocket server over TLS
// (the live screens dial wss://host_live:port_live/). On open it sends the connection its long_id
// (30101); once LIVE_URL1_LONG_BIND binds that id to a live, new chat (30204), questions (30304),
// replies (30312) and counts (30401/30402/30405) of that live are pushed as
// {"data":{"long_status":..,"long_data":{..}}}.
// The key pair is made once with the JDK's keytool (kept in java.io.tmpdir); its certificate is put in a trust store
// that becomes javax.net.ssl.trustStore when none is set (the client trusts the platform store),
// and trustStore() gives its path for a separately started app.
package com.tellavex.electronicworkshop.server;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static com.tellavex.electronicworkshop.server.BackendServer.o;

class LivePush extends WebSocketServer {
    private static final char[] PASS = "backend".toCharArray();
    private final CountDownLatch started = new CountDownLatch(1);
    private final Map<String, WebSocket> byId = new HashMap<>();
    private final Map<WebSocket, String> rooms = new HashMap<>();
    private int nextId = 1;
    private File trust;

    LivePush(BackendServer b) {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    void begin() {
        try {
            File dir = new File(System.getProperty("java.io.tmpdir"), "backend-stand-in-tls");
            File keys = new File(dir, "server.p12");
            if (!keys.exists()) makeKeys(dir, keys);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keys)) {
                ks.load(in, PASS);
            }
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, PASS);
            ts.setCertificateEntry("backend", ks.getCertificate("backend"));
            trust = new File(dir, "trust.p12");
            try (FileOutputStream out = new FileOutputStream(trust)) {
                ts.store(out, PASS);
            }
            if (System.getProperty("javax.net.ssl.trustStore") == null) {
                System.setProperty("javax.net.ssl.trustStore", trust.getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", "backend");
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
            start();
            started.await(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            System.err.println("backend stand-in: live socket not started: " + e);
        }
    }

    /** One key pair per machine, kept in the temp directory, so every server of a run shows the same certificate. */
    private static synchronized void makeKeys(File dir, File keys) throws Exception {
        if (keys.exists()) return;
        dir.mkdirs();
        File part = new File(dir, "server.p12.part");
        part.delete();
        Process p = new ProcessBuilder("keytool", "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", part.getPath(), "-storepass", "backend", "-keypass", "backend").redirectErrorStream(true).start();
        p.getInputStream().close();
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) throw new IllegalStateException("keytool failed");
        if (!part.renameTo(keys)) throw new IllegalStateException("cannot keep " + keys);
    }

    void end() {
        try {
            stop(500);
        } catch (Exception ignored) {
        }
    }

    String host() {
        return "127.0.0.1";
    }

    int port() {
        return getPort();
    }

    /** The trust store holding the socket's certificate (password "backend", PKCS12). */
    String trustStore() {
        return trust == null ? "" : trust.getPath();
    }

    synchronized boolean join(String longId, String tid) {
        WebSocket c = byId.get(longId);
        if (c == null) return false;
        rooms.put(c, tid);
        send(tid, 30405, o("audience_num", String.valueOf(audience(tid))));
        return true;
    }

    synchronized int audience(String tid) {
        int k = 0;
        for (String t : rooms.values()) if (t.equals(tid)) k++;
        return k;
    }

    /** Pushes {"data":{"long_status":status,"long_data":data}} to every socket bound to the live. */
    synchronized void send(String tid, int status, JsonObject data) {
        String msg = o("data", o("long_status", status, "long_data", data)).toString();
        for (Map.Entry<WebSocket, String> e : rooms.entrySet()) {
            if (e.getValue().equals(tid) && e.getKey().isOpen()) e.getKey().send(msg);
        }
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        String id = "L" + (nextId++);
        byId.put(id, conn);
        conn.send(o("data", o("long_status", 30101, "long_data", o("long_id", id))).toString());
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        byId.values().remove(conn);
        rooms.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // the client's heartbeat ("1"); nothing to answer
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) System.err.println("backend stand-in: live socket error: " + ex);
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
