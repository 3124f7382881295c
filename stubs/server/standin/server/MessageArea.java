/* Stand-in for the app's backend (see Main): the message center and sharing. The message center lists, newest first,
   the messages the server left for the user (an order made, a comment or a like on their post, an answer to their
   question, a group practice joined...). Shares answer a chanzai://share link (the app's share screen) whose page is one
   of this server's H5 pages (Pages: share/index), and are counted. */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserRequest;
import com.dallenia.basic.UserResponse;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

final class MessageArea implements Area {

    private Server server;
    private Content content;

    @Override
    public void register(Registry r) {
        server = r.server();
        content = Content.of(server);
        r.command(APP_COMMAND.GetMsgCenter, this::getMsgCenter);
        r.command(APP_COMMAND.ShareWork, this::shareWork);
        r.command(APP_COMMAND.ShareH5, this::shareH5);
        r.command(APP_COMMAND.ShareApp, this::shareApp);
    }

    private UserResponse.GetMsgCenterRsp getMsgCenter(Call c) throws Exception {
        int page = c.body(UserRequest.GetMsgCenterReq.parser()).getPage();
        Store.User u = c.requireUser();
        List<ContentState.Message> list = new ArrayList<>(Content.state(c).messages.getOrDefault(u.id,
                new ArrayList<>()));
        list.sort((a, b) -> Long.compare(b.time, a.time) != 0 ? Long.compare(b.time, a.time) : b.id - a.id);
        UserResponse.GetMsgCenterRsp.Builder b = UserResponse.GetMsgCenterRsp.newBuilder();
        for (ContentState.Message m : Content.page(list, page, Content.PAGE)) {
            ModelProto.Message.Builder x = ModelProto.Message.newBuilder().setTitle(m.title).setLink(m.link)
                    .setTimestamp(m.time);
            if (!m.img.isEmpty()) {
                x.setImg(Content.img(m.img));
            }
            b.addMsgs(x);
        }
        return b.build();
    }

    /** A work of the practice list (or of the catalogue): its page with the text to practise. */
    private UserResponse.ShareWorkRsp shareWork(Call c) throws Exception {
        ModelProto.Work w = c.body(UserRequest.ShareWorkReq.parser()).getWork();
        String page;
        String name = w.getName();
        String img = w.getImg().getImgurl();
        Data.BaseWork d = server.data.baseWork(w.getBaseId());
        if (d != null) {
            page = server.base + "share/index?type=work&id=" + d.id;
            if (name.isEmpty()) {
                name = d.name;
            }
            if (img.isEmpty()) {
                img = d.img;
            }
        } else {
            Store.User u = c.requireUser();
            if (Users.work(u, w.getId()) == null) {
                throw ApiError.notFound("功课不存在");
            }
            page = server.base + "share/index?type=userwork&user=" + u.id + "&id=" + w.getId();
        }
        Content.countShare(c, "work:" + (d != null ? d.id : "u" + w.getId()));
        return UserResponse.ShareWorkRsp.newBuilder().setLink(Content.shareLink(0, "我在修持「" + name + "」",
                "一起来修持「" + name + "」，同沾法喜", img, page)).build();
    }

    /** A page of the in-app browser: shared as it is, its title when it is one of this server's pages. */
    private UserResponse.ShareH5Rsp shareH5(Call c) throws Exception {
        String link = c.body(UserRequest.ShareH5Req.parser()).getLink().trim();
        URI uri;
        try {
            uri = URI.create(link);
        } catch (IllegalArgumentException e) {
            throw ApiError.bad("链接有误");
        }
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            throw ApiError.bad("该页面不能分享");
        }
        String title = link.startsWith(server.base) ? Pages.titleOf(content, link.substring(server.base.length())) : "";
        if (title.isEmpty()) {
            title = uri.getHost();
        }
        Content.countShare(c, "h5");
        return UserResponse.ShareH5Rsp.newBuilder().setLink(Content.shareLink(0, title, c.data.settings.invite_tip,
                "", link)).build();
    }

    /** The app itself: its download page, with the sharer as inviter. */
    private UserResponse.ShareH5Rsp shareApp(Call c) {
        Store.User u = c.user();
        Content.countShare(c, "app");
        String page = server.base + "share/index?type=app" + (u == null ? "" : "&inviter=" + u.account);
        return UserResponse.ShareH5Rsp.newBuilder().setLink(Content.shareLink(0, "善友都在用的修行助手",
                c.data.settings.invite_tip, "", page)).build();
    }
}
