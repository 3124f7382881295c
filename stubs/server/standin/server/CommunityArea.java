/* Stand-in for the app's backend (see Main): articles and the community ("quanzi"). Articles and their types come from
   data.json (read counts from the article pages served by Pages). The community has topics (ArticleTitleStyle; ufag 1 =
   questions, 2 = posts), the seed posts and comments of data.json and what users write here: posts, questions, answers
   (father_id = the question; they carry the question's topic with ufag 2, so the lists open them as posts) and drafts
   (release 2, seen only by their author). Likes are per user and toggle (mypraise 1 = liked, 2 = not); a question's
   comments count is its number of answers. Comments and replies (father_content_id) are stored; the author of the post
   or of the comment replied to gets a message. Reports are kept. Pages start at 1; an empty page ends a list. */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserRequest;
import com.dallenia.basic.UserResponse;
import com.google.protobuf.MessageLite;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CommunityArea implements Area {

    static final int SORT_QUALITY = 1;
    static final int SORT_TIME = 2;
    static final int REPLY = 1;
    static final int REPLY_CONVERSATION = 2;

    private Server server;
    private Content content;

    /** Gives the area its server (other areas use it this way for its messages). */
    void attach(Server s) {
        server = s;
        content = Content.of(s);
    }

    @Override
    public void register(Registry r) {
        attach(r.server());
        r.command(APP_COMMAND.GetArticle, this::getArticle);
        r.command(APP_COMMAND.GetArticleType, this::getArticleType);
        r.command(APP_COMMAND.GetArticleTitleStyle, this::getTopics);
        r.command(APP_COMMAND.GetCircleArticle, this::getCircle);
        r.command(APP_COMMAND.GetStyleArticle, this::getStyle);
        r.command(APP_COMMAND.GetUserArticle, this::getUserArticles);
        r.command(APP_COMMAND.GetUserArticleComment, this::getComments);
        r.command(APP_COMMAND.GetArticleDetailed, this::getDetailed);
        r.command(APP_COMMAND.PostQuanZi, this::post);
        r.command(APP_COMMAND.PostCommentTables, this::postComment);
        r.command(APP_COMMAND.PostArticlePraise, this::praisePost);
        r.command(APP_COMMAND.PostCommentPraise, this::praiseComment);
        r.command(APP_COMMAND.PostReport, this::report);
        r.command(APP_COMMAND.DeleteQuanZi, this::delete);
    }

    // ---- articles

    static ModelProto.Article article(Content content, ContentState s, Store store, Content.Article a) {
        return ModelProto.Article.newBuilder().setTitle(a.title).setImgUrl(a.img)
                .setReadNum(a.reads + s.articleReads.getOrDefault(a.id, 0))
                .setTimestamp(Content.millis(store, a.date)).setLink(content.base + "article/" + a.id).build();
    }

    private UserResponse.GetArticleRsp getArticle(Call c) throws Exception {
        UserRequest.GetArticleReq req = c.body(UserRequest.GetArticleReq.parser());
        List<Content.Article> list = new ArrayList<>();
        for (Content.Article a : content.articles) {
            if (req.getTypeId() == 0 || a.type == req.getTypeId()) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingLong((Content.Article a) -> Content.millis(c.store, a.date)).reversed());
        UserResponse.GetArticleRsp.Builder b = UserResponse.GetArticleRsp.newBuilder();
        for (Content.Article a : Content.page(list, req.getPage(), Content.PAGE)) {
            b.addArticles(article(content, Content.state(c), c.store, a));
        }
        return b.build();
    }

    private UserResponse.GetArticleTypeRsp getArticleType(Call c) {
        UserResponse.GetArticleTypeRsp.Builder b = UserResponse.GetArticleTypeRsp.newBuilder();
        for (Content.ArticleType t : content.articleTypes) {
            StringBuilder sb = new StringBuilder();
            for (Content.Article a : content.articles) {
                if (a.type == t.id) {
                    sb.append(a.id).append(':').append(a.title).append(';');
                }
            }
            b.addTypes(ModelProto.ArticleType.newBuilder().setId(t.id).setName(t.name)
                    .setChecksum(Store.hash(sb.toString()).substring(0, 16)));
        }
        return b.build();
    }

    // ---- the posts: the content's seed posts and the users' ones, seen alike

    /** One post as the lists see it. */
    static final class View {
        int id;
        long userId;
        Content.Author seedAuthor;
        int topicId;
        int fatherId;
        String title = "";
        String body = "";
        String picture = "";
        String articlePicture = "";
        int anonymous = 1;
        int release = 1;
        long created;
        long updated;
        long released;
        int basePraise;
        ContentState.Post own;
    }

    List<View> all(Store store) {
        ContentState s = store.state.content;
        List<View> out = new ArrayList<>();
        for (Content.SeedPost p : content.seedPosts) {
            View v = new View();
            v.id = p.id;
            v.seedAuthor = p.author;
            v.topicId = p.topic;
            v.fatherId = p.father;
            v.title = p.title;
            v.body = p.content;
            v.picture = p.picture;
            v.created = v.updated = v.released = Content.millis(store, p.date);
            v.basePraise = p.praise;
            out.add(v);
        }
        for (ContentState.Post p : s.posts) {
            if (p.deleted) {
                continue;
            }
            View v = new View();
            v.id = p.id;
            v.userId = p.userId;
            v.topicId = p.topicId;
            v.fatherId = p.fatherId;
            v.title = p.title;
            v.body = p.content;
            v.picture = p.picture;
            v.articlePicture = p.articlePicture;
            v.anonymous = p.anonymous;
            v.release = p.release;
            v.created = p.created;
            v.updated = p.updated;
            v.released = p.released;
            v.own = p;
            out.add(v);
        }
        return out;
    }

    View find(Store store, int id) {
        for (View v : all(store)) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    /** A post the requester may see: published, or a draft of their own. */
    View visible(Call c, int id) throws ApiError {
        View v = find(c.store, id);
        Store.User u = c.user();
        if (v == null || (v.release != 1 && (u == null || v.userId != u.id))) {
            throw ApiError.notFound("内容不存在或已删除");
        }
        return v;
    }

    private static List<Long> likes(java.util.Map<Integer, List<Long>> map, int id) {
        return map.getOrDefault(id, new ArrayList<>());
    }

    int praise(ContentState s, View v) {
        return v.basePraise + likes(s.postLikes, v.id).size();
    }

    /** Comments of a post; for a question, its published answers. */
    int comments(Store store, View v) {
        if (isQuestion(v)) {
            int n = 0;
            for (View a : all(store)) {
                if (a.fatherId == v.id && a.release == 1) {
                    n++;
                }
            }
            return n;
        }
        int n = 0;
        for (Content.SeedComment x : content.seedComments) {
            if (x.article == v.id) {
                n++;
            }
        }
        for (ContentState.Comment x : store.state.content.comments) {
            if (x.articleId == v.id) {
                n++;
            }
        }
        return n;
    }

    boolean isQuestion(View v) {
        Content.Topic t = content.topic(v.topicId);
        return v.fatherId == 0 && t != null && t.ufag == 1;
    }

    private static final Pattern IMG = Pattern.compile("<img[^>]*src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    ModelProto.QuanZiArticle message(Store store, Store.User me, View v) {
        ContentState s = store.state.content;
        ModelProto.QuanZiArticle.Builder b = ModelProto.QuanZiArticle.newBuilder()
                .setArticleId(v.id)
                .setTitle(v.title)
                .setContent(v.body)
                .setArticleDescrib(Content.shorten(Content.text(v.body), 60))
                .setPicture(v.picture)
                .setFatherId(v.fatherId)
                .setAnonymous(v.anonymous)
                .setRelease(v.release)
                .setCreateTime(v.created)
                .setUpdateTime(v.updated)
                .setReleaseTime(v.release == 1 ? v.released : v.updated)
                .setPraise(praise(s, v))
                .setComments(comments(store, v))
                .setMypraise(me != null && likes(s.postLikes, v.id).contains(me.id) ? 1 : 2);
        String picture = v.articlePicture;
        if (picture.isEmpty()) {
            Matcher m = IMG.matcher(v.body);
            if (m.find()) {
                picture = m.group(1);
            } else if (!v.picture.isEmpty()) {
                picture = v.picture.split("[,;\\s]+")[0];
            }
        }
        b.setArticlePicture(picture);
        if (v.fatherId != 0 && v.title.isEmpty()) {
            View q = find(store, v.fatherId);
            if (q != null) {
                b.setTitle(q.title);
            }
        }
        Content.Topic t = content.topic(v.topicId);
        if (t != null) {
            b.setStyle(ModelProto.ArticleTitleStyle.newBuilder().setId(t.id).setName(t.name).setPicture(t.picture)
                    .setLink(t.link).setUfag(v.fatherId != 0 ? 2 : t.ufag));
        }
        if (v.anonymous == 2) {
            b.setAuthorInfo(ModelProto.UserBrief.newBuilder().setName("匿名善友").setUsername("匿名善友")
                    .setAvatar(server.base + "img/avatar-anonymous.png?w=120&h=120"));
        } else if (v.seedAuthor != null) {
            b.setAuthorInfo(Content.brief(v.seedAuthor));
        } else {
            b.setAuthorInfo(content.brief(store.user(v.userId)));
        }
        return b.build();
    }

    /** Where the app opens a post: a question's page, or the post page (pid = the question of an answer). */
    String linkOf(Store store, View v) {
        String title = v.title;
        if (v.fatherId != 0 && title.isEmpty()) {
            View q = find(store, v.fatherId);
            title = q == null ? "" : q.title;
        }
        if (isQuestion(v)) {
            return "chanzai://postWDDetail?title=" + Content.enc(title) + "&id=" + v.id;
        }
        return "chanzai://postDetail?title=" + Content.enc(title) + "&id=" + v.id + "&pid=" + v.fatherId;
    }

    /** Published posts, newest first (the home page's community slot and the feed). */
    List<View> published(Store store) {
        List<View> list = new ArrayList<>();
        for (View v : all(store)) {
            if (v.release == 1) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparingLong((View v) -> v.released).reversed());
        return list;
    }

    private UserResponse.GetArticleTitleStyleRsp getTopics(Call c) {
        UserResponse.GetArticleTitleStyleRsp.Builder b = UserResponse.GetArticleTitleStyleRsp.newBuilder();
        for (Content.Topic t : content.topics) {
            b.addLists(ModelProto.ArticleTitleStyle.newBuilder().setId(t.id).setName(t.name).setPicture(t.picture)
                    .setLink(t.link).setUfag(t.ufag));
        }
        return b.build();
    }

    private UserResponse.GetCircleArticleRsp getCircle(Call c) throws Exception {
        int page = c.body(UserRequest.GetCircleArticleReq.parser()).getPage();
        UserResponse.GetCircleArticleRsp.Builder b = UserResponse.GetCircleArticleRsp.newBuilder();
        for (View v : Content.page(published(c.store), page, Content.PAGE)) {
            b.addLists(message(c.store, c.user(), v));
        }
        return b.build();
    }

    /** A question's answers (article_id), or the posts of a topic (style_id), by quality (likes) or time. */
    private UserResponse.GetStyleArticleRsp getStyle(Call c) throws Exception {
        UserRequest.GetStyleArticleReq req = c.body(UserRequest.GetStyleArticleReq.parser());
        List<View> list = new ArrayList<>();
        for (View v : published(c.store)) {
            if (req.getArticleId() > 0 ? v.fatherId == req.getArticleId()
                    : v.fatherId == 0 && v.topicId == req.getStyleId()) {
                list.add(v);
            }
        }
        if (req.getArticleId() == 0 && req.getStyleId() != 0 && content.topic(req.getStyleId()) == null) {
            throw ApiError.notFound("话题不存在");
        }
        ContentState s = Content.state(c);
        if (req.getSorting() != SORT_TIME) {
            list.sort(Comparator.comparingInt((View v) -> praise(s, v))
                    .thenComparingInt(v -> comments(c.store, v))
                    .thenComparingLong(v -> v.released).reversed());
        }
        UserResponse.GetStyleArticleRsp.Builder b = UserResponse.GetStyleArticleRsp.newBuilder();
        for (View v : Content.page(list, req.getPage(), Content.PAGE)) {
            b.addLists(message(c.store, c.user(), v));
        }
        return b.build();
    }

    /** The requester's published posts (releas 1) or drafts (releas 2), last changed first. */
    private UserResponse.GetUserArticleRsp getUserArticles(Call c) throws Exception {
        UserRequest.GetUserArticleReq req = c.body(UserRequest.GetUserArticleReq.parser());
        Store.User u = c.requireMember();
        int release = req.getReleas() == 2 ? 2 : 1;
        List<View> list = new ArrayList<>();
        for (View v : all(c.store)) {
            if (v.own != null && v.userId == u.id && v.release == release) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparingLong((View v) -> v.updated).reversed());
        UserResponse.GetUserArticleRsp.Builder b = UserResponse.GetUserArticleRsp.newBuilder();
        for (View v : Content.page(list, req.getPage(), Content.PAGE)) {
            b.addLists(message(c.store, u, v));
        }
        return b.build();
    }

    private UserResponse.GetArticleDetailedRsp getDetailed(Call c) throws Exception {
        int id = c.body(UserRequest.GetArticleDetailedReq.parser()).getArticleId();
        View v = visible(c, id);
        return UserResponse.GetArticleDetailedRsp.newBuilder().setArticle(message(c.store, c.user(), v)).build();
    }

    /** Publishes (release 1) or saves as a draft (release 2) a new post, an answer (father_id) or the author's own post. */
    private UserResponse.PostQuanZiRsp post(Call c) throws Exception {
        ModelProto.QuanZiArticle in = c.body(UserRequest.PostQuanZiReq.parser()).getArticle();
        Store.User u = c.requireMember();
        ContentState s = Content.state(c);
        int release = in.getRelease() == 2 ? 2 : 1;
        ContentState.Post p = null;
        if (in.getArticleId() != 0) {
            for (ContentState.Post x : s.posts) {
                if (x.id == in.getArticleId() && !x.deleted) {
                    p = x;
                }
            }
            if (p == null || p.userId != u.id) {
                throw ApiError.notFound("只能编辑自己的内容");
            }
        }
        int fatherId = in.getFatherId() != 0 ? in.getFatherId() : p == null ? 0 : p.fatherId;
        int topicId;
        if (fatherId != 0) {
            View q = find(c.store, fatherId);
            if (q == null || q.release != 1 || !isQuestion(q)) {
                throw ApiError.notFound("问题不存在或已删除");
            }
            topicId = q.topicId;
        } else {
            topicId = in.getStyle().getId() != 0 ? in.getStyle().getId() : p == null ? 0 : p.topicId;
            if (topicId != 0 && content.topic(topicId) == null) {
                throw ApiError.notFound("话题不存在");
            }
        }
        String title = Content.text(in.getTitle());
        String body = in.getContent();
        if (release == 1) {
            if (fatherId == 0 && title.isEmpty()) {
                throw ApiError.bad("说点什么吧");
            }
            if (fatherId != 0 && Content.text(body).isEmpty() && in.getPicture().isEmpty()) {
                throw ApiError.bad("请输入回答内容");
            }
            if (fatherId == 0 && topicId == 0) {
                throw ApiError.bad("请选择话题");
            }
        } else if (title.isEmpty() && Content.text(body).isEmpty() && in.getPicture().isEmpty()) {
            throw ApiError.bad("草稿内容为空");
        }
        if (title.length() > 30) {
            throw ApiError.bad(String.format("字数超过限制%d/%d", title.length(), 30));
        }
        if (Content.text(body).length() > 2000) {
            throw ApiError.bad(String.format("字数超过限制%d/%d", Content.text(body).length(), 2000));
        }
        long now = c.store.now();
        boolean isNew = p == null;
        if (isNew) {
            p = new ContentState.Post();
            p.id = s.nextPostId++;
            p.userId = u.id;
            p.created = now;
            s.posts.add(p);
        }
        boolean publishing = release == 1 && p.release != 1;
        p.fatherId = fatherId;
        p.topicId = topicId;
        p.title = fatherId != 0 ? "" : title;
        p.content = body;
        p.picture = in.getPicture();
        p.articlePicture = in.getArticlePicture();
        p.anonymous = in.getAnonymous() == 2 ? 2 : 1;
        p.release = release;
        p.updated = now;
        if (publishing) {
            p.released = now;
        }
        c.store.changed();
        View v = find(c.store, p.id);
        if (publishing && fatherId != 0) {
            View q = find(c.store, fatherId);
            if (q != null && q.userId != 0 && q.userId != u.id) {
                Content.message(c.store, q.userId, content.nick(u) + " 回答了你的问题「" + q.title + "」",
                        linkOf(c.store, v), "");
            }
        }
        c.ok(release == 1 ? (fatherId != 0 ? "回答成功" : "发布成功") : "已保存到草稿箱");
        UserResponse.PostQuanZiRsp.Builder b = UserResponse.PostQuanZiRsp.newBuilder().setArticle(message(c.store, u, v));
        if (release == 1) {
            b.setLink(linkOf(c.store, v));
        }
        return b.build();
    }

    // ---- comments

    /** One comment as the lists see it. */
    static final class Note {
        int id;
        int articleId;
        int fatherId;
        long userId;
        Content.Author seedAuthor;
        String content = "";
        long created;
        int basePraise;
    }

    List<Note> notes(Store store) {
        List<Note> out = new ArrayList<>();
        for (Content.SeedComment x : content.seedComments) {
            Note n = new Note();
            n.id = x.id;
            n.articleId = x.article;
            n.fatherId = x.father;
            n.seedAuthor = x.author;
            n.content = x.content;
            n.created = Content.millis(store, x.date);
            n.basePraise = x.praise;
            out.add(n);
        }
        for (ContentState.Comment x : store.state.content.comments) {
            Note n = new Note();
            n.id = x.id;
            n.articleId = x.articleId;
            n.fatherId = x.fatherId;
            n.userId = x.userId;
            n.content = x.content;
            n.created = x.created;
            out.add(n);
        }
        return out;
    }

    Note note(Store store, int id) {
        for (Note n : notes(store)) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    ModelProto.CommentTables comment(Store store, Store.User me, Note n) {
        List<Long> liked = likes(store.state.content.commentLikes, n.id);
        return ModelProto.CommentTables.newBuilder()
                .setContentId(n.id)
                .setArticleId(n.articleId)
                .setFatherContentId(n.fatherId)
                .setContent(n.content)
                .setCreateTime(n.created)
                .setPraise(n.basePraise + liked.size())
                .setMypraise(me != null && liked.contains(me.id) ? 1 : 2)
                .setAuthorInfo(n.seedAuthor != null ? Content.brief(n.seedAuthor) : content.brief(store.user(n.userId)))
                .build();
    }

    /** A post's comments, newest first (status 1), or the conversation a reply belongs to, oldest first (status 2). */
    private UserResponse.GetArticleCommentRsp getComments(Call c) throws Exception {
        UserRequest.GetArticleCommentReq req = c.body(UserRequest.GetArticleCommentReq.parser());
        List<Note> list = new ArrayList<>();
        if (req.getStatus() == REPLY_CONVERSATION) {
            Note n = note(c.store, req.getId());
            if (n == null) {
                throw ApiError.notFound("评论不存在");
            }
            for (int guard = 0; n != null && guard < 100; guard++) {
                list.add(0, n);
                n = n.fatherId == 0 ? null : note(c.store, n.fatherId);
            }
        } else {
            visible(c, req.getId());
            for (Note n : notes(c.store)) {
                if (n.articleId == req.getId()) {
                    list.add(n);
                }
            }
            list.sort(Comparator.comparingLong((Note n) -> n.created).reversed());
        }
        UserResponse.GetArticleCommentRsp.Builder b = UserResponse.GetArticleCommentRsp.newBuilder();
        for (Note n : Content.page(list, req.getPage(), Content.PAGE)) {
            b.addLists(comment(c.store, c.user(), n));
        }
        return b.build();
    }

    private UserResponse.PostCommentTablesRsp postComment(Call c) throws Exception {
        ModelProto.CommentTables in = c.body(UserRequest.PostCommentTablesReq.parser()).getCommenttable();
        Store.User u = c.requireMember();
        View v = visible(c, in.getArticleId());
        if (v.release != 1) {
            throw ApiError.bad("草稿不能评论");
        }
        String text = in.getContent().trim();
        if (text.isEmpty()) {
            throw ApiError.bad("请输入评论内容");
        }
        if (text.length() > 500) {
            throw ApiError.bad(String.format("字数超过限制%d/%d", text.length(), 500));
        }
        Note father = null;
        if (in.getFatherContentId() != 0) {
            father = note(c.store, in.getFatherContentId());
            if (father == null || father.articleId != v.id) {
                throw ApiError.notFound("回复的评论不存在");
            }
        }
        ContentState s = Content.state(c);
        ContentState.Comment x = new ContentState.Comment();
        x.id = s.nextCommentId++;
        x.articleId = v.id;
        x.userId = u.id;
        x.fatherId = father == null ? 0 : father.id;
        x.content = text;
        x.created = c.store.now();
        s.comments.add(x);
        c.store.changed();
        String link = linkOf(c.store, v);
        if (father != null && father.userId != 0 && father.userId != u.id) {
            Content.message(c.store, father.userId, content.nick(u) + " 回复了你的评论：" + Content.shorten(text, 30),
                    link, content.avatar(u));
        }
        if (v.userId != 0 && v.userId != u.id && (father == null || father.userId != v.userId)) {
            Content.message(c.store, v.userId, content.nick(u) + " 评论了你的帖子「" + Content.shorten(
                    v.title.isEmpty() ? Content.text(v.body) : v.title, 20) + "」：" + Content.shorten(text, 30),
                    link, content.avatar(u));
        }
        c.ok("评论成功");
        return UserResponse.PostCommentTablesRsp.newBuilder()
                .setComment(comment(c.store, u, note(c.store, x.id)))
                .setPlcount(comments(c.store, v))
                .setPraisecount(praise(s, v))
                .build();
    }

    // ---- likes, reports, deleting

    private UserResponse.PostArticlePraiseRsp praisePost(Call c) throws Exception {
        int id = c.body(UserRequest.PostArticlePraiseReq.parser()).getArticleId();
        Store.User u = c.requireUser();
        View v = visible(c, id);
        ContentState s = Content.state(c);
        List<Long> liked = s.postLikes.computeIfAbsent(v.id, k -> new ArrayList<>());
        if (liked.remove(u.id)) {
            c.ok("已取消点赞");
        } else {
            liked.add(u.id);
            if (v.userId != 0 && v.userId != u.id) {
                Content.message(c.store, v.userId, content.nick(u) + " 赞了你的帖子「" + Content.shorten(
                        v.title.isEmpty() ? Content.text(v.body) : v.title, 20) + "」", linkOf(c.store, v),
                        content.avatar(u));
            }
            c.ok("点赞成功");
        }
        c.store.changed();
        return UserResponse.PostArticlePraiseRsp.newBuilder().setArticle(message(c.store, u, v)).build();
    }

    private UserResponse.PostCommentPraiseRsp praiseComment(Call c) throws Exception {
        int id = c.body(UserRequest.PostCommentPraiseReq.parser()).getCommentId();
        Store.User u = c.requireUser();
        Note n = note(c.store, id);
        if (n == null) {
            throw ApiError.notFound("评论不存在");
        }
        List<Long> liked = Content.state(c).commentLikes.computeIfAbsent(n.id, k -> new ArrayList<>());
        if (liked.remove(u.id)) {
            c.ok("已取消点赞");
        } else {
            liked.add(u.id);
            c.ok("点赞成功");
        }
        c.store.changed();
        return UserResponse.PostCommentPraiseRsp.newBuilder().setComment(comment(c.store, u, n)).build();
    }

    private MessageLite report(Call c) throws Exception {
        UserRequest.PostReportReq req = c.body(UserRequest.PostReportReq.parser());
        Store.User u = c.requireUser();
        String text = req.getContent().trim();
        if (text.isEmpty()) {
            throw ApiError.bad("请输入举报内容");
        }
        if (req.getCommentId() != 0) {
            if (note(c.store, req.getCommentId()) == null) {
                throw ApiError.notFound("评论不存在");
            }
        } else {
            visible(c, req.getArticleId());
        }
        ContentState.Report r = new ContentState.Report();
        r.userId = u.id;
        r.articleId = req.getArticleId();
        r.commentId = req.getCommentId();
        r.content = text;
        r.time = c.store.now();
        Content.state(c).reports.add(r);
        c.store.changed();
        Server.log("report by user " + u.id + " on " + (r.commentId != 0 ? "comment " + r.commentId
                : "post " + r.articleId) + ": " + text);
        c.ok("举报成功，我们会尽快处理");
        return null;
    }

    private MessageLite delete(Call c) throws Exception {
        int id = c.body(UserRequest.DeleteQuanZiReq.parser()).getArticleId();
        Store.User u = c.requireMember();
        for (ContentState.Post p : Content.state(c).posts) {
            if (p.id == id && !p.deleted) {
                if (p.userId != u.id) {
                    throw ApiError.notFound("只能删除自己的内容");
                }
                p.deleted = true;
                c.store.changed();
                c.ok("已删除");
                return null;
            }
        }
        throw ApiError.notFound("内容不存在或已删除");
    }
}
