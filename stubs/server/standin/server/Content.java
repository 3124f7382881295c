/* Stand-in for the app's backend (see Main): the content of the content areas, read from data.json (chanting categories,
   albums and singles, editorial recommendation slots, hot keywords, articles, community topics and seed posts, group
   practices with their lessons, temples, service sets (foshi tags) with their services, specs and prices, dharma
   assemblies (fahui), wish packages, H5 page texts and shop items), and what the areas share: paging, images with their
   sizes, user briefs, chanzai:// and H5 links, share links and messages. Prices are in fen. */
package standin.server;

import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Content {

    public static final int PAGE = 10;
    /** The chanting category "推荐" (FanyinActivity gives it its own tab). */
    public static final int RECOMMENDED = 9998;

    // ---- chanting

    public static final class Category {
        public int id;
        public int parent;
        public String name = "";
    }

    public static final class Album {
        public int id;
        public int category;
        public String name = "";
        public String author = "";
        public String img = "";
        public String desc = "";
        /** The catalogue work whose chanting this is (0: none). */
        public int base_work;
        public boolean recommend;
    }

    public static final class Single {
        public int id;
        public int album;
        public String name = "";
        public String author = "";
        public String desc = "";
        public int seconds = 12;
        /** Base frequency of the generated audio (Hz). */
        public int tone = 220;
        /** Lyrics lines; none: the lines of the album's catalogue text. */
        public List<String> lrc = new ArrayList<>();
        public boolean recommend;
    }

    // ---- editorial

    /** One editorial slot item (banners, entries). */
    public static final class Slot {
        public String name = "";
        public String img = "";
        public String link = "";
        public String float_txt = "";
    }

    public static final class Slots {
        public List<Slot> home_banners = new ArrayList<>();
        public List<Slot> temple_banners = new ArrayList<>();
        public List<Slot> chanting_banners = new ArrayList<>();
        public Slot work_entry;
        public Slot chanting_entry;
        public Slot pr;
        public Slot yy;
    }

    public static final class ArticleType {
        public int id;
        public String name = "";
    }

    public static final class Article {
        public int id;
        public int type;
        public String title = "";
        public String img = "";
        public String date = "";
        public String content = "";
        public int reads;
    }

    // ---- community

    public static final class Topic {
        public int id;
        public String name = "";
        public String picture = "";
        public String link = "";
        /** 1: questions (answers are posted to them), 2: posts. */
        public int ufag = 2;
    }

    public static final class Author {
        public String name = "";
        public String avatar = "";
    }

    public static final class SeedPost {
        public int id;
        public int topic;
        public int father;
        public Author author = new Author();
        public String title = "";
        public String content = "";
        public String picture = "";
        public String date = "";
        public int praise;
    }

    public static final class SeedComment {
        public int id;
        public int article;
        public int father;
        public Author author = new Author();
        public String content = "";
        public String date = "";
        public int praise;
    }

    // ---- group practice

    public static final class Lesson {
        public int id;
        public String name = "";
        public String target_type = "GONGXIU_TARGET_TYPE_SUM";
        public int target;
        public String detail = "";
    }

    public static final class Gongxiu {
        public int id;
        public String name = "";
        public String img = "";
        public String start = "";
        public String end = "";
        public Author creator = new Author();
        public String detail = "";
        /** The dedication verse of a member who has set none. */
        public String hx = "";
        public List<Lesson> lessons = new ArrayList<>();
    }

    // ---- temples and services

    public static final class Temple {
        public int id;
        public String name = "";
        public String desc = "";
        public String abbot = "";
        public String img = "";
        public String province = "";
        public String city = "";
        public String district = "";
        public String phone = "";
        public String content = "";
        public boolean recommend;
        public boolean vr;
        public int visitors;
    }

    public static final class Postscript {
        public int id;
        public String name = "";
        public int input_type = 1;
        public int is_must;
        public String prompt_text = "";
        public int font_length;
        public int pic_num;
        public List<Choice> selectInput = new ArrayList<>();
    }

    /** One choice of a list postscript (input_type 3 and 8). */
    public static final class Choice {
        public long id;
        public String name = "";
    }

    public static final class Spec {
        public int id;
        public String name = "";
        public int price;
        public int stock;
        public String img = "";
        public List<Integer> random_price_list = new ArrayList<>();
        public List<Postscript> ps = new ArrayList<>();
    }

    public static final class Foshi {
        public int id;
        public String name = "";
        public String img = "";
        public int price;
        public String price_desc = "";
        public List<Integer> random_price_list = new ArrayList<>();
        public List<Spec> specs = new ArrayList<>();
        public List<Postscript> ps = new ArrayList<>();
        public String details = "";
        public int op_status;
        public int feedback_type;
        public int is_show_participant = 1;
        public int join_base;
    }

    public static final class FoshiSet {
        public int id;
        public String name = "";
        public int temple;
        public String img = "";
        public String benefit = "";
        public List<Integer> items = new ArrayList<>();
    }

    public static final class Fahui {
        public int id;
        public String name = "";
        public int temple;
        public String img = "";
        public String deadline = "";
        public List<String> tags = new ArrayList<>();
        public int foshi_set;
        public int join_base;
    }

    public static final class WishItem {
        public String name = "";
        public String link = "";
        public String img = "";
        public String benefit = "";
        public List<WishItem> items = new ArrayList<>();
    }

    public static final class Wish {
        public int id;
        public String name = "";
        public String img = "";
        public List<String> imgs = new ArrayList<>();
        public List<WishItem> items = new ArrayList<>();
    }

    // ---- pages

    public static final class Page {
        public String title = "";
        public String body = "";
    }

    public static final class ShopItem {
        public String name = "";
        public String img = "";
        public String desc = "";
        public String price = "";
        public String link = "";
    }

    public final Data data;
    public final String base;
    public final List<Category> categories;
    public final List<Album> albums;
    public final List<Single> singles;
    public final Slots slots;
    public final List<String> keywords;
    public final List<ArticleType> articleTypes;
    public final List<Article> articles;
    public final List<Topic> topics;
    public final List<SeedPost> seedPosts;
    public final List<SeedComment> seedComments;
    public final List<Gongxiu> gongxius;
    public final String gongxiuReadme;
    public final List<Temple> temples;
    public final List<FoshiSet> foshiSets;
    public final List<Foshi> foshis;
    public final List<Fahui> fahuis;
    public final List<Wish> wishes;
    public final Map<String, Page> pages;
    public final List<ShopItem> shop;
    /** Minutes an unpaid order waits for its payment before it is cancelled. */
    public final int orderPayMinutes;

    private static final Gson GSON = new Gson();

    Content(Server server) {
        data = server.data;
        base = server.base;
        categories = data.list("chanting_categories", Category[].class);
        albums = data.list("chanting_albums", Album[].class);
        singles = data.list("chanting_singles", Single[].class);
        for (Single s : singles) {
            Album a = album(s.album);
            if (s.author.isEmpty() && a != null) {
                s.author = a.author;
            }
        }
        slots = data.section("recommend", Slots.class, new Slots());
        keywords = data.list("keywords", String[].class);
        articleTypes = data.list("article_types", ArticleType[].class);
        articles = data.list("articles", Article[].class);
        topics = data.list("community_topics", Topic[].class);
        seedPosts = data.list("community_posts", SeedPost[].class);
        seedComments = data.list("community_comments", SeedComment[].class);
        gongxius = data.list("gongxiu", Gongxiu[].class);
        gongxiuReadme = data.section("gongxiu_readme", String.class, base + "gongxiu/readme");
        temples = data.list("temples", Temple[].class);
        foshiSets = data.list("foshi_sets", FoshiSet[].class);
        foshis = data.list("foshi", Foshi[].class);
        fahuis = data.list("fahui", Fahui[].class);
        wishes = data.list("wishes", Wish[].class);
        pages = new LinkedHashMap<>();
        JsonElement p = data.root.get("pages");
        if (p != null && p.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : p.getAsJsonObject().entrySet()) {
                pages.put(e.getKey(), GSON.fromJson(e.getValue(), Page.class));
            }
        }
        shop = data.list("shop", ShopItem[].class);
        orderPayMinutes = data.section("order_pay_minutes", Integer.class, 24 * 60);
    }

    /** The content of server (made once, at the first area that asks). */
    static synchronized Content of(Server server) {
        Content c = INSTANCES.get(server);
        if (c == null) {
            c = new Content(server);
            INSTANCES.put(server, c);
        }
        return c;
    }

    private static final Map<Server, Content> INSTANCES = new LinkedHashMap<>();

    static ContentState state(Call c) {
        return c.store.state.content;
    }

    // ---- look-ups

    public Category category(int id) {
        for (Category x : categories) {
            if (x.id == id) {
                return x;
            }
        }
        return null;
    }

    public Album album(int id) {
        for (Album x : albums) {
            if (x.id == id) {
                return x;
            }
        }
        return null;
    }

    public Single single(int id) {
        for (Single x : singles) {
            if (x.id == id) {
                return x;
            }
        }
        return null;
    }

    public Topic topic(int id) {
        for (Topic x : topics) {
            if (x.id == id) {
                return x;
            }
        }
        return null;
    }

    public Gongxiu gongxiu(int id) {
        for (Gongxiu x : gongxius) {
            if (x.id == id) {
                return x;
            }
        }
        return null;
    }

    /** The group practice a lesson belongs to. */
    public Gongxiu gongxiuOfLesson(int lessonId) {
        for (Gongxiu x : gongxius) {
            for (Lesson l : x.lessons) {
                if (l.id == lessonId) {
                    return x;
                }
            }
        }
        return null;
    }

    public Lesson lesson(int lessonId) {
        Gongxiu g = gongxiuOfLesson(lessonId);
        if (g == null) {
            return null;
        }
        for (Lesson l : g.lessons) {
            if (l.id == lessonId) {
                return l;
            }
        }
        return null;
    }

    public Temple temple(int id) {
        for (Temple x : temples) {
            if (x.id == id) {
                return x;
            }
        }
        return null;
    }

    public FoshiSet foshiSet(int id) {
        for (FoshiSet x : foshiSets) {
            if (x.id == id) {
                return x;
            }
        }
        return null;
    }

    public Foshi foshi(int id) {
        for (Foshi x : foshis) {
            if (x.id == id) {
                return x;
            }
        }
        return null;
    }

    /** The service set a service is offered in (the first that lists it). */
    public FoshiSet setOf(int foshiId) {
        for (FoshiSet x : foshiSets) {
            if (x.items.contains(foshiId)) {
                return x;
            }
        }
        return null;
    }

    public static Spec spec(Foshi f, int specId) {
        for (Spec s : f.specs) {
            if (s.id == specId) {
                return s;
            }
        }
        return null;
    }

    public Wish wish(int id) {
        for (Wish x : wishes) {
            if (x.id == id) {
                return x;
            }
        }
        return null;
    }

    public Article article(int id) {
        for (Article x : articles) {
            if (x.id == id) {
                return x;
            }
        }
        return null;
    }

    // ---- helpers

    /** Page p (from 1; 0 counts as 1) of list; an empty list past the end. */
    public static <T> List<T> page(List<T> all, int p, int size) {
        int n = Math.max(1, p);
        List<T> out = new ArrayList<>();
        for (int i = (n - 1) * size; i < Math.min(all.size(), n * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** An image with the size its URL names (the content's generated pictures end with ?w=&h=). */
    public static CommProto.ImgInfo img(String url) {
        CommProto.ImgInfo.Builder b = CommProto.ImgInfo.newBuilder().setImgurl(url).setThumbImgurl(url);
        try {
            String q = URI.create(url).getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    if (kv.startsWith("w=")) {
                        b.setWidth(Integer.parseInt(kv.substring(2)));
                    } else if (kv.startsWith("h=")) {
                        b.setHeight(Integer.parseInt(kv.substring(2)));
                    }
                }
            }
        } catch (RuntimeException e) {
            // A URL without a size: width and height stay 0.
        }
        if (b.getWidth() == 0 || b.getHeight() == 0) {
            b.setWidth(1).setHeight(1);
        }
        return b.build();
    }

    /** The avatar of an account: its head picture, else a picture drawn for it. */
    public String avatar(Store.User u) {
        if (u != null && !u.headUrl.isEmpty()) {
            return u.headUrl;
        }
        return base + "img/avatar-" + (u == null ? "0" : String.valueOf(u.id)) + ".png?w=120&h=120";
    }

    public String nick(Store.User u) {
        if (u == null) {
            return "善友";
        }
        return u.nick.isEmpty() ? "善友" + u.account : u.nick;
    }

    public ModelProto.UserBrief brief(Store.User u) {
        String nick = nick(u);
        return ModelProto.UserBrief.newBuilder().setName(nick).setUsername(nick).setAvatar(avatar(u)).build();
    }

    public static ModelProto.UserBrief brief(Author a) {
        return ModelProto.UserBrief.newBuilder().setName(a.name).setUsername(a.name).setAvatar(a.avatar).build();
    }

    public static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plain text of HTML (tags dropped, entities of the editor decoded, blanks folded). */
    public static String text(String html) {
        String t = html == null ? "" : html.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]*>", "");
        t = t.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
        return t.replaceAll("[ \\t\\x0B\\f\\r]+", " ").replaceAll("\\n\\s*", "\n").trim();
    }

    public static String shorten(String s, int n) {
        String t = s.replace('\n', ' ');
        return t.length() <= n ? t : t.substring(0, n) + "…";
    }

    /** "2025-06-01", "2025-06-01 08:30" or "2025-06-01 08:30:00" as epoch millis (system zone). */
    public static long millis(Store store, String date) {
        if (date == null || date.isEmpty()) {
            return 0;
        }
        String d = date.trim();
        LocalDateTime t;
        if (d.length() <= 10) {
            t = LocalDate.parse(d).atStartOfDay();
        } else if (d.length() <= 16) {
            t = LocalDateTime.parse(d, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        } else {
            t = LocalDateTime.parse(d, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        return t.atZone(store.zone).toInstant().toEpochMilli();
    }

    /** "¥12.50" for 1250 fen. */
    public static String yuan(int fen) {
        return String.format("¥%d.%02d", fen / 100, Math.abs(fen % 100));
    }

    /**
     * A share the app hands to its share screen (JsBridge: chanzai://share opens ShareProxyActivity): the shared page
     * is link; sharetype 0 lets the user choose the channel (1 WeChat chat, 2 Moments).
     */
    public static String shareLink(int sharetype, String title, String content, String imageurl, String link) {
        return "chanzai://share?sharetype=" + sharetype + "&title=" + enc(title) + "&content=" + enc(content)
                + "&imageurl=" + enc(imageurl) + "&link=" + enc(link);
    }

    public static void countShare(Call c, String kind) {
        state(c).shares.merge(kind, 1, Integer::sum);
        c.store.changed();
    }

    /** Leaves a message in the message center of userId (guests and accounts alike). */
    public static void message(Store store, long userId, String title, String link, String img) {
        if (userId <= 0 || store.user(userId) == null) {
            return;
        }
        ContentState s = store.state.content;
        ContentState.Message m = new ContentState.Message();
        m.id = s.nextMessageId++;
        m.title = title;
        m.link = link == null ? "" : link;
        m.img = img == null ? "" : img;
        m.time = store.now();
        s.messages.computeIfAbsent(userId, k -> new ArrayList<>()).add(m);
        store.changed();
    }

    /** The user a page request comes from: the app's web view sends the session id in the "sid" header. */
    public static Store.User userOfSid(Store store, String sid) {
        if (sid == null || sid.isEmpty()) {
            return null;
        }
        Store.Session s = store.state.sessions.get(sid);
        if (s == null || s.kicked != null) {
            return null;
        }
        return store.user(s.userId);
    }
}
