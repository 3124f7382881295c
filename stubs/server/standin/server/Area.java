/* Stand-in for the app's backend (see Main): one area of the API. Each area registers its commands (by APP_COMMAND) and,
   if it has any, its plain HTTP paths; Server.areas() lists the areas. To add a command, write its handler in the area
   it belongs to (or in a new Area class added to Server.areas()) and register it there. A handler parses its request
   with call.body(X.parser()), finds the account with call.user()/requireUser(), changes Store.state (then
   call.store.changed()), returns the reply message and may refuse with ApiError; content comes from call.data
   (data.json sections, Data.section/list for new ones). */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpHandler;

public interface Area {

    void register(Registry registry);

    /** Answers one request item: returns the reply message (null for an empty body) or throws ApiError. */
    interface Handler {
        MessageLite handle(Call call) throws Exception;
    }

    interface Registry {
        /** The server the area belongs to (its state, content and base URL). */
        Server server();

        void command(APP_COMMAND command, Handler handler);

        /** A plain HTTP path (a JDK HttpServer context, e.g. "/upload"). */
        void http(String path, HttpHandler handler);
    }
}
