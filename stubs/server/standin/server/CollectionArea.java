/* Stand-in for the app's backend (see Main): favourites (Collection by link). Status 1 = collected, 2 = not collected,
   as the app's like buttons read it. */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserRequest;
import com.dallenia.basic.UserResponse;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

final class CollectionArea implements Area {

    private static final int COLLECTED = 1;
    private static final int NOT_COLLECTED = 2;
    private static final int PAGE = 20;

    @Override
    public void register(Registry r) {
        r.command(APP_COMMAND.Collect, this::collect);
        r.command(APP_COMMAND.GetCollection, this::getCollection);
        r.command(APP_COMMAND.CheckCollectionStatus, this::checkStatus);
    }

    private static Store.Fav find(Store.User u, String link) {
        for (Store.Fav f : u.favs) {
            if (f.link.equals(link)) {
                return f;
            }
        }
        return null;
    }

    private UserResponse.CollectRsp collect(Call c) throws Exception {
        UserRequest.CollectReq req = c.body(UserRequest.CollectReq.parser());
        Store.User u = c.requireMember();
        ModelProto.Collection in = req.getCollection();
        String link = in.getLink().trim();
        if (link.isEmpty()) {
            throw ApiError.bad("收藏的链接为空");
        }
        Store.Fav f = find(u, link);
        if (req.getStatus() == COLLECTED) {
            if (f == null) {
                f = new Store.Fav();
                f.link = link;
                u.favs.add(f);
            }
            f.name = in.getName().isEmpty() ? nameOf(c, u, link, f.name) : in.getName();
            f.img = in.getImgUrl().isEmpty() ? f.img : in.getImgUrl();
            f.content = in.getContent().isEmpty() ? f.content : in.getContent();
            f.time = c.store.now();
            c.ok("收藏成功");
        } else if (req.getStatus() == NOT_COLLECTED) {
            if (f != null) {
                u.favs.remove(f);
            }
            c.ok("已取消收藏");
        } else {
            throw ApiError.bad("收藏状态有误");
        }
        c.store.changed();
        return UserResponse.CollectRsp.newBuilder().setStatus(req.getStatus()).build();
    }

    /** A name for a favourite sent without one: the work a chanzai://work link opens, the track of a chantingsingle link. */
    private static String nameOf(Call c, Store.User u, String link, String old) {
        try {
            URI uri = URI.create(link);
            if ("chanzai".equals(uri.getScheme()) && "chantingsingle".equals(uri.getHost()) && uri.getQuery() != null
                    && uri.getQuery().startsWith("id=")) {
                Content.Single x = Content.of(c.server).single(Integer.parseInt(uri.getQuery().substring(3)));
                return x != null ? x.name : old;
            }
            if ("chanzai".equals(uri.getScheme()) && "work".equals(uri.getHost()) && uri.getQuery() != null) {
                int id = 0;
                boolean own = false;
                for (String p : uri.getQuery().split("&")) {
                    if (p.startsWith("id=")) {
                        id = Integer.parseInt(p.substring(3));
                    } else if (p.equals("c=1")) {
                        own = true;
                    }
                }
                if (own) {
                    Store.Work w = Users.work(u, id);
                    return w != null ? w.name : old;
                }
                Data.BaseWork d = c.data.baseWork(id);
                return d != null ? d.name : old;
            }
        } catch (RuntimeException e) {
            // Not a link this server knows: the favourite keeps the name it had.
        }
        return old;
    }

    private UserResponse.GetCollectionRsp getCollection(Call c) throws Exception {
        int page = Math.max(1, c.body(UserRequest.GetCollectionReq.parser()).getPage());
        Store.User u = c.requireUser();
        List<Store.Fav> list = new ArrayList<>(u.favs);
        list.sort((a, b) -> Long.compare(b.time, a.time));
        UserResponse.GetCollectionRsp.Builder b = UserResponse.GetCollectionRsp.newBuilder();
        for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++) {
            Store.Fav f = list.get(i);
            b.addCollections(ModelProto.Collection.newBuilder().setLink(f.link).setImgUrl(f.img).setName(f.name)
                    .setContent(f.content).setCollectTime(f.time));
        }
        return b.build();
    }

    private UserResponse.CheckCollectionStatusRsp checkStatus(Call c) throws Exception {
        String link = c.body(UserRequest.CheckCollectionStatusReq.parser()).getLink().trim();
        Store.User u = c.user();
        boolean collected = u != null && find(u, link) != null;
        return UserResponse.CheckCollectionStatusRsp.newBuilder().setStatus(collected ? COLLECTED : NOT_COLLECTED).build();
    }
}
