/* Stand-in for the app's backend (see Main): the HTTP server (JDK com.sun.net.httpserver), the registry of command
   handlers and HTTP paths filled by the areas in AREAS, the state (Store) and the content (Data). */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Server {

    /** The areas of the API; a new area is added here. */
    static List<Area> areas() {
        return Arrays.asList(
                new SystemArea(),
                new AccountArea(),
                new DeviceArea(),
                new PracticeArea(),
                new CatalogueArea(),
                new CollectionArea(),
                new Storage(),
                new ChantingArea(),
                new RecommendArea(),
                new CommunityArea(),
                new GongxiuArea(),
                new TempleArea(),
                new MessageArea(),
                new PushArea(),
                new Pages());
    }

    /** Path of the protobuf API under the base URL (GConstants.CGI_API). */
    static final String API_PATH = "/fozhu/api";

    public final Store store;
    public final Data data;
    /** The base URL the app reaches this server at, ending with "/" (GConstants.CGI_DEV). */
    public final String base;
    final Map<APP_COMMAND, Area.Handler> commands = new EnumMap<>(APP_COMMAND.class);
    private final Map<String, HttpHandler> paths = new LinkedHashMap<>();
    private HttpServer http;

    Server(Store store, Data data, String base) {
        this.store = store;
        this.data = data;
        this.base = base;
        paths.put(API_PATH, new Api(this));
        Area.Registry registry = new Area.Registry() {
            @Override
            public Server server() {
                return Server.this;
            }

            @Override
            public void command(APP_COMMAND command, Area.Handler handler) {
                if (commands.put(command, handler) != null) {
                    throw new IllegalStateException("two handlers for " + command);
                }
            }

            @Override
            public void http(String path, HttpHandler handler) {
                if (paths.put(path, handler) != null) {
                    throw new IllegalStateException("two handlers for " + path);
                }
            }
        };
        for (Area area : areas()) {
            area.register(registry);
        }
    }

    void start(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        for (Map.Entry<String, HttpHandler> e : paths.entrySet()) {
            http.createContext(e.getKey(), e.getValue());
        }
        if (!paths.containsKey("/")) {
            http.createContext("/", ex -> {
                log(ex.getRequestMethod() + " " + ex.getRequestURI() + ": 404");
                text(ex, 404, "Not Found");
                ex.close();
            });
        }
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
    }

    void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public static void text(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    public static synchronized void log(String line) {
        System.out.println(LocalTime.now().format(TIME) + " " + line);
        System.out.flush();
    }
}
