/* Stand-in for the app's backend (see Main): the protobuf API (POST <base>/fozhu/api, GConstants.CGI_API). Reads the raw
   body as InterfaceProto.AppRequest whatever the Content-Type, answers HTTP 200 with an AppResponse that echoes request_id
   and holds one ResponseItem per RequestItem, in order (gzipped with "Kaopu-Encoding: GZIP" when the request announces
   it, as ProtocolRequest reads it). ReqHead.GUID names the device (a first contact gets one in RspHead.GUID), ReqHead.SID
   the session; err_info is used only for session errors (AEC_UNLOGIN: unknown session, AEC_OFFLINE_ERR: the account was
   taken over by a login elsewhere), every other refusal is the item's err. */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.ErrProto.APP_ERROR_CODE;
import com.dallenia.basic.InterfaceProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

final class Api implements HttpHandler {

    private final Server server;

    Api(Server server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                Server.text(ex, 405, "POST an AppRequest here");
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            InterfaceProto.AppRequest request;
            try {
                request = InterfaceProto.AppRequest.parseFrom(body);
            } catch (InvalidProtocolBufferException e) {
                Server.text(ex, 400, "not an AppRequest: " + e.getMessage());
                return;
            }
            InterfaceProto.AppResponse response;
            synchronized (server.store) {
                response = answer(request);
                server.store.saveIfChanged();
            }
            byte[] out = response.toByteArray();
            String encoding = ex.getRequestHeaders().getFirst("Kaopu-Encoding");
            if ("GZIP".equalsIgnoreCase(encoding)) {
                out = gzip(out);
                ex.getResponseHeaders().set("Kaopu-Encoding", "GZIP");
            }
            ex.getResponseHeaders().set("Content-Type", "application/x-protobuf");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Server.text(ex, 500, "server error: " + t);
        } finally {
            ex.close();
        }
    }

    private InterfaceProto.AppResponse answer(InterfaceProto.AppRequest request) {
        InterfaceProto.ReqHead head = request.getHead();
        InterfaceProto.RspHead.Builder rspHead = InterfaceProto.RspHead.newBuilder();
        InterfaceProto.AppResponse.Builder response = InterfaceProto.AppResponse.newBuilder()
                .setRequestId(request.getRequestId());
        Store store = server.store;

        boolean[] created = new boolean[1];
        Store.Device device = store.device(head.getGUID(), head.getTerminal().getANDROIDID(), created);
        if (created[0]) {
            rspHead.setGUID(device.guid);
        }

        Store.Session session = null;
        String sid = head.getSID();
        if (!sid.isEmpty()) {
            session = store.state.sessions.get(sid);
            if (session == null || store.user(session.userId) == null) {
                log(request, null, "session " + sid + " unknown: AEC_UNLOGIN");
                return response.setHead(rspHead)
                        .setErrInfo(error(APP_ERROR_CODE.AEC_UNLOGIN, "登录已失效，请重新登录")).build();
            }
            if (session.kicked != null && !onlyPings(request)) {
                log(request, null, "session taken over: AEC_OFFLINE_ERR");
                return response.setHead(rspHead)
                        .setErrInfo(error(APP_ERROR_CODE.AEC_OFFLINE_ERR, session.kicked)).build();
            }
        }

        for (InterfaceProto.RequestItem item : request.getReqsList()) {
            Call call = new Call(server, request, item, device, session, rspHead);
            InterfaceProto.ResponseItem.Builder rsp = InterfaceProto.ResponseItem.newBuilder()
                    .setCommandValue(item.getCommandValue());
            Area.Handler handler = server.commands.get(item.getCommand());
            String outcome;
            try {
                if (handler == null) {
                    throw ApiError.bad("暂不支持该请求");
                }
                MessageLite reply = handler.handle(call);
                if (reply != null) {
                    rsp.setBinBody(reply.toByteString());
                }
                rsp.setErr(error(APP_ERROR_CODE.AEC_SUCCESS, call.message));
                outcome = "ok" + (call.message.isEmpty() ? "" : " (" + call.message + ")");
            } catch (ApiError e) {
                rsp.setErr(error(e.code, e.getMessage()));
                if (e.body != null) {
                    rsp.setBinBody(e.body.toByteString());
                }
                outcome = e.code + " " + e.getMessage();
            } catch (InvalidProtocolBufferException e) {
                rsp.setErr(error(APP_ERROR_CODE.AEC_ERR_10, "请求数据有误"));
                outcome = "bad body: " + e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                rsp.setErr(error(APP_ERROR_CODE.AEC_ERR_10, "服务器繁忙，请稍后再试"));
                outcome = "failed: " + e;
            }
            response.addRsps(rsp);
            // A login in one item is the session of the items after it.
            session = call.session;
            log(request, item, outcome + " " + who(call));
        }
        return response.setHead(rspHead).build();
    }

    private static boolean onlyPings(InterfaceProto.AppRequest request) {
        for (InterfaceProto.RequestItem item : request.getReqsList()) {
            if (item.getCommand() != APP_COMMAND.Ping) {
                return false;
            }
        }
        return request.getReqsCount() > 0;
    }

    static InterfaceProto.AppError error(APP_ERROR_CODE code, String msg) {
        return InterfaceProto.AppError.newBuilder().setErrorCode(code).setMsg(msg == null ? "" : msg).build();
    }

    private static String who(Call call) {
        Store.User u = call.user();
        if (u == null) {
            return "[no session]";
        }
        return "[user " + u.id + (u.guest ? " guest" : " " + u.phone) + "]";
    }

    private static void log(InterfaceProto.AppRequest request, InterfaceProto.RequestItem item, String outcome) {
        String command = item == null ? "-" : (item.getCommand() == APP_COMMAND.UNRECOGNIZED
                ? "#" + item.getCommandValue() : item.getCommand().name());
        Server.log("api #" + request.getRequestId() + " " + command + ": " + outcome);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }
}
