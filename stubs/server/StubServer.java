// Stand-in for the app's template server and feedback server (they cannot be had here): a JDK
// HttpServer on loopback. GET /templates?type=2 answers data/templates.json (the categories and
// their templates, "{base}" replaced by this server's address); other GETs answer the file of the
// same path under data/ (placeholder pictures and template archives); POST /feedback takes the
// form field "feedback", appends it to FEEDBACK_FILE and answers that it was received. The app
// finds it through the string resource server_url.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class StubServer {
    public static final int PORT = 8765;
    /** Where received feedback texts are kept, one a line. */
    public static final File FEEDBACK_FILE = new File(System.getProperty("java.io.tmpdir"), "pixart-feedback.txt");
    private static HttpServer server;

    /** Starts the server once; when the port is already taken another copy serves the same files. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        File data = new File("stubs/server/data");
        String base = "http://127.0.0.1:" + PORT + "/";
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/feedback") && exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String text = "";
                for (String field : body.split("&")) {
                    if (field.startsWith("feedback=")) text = URLDecoder.decode(field.substring(9), "UTF-8");
                }
                Files.write(FEEDBACK_FILE.toPath(), (text.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                send(exchange, 200, "{\"code\":200,\"flag\":true,\"message\":\"Thank you for your feedback\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(data, path.equals("/templates") ? "templates.json" : path.substring(1));
            if (path.contains("..") || !file.isFile()) {
                send(exchange, 404, new byte[0]);
            } else if (file.getName().endsWith(".json")) {
                send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                        .replace("{base}", base).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        });
        server.start();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Template and feedback servers on http://127.0.0.1:" + PORT + "/");
    }
}
