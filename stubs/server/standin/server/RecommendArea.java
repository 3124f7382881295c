/* Stand-in for the app's backend (see Main): recommendations and search. GetRecommend fills the slots of the home page,
   the temple tab and the chanting page (Recommend items by Recommend_Type, extras packed as Any of Article, Fahui,
   QuanZiArticle, Temple, SHIJINGLIFO, ChantingAlbum, ChantingSingle, Work): editorial banners and entries come from
   data.json ("recommend"), the rest is computed: the newest community posts, the open assemblies and their tags, the
   most played singles, the requester's practice days as the temple tab's "sign days". Search looks through the
   catalogue works, chanting albums and singles, temples and services; an "all" search answers every kind in blocks
   (the entry's kind first; with no hits only the entry's kinds, empty, which the app shows with their add-a-work or
   feedback prompt), a typed search pages through one kind. Hot keywords are the most searched keys, then the
   content's own. */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.CommProto.Recommend_Type;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserRequest;
import com.dallenia.basic.UserResponse;
import com.google.protobuf.Any;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RecommendArea implements Area {

    private static final int HOT_KEYWORDS = 10;
    private static final int ALL_PER_KIND = 10;

    private Server server;
    private Content content;
    private final CommunityArea community = new CommunityArea();
    private final TempleArea temples = new TempleArea();

    @Override
    public void register(Registry r) {
        server = r.server();
        content = Content.of(server);
        community.attach(server);
        temples.attach(server);
        r.command(APP_COMMAND.GetRecommend, this::getRecommend);
        r.command(APP_COMMAND.GetKeywords, this::getKeywords);
        r.command(APP_COMMAND.Search, this::search);
    }

    private static ModelProto.Recommend.Builder item(Recommend_Type type, String name, String img, String link) {
        ModelProto.Recommend.Builder b = ModelProto.Recommend.newBuilder().setType(type).setName(name).setLink(link);
        if (img != null && !img.isEmpty()) {
            b.setImg(Content.img(img));
        }
        return b;
    }

    private static ModelProto.Recommend.Builder item(Recommend_Type type, String name, String img, String link,
                                                     Message extra) {
        return item(type, name, img, link).setExtra(Any.pack(extra));
    }

    private static void slots(List<ModelProto.Recommend> out, Recommend_Type type, List<Content.Slot> slots) {
        for (Content.Slot s : slots) {
            out.add(item(type, s.name, s.img, s.link).setFloatTxt(s.float_txt).build());
        }
    }

    private static void slot(List<ModelProto.Recommend> out, Recommend_Type type, Content.Slot s) {
        if (s != null) {
            out.add(item(type, s.name, s.img, s.link).setFloatTxt(s.float_txt).build());
        }
    }

    static String albumLink(Content.Album a) {
        return "chanzai://chantingalbum?id=" + a.id + "&title=" + Content.enc(a.name);
    }

    static String singleLink(Content.Single x) {
        return "chanzai://chantingsingle?id=" + x.id;
    }

    static String workLink(Data.BaseWork w) {
        return "chanzai://work?id=" + w.id + "&c=0";
    }

    String templeLink(Content.Temple t) {
        return server.base + "temple/" + t.id;
    }

    /** The temple tab's level for a number of practice days. */
    static String level(int days) {
        if (days < 7) {
            return "初发心";
        }
        if (days < 30) {
            return "勤修";
        }
        if (days < 100) {
            return "精进";
        }
        return "圆融";
    }

    List<ModelProto.Recommend> all(Call c) {
        Store store = c.store;
        ContentState s = Content.state(c);
        Store.User u = c.user();
        List<ModelProto.Recommend> out = new ArrayList<>();
        Content.Slots ed = content.slots;

        // home page
        slots(out, Recommend_Type.BANNER_TEMPLE, ed.home_banners);
        slot(out, Recommend_Type.RECOMMEND_INDEX_WORK_ENTRY, ed.work_entry);
        slot(out, Recommend_Type.RECOMMEND_INDEX_CHANTING_ENTRY, ed.chanting_entry);
        slot(out, Recommend_Type.RECOMMEND_INDEX_PR, ed.pr);
        slot(out, Recommend_Type.RECOMMEND_INDEX_YY, ed.yy);
        for (Content.Wish w : content.wishes) {
            out.add(item(Recommend_Type.RECOMMEND_WISH2, w.name, w.img, "chanzai://WishDetailActivity?id=" + w.id
                    + "&title=" + Content.enc(w.name)).build());
        }
        List<Content.Article> articles = new ArrayList<>(content.articles);
        articles.sort(Comparator.comparingLong((Content.Article a) -> Content.millis(store, a.date)).reversed());
        for (Content.Article a : Content.page(articles, 1, 5)) {
            out.add(item(Recommend_Type.RECOMMEND_ARTICLE, a.title, a.img, server.base + "article/" + a.id,
                    CommunityArea.article(content, s, store, a)).build());
        }
        long now = store.now();
        int open = 0;
        for (Content.Fahui f : temples.fahuiOrder(store)) {
            ModelProto.Fahui m = temples.fahui(store, f);
            if (m.getDeadLine() > now && open++ < 3) {
                out.add(item(Recommend_Type.RECOMMEND_INDEX_FAHUI, f.name, f.img, m.getLink(), m).build());
            }
        }
        for (CommunityArea.View v : Content.page(community.published(store), 1, 3)) {
            ModelProto.QuanZiArticle m = community.message(store, u, v);
            out.add(item(Recommend_Type.RECOMMEND_INDEX_QUANZI, m.getTitle(), m.getArticlePicture(),
                    community.linkOf(store, v), m).build());
        }

        // temple tab
        slots(out, Recommend_Type.RECOMMEND_TEMPLE_TOP_BANNER, ed.temple_banners);
        int days = u == null ? 0 : Users.days(u);
        for (Content.Temple t : content.temples) {
            if (t.vr) {
                ModelProto.SHIJINGLIFO vr = ModelProto.SHIJINGLIFO.newBuilder()
                        .setSignDays(days > 0 ? String.valueOf(days) : "").setLevel(level(days)).build();
                out.add(item(Recommend_Type.RECOMMEND_TEMPLE_SHIJINGLIFO, t.name, t.img, templeLink(t) + "?vr=1", vr)
                        .build());
            }
        }
        for (Content.FoshiSet set : content.foshiSets) {
            out.add(item(Recommend_Type.RECOMMEND_TEMPLE_SERVICE2, set.name, set.img,
                    TempleArea.setLink(set, set.name)).build());
        }
        for (Content.Temple t : content.temples) {
            if (t.recommend) {
                out.add(item(Recommend_Type.RECOMMEND_TEMPLE, t.name, t.img, templeLink(t), temples.temple(store, t))
                        .setFloatTxt(t.desc).build());
            }
        }
        for (Content.Fahui f : temples.fahuiOrder(store)) {
            ModelProto.Fahui m = temples.fahui(store, f);
            out.add(item(Recommend_Type.RECOMMEND_TEMPLE_FAHUI, f.name, f.img, m.getLink(), m).build());
        }
        for (Content.Foshi f : content.foshis) {
            Content.FoshiSet set = content.setOf(f.id);
            if (set != null) {
                out.add(item(Recommend_Type.RECOMMEND_FOSHI, f.name, f.img, TempleArea.setLink(set, set.name))
                        .setFloatTxt(TempleArea.priceDesc(f)).build());
            }
        }

        // chanting
        slots(out, Recommend_Type.BANNER_CHANTING_SINGLE, ed.chanting_banners);
        for (Content.Album a : content.albums) {
            if (a.recommend) {
                out.add(item(Recommend_Type.RECOMMEND_CHANTING_ALBUM, a.name, a.img, albumLink(a),
                        ChantingArea.album(content, s, a)).setFloatTxt(a.author).build());
            }
        }
        List<Content.Single> hot = new ArrayList<>(content.singles);
        hot.sort(Comparator.comparingInt((Content.Single x) -> ChantingArea.plays(s, x)).reversed()
                .thenComparingInt(x -> x.id));
        for (Content.Single x : Content.page(hot, 1, 6)) {
            out.add(item(Recommend_Type.RECOMMEND_CHANTING_HOT, x.name, albumImg(x), singleLink(x),
                    ChantingArea.single(content, s, x)).setFloatTxt(x.author).build());
        }
        for (Content.Single x : content.singles) {
            if (x.recommend) {
                out.add(item(Recommend_Type.RECOMMEND_CHANTING_SINGLE, x.name, albumImg(x), singleLink(x),
                        ChantingArea.single(content, s, x)).setFloatTxt(x.author).build());
            }
        }

        // practice
        List<Data.BaseWork> works = new ArrayList<>(server.data.baseWorks);
        works.sort(Comparator.comparingInt((Data.BaseWork w) -> store.state.views.getOrDefault(w.id, 0)).reversed()
                .thenComparingInt(w -> w.id));
        for (Data.BaseWork w : Content.page(works, 1, 4)) {
            out.add(item(Recommend_Type.RECOMMEND_WORK, w.name, w.img, workLink(w), CatalogueArea.official(c, w))
                    .setFloatTxt(w.provenance).build());
        }
        return out;
    }

    String albumImg(Content.Single x) {
        Content.Album a = content.album(x.album);
        return a == null ? "" : a.img;
    }

    /** "全部" (its name hidden on the items) with every assembly, then one tag per tag name the assemblies carry. */
    List<ModelProto.RecommendTempleFahuiTag> fahuiTags(Store store) {
        Map<String, List<Integer>> tags = new LinkedHashMap<>();
        List<Integer> every = new ArrayList<>();
        for (Content.Fahui f : temples.fahuiOrder(store)) {
            every.add(f.id);
            for (String t : f.tags) {
                tags.computeIfAbsent(t, k -> new ArrayList<>()).add(f.id);
            }
        }
        List<ModelProto.RecommendTempleFahuiTag> out = new ArrayList<>();
        if (every.isEmpty()) {
            return out;
        }
        out.add(ModelProto.RecommendTempleFahuiTag.newBuilder().setTagName("全部").setShowFlag(1).addAllIds(every)
                .build());
        for (Map.Entry<String, List<Integer>> e : tags.entrySet()) {
            out.add(ModelProto.RecommendTempleFahuiTag.newBuilder().setTagName(e.getKey()).setShowFlag(0)
                    .addAllIds(e.getValue()).build());
        }
        return out;
    }

    /** Every slot (RECOMMEND_ALL, as the app asks), or those of one type. */
    private UserResponse.GetRecommendRsp getRecommend(Call c) throws Exception {
        Recommend_Type type = c.body(UserRequest.GetRecommendReq.parser()).getType();
        UserResponse.GetRecommendRsp.Builder b = UserResponse.GetRecommendRsp.newBuilder();
        for (ModelProto.Recommend r : all(c)) {
            if (type == Recommend_Type.RECOMMEND_ALL || r.getType() == type) {
                b.addRecommend(r);
            }
        }
        if (type == Recommend_Type.RECOMMEND_ALL || type == Recommend_Type.RECOMMEND_TEMPLE_FAHUI) {
            b.addAllTempleFahuiTags(fahuiTags(c.store));
        }
        return b.build();
    }

    private UserResponse.GetKeywordsRsp getKeywords(Call c) {
        List<Map.Entry<String, Integer>> searched = new ArrayList<>(Content.state(c).searches.entrySet());
        searched.sort((a, b) -> b.getValue() - a.getValue());
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : searched) {
            if (out.size() < HOT_KEYWORDS && e.getValue() >= 2) {
                out.add(e.getKey());
            }
        }
        for (String k : content.keywords) {
            if (out.size() < HOT_KEYWORDS && !out.contains(k)) {
                out.add(k);
            }
        }
        return UserResponse.GetKeywordsRsp.newBuilder().addAllKeywords(out).build();
    }

    // ---- search

    private static final Recommend_Type[] KINDS = {Recommend_Type.RECOMMEND_WORK,
            Recommend_Type.RECOMMEND_CHANTING_ALBUM, Recommend_Type.RECOMMEND_CHANTING_SINGLE,
            Recommend_Type.RECOMMEND_TEMPLE, Recommend_Type.RECOMMEND_FOSHI};
    private static final String[] KIND_NAMES = {"佛经", "专辑", "单曲", "寺院", "佛事"};

    private static boolean has(String key, String... texts) {
        for (String t : texts) {
            if (t != null && Content.text(t).toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    List<ModelProto.Recommend> hits(Call c, Recommend_Type kind, String key) {
        ContentState s = Content.state(c);
        List<ModelProto.Recommend> out = new ArrayList<>();
        switch (kind) {
            case RECOMMEND_WORK:
                for (Data.BaseWork w : server.data.baseWorks) {
                    if (has(key, w.name, w.alias, w.content)) {
                        out.add(item(kind, w.name, w.img, workLink(w), CatalogueArea.official(c, w))
                                .setFloatTxt(w.provenance).build());
                    }
                }
                break;
            case RECOMMEND_CHANTING_ALBUM:
                for (Content.Album a : content.albums) {
                    if (has(key, a.name, a.author, a.desc)) {
                        out.add(item(kind, a.name, a.img, albumLink(a), ChantingArea.album(content, s, a))
                                .setFloatTxt(a.author).build());
                    }
                }
                break;
            case RECOMMEND_CHANTING_SINGLE:
                for (Content.Single x : content.singles) {
                    Content.Album a = content.album(x.album);
                    if (has(key, x.name, x.author, x.desc, a == null ? "" : a.name)) {
                        out.add(item(kind, x.name, albumImg(x), singleLink(x), ChantingArea.single(content, s, x))
                                .setFloatTxt(x.author).build());
                    }
                }
                break;
            case RECOMMEND_TEMPLE:
                for (Content.Temple t : content.temples) {
                    if (has(key, t.name, t.desc, t.abbot, t.province, t.city, t.district)) {
                        out.add(item(kind, t.name, t.img, templeLink(t), temples.temple(c.store, t))
                                .setFloatTxt(t.desc).build());
                    }
                }
                break;
            case RECOMMEND_FOSHI:
                for (Content.Foshi f : content.foshis) {
                    Content.FoshiSet set = content.setOf(f.id);
                    if (set != null && has(key, f.name, set.name, f.details)) {
                        Content.Temple t = content.temple(set.temple);
                        out.add(item(kind, f.name, f.img, TempleArea.setLink(set, set.name))
                                .setFloatTxt(TempleArea.priceDesc(f) + (t == null ? "" : " · " + t.name)).build());
                    }
                }
                break;
            default:
                break;
        }
        return out;
    }

    private static Recommend_Type kindOf(CommProto.Search_Type t) {
        switch (t) {
            case Search_WORK:
                return Recommend_Type.RECOMMEND_WORK;
            case Search_CHANTING_ALBUM:
                return Recommend_Type.RECOMMEND_CHANTING_ALBUM;
            case Search_CHANTING_SINGLE:
                return Recommend_Type.RECOMMEND_CHANTING_SINGLE;
            case Search_TEMPLE:
                return Recommend_Type.RECOMMEND_TEMPLE;
            case Search_FOSHI:
                return Recommend_Type.RECOMMEND_FOSHI;
            default:
                return null;
        }
    }

    /** The entry the search starts from (SearchActivity's referer: 100 works, 200 temples, 300 chanting) goes first. */
    private static int rank(Recommend_Type kind, int referer) {
        int i = 0;
        while (KINDS[i] != kind) {
            i++;
        }
        boolean first = (referer == 100 && kind == Recommend_Type.RECOMMEND_WORK)
                || (referer == 200 && kind == Recommend_Type.RECOMMEND_TEMPLE)
                || (referer == 300 && (kind == Recommend_Type.RECOMMEND_CHANTING_ALBUM
                || kind == Recommend_Type.RECOMMEND_CHANTING_SINGLE));
        return (first ? 0 : 10) + i;
    }

    private UserResponse.SearchRsp search(Call c) throws Exception {
        UserRequest.SearchReq req = c.body(UserRequest.SearchReq.parser());
        String key = req.getKey().trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            throw ApiError.bad("请输入搜索内容");
        }
        UserResponse.SearchRsp.Builder b = UserResponse.SearchRsp.newBuilder();
        Recommend_Type kind = kindOf(req.getType());
        if (kind != null) {
            b.addAllRecommend(Content.page(hits(c, kind, key), req.getPage(), Content.PAGE));
            b.addTypes(ModelProto.Recommend_Type_Wraped.newBuilder().setType(kind)
                    .setName(KIND_NAMES[rank(kind, 0) - 10]).setSize(Content.PAGE));
            return b.build();
        }
        if (req.getPage() > 1) {
            return b.build();
        }
        List<Recommend_Type> order = new ArrayList<>();
        for (Recommend_Type k : KINDS) {
            order.add(k);
        }
        order.sort(Comparator.comparingInt(k -> rank(k, req.getReferer())));
        int total = 0;
        List<ModelProto.Recommend_Type_Wraped> types = new ArrayList<>();
        for (Recommend_Type k : order) {
            List<ModelProto.Recommend> hits = hits(c, k, key);
            total += hits.size();
            b.addAllRecommend(Content.page(hits, 1, ALL_PER_KIND));
            types.add(ModelProto.Recommend_Type_Wraped.newBuilder().setType(k)
                    .setName(KIND_NAMES[rank(k, 0) - 10]).setSize(3).build());
        }
        if (total > 0) {
            b.addAllTypes(types);
            Content.state(c).searches.merge(req.getKey().trim(), 1, Integer::sum);
            c.store.changed();
        } else {
            for (ModelProto.Recommend_Type_Wraped w : types) {
                if (rank(w.getType(), req.getReferer()) < 10) {
                    b.addTypes(w);
                }
            }
        }
        return b.build();
    }
}
