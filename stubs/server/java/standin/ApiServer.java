// Stand-in for the app's API server (which can't be had), written from the app's calls.
// Listens on 127.0.0.1:80 (and 443 when a keystore is given) and routes
// /index.php/Api/<Module>/<action> on any host to the registered actions; /files/<name> serves images.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {
    private static final String API = "/index.php/Api/";
    private static final String FILES = "/files/";
    private static final Map<String, Action> ACTIONS = new ConcurrentHashMap<>();
    private static boolean started;

    private ApiServer() {
    }

    /** The API modules, each registering its actions. A new module is one more line here. */
    private static void installModules() {
        AccountApi.install();
        CatalogApi.install();
        OfferApi.install();
        PublishApi.install();
        DetailApi.install();
        BrowseApi.install();
        OrderApi.install();
        MemberCenterApi.install();
        AddressApi.install();
    }

    /** Registers an action under "Module/action". */
    public static void register(String path, Action action) {
        ACTIONS.put(path, action);
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        installModules();
        try {
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", ApiServer::handle);
            http.setExecutor(pool);
            HttpsServer https = null;
            String keystore = System.getProperty("standin.keystore");
            if (keystore != null && new File(keystore).isFile()) {
                char[] pass = "changeit".toCharArray();
                KeyStore ks = KeyStore.getInstance("JKS");
                try (InputStream in = new FileInputStream(keystore)) {
                    ks.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pass);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", ApiServer::handle);
                https.setExecutor(pool);
            }
            // The servers' dispatcher threads take the daemon state of the thread that starts them,
            // so a daemon starter keeps the server from holding the JVM open.
            HttpsServer secure = https;
            Thread starter = new Thread(() -> {
                http.start();
                if (secure != null) {
                    secure.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in API server did not start", e);
        }
        started = true;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(FILES)) {
                Store.Blob blob = Store.file(path.substring(FILES.length()));
                if (blob == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, blob.type, blob.bytes);
                }
                return;
            }
            int status = 200;
            String body;
            if (path.startsWith(API)) {
                body = answer(ex, path.substring(API.length()));
            } else {
                status = 404;
                body = Store.fail("unknown path " + path).toString();
            }
            send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String answer(HttpExchange ex, String rest) {
        String[] seg = rest.split("/");
        String name = seg.length >= 2 ? seg[0] + "/" + seg[1] : rest;
        try {
            Req req = new Req(ex);
            Action action = ACTIONS.get(name);
            if (action == null) {
                return Store.fail("unknown action " + name).toString();
            }
            synchronized (Store.class) {
                Object result = action.handle(req);
                return result == null ? Store.fail("no answer from " + name).toString() : result.toString();
            }
        } catch (Exception e) {
            System.err.println("stand-in " + name + ": " + e);
            return Store.fail(String.valueOf(e.getMessage() != null ? e.getMessage() : e)).toString();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
