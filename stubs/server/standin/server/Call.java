/* Stand-in for the app's backend (see Main): what a handler gets for one request item: the item's body, the request
   head, the device (by ReqHead.GUID), the session and user (by ReqHead.SID), and ways to answer: a success message
   (ResponseItem.err.msg with AEC_SUCCESS, which some screens show) and a new session (RspHead.SID). */
package standin.server;

import com.dallenia.basic.InterfaceProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class Call {

    public final Server server;
    public final Store store;
    public final Data data;
    public final InterfaceProto.AppRequest request;
    public final InterfaceProto.RequestItem item;
    public final Store.Device device;
    Store.Session session;
    final InterfaceProto.RspHead.Builder head;
    String message = "";

    Call(Server server, InterfaceProto.AppRequest request, InterfaceProto.RequestItem item, Store.Device device,
         Store.Session session, InterfaceProto.RspHead.Builder head) {
        this.server = server;
        this.store = server.store;
        this.data = server.data;
        this.request = request;
        this.item = item;
        this.device = device;
        this.session = session;
        this.head = head;
    }

    /** The item's bin_body as the request message the command carries. */
    public <T> T body(Parser<T> parser) throws InvalidProtocolBufferException {
        return parser.parseFrom(item.getBinBody());
    }

    public Store.Session session() {
        return session;
    }

    /** The session's user, or null without a session. */
    public Store.User user() {
        return session == null ? null : store.user(session.userId);
    }

    /** The session's user (guest or registered); refused without a session. */
    public Store.User requireUser() throws ApiError {
        Store.User u = user();
        if (u == null) {
            throw ApiError.account("请先登录");
        }
        return u;
    }

    /** A registered (phone) account; guests are refused. */
    public Store.User requireMember() throws ApiError {
        Store.User u = requireUser();
        if (u.guest || u.phone.isEmpty()) {
            throw ApiError.account("请先登录手机号账号");
        }
        return u;
    }

    /** The message sent with AEC_SUCCESS. */
    public void ok(String message) {
        this.message = message;
    }

    /**
     * Logs the device in as u: a new session whose SID goes back in RspHead. A registered account's sessions on other
     * devices are taken over (they get AEC_OFFLINE_ERR from then on).
     */
    public Store.Session startSession(Store.User u) {
        if (!u.guest) {
            for (Store.Session s : store.state.sessions.values()) {
                if (s.userId == u.id && s.kicked == null && !s.guid.equals(device.guid)) {
                    s.kicked = "您的账号已在其他设备登录，如非本人操作请尽快修改密码";
                }
            }
        }
        Store.Session s = store.newSession(u, device.guid);
        session = s;
        head.setSID(s.sid);
        return s;
    }

    public String headYua() {
        return request.getHead().getYUA();
    }
}
