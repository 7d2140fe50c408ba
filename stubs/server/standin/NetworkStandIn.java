// Stand-in for the network (Instagram and the app's backend), used by the tests and the start command.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * A local HTTP proxy (plain http and CONNECT tunnels, TLS with its own CA) that answers as
 * Instagram and records every other request as a call to the app's backend.
 */
public final class NetworkStandIn {
    private static final String PASS = "standin-pass";
    private static NetworkStandIn shared;

    /** One request to the app's backend. */
    public static final class Recorded {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> fields;

        Recorded(String method, String host, String path, Map<String, String> fields) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.fields = Collections.unmodifiableMap(fields);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + fields;
        }
    }

    // Shape of the data file.
    static final class Data { List<User> users; }

    static final class User {
        long pk;
        String username;
        String password;
        boolean is_private;
        List<Media> media;
    }

    static final class Media {
        String id;
        String code;
        String caption;
        int like_count;
        String color;
    }

    private static final class Response {
        final int status;
        final String type;
        final byte[] body;
        String cookie;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<User> users;
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final List<Recorded> records = new CopyOnWriteArrayList<>();
    private final List<String> likes = new CopyOnWriteArrayList<>();
    private final Map<String, SSLContext> leafContexts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final File certDir;
    private final X509Certificate ca;
    private final TrustManager[] trustManagers;
    private final SSLContext clientContext;
    private final ServerSocket server;

    /** The one shared server, started on first use; data from stubs/instagram.json (or -Dstandin.data). */
    public static synchronized NetworkStandIn get() {
        if (shared == null) {
            try {
                shared = new NetworkStandIn(System.getProperty("standin.data", "stubs/instagram.json"));
            } catch (Exception e) {
                throw new IllegalStateException("network stand-in failed to start", e);
            }
        }
        return shared;
    }

    public NetworkStandIn(String dataFile) throws Exception {
        try (Reader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            users = gson.fromJson(r, Data.class).users;
        }
        for (User u : users) {
            if (u.media == null) u.media = new ArrayList<>();
        }
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");

        certDir = Files.createTempDirectory("standin-certs").toFile();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            File[] files = certDir.listFiles();
            for (File f : files == null ? new File[0] : files) f.delete();
            certDir.delete();
        }));
        keytool("-genkeypair", "-alias", "ca", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650",
                "-dname", "CN=Network Stand-in CA", "-ext", "bc:c", "-keystore", "ca.p12");
        keytool("-exportcert", "-rfc", "-alias", "ca", "-keystore", "ca.p12", "-file", "ca.pem");
        ca = (X509Certificate) loadKeyStore("ca.p12").getCertificate("ca");

        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("standin-ca", ca);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        trustManagers = tmf.getTrustManagers();
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trustManagers, null);

        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::acceptLoop, "standin-accept");
    }

    public int port() { return server.getLocalPort(); }

    public List<Recorded> backendRequests() { return new ArrayList<>(records); }

    public void clearRecords() {
        records.clear();
        likes.clear();
    }

    /** Likes as "username:mediaId", in order. */
    public List<String> likes() { return new ArrayList<>(likes); }

    public X509Certificate caCertificate() { return ca; }

    /** An SSLContext trusting only the stand-in's CA. */
    public SSLContext clientSslContext() { return clientContext; }

    public TrustManager[] clientTrustManagers() { return trustManagers.clone(); }

    // ---- certificates (JDK keytool) ----

    private void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        cmd.add("-J-XX:TieredStopAtLevel=1");
        cmd.addAll(Arrays.asList(args));
        cmd.addAll(Arrays.asList("-storetype", "PKCS12", "-storepass", PASS));
        Process p = new ProcessBuilder(cmd).directory(certDir).redirectErrorStream(true).start();
        byte[] out = readAll(p.getInputStream());
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + cmd + "\n" + new String(out, StandardCharsets.UTF_8));
        }
    }

    private KeyStore loadKeyStore(String name) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(certDir, name))) {
            ks.load(in, PASS.toCharArray());
        }
        return ks;
    }

    /** Server-side TLS context with a leaf certificate for host, signed by the CA (made once per host). */
    private synchronized SSLContext leafContext(String host) throws Exception {
        SSLContext c = leafContexts.get(host);
        if (c != null) return c;
        String f = host.replaceAll("[^A-Za-z0-9.-]", "_");
        String ks = f + ".p12";
        String san = (host.matches("[0-9.]+") ? "ip:" : "dns:") + host;
        keytool("-genkeypair", "-alias", "leaf", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "825",
                "-dname", "CN=" + f, "-keystore", ks);
        keytool("-certreq", "-alias", "leaf", "-keystore", ks, "-file", f + ".csr");
        keytool("-gencert", "-rfc", "-alias", "ca", "-keystore", "ca.p12", "-infile", f + ".csr",
                "-outfile", f + ".cer", "-validity", "825", "-ext", "SAN=" + san);
        keytool("-importcert", "-noprompt", "-alias", "ca", "-keystore", ks, "-file", "ca.pem");
        keytool("-importcert", "-alias", "leaf", "-keystore", ks, "-file", f + ".cer");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(loadKeyStore(ks), PASS.toCharArray());
        c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        leafContexts.put(host, c);
        return c;
    }

    // ---- connections ----

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                daemon(() -> handle(s), "standin-conn");
            } catch (IOException e) {
                // keep accepting
            }
        }
    }

    private void handle(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String line = readLine(in);
            if (line == null) return;
            if (!line.startsWith("CONNECT ")) {
                serve(in, out, null, line);
                return;
            }
            String host = stripPort(line.split(" ")[1]);
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) { /* skip headers */ }
            SSLContext leaf;
            try {
                leaf = leafContext(host);
            } catch (Exception e) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            // Instead of the host's own certificate, the tunnel presents a leaf this class mints
            // and signs with its own generated CA. Only a client that trusts that CA, as
            // clientSslContext does, completes the handshake.
            SSLSocket ssl = (SSLSocket) leaf.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
            ssl.setUseClientMode(false);
            ssl.startHandshake();
            serve(new BufferedInputStream(ssl.getInputStream()), ssl.getOutputStream(), host, null);
        } catch (Exception e) {
            // the connection just ends
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Serves keep-alive HTTP/1.1 requests until the client closes (or asks to). */
    private void serve(InputStream in, OutputStream out, String tunnelHost, String line) throws IOException {
        for (; ; line = null) {
            if (line == null) line = readLine(in);
            if (line == null) return;
            if (line.isEmpty()) continue;
            String[] parts = line.split(" ");
            if (parts.length < 3) return;
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c <= 0) continue;
                String k = h.substring(0, c).trim().toLowerCase(Locale.ROOT);
                String old = headers.get(k);
                headers.put(k, old == null ? h.substring(c + 1).trim() : old + "; " + h.substring(c + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = readBody(in, headers);

            String method = parts[0].toUpperCase(Locale.ROOT);
            String target = parts[1];
            String host = tunnelHost;
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int start = target.indexOf("//") + 2;
                int slash = target.indexOf('/', start);
                host = stripPort(slash < 0 ? target.substring(start) : target.substring(start, slash));
                target = slash < 0 ? "/" : target.substring(slash);
            } else if (headers.containsKey("host")) {
                host = stripPort(headers.get("host"));
            }
            Response r;
            try {
                r = route(method, host == null ? "" : host.toLowerCase(Locale.ROOT), target, headers, body);
            } catch (RuntimeException e) {
                r = fail(500, String.valueOf(e));
            }
            write(out, r, !method.equals("HEAD"));

            String conn = headers.get("connection");
            boolean close = parts[2].endsWith("1.0") ? !"keep-alive".equalsIgnoreCase(conn) : "close".equalsIgnoreCase(conn);
            if (close) return;
        }
    }

    private static void write(OutputStream out, Response r, boolean withBody) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status))
                .append("\r\nContent-Type: ").append(r.type)
                .append("\r\nContent-Length: ").append(r.body.length).append("\r\n");
        if (r.cookie != null) head.append("Set-Cookie: ").append(r.cookie).append("\r\n");
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        if (withBody) out.write(r.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            default: return "Internal Server Error";
        }
    }

    // ---- routing ----

    static boolean isInstagram(String host) {
        return host.equals("instagram.com") || host.endsWith(".instagram.com") || host.endsWith(".cdninstagram.com");
    }

    private Response route(String method, String host, String target, Map<String, String> headers, byte[] body) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> fields = new LinkedHashMap<>();
        if (q >= 0) decodeForm(target.substring(q + 1), fields);
        String type = headers.get("content-type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), fields);
        }

        // Unlike a real proxy, nothing is forwarded: a request for any host that is not Instagram
        // is only recorded and answered with 200 and an empty JSON object, whatever that host
        // would reply.
        if (!isInstagram(host)) {
            records.add(new Recorded(method, host, path, fields));
            return json(200, new LinkedHashMap<String, Object>());
        }
        if (host.endsWith(".cdninstagram.com")) return image(method, path);
        if (method.equals("POST") && path.equals("/api/v1/accounts/login/")) return login(fields);

        String token = cookie(headers.get("cookie"), "sessionid");
        User me = token == null ? null : sessions.get(token);
        if (me == null) return fail(403, "login_required");
        if (method.equals("GET") && path.matches("/api/v1/feed/user/[^/]+/")) return feed(path.split("/")[5]);
        if (method.equals("POST") && path.matches("/p/[^/]+/like/")) return like(me, path.split("/")[2]);
        return fail(404, "not found");
    }

    private Response login(Map<String, String> fields) {
        for (User u : users) {
            if (!u.username.equals(fields.get("username"))) continue;
            if (!u.password.equals(fields.get("password"))) {
                return fail(400, "The password you entered is incorrect. Please try again.");
            }
            String token = new BigInteger(130, random).toString(32);
            sessions.put(token, u);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("pk", u.pk);
            user.put("username", u.username);
            user.put("is_private", u.is_private);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("logged_in_user", user);
            answer.put("status", "ok");
            Response r = json(200, answer);
            r.cookie = "sessionid=" + token + "; Domain=.instagram.com; Path=/";
            return r;
        }
        return fail(400, "The username you entered doesn't appear to belong to an account. "
                + "Please check your username and try again.");
    }

    private Response feed(String pk) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (User u : users) {
            if (!Long.toString(u.pk).equals(pk)) continue;
            for (Media m : u.media) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", m.id);
                item.put("caption", m.caption);
                item.put("like_count", m.like_count);
                item.put("url", "https://www.instagram.com/p/" + m.code + "/");
                // Unlike Instagram's CDN, which serves the posted photo, this URL yields a 64x64
                // PNG of the media's single colour.
                item.put("thumbnail_url", "http://scontent.cdninstagram.com/v/" + m.id + ".png");
                items.add(item);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("items", items);
        answer.put("status", "ok");
        return json(200, answer);
    }

    private Response like(User me, String code) {
        for (User u : users) {
            for (Media m : u.media) {
                if (m.code.equals(code)) {
                    // Unlike Instagram, where a like raises the post's count, this only appends to
                    // likes. like_count stays as loaded, so later feed answers show the same
                    // number.
                    likes.add(me.username + ":" + m.id);
                    return json(200, Collections.singletonMap("status", "ok"));
                }
            }
        }
        return fail(404, "Media not found");
    }

    private Response image(String method, String path) {
        if ((method.equals("GET") || method.equals("HEAD")) && path.matches("/v/[^/]+\\.png")) {
            String id = path.substring(3, path.length() - 4);
            for (User u : users) {
                for (Media m : u.media) {
                    if (m.id.equals(id)) return new Response(200, "image/png", png(m.color));
                }
            }
        }
        return fail(404, "not found");
    }

    /** A 64x64 PNG of one solid colour (#rrggbb). */
    private static byte[] png(String color) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(color.substring(1), 16);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private Response json(int status, Object value) {
        return new Response(status, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private Response fail(int status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("message", message);
        answer.put("status", "fail");
        return json(status, answer);
    }

    // ---- small helpers ----

    private static String cookie(String header, String name) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(name + "=")) return p.substring(name.length() + 1);
        }
        return null;
    }

    private static void decodeForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String stripPort(String hostPort) {
        if (hostPort == null) return null;
        if (hostPort.startsWith("[")) return hostPort.substring(1, Math.max(1, hostPort.indexOf(']')));
        int c = hostPort.lastIndexOf(':');
        return c < 0 ? hostPort : hostPort.substring(0, c);
    }

    /** One line (CRLF or LF stripped), or null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') buf.write(b);
        if (b == -1 && buf.size() == 0) return null;
        String s = buf.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) copy(in, buf, n);
            for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) { /* trailers */ }
        } else if (headers.containsKey("content-length")) {
            copy(in, buf, Integer.parseInt(headers.get("content-length").trim()));
        }
        return buf.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out, int n) throws IOException {
        byte[] b = new byte[8192];
        while (n > 0) {
            int r = in.read(b, 0, Math.min(n, b.length));
            if (r < 0) throw new EOFException();
            out.write(b, 0, r);
            n -= r;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int r; (r = in.read(b)) > 0; ) out.write(b, 0, r);
        return out.toByteArray();
    }
}
