/* Stand-in for the app's backend (see Main): the H5 pages the in-app browser opens on the app's own hosts (the CGI_*
   paths of GConstants and Global; in development both the event and the pay host are this server) and the pages the
   content links to. Plain HTML with the page's title; where a page is a place to go on from, it links chanzai:// (the
   app's JsBridge opens those screens). The user is the one of the "sid" header the app's web view sends (forms carry
   it on). Pages: help/index, help/feedback (a form; feedback is kept), help/contact, help/agreement, share/index
   (type=chanting|work|userwork|gongxiu|hx|app), shop/index, shop/buyFozhu, shop/gongfeng, shop/gongdezhu,
   foshi/addition?foshiId= (the service's postscript form; it makes an unpaid order), cart/index and cart/addition (the
   merit cart; checking out makes one unpaid order), order/shanyuanOrder (my orders), order/paydone?order_id=,
   order/gongde and order/paiwei?order_id=&line= (a finished order line's merit certificate and tablet),
   op/promoInvite, article/<id>, temple/<id>, gongxiu/readme; and the pages on hosts the app names fixed, which the
   phone's hosts entry takes here (standin.host.PhoneWebView): temple/templeInfo (寺院入驻) and article/articleIndex
   (关于我们) from the data's pages, chat/h5/index.html (在线客服: the chat, with the user data the app passes). */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Pages implements Area {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private Server server;
    private Content content;
    private final TempleArea temples = new TempleArea();

    @Override
    public void register(Registry r) {
        server = r.server();
        content = Content.of(server);
        temples.attach(server);
        for (String p : new String[]{"/help/", "/share/", "/shop/", "/foshi/", "/cart/", "/order/", "/op/",
                "/article/", "/temple/", "/gongxiu/", "/chat/"}) {
            r.http(p, this::page);
        }
    }

    /** Titles of the fixed pages (the data's texts may name others). */
    private static final Map<String, String> TITLES = new LinkedHashMap<>();

    static {
        TITLES.put("help/index", "使用帮助");
        TITLES.put("help/feedback", "帮助与反馈");
        TITLES.put("help/contact", "联系客服");
        TITLES.put("help/agreement", "服务协议");
        TITLES.put("share/index", "分享");
        TITLES.put("shop/index", "我的商店");
        TITLES.put("shop/buyFozhu", "购买念珠");
        TITLES.put("shop/gongfeng", "供奉");
        TITLES.put("shop/gongdezhu", "功德主");
        TITLES.put("foshi/addition", "填写附言");
        TITLES.put("cart/index", "功德车");
        TITLES.put("cart/addition", "功德车");
        TITLES.put("order/shanyuanOrder", "我的善缘");
        TITLES.put("order/paydone", "善缘结果");
        TITLES.put("order/gongde", "功德证书");
        TITLES.put("order/paiwei", "牌位");
        TITLES.put("op/promoInvite", "邀请好友");
        TITLES.put("gongxiu/readme", "共修说明");
        TITLES.put("chat/h5/index.html", "在线客服");
    }

    /** The title of one of these pages by its path under the base URL ("" when it is none of them). */
    static String titleOf(Content content, String path) {
        String p = path;
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        Content.Page page = content.pages.get(p);
        if (page != null && !page.title.isEmpty()) {
            return page.title;
        }
        if (TITLES.containsKey(p)) {
            return TITLES.get(p);
        }
        try {
            if (p.startsWith("article/")) {
                Content.Article a = content.article(Integer.parseInt(p.substring(8)));
                return a == null ? "" : a.title;
            }
            if (p.startsWith("temple/")) {
                Content.Temple t = content.temple(Integer.parseInt(p.substring(7)));
                return t == null ? "" : t.name;
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return "";
    }

    // ---- plumbing

    static final class Req {
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
        boolean post;
        String sid;
        Store.User user;

        String param(String name) {
            String v = form.get(name);
            if (v == null) {
                v = query.get(name);
            }
            return v == null ? "" : v;
        }

        int num(String name) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static Map<String, String> decode(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                out.merge(k, v, (a, b) -> a + "," + b);
            } catch (Exception e) {
                // A malformed pair is left out.
            }
        }
        return out;
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A page: the title as <title> and heading, then the body (HTML). */
    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>"
                + "body{font-family:sans-serif;margin:0;padding:16px;color:#333;background:#faf7f2;line-height:1.6}"
                + "h1{font-size:20px;color:#8b5a2b}h2{font-size:16px;color:#8b5a2b;margin-top:20px}"
                + "a{color:#b8642a}.item{background:#fff;border-radius:8px;padding:12px;margin:10px 0}"
                + ".btn{display:inline-block;background:#c0823f;color:#fff;padding:8px 16px;border-radius:18px;"
                + "text-decoration:none;border:0;font-size:15px}img{max-width:100%}"
                + "input,textarea,select{width:100%;box-sizing:border-box;padding:6px;margin:4px 0 10px}"
                + ".muted{color:#999;font-size:13px}</style></head><body>"
                + "<h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>";
    }

    private void page(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            URI uri = ex.getRequestURI();
            r.path = uri.getPath().substring(1);
            r.query = decode(uri.getRawQuery());
            r.post = "POST".equals(ex.getRequestMethod());
            if (r.post) {
                r.form = decode(new String(Api.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            }
            r.sid = r.form.containsKey("sid") ? r.form.get("sid") : ex.getRequestHeaders().getFirst("sid");
            String out;
            int status = 200;
            synchronized (server.store) {
                r.user = Content.userOfSid(server.store, r.sid);
                try {
                    out = render(r);
                } catch (ApiError e) {
                    out = html("提示", "<p>" + esc(e.getMessage()) + "</p>" + back());
                    status = e.code == com.dallenia.basic.ErrProto.APP_ERROR_CODE.AEC_ERR_1106 ? 404 : 400;
                }
                server.store.saveIfChanged();
            }
            if (out == null) {
                status = 404;
                out = html("页面不存在", "<p>没有这个页面：" + esc(r.path) + "</p>");
            }
            Server.log((r.post ? "POST " : "GET ") + uri + ": page " + status
                    + (r.user == null ? "" : " [user " + r.user.id + "]"));
            Server.send(ex, status, "text/html; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Server.text(ex, 500, "server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static String back() {
        return "<p><a href=\"javascript:history.back()\">返回</a></p>";
    }

    private static String sidField(Req r) {
        return "<input type=\"hidden\" name=\"sid\" value=\"" + esc(r.sid == null ? "" : r.sid) + "\">";
    }

    private String login(String what) {
        return html("请先登录", "<p>登录后才能" + esc(what) + "。</p><p><a class=\"btn\" href=\"chanzai://login\">去登录</a></p>");
    }

    private String text(String path) {
        Content.Page p = content.pages.get(path);
        return p == null ? "" : p.body;
    }

    private String render(Req r) throws ApiError {
        String p = r.path;
        String title = titleOf(content, p);
        switch (p) {
            case "help/index":
                return html(title, text(p) + "<h2>更多</h2><p><a href=\"" + server.base + "help/feedback\">帮助与反馈</a></p>"
                        + "<p><a href=\"" + server.base + "help/contact\">联系客服</a></p>"
                        + "<p><a href=\"" + server.base + "help/agreement\">服务协议</a></p>");
            case "help/agreement":
            case "help/contact":
            case "gongxiu/readme":
                return html(title, text(p) + ("help/contact".equals(p)
                        ? "<p><a class=\"btn\" href=\"chanzai://feedback?memo=" + Content.enc("联系客服")
                        + "\">在线客服</a></p>" : "")
                        + ("gongxiu/readme".equals(p) ? "<p><a class=\"btn\" href=\"chanzai://usergx\">我参与的共修</a></p>" : ""));
            case "help/feedback":
                return feedback(r, title);
            case "share/index":
                return share(r);
            case "shop/index":
                return shop(title);
            case "shop/buyFozhu":
                return html(title, text(p) + "<p><a class=\"btn\" href=\"" + server.base + "shop/index\">去商店看看</a></p>");
            case "shop/gongfeng":
            case "shop/gongdezhu":
                return services(title, text(p));
            case "foshi/addition":
                return addition(r, title);
            case "cart/index":
            case "cart/addition":
                return cart(r, title);
            case "cart/checkout":
                return checkout(r);
            case "order/shanyuanOrder":
                return orders(r, title);
            case "order/paydone":
                return paydone(r, title);
            case "order/gongde":
            case "order/paiwei":
                return finished(r, title);
            case "op/promoInvite":
                return invite(r, title);
            case "chat/h5/index.html":
                return chat(r, title);
            default:
                break;
        }
        try {
            if (p.startsWith("article/")) {
                return article(Integer.parseInt(p.substring(8)));
            }
            if (p.startsWith("temple/")) {
                return temple(r, Integer.parseInt(p.substring(7)));
            }
        } catch (NumberFormatException e) {
            // a page of the data under these paths (article/articleIndex, temple/templeInfo)
        }
        Content.Page data = content.pages.get(p);
        return data == null ? null : html(data.title, data.body);
    }

    // ---- help

    private String feedback(Req r, String title) {
        if (r.post) {
            String text = r.param("content").trim();
            if (text.isEmpty()) {
                return html(title, "<p>请填写反馈内容。</p>" + back());
            }
            ContentState.Feedback f = new ContentState.Feedback();
            f.userId = r.user == null ? 0 : r.user.id;
            f.content = text;
            f.contact = r.param("contact").trim();
            f.time = server.store.now();
            server.store.state.content.feedback.add(f);
            server.store.changed();
            Server.log("feedback from user " + f.userId + ": " + text);
            return html("感谢反馈", "<p>我们已收到您的反馈，会尽快处理。</p><p><a href=\"chanzai://home\">返回首页</a></p>");
        }
        return html(title, text("help/feedback")
                + "<h2>意见反馈</h2><form method=\"post\" action=\"" + server.base + "help/feedback\">" + sidField(r)
                + "<textarea name=\"content\" rows=\"5\" placeholder=\"请描述您遇到的问题或建议\"></textarea>"
                + "<input name=\"contact\" placeholder=\"联系方式（选填）\">"
                + "<button class=\"btn\" type=\"submit\">提交</button></form>"
                + "<p><a href=\"chanzai://feedback?memo=" + Content.enc("帮助与反馈") + "\">在线客服</a></p>");
    }

    /** The online chat: the user the app names (uname, partnerId, tel) and the question it brings (remark). */
    private String chat(Req r, String title) throws ApiError {
        if (!r.param("sysNum").equals(server.data.settings.zhichi_customer_service_id)) {
            throw ApiError.notFound("没有这个客服账号");
        }
        String name = r.param("uname").isEmpty() ? "您好" : r.param("uname") + "，您好";
        return html(title, "<div class=\"item\"><p>" + esc(name) + "！客服在线，请问有什么可以帮您？</p>"
                + (r.param("remark").isEmpty() ? "" : "<p>咨询：" + esc(r.param("remark")) + "</p>") + "</div>"
                + "<p class=\"muted\">善友号 " + esc(r.param("partnerId"))
                + (r.param("tel").isEmpty() ? "" : " · 电话 " + esc(r.param("tel"))) + "</p>");
    }

    // ---- shares

    private String share(Req r) {
        String type = r.param("type");
        int id = r.num("id");
        String open = "<p><a class=\"btn\" href=\"%s\">在善友中打开</a></p>";
        switch (type) {
            case "chanting": {
                Content.Single x = content.single(id);
                if (x == null) {
                    break;
                }
                Content.Album a = content.album(x.album);
                ChantingArea chanting = new ChantingArea();
                chanting.attach(server);
                return html(x.name, (a == null || a.img.isEmpty() ? "" : "<img src=\"" + esc(a.img) + "\">")
                        + "<p>" + esc(x.author) + (a == null ? "" : " · " + esc(a.name)) + "</p>"
                        + "<audio controls src=\"" + server.base + "chanting/audio/" + x.id + ".mp3\"></audio>"
                        + "<pre>" + esc(chanting.lrc(x).replaceAll("\\[[^\\]]*\\]", "").trim()) + "</pre>"
                        + String.format(open, "chanzai://chantingsingle?id=" + x.id));
            }
            case "work": {
                Data.BaseWork w = server.data.baseWork(id);
                if (w == null) {
                    break;
                }
                return html(w.name, "<p class=\"muted\">" + esc(w.provenance) + "</p>" + w.content
                        + String.format(open, "chanzai://work?id=" + w.id + "&amp;c=0"));
            }
            case "userwork": {
                Store.User u = server.store.user(r.num("user"));
                Store.Work w = u == null ? null : Users.work(u, id);
                if (w == null) {
                    break;
                }
                String body = w.customContent.isEmpty() ? w.content : w.customContent;
                return html(w.name, "<p class=\"muted\">" + esc(content.nick(u)) + " 的功课，累计 "
                        + Users.total(w) + " 遍</p>" + body + String.format(open, "chanzai://userworks"));
            }
            case "gongxiu": {
                Content.Gongxiu g = content.gongxiu(id);
                if (g == null) {
                    break;
                }
                int members = GongxiuArea.members(server.store.state.content, g.id).size();
                return html(g.name, (g.img.isEmpty() ? "" : "<img src=\"" + esc(g.img) + "\">")
                        + "<p>" + esc(g.start) + " 至 " + esc(g.end) + " · " + members + "位师兄正在共修</p>" + g.detail
                        + String.format(open, "chanzai://gxd?id=" + g.id + "&amp;title=" + Content.enc(g.name)));
            }
            case "hx": {
                Content.Gongxiu g = content.gongxiu(id);
                Content.Lesson l = content.lesson(r.num("lesson"));
                if (g == null || l == null) {
                    break;
                }
                return html("回向", "<div class=\"item\"><p>" + esc(r.param("name")) + " 在「" + esc(g.name) + "」完成「"
                        + esc(l.name) + "」" + r.num("count") + " 遍</p><p>" + esc(r.param("hx")) + "</p></div>"
                        + String.format(open, "chanzai://gxd?id=" + g.id + "&amp;title=" + Content.enc(g.name)));
            }
            default:
                break;
        }
        return html("善友 · 修行助手", "<p>" + esc(server.data.settings.invite_tip) + "</p>"
                + "<p>念珠计数、功课记录、梵音、共修、寺院佛事，都在善友。</p>"
                + (r.param("inviter").isEmpty() ? "" : "<p class=\"muted\">邀请码：" + esc(r.param("inviter")) + "</p>")
                + String.format(open, "chanzai://home"));
    }

    private String invite(Req r, String title) {
        String page = server.base + "share/index?type=app" + (r.user == null ? "" : "&inviter=" + r.user.account);
        String share = Content.shareLink(0, "善友都在用的修行助手", server.data.settings.invite_tip, "", page);
        return html(title, "<p>" + esc(server.data.settings.invite_tip) + "</p>"
                + (r.user == null ? "" : "<p>我的邀请码：<b>" + r.user.account + "</b></p>")
                + "<p><a class=\"btn\" href=\"" + esc(share) + "\">邀请微信好友</a></p>");
    }

    // ---- shop and services

    private String shop(String title) {
        StringBuilder sb = new StringBuilder(text("shop/index"));
        for (Content.ShopItem i : content.shop) {
            sb.append("<div class=\"item\">").append(i.img.isEmpty() ? "" : "<img src=\"" + esc(i.img) + "\">")
                    .append("<p><b>").append(esc(i.name)).append("</b> ").append(esc(i.price)).append("</p><p>")
                    .append(esc(i.desc)).append("</p><a class=\"btn\" href=\"").append(esc(i.link))
                    .append("\">去看看</a></div>");
        }
        sb.append("<p><a href=\"").append(server.base).append("cart/index\">我的功德车</a> · <a href=\"")
                .append(server.base).append("order/shanyuanOrder\">我的善缘</a></p>");
        return html(title, sb.toString());
    }

    private String services(String title, String intro) {
        StringBuilder sb = new StringBuilder(intro);
        for (Content.FoshiSet set : content.foshiSets) {
            Content.Temple t = content.temple(set.temple);
            sb.append("<div class=\"item\"><p><b>").append(esc(set.name)).append("</b>")
                    .append(t == null ? "" : " · " + esc(t.name)).append("</p><p>").append(esc(set.benefit))
                    .append("</p><a class=\"btn\" href=\"").append(esc(TempleArea.setLink(set, set.name)))
                    .append("\">随喜参与</a></div>");
        }
        return html(title, sb.toString());
    }

    /** The postscript fields of a service (or of a spec that has its own). */
    private static List<Content.Postscript> postscripts(Content.Foshi f, Content.Spec s) {
        return s != null && !s.ps.isEmpty() ? s.ps : f.ps;
    }

    private static String fields(List<Content.Postscript> ps, String prefix) {
        StringBuilder sb = new StringBuilder();
        for (Content.Postscript p : ps) {
            String name = prefix + "ps" + p.id;
            sb.append("<label>").append(esc(p.name)).append(p.is_must == 1 ? " *" : "").append("</label>");
            if (p.input_type == 3 || p.input_type == 8) {
                sb.append("<select name=\"").append(name).append("\">");
                for (Content.Choice ch : p.selectInput) {
                    sb.append("<option>").append(esc(ch.name)).append("</option>");
                }
                sb.append("</select>");
            } else if (p.input_type == 7) {
                sb.append("<textarea name=\"").append(name).append("\" rows=\"3\" placeholder=\"")
                        .append(esc(p.prompt_text)).append("\"></textarea>");
            } else if (p.input_type == 2 || p.input_type == 9) {
                sb.append("<input type=\"date\" name=\"").append(name).append("\">");
            } else if (p.input_type != 13 && p.input_type != 14) {
                sb.append("<input name=\"").append(name).append("\" placeholder=\"").append(esc(p.prompt_text))
                        .append("\">");
            }
        }
        return sb.toString();
    }

    /** The filled postscripts as the order keeps them ([{name, value, type, inputId}]); a required one left empty fails. */
    private static String values(Req r, List<Content.Postscript> ps, String prefix) throws ApiError {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (Content.Postscript p : ps) {
            String v = r.param(prefix + "ps" + p.id).trim();
            if (p.is_must == 1 && v.isEmpty() && p.input_type != 13 && p.input_type != 14) {
                throw ApiError.bad("请填写" + p.name);
            }
            if (p.font_length > 0 && v.length() > p.font_length) {
                throw ApiError.bad(p.name + "最多" + p.font_length + "个字");
            }
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("name", p.name);
            o.addProperty("value", v);
            o.addProperty("type", p.input_type);
            o.addProperty("inputId", p.id);
            out.add(o);
        }
        return out.size() == 0 ? "" : out.toString();
    }

    private String addition(Req r, String title) throws ApiError {
        Content.Foshi f = content.foshi(r.num("foshiId"));
        if (f == null) {
            throw ApiError.notFound("佛事不存在");
        }
        if (r.user == null || r.user.guest) {
            return login("填写附言并参与佛事");
        }
        if (r.post) {
            TempleArea.Line line = temples.line(f.id, r.num("specId"), Math.max(1, r.num("buyNum")),
                    r.param("price").isEmpty() ? null : (int) Math.round(Double.parseDouble(r.param("price")) * 100));
            line.ps = values(r, postscripts(f, line.spec), "");
            List<TempleArea.Line> lines = new ArrayList<>();
            lines.add(line);
            ContentState.Order o = TempleArea.newOrder(server.store, content, r.user, lines, r.param("name").trim(),
                    "1".equals(r.param("anonymous")));
            return made(o);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(f.img.isEmpty() ? "" : "<img src=\"" + esc(f.img) + "\">").append("<p><b>").append(esc(f.name))
                .append("</b> ").append(esc(TempleArea.priceDesc(f))).append("</p>")
                .append("<form method=\"post\" action=\"").append(server.base).append("foshi/addition?foshiId=")
                .append(f.id).append("\">").append(sidField(r));
        if (!f.specs.isEmpty()) {
            sb.append("<label>规格</label><select name=\"specId\">");
            for (Content.Spec s : f.specs) {
                if (s.stock > 0) {
                    sb.append("<option value=\"").append(s.id).append("\">").append(esc(s.name)).append(" ")
                            .append(s.random_price_list.isEmpty() ? Content.yuan(s.price) : "随喜").append("</option>");
                }
            }
            sb.append("</select>");
        }
        boolean suixi = !f.random_price_list.isEmpty();
        for (Content.Spec s : f.specs) {
            suixi |= !s.random_price_list.isEmpty();
        }
        if (suixi) {
            sb.append("<label>随喜金额（元）</label><input name=\"price\" type=\"number\" step=\"0.01\" min=\"0.01\">");
        }
        sb.append("<label>数量</label><input name=\"buyNum\" type=\"number\" min=\"1\" value=\"1\">")
                .append("<label>参与人</label><input name=\"name\" placeholder=\"参与人姓名\">")
                .append(fields(f.ps, ""));
        for (Content.Spec s : f.specs) {
            if (!s.ps.isEmpty()) {
                sb.append("<p class=\"muted\">").append(esc(s.name)).append("：</p>").append(fields(s.ps, ""));
            }
        }
        sb.append("<label><input type=\"checkbox\" name=\"anonymous\" value=\"1\" style=\"width:auto\"> 匿名参与</label>")
                .append("<p><button class=\"btn\" type=\"submit\">提交</button></p></form>")
                .append("<p class=\"muted\">提交即表示同意<a href=\"").append(server.base)
                .append("help/agreement\">服务协议</a></p>")
                // The choices made in the app (FoshiTogetherActivity saves them for this page: sz.foshi.getInitArgs).
                .append("<script>function szFill(){if(!window.sz||!sz.foshi)return;sz.foshi.getInitArgs(function(s){")
                .append("try{var a=JSON.parse(s),e=document.forms[0].elements;")
                .append("if(a.userInputNickname)e['name'].value=a.userInputNickname;")
                .append("if(a.isCryptonymBuy==1)e['anonymous'].checked=true;")
                .append("if(a.productSizeId&&e['specId'])e['specId'].value=a.productSizeId;")
                .append("if(a.productPrice&&e['price'])e['price'].value=a.productPrice;}catch(x){}});}")
                .append("window.onszReady=szFill;if(window.sz)szFill();</script>");
        return html(title, sb.toString());
    }

    /** The page after an order was made: what it is and where to pay it (the order's screen in the app). */
    private String made(ContentState.Order o) {
        boolean free = o.status != ContentState.NOT_PAY;
        return html(free ? "登记成功" : "善缘已生成", "<div class=\"item\"><p>" + esc(temples.title(o)) + "</p><p>善缘号："
                + esc(o.no) + "</p><p>金额：" + Content.yuan(TempleArea.total(o)) + "（" + TempleArea.statusText(o.status)
                + "）</p></div><p><a class=\"btn\" href=\"chanzai://order\">"
                + (free ? "查看善缘" : "去支付") + "</a></p>");
    }

    private String cart(Req r, String title) throws ApiError {
        if (r.user == null || r.user.guest) {
            return login("查看功德车");
        }
        List<ContentState.CartItem> cart = server.store.state.content.carts.getOrDefault(r.user.id, new ArrayList<>());
        if (r.post) {
            int remove = r.num("remove");
            cart.removeIf(i -> i.foshiId * 100000 + i.specId == remove);
            server.store.changed();
        }
        if (cart.isEmpty()) {
            return html(title, "<p>功德车是空的。</p><p><a class=\"btn\" href=\"" + server.base
                    + "shop/gongfeng\">去供奉</a></p>");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<form method=\"post\" action=\"").append(server.base).append("cart/checkout\">").append(sidField(r));
        int total = 0;
        for (ContentState.CartItem i : cart) {
            Content.Foshi f = content.foshi(i.foshiId);
            if (f == null) {
                continue;
            }
            Content.Spec s = Content.spec(f, i.specId);
            int price = (s != null ? s.price : f.price) * i.buyNum;
            total += price;
            String prefix = "l" + i.foshiId + "_" + i.specId + "_";
            sb.append("<div class=\"item\"><p><b>").append(esc(f.name)).append("</b>")
                    .append(s == null ? "" : " · " + esc(s.name)).append(" ×").append(i.buyNum).append(" ")
                    .append(Content.yuan(price)).append("</p>").append(fields(postscripts(f, s), prefix))
                    .append("<button class=\"btn\" type=\"submit\" formaction=\"").append(server.base)
                    .append("cart/index\" name=\"remove\" value=\"").append(i.foshiId * 100000 + i.specId)
                    .append("\">移除</button></div>");
        }
        sb.append("<label>参与人</label><input name=\"name\" placeholder=\"参与人姓名\">")
                .append("<p>合计：<b>").append(Content.yuan(total)).append("</b></p>")
                .append("<p><button class=\"btn\" type=\"submit\">去结算</button></p></form>");
        return html(title, sb.toString());
    }

    private String checkout(Req r) throws ApiError {
        if (r.user == null || r.user.guest) {
            return login("结算功德车");
        }
        if (!r.post) {
            return null;
        }
        List<ContentState.CartItem> cart = server.store.state.content.carts.getOrDefault(r.user.id, new ArrayList<>());
        List<TempleArea.Line> lines = new ArrayList<>();
        for (ContentState.CartItem i : cart) {
            TempleArea.Line l = temples.line(i.foshiId, i.specId, i.buyNum, null);
            l.ps = values(r, postscripts(l.foshi, l.spec), "l" + i.foshiId + "_" + i.specId + "_");
            lines.add(l);
        }
        if (lines.isEmpty()) {
            throw ApiError.bad("功德车是空的");
        }
        ContentState.Order o = TempleArea.newOrder(server.store, content, r.user, lines, r.param("name").trim(), false);
        cart.clear();
        server.store.changed();
        return made(o);
    }

    // ---- orders

    private String orders(Req r, String title) {
        if (r.user == null || r.user.guest) {
            return login("查看善缘");
        }
        temples.expire(server.store);
        StringBuilder sb = new StringBuilder();
        List<ContentState.Order> list = new ArrayList<>();
        for (ContentState.Order o : server.store.state.content.orders) {
            if (o.userId == r.user.id && !o.deleted) {
                list.add(0, o);
            }
        }
        if (list.isEmpty()) {
            sb.append("<p>还没有善缘。</p>");
        }
        for (ContentState.Order o : list) {
            sb.append("<div class=\"item\"><p><b>").append(esc(temples.title(o))).append("</b></p><p>")
                    .append(Content.yuan(TempleArea.total(o))).append(" · ").append(TempleArea.statusText(o.status))
                    .append(" · ").append(TIME.format(Instant.ofEpochMilli(o.created).atZone(server.store.zone)))
                    .append("</p></div>");
        }
        sb.append("<p><a class=\"btn\" href=\"chanzai://order\">查看与支付</a></p>");
        return html(title, sb.toString());
    }

    private String paydone(Req r, String title) {
        if (r.user == null) {
            return login("查看善缘");
        }
        temples.expire(server.store);
        for (ContentState.Order o : server.store.state.content.orders) {
            if (o.id == r.num("order_id") && o.userId == r.user.id && !o.deleted) {
                String state = o.status == ContentState.NOT_PAY ? "尚未支付" : TempleArea.statusText(o.status);
                return html(title, "<div class=\"item\"><p>" + esc(temples.title(o)) + "</p><p>善缘号：" + esc(o.no)
                        + "</p><p>" + Content.yuan(TempleArea.total(o)) + " · " + state + "</p></div>"
                        + "<p><a class=\"btn\" href=\"chanzai://order\">查看善缘</a></p>");
            }
        }
        return html(title, "<p>没有找到这笔善缘。</p>");
    }

    /**
     * A line of a finished order: its merit certificate (the participant, the service, the temple) or its tablet (the
     * names its postscripts carry, the participant's when it has none).
     */
    private String finished(Req r, String title) {
        if (r.user == null) {
            return login("查看善缘");
        }
        int n = r.num("line");
        for (ContentState.Order o : server.store.state.content.orders) {
            if (o.id == r.num("order_id") && o.userId == r.user.id && !o.deleted
                    && o.status == ContentState.FINISHED && n >= 0 && n < o.items.size()) {
                ContentState.OrderItem i = o.items.get(n);
                Content.Foshi f = content.foshi(i.foshiId);
                Content.Spec s = f == null ? null : Content.spec(f, i.specId);
                Content.FoshiSet set = content.setOf(i.foshiId);
                Content.Temple t = set == null ? null : content.temple(set.temple);
                String what = (f == null ? "佛事" : f.name) + (s == null ? "" : "·" + s.name);
                String who = o.anonymous ? "匿名善信" : o.name.isEmpty() ? content.nick(r.user) : o.name;
                String temple = "<p class=\"muted\">" + (t == null ? "" : esc(t.name) + " · ") + "善缘号：" + esc(o.no)
                        + "</p>";
                if ("order/gongde".equals(r.path)) {
                    return html(title, "<div class=\"item\"><p>兹有 <b>" + esc(who) + "</b> 参与「" + esc(what) + "」"
                            + i.buyNum + " 份，功德圆满。</p>" + temple + "</div>");
                }
                StringBuilder names = new StringBuilder();
                if (!i.ps.isEmpty()) {
                    for (JsonElement e : JsonParser.parseString(i.ps).getAsJsonArray()) {
                        JsonObject p = e.getAsJsonObject();
                        if (p.has("name") && p.has("value") && !p.get("value").getAsString().isEmpty()) {
                            names.append("<p>").append(esc(p.get("name").getAsString())).append("：<b>")
                                    .append(esc(p.get("value").getAsString())).append("</b></p>");
                        }
                    }
                }
                return html(title, "<div class=\"item\"><p>" + esc(what) + "</p>"
                        + (names.length() == 0 ? "<p><b>" + esc(who) + "</b></p>" : names) + temple + "</div>");
            }
        }
        return html(title, "<p>没有找到这笔善缘。</p>");
    }

    // ---- content pages

    private String article(int id) {
        Content.Article a = content.article(id);
        if (a == null) {
            return null;
        }
        server.store.state.content.articleReads.merge(a.id, 1, Integer::sum);
        server.store.changed();
        int reads = a.reads + server.store.state.content.articleReads.get(a.id);
        return html(a.title, "<p class=\"muted\">" + esc(a.date) + " · 阅读 " + reads + "</p>"
                + (a.img.isEmpty() ? "" : "<img src=\"" + esc(a.img) + "\">") + a.content);
    }

    private String temple(Req r, int id) {
        Content.Temple t = content.temple(id);
        if (t == null) {
            return null;
        }
        server.store.state.content.templeVisits.merge(t.id, 1, Integer::sum);
        server.store.changed();
        StringBuilder sb = new StringBuilder();
        sb.append(t.img.isEmpty() ? "" : "<img src=\"" + esc(t.img) + "\">");
        if (!r.param("vr").isEmpty()) {
            sb.append("<p class=\"muted\">实景礼佛：合掌、顶礼，愿以此功德普及于一切。</p>");
        }
        sb.append("<p>").append(esc(t.province)).append(esc(t.city)).append(esc(t.district)).append(" · 住持 ")
                .append(esc(t.abbot)).append("</p>").append(t.content);
        if (!t.phone.isEmpty()) {
            sb.append("<p>电话：<a href=\"tel:").append(esc(t.phone)).append("\">").append(esc(t.phone)).append("</a></p>");
        }
        sb.append("<h2>佛事</h2>");
        for (Content.FoshiSet set : content.foshiSets) {
            if (set.temple == t.id) {
                sb.append("<div class=\"item\"><a href=\"").append(esc(TempleArea.setLink(set, set.name))).append("\">")
                        .append(esc(set.name)).append("</a><p class=\"muted\">").append(esc(set.benefit))
                        .append("</p></div>");
            }
        }
        for (Content.Fahui f : content.fahuis) {
            Content.FoshiSet set = content.foshiSet(f.foshi_set);
            if (f.temple == t.id && set != null) {
                sb.append("<div class=\"item\">法会：<a href=\"").append(esc(TempleArea.setLink(set, f.name)))
                        .append("\">").append(esc(f.name)).append("</a><p class=\"muted\">截止 ").append(esc(f.deadline))
                        .append("</p></div>");
            }
        }
        return html(t.name, sb.toString());
    }
}
