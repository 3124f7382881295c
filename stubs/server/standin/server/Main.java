/* Stand-in for the app's backend: a small working replacement of the server the app talks to (the protobuf API at
   GConstants.CGI_DEV + GConstants.CGI_API = http://localhost:8380/fozhu/api), of the SMS gateway (codes are printed on
   this console and appended to sms.log in the data folder) and of the picture storage service (Qiniu-style form upload
   at /upload, files served at /files/<key>). It also serves the chanting audio and lyrics (/chanting/...), the H5 pages
   of the app's hosts (Pages) and the pay host's JSON calls (TempleArea: order/genOrder, cart/...). Real state (accounts,
   sessions, devices, works, counts, favourites, uploads, and ContentState: plays, posts, group practice, orders,
   messages...) lives in memory and is saved under the data folder; the content a real server holds comes from data.json.

   Run: java -cp <test class path> standin.server.Main
   System properties: standin.server.port (8380), standin.server.host (localhost), standin.server.data (data folder,
   target/server-data), standin.server.content (content file, stubs/server/data.json), standin.server.url (base URL the
   app uses, http://localhost:<port>/). */
package standin.server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class Main {

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.getInteger("standin.server.port", 8380);
        String host = System.getProperty("standin.server.host", "localhost");
        Path dataDir = Paths.get(System.getProperty("standin.server.data", "target/server-data")).toAbsolutePath();
        Path content = Paths.get(System.getProperty("standin.server.content", "stubs/server/data.json")).toAbsolutePath();
        String base = System.getProperty("standin.server.url", "http://localhost:" + port + "/");
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        if (!Files.isRegularFile(content)) {
            System.err.println("content file not found: " + content + " (set -Dstandin.server.content=...)");
            System.exit(2);
        }
        start(host, port, dataDir, content, base);
    }

    /**
     * Starts the server on host:port, with its data folder and content file; the app reaches it at base. Returns its
     * state (the temple side of a test writes there, under the store's lock).
     */
    public static Store start(String host, int port, Path dataDir, Path content, String base) throws Exception {
        Store store = new Store(dataDir);
        Data data = new Data(content, base);
        Server server = new Server(store, data, base);
        server.start(host, port);
        Server.log("server stand-in on " + base + " (API " + base + Server.API_PATH.substring(1) + ")");
        Server.log("data folder " + dataDir + ", content " + content + ", " + store.state.users.size() + " accounts");
        return store;
    }
}
