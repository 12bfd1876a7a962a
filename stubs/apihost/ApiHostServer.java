/*
 * Stand-in for the app's API host (its real server can't be had here): a plain JDK HTTP server.
 *   GET /api/common/init?version=X  compares X with the release in release.properties and answers
 *                                   {"Code":200,"Message":"Success","ResultData":{IsUpdate, Version, Url, Notes}}
 *   GET /<path>                     serves files from the folder (the web page at /, pictures, the release file)
 * Run: java stubs/apihost/ApiHostServer.java PORT FOLDER [RELEASE_FILE]   (binds to 127.0.0.1 only;
 * RELEASE_FILE defaults to release.properties beside FOLDER)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class ApiHostServer {
    private final Path folder;
    private final Path releaseFile;

    ApiHostServer(Path folder, Path releaseFile) {
        this.folder = folder.toAbsolutePath().normalize();
        this.releaseFile = releaseFile;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path folder = Paths.get(args[1]);
        Path release = args.length > 2 ? Paths.get(args[2]) : folder.toAbsolutePath().resolveSibling("release.properties");
        ApiHostServer server = new ApiHostServer(folder, release);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/common/init", server::init);
        http.createContext("/", server::file);
        http.start();
        System.out.println("API host stand-in on http://127.0.0.1:" + port + "/ serving " + server.folder);
    }

    /** -1, 0 or 1 as dotted version a is older than, the same as or newer than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private void init(HttpExchange exchange) throws IOException {
        String asked = query(exchange, "version");
        Properties release = new Properties();
        try (InputStream in = Files.newInputStream(releaseFile)) {
            release.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        if (asked == null || !asked.matches("\\d+(\\.\\d+)*")) {
            send(exchange, 400, "application/json", "{\"Code\":400,\"Message\":\"version is missing or malformed\"}");
            return;
        }
        String latest = release.getProperty("version");
        String url = release.getProperty("url");
        if (url.startsWith("/")) url = "http://" + exchange.getRequestHeaders().getFirst("Host") + url;
        boolean update = compareVersions(asked, latest) < 0;
        String json = "{\"Code\":200,\"Message\":\"Success\",\"ResultData\":{\"IsUpdate\":" + update
                + ",\"Version\":\"" + escape(latest) + "\",\"Url\":\"" + escape(url)
                + "\",\"Notes\":\"" + escape(release.getProperty("notes", "")) + "\"}}";
        send(exchange, 200, "application/json;charset=UTF-8", json);
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getPath(), StandardCharsets.UTF_8);
        Path file = folder.resolve(path.substring(1)).normalize();
        if (Files.isDirectory(file)) file = file.resolve("index.html");
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        String type = Files.probeContentType(file);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
