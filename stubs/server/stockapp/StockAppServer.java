package stockapp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's data server, http(s)://stockapp.example (every endpoint of
 * net/ApiRequests: funds, reports, securities, prices, index, market movers, news, cards, accounts,
 * portfolios, price alerts, images), and for the two outside hosts the app calls: the headline RSS
 * feed https://feeds.finance.yahoo.com/rss/2.0/headline and the Firebase instance-id service
 * https://iid.googleapis.com/iid/... . Answers are computed from stubs/server/stockapp/data.json
 * (see Market and Api); accounts, portfolios, alerts and topics live in memory while it runs.
 *
 * The app keeps its URLs; the JVM reaches this server through its proxy settings. One listener is
 * the HTTP proxy (it receives absolute URIs and routes on host and path); a second one accepts
 * CONNECT host:443 and tunnels the bytes to a local HTTPS listener whose keytool-made certificate
 * names the three hosts and is trusted through javax.net.ssl.trustStore.
 *
 * Start: {@code java -cp <classes> stockapp.StockAppServer} from the project folder (prints the
 * -D settings for the client JVM), or {@link #startAndPointJvm()} in-process.
 */
public class StockAppServer {

    /**
     * The real feeds.finance.yahoo.com and iid.googleapis.com present certificates from a public
     * authority, while this server answers for all three names with one self-signed keytool
     * certificate, so a client JVM reaches it only when its trust store holds that certificate, as
     * the printed settings and startAndPointJvm arrange.
     */
    static final String[] HOSTS = {"stockapp.example", "feeds.finance.yahoo.com", "iid.googleapis.com"};
    static final String STORE_PASSWORD = "changeit";
    static final String DATA_FILE = "stubs/server/stockapp/data.json";
    /** Set once a server runs in this JVM (System properties are shared by every class loader). */
    static final String RUNNING_PROPERTY = "stockapp.server.settings";

    private static StockAppServer running;

    private final Api api;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket connectProxy;
    private final ExecutorService handlers;
    private final ExecutorService tunnels;
    private final Path keystore;
    private final Path certificate;
    private final boolean log = Boolean.getBoolean("stockapp.server.log");

    private StockAppServer() throws IOException {
        String dataPath = System.getProperty("stockapp.data", DATA_FILE);
        File dataFile = new File(dataPath);
        if (!dataFile.isFile()) {
            throw new IOException("data file not found: " + dataFile.getAbsolutePath()
                    + " (run from the project folder or set -Dstockapp.data=PATH)");
        }
        api = new Api(new Market(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));

        Path dir = keystoreDir();
        keystore = dir.resolve("stockapp-tls.p12");
        certificate = dir.resolve("stockapp-tls.crt");
        ensureKeystore(dir);

        handlers = Executors.newFixedThreadPool(16, daemonThreads("stockapp-handler"));
        tunnels = Executors.newCachedThreadPool(daemonThreads("stockapp-tunnel"));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");

        HttpHandler handler = new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", handler);
        http.setExecutor(handlers);

        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        https.createContext("/", handler);
        https.setExecutor(handlers);

        connectProxy = new ServerSocket(0, 50, loopback);

        // The dispatcher threads inherit daemon status from the thread that starts the servers, so
        // an in-process server never keeps the JVM alive (main() waits by itself).
        Thread starter = new Thread(new Runnable() {
            public void run() {
                http.start();
                https.start();
            }
        }, "stockapp-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                acceptTunnels();
            }
        }, "stockapp-connect-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    // ------------------------------------------------------------------ public entry points

    /** Starts the server and prints the client JVM settings; runs until killed. */
    public static void main(String[] args) throws Exception {
        StockAppServer server = start();
        System.out.println(server.settings());
        System.out.flush();
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM (later calls reuse it). */
    public static synchronized StockAppServer start() throws IOException {
        if (running == null) {
            running = new StockAppServer();
        }
        return running;
    }

    /**
     * Starts the server in this JVM once (idempotent) and points the JVM at it: sets http(s) proxy
     * and trust-store properties. Returns the settings line (the -D options).
     */
    public static synchronized String startAndPointJvm() {
        String settings = System.getProperty(RUNNING_PROPERTY);
        if (settings == null) {
            try {
                settings = start().settings();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            System.setProperty(RUNNING_PROPERTY, settings);
        }
        for (String option : settings.split(" ")) {
            if (option.startsWith("-D")) {
                int eq = option.indexOf('=');
                System.setProperty(option.substring(2, eq), option.substring(eq + 1));
            }
        }
        // A default SSL context built before this call would not see the trust store property.
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(clientContext(Paths.get(System.getProperty("javax.net.ssl.trustStore"))).getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException("trust store not usable", e);
        }
        return settings;
    }

    /**
     * A test's own call, which the app never reaches: grants the trial (trial_available) to the
     * account {@code username} of the server running in this JVM. No account has one otherwise.
     */
    public static boolean grantTrial(String username) throws IOException {
        return start().api.grantTrial(username);
    }

    /** The -D options a client JVM needs. */
    public String settings() {
        return "-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + http.getAddress().getPort()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + connectProxy.getLocalPort()
                + " -Djavax.net.ssl.trustStore=" + keystore.toAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD
                + " -Djavax.net.ssl.trustStoreType=PKCS12";
    }

    public int httpProxyPort() {
        return http.getAddress().getPort();
    }

    public int httpsProxyPort() {
        return connectProxy.getLocalPort();
    }

    /** PEM of the certificate (e.g. for curl --cacert). */
    public Path certificateFile() {
        return certificate;
    }

    // ------------------------------------------------------------------ HTTP handling

    private void serve(HttpExchange ex) throws IOException {
        try {
            Api.Req r = new Api.Req();
            URI uri = ex.getRequestURI();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            r.host = normalizeHost(host);
            r.path = uri.getPath();
            r.parseQuery(uri.getRawQuery());
            r.authorization = ex.getRequestHeaders().getFirst("Authorization");
            r.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Api.Resp resp = api.handle(r);
            if (log) {
                System.err.println("[stockapp] " + r.method + " " + r.host + uri.getRawPath()
                        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " -> " + resp.status);
            }
            ex.getResponseHeaders().set("Content-Type", resp.contentType);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(resp.body);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = Json.write(Json.obj("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        }
    }

    /** Host without port; a direct call to 127.0.0.1 or localhost means stockapp.example. */
    static String normalizeHost(String host) {
        if (host == null) {
            return HOSTS[0];
        }
        String h = host.trim().toLowerCase(Locale.ROOT);
        if (h.startsWith("[")) {
            return HOSTS[0];
        }
        int colon = h.indexOf(':');
        if (colon >= 0) {
            h = h.substring(0, colon);
        }
        if (h.isEmpty() || h.equals("localhost") || h.equals("127.0.0.1")) {
            return HOSTS[0];
        }
        return h;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ CONNECT tunnel

    private void acceptTunnels() {
        while (!connectProxy.isClosed()) {
            try {
                final Socket client = connectProxy.accept();
                tunnels.execute(new Runnable() {
                    public void run() {
                        tunnel(client);
                    }
                });
            } catch (IOException e) {
                if (connectProxy.isClosed()) {
                    return;
                }
            }
        }
    }

    private void tunnel(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            byte[] head = readHead(in);
            String text = new String(head, StandardCharsets.ISO_8859_1);
            String first = text.split("\r\n", 2)[0];
            String[] parts = first.split(" ");
            OutputStream toClient = client.getOutputStream();
            // A general HTTPS proxy would tunnel to any reachable host, but this one answers 502
            // for every host outside HOSTS, so other HTTPS calls of a JVM using these proxy
            // settings fail for as long as the settings are in force.
            if (parts.length >= 2 && parts[0].equalsIgnoreCase("CONNECT")) {
                String host = normalizeHost(parts[1]);
                boolean known = false;
                for (String h : HOSTS) {
                    known |= h.equals(host);
                }
                if (!known) {
                    toClient.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes(StandardCharsets.ISO_8859_1));
                    toClient.flush();
                    client.close();
                    return;
                }
                Socket upstream = new Socket(InetAddress.getByName("127.0.0.1"), https.getAddress().getPort());
                toClient.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                toClient.flush();
                pipe(client, in, upstream);
            } else {
                // a plain proxied request sent to this port: hand it to the HTTP listener
                Socket upstream = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort());
                upstream.getOutputStream().write(head);
                upstream.getOutputStream().flush();
                pipe(client, in, upstream);
            }
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    /** Reads up to and including the blank line ending the request head. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int state = 0;
        while (out.size() < 65536) {
            int b = in.read();
            if (b < 0) {
                break;
            }
            out.write(b);
            if (b == '\r' && (state == 0 || state == 2)) {
                state++;
            } else if (b == '\n' && (state == 1 || state == 3)) {
                state++;
                if (state == 4) {
                    break;
                }
            } else {
                state = 0;
            }
        }
        return out.toByteArray();
    }

    private void pipe(final Socket client, final InputStream clientIn, final Socket upstream) throws IOException {
        final InputStream upIn = upstream.getInputStream();
        final OutputStream upOut = upstream.getOutputStream();
        final OutputStream clientOut = client.getOutputStream();
        tunnels.execute(new Runnable() {
            public void run() {
                copy(upIn, clientOut, client, upstream);
            }
        });
        copy(clientIn, upOut, client, upstream);
    }

    private static void copy(InputStream in, OutputStream out, Socket a, Socket b) {
        byte[] buf = new byte[16384];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // either side went away
        } finally {
            closeQuietly(a);
            closeQuietly(b);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static ThreadFactory daemonThreads(final String name) {
        final AtomicInteger n = new AtomicInteger();
        return new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    // ------------------------------------------------------------------ certificate

    private static Path keystoreDir() throws IOException {
        String configured = System.getProperty("stockapp.keystore.dir");
        Path dir;
        if (configured != null) {
            dir = Paths.get(configured);
        } else if (new File("target").isDirectory()) {
            dir = Paths.get("target", "stockapp-server");
        } else {
            dir = Paths.get(System.getProperty("java.io.tmpdir"), "stockapp-server");
        }
        Files.createDirectories(dir);
        return dir.toAbsolutePath();
    }

    /** Makes (once) a self-signed certificate for the three hosts with keytool. */
    private void ensureKeystore(Path dir) throws IOException {
        try (RandomAccessFile lockFile = new RandomAccessFile(dir.resolve("stockapp-tls.lock").toFile(), "rw");
             FileLock lock = lockFile.getChannel().lock()) {
            if (usable(keystore) && Files.isRegularFile(certificate)) {
                return;
            }
            Path tmpStore = dir.resolve("stockapp-tls.p12.tmp");
            Path tmpCert = dir.resolve("stockapp-tls.crt.tmp");
            Files.deleteIfExists(tmpStore);
            Files.deleteIfExists(tmpCert);
            StringBuilder san = new StringBuilder("SAN=");
            for (int i = 0; i < HOSTS.length; i++) {
                san.append(i == 0 ? "" : ",").append("dns:").append(HOSTS[i]);
            }
            keytool("-genkeypair", "-alias", "stockapp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOSTS[0] + ",O=StockApp stand-in", "-ext", san.toString(),
                    "-keystore", tmpStore.toString(), "-storetype", "PKCS12",
                    "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
            keytool("-exportcert", "-rfc", "-alias", "stockapp", "-keystore", tmpStore.toString(),
                    "-storepass", STORE_PASSWORD, "-file", tmpCert.toString());
            // the same file also holds the certificate as a trusted entry, so it serves as trust store
            keytool("-importcert", "-noprompt", "-alias", "stockapp-trusted", "-file", tmpCert.toString(),
                    "-keystore", tmpStore.toString(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
            Files.move(tmpCert, certificate, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            Files.move(tmpStore, keystore, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
    }

    private static boolean usable(Path store) {
        if (!Files.isRegularFile(store)) {
            return false;
        }
        try (InputStream in = new FileInputStream(store.toFile())) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, STORE_PASSWORD.toCharArray());
            X509Certificate cert = (X509Certificate) ks.getCertificate("stockapp");
            return ks.isKeyEntry("stockapp") && cert != null
                    && cert.getNotAfter().after(new Date(System.currentTimeMillis() + 86400000L));
        } catch (Exception e) {
            return false;
        }
    }

    private static void keytool(String... args) throws IOException {
        Path bundled = Paths.get(System.getProperty("java.home"), "bin", "keytool");
        String javaHome = System.getenv("JAVA_HOME");
        String exe = "keytool";
        if (Files.isExecutable(bundled)) {
            exe = bundled.toString();
        } else if (javaHome != null && Files.isExecutable(Paths.get(javaHome, "bin", "keytool"))) {
            exe = Paths.get(javaHome, "bin", "keytool").toString();
        }
        List<String> command = new ArrayList<String>();
        command.add(exe);
        for (String a : args) {
            command.add(a);
        }
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("keytool interrupted", e);
        }
    }

    private SSLContext serverContext() throws IOException {
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IOException("keystore not usable: " + keystore, e);
        }
    }

    /** A client context trusting the certificates of the given trust store. */
    static SSLContext clientContext(Path trustStore) throws Exception {
        try (InputStream in = new FileInputStream(trustStore.toFile())) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, STORE_PASSWORD.toCharArray());
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                trusted.setCertificateEntry(alias, ks.getCertificate(alias));
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            return ctx;
        }
    }
}
