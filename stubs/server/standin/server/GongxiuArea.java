/* Stand-in for the app's backend (see Main): group practice ("gongxiu"). The practices and their lessons (targets of
   type SUM, EVERYDAY, EVERYONE, NONE) come from data.json; who joined, every count reported in a lesson (DoLesson), the
   dedications and messages of the timeline (moments) are state. A lesson's progress, today's count, the participants,
   the rankings (today, this week, in total, with the requester as "me") and a member's records and practice days are
   all computed from the reported counts. Counting needs membership and a running practice; each count leaves the
   member messages linking their records in the lesson and its ranking. */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserRequest;
import com.dallenia.basic.UserResponse;
import com.google.protobuf.MessageLite;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class GongxiuArea implements Area {

    private static final long DAY = 24L * 3600 * 1000;
    private static final int USERS_PAGE = 20;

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
        r.command(APP_COMMAND.GetGongxiuList, this::getList);
        r.command(APP_COMMAND.GetGongxiu, this::get);
        r.command(APP_COMMAND.JoinGongxiu, this::join);
        r.command(APP_COMMAND.DoLesson, this::doLesson);
        r.command(APP_COMMAND.GetLessonRanking, this::ranking);
        r.command(APP_COMMAND.GetLessonRecord, this::records);
        r.command(APP_COMMAND.GetLessonUser, this::users);
        r.command(APP_COMMAND.GetGongxiuMoment, this::moments);
        r.command(APP_COMMAND.PostGongxiuHx, this::postHx);
        r.command(APP_COMMAND.GongxiuLeaveMsg, this::leaveMsg);
        r.command(APP_COMMAND.ShareGongxiuInvite, this::shareInvite);
        r.command(APP_COMMAND.ShareGongxiuHx, this::shareHx);
    }

    // ---- state helpers

    long start(Store store, Content.Gongxiu g) {
        return Content.millis(store, g.start);
    }

    /** The end of the practice's last day. */
    long end(Store store, Content.Gongxiu g) {
        return Content.millis(store, g.end) + DAY - 1;
    }

    static Map<Long, Long> members(ContentState s, int gongxiuId) {
        return s.gongxiuMembers.computeIfAbsent(gongxiuId, k -> new LinkedHashMap<>());
    }

    Content.Gongxiu requireGongxiu(int id) throws ApiError {
        Content.Gongxiu g = content.gongxiu(id);
        if (g == null) {
            throw ApiError.notFound("共修不存在");
        }
        return g;
    }

    Content.Lesson requireLesson(int id) throws ApiError {
        Content.Lesson l = content.lesson(id);
        if (l == null) {
            throw ApiError.notFound("功课不存在");
        }
        return l;
    }

    static CommProto.GongxiuTargetType targetType(Content.Lesson l) {
        try {
            return CommProto.GongxiuTargetType.valueOf(l.target_type);
        } catch (IllegalArgumentException e) {
            return CommProto.GongxiuTargetType.GONGXIU_TARGET_TYPE_DEFAULT;
        }
    }

    /** The records of a lesson (of one user when userId != 0) from a day on ("" = all). */
    static List<ContentState.LessonRecord> records(ContentState s, int lessonId, long userId, String fromDay) {
        List<ContentState.LessonRecord> out = new ArrayList<>();
        for (ContentState.LessonRecord r : s.lessonRecords) {
            if (r.lessonId == lessonId && (userId == 0 || r.userId == userId)
                    && (fromDay.isEmpty() || r.day.compareTo(fromDay) >= 0)) {
                out.add(r);
            }
        }
        return out;
    }

    static int sum(List<ContentState.LessonRecord> list) {
        int n = 0;
        for (ContentState.LessonRecord r : list) {
            n += r.count;
        }
        return n;
    }

    static int days(List<ContentState.LessonRecord> list) {
        Set<String> d = new HashSet<>();
        for (ContentState.LessonRecord r : list) {
            if (r.count > 0) {
                d.add(r.day);
            }
        }
        return d.size();
    }

    ModelProto.GongxiuLesson lesson(Store store, Content.Lesson l) {
        ContentState s = store.state.content;
        return ModelProto.GongxiuLesson.newBuilder()
                .setId(l.id)
                .setName(l.name)
                .setDetail(l.detail)
                .setTargetType(targetType(l))
                .setTargetCnt(l.target)
                .setCurrentCnt(sum(records(s, l.id, 0, "")))
                .setTodayCnt(sum(records(s, l.id, 0, store.today())))
                .build();
    }

    ModelProto.Gongxiu gongxiu(Store store, Store.User me, Content.Gongxiu g) {
        Map<Long, Long> members = members(store.state.content, g.id);
        ModelProto.Gongxiu.Builder b = ModelProto.Gongxiu.newBuilder()
                .setId(g.id)
                .setName(g.name)
                .setStartTime(start(store, g))
                .setEndTime(end(store, g))
                .setJoinCnt(members.size())
                .setIsJoin(me != null && members.containsKey(me.id) ? 1 : 0)
                .setCreator(Content.brief(g.creator))
                .setDetail(g.detail);
        if (!g.img.isEmpty()) {
            b.setImg(Content.img(g.img));
        }
        for (Content.Lesson l : g.lessons) {
            b.addLessons(lesson(store, l));
        }
        return b.build();
    }

    // ---- commands

    /** All practices (running first, then by start, latest first), or those the requester joined (is_join 1). */
    private UserResponse.GetGongxiuListRsp getList(Call c) throws Exception {
        UserRequest.GetGongxiuListReq req = c.body(UserRequest.GetGongxiuListReq.parser());
        Store.User u = c.user();
        ContentState s = Content.state(c);
        long now = c.store.now();
        List<Content.Gongxiu> list = new ArrayList<>();
        for (Content.Gongxiu g : content.gongxius) {
            if (req.getIsJoin() != 1 || (u != null && members(s, g.id).containsKey(u.id))) {
                list.add(g);
            }
        }
        list.sort(Comparator.comparing((Content.Gongxiu g) -> end(c.store, g) < now)
                .thenComparing(Comparator.comparingLong((Content.Gongxiu g) -> start(c.store, g)).reversed()));
        UserResponse.GetGongxiuListRsp.Builder b = UserResponse.GetGongxiuListRsp.newBuilder()
                .setReadme(content.gongxiuReadme);
        for (Content.Gongxiu g : Content.page(list, req.getPage(), Content.PAGE)) {
            b.addGongxius(gongxiu(c.store, u, g));
        }
        return b.build();
    }

    private UserResponse.GetGongxiuRsp get(Call c) throws Exception {
        Content.Gongxiu g = requireGongxiu(c.body(UserRequest.GetGongxiuReq.parser()).getGongxiuId());
        return UserResponse.GetGongxiuRsp.newBuilder().setGongxiu(gongxiu(c.store, c.user(), g)).build();
    }

    /** Joins (status 1) or leaves a practice; answers the membership after it (1 joined, 0 not). */
    private UserResponse.JoinGongxiuRsp join(Call c) throws Exception {
        UserRequest.JoinGongxiuReq req = c.body(UserRequest.JoinGongxiuReq.parser());
        Store.User u = c.requireUser();
        Content.Gongxiu g = requireGongxiu(req.getGongxiuId());
        Map<Long, Long> members = members(Content.state(c), g.id);
        if (req.getStatus() == 1) {
            if (end(c.store, g) < c.store.now()) {
                throw ApiError.conflict("共修已结束");
            }
            if (!members.containsKey(u.id)) {
                members.put(u.id, c.store.now());
                moment(c, g.id, u.id, "加入了共修，随喜赞叹！");
                Content.message(c.store, u.id, "你已参与共修「" + g.name + "」，请每日精进报数",
                        "chanzai://gxd?id=" + g.id + "&title=" + Content.enc(g.name), g.img);
            }
            c.ok("参与成功");
        } else {
            members.remove(u.id);
            c.ok("已退出共修");
        }
        c.store.changed();
        return UserResponse.JoinGongxiuRsp.newBuilder().setStatus(members.containsKey(u.id) ? 1 : 0).build();
    }

    private void moment(Call c, int gongxiuId, long userId, String msg) {
        ContentState s = Content.state(c);
        ContentState.Moment m = new ContentState.Moment();
        m.id = s.nextMomentId++;
        m.gongxiuId = gongxiuId;
        m.userId = userId;
        m.msg = msg;
        m.time = c.store.now();
        s.moments.add(m);
        c.store.changed();
    }

    /** Reports a count in a lesson; answers the dedication verse for it (the member's own, else the practice's). */
    private UserResponse.DoLessonRsp doLesson(Call c) throws Exception {
        UserRequest.DoLessonReq req = c.body(UserRequest.DoLessonReq.parser());
        Store.User u = c.requireUser();
        Content.Lesson l = requireLesson(req.getLessonId());
        Content.Gongxiu g = content.gongxiuOfLesson(l.id);
        if (req.getGongxiuId() != 0 && req.getGongxiuId() != g.id) {
            throw ApiError.bad("功课不属于该共修");
        }
        if (!members(Content.state(c), g.id).containsKey(u.id)) {
            throw ApiError.conflict("请先参与共修");
        }
        long now = c.store.now();
        if (start(c.store, g) > now) {
            throw ApiError.conflict("共修尚未开始");
        }
        if (end(c.store, g) < now) {
            throw ApiError.conflict("共修已结束");
        }
        if (req.getCount() <= 0 || req.getCount() > 100000) {
            throw ApiError.bad("报数有误");
        }
        ContentState s = Content.state(c);
        ContentState.LessonRecord r = new ContentState.LessonRecord();
        r.id = s.nextRecordId++;
        r.gongxiuId = g.id;
        r.lessonId = l.id;
        r.userId = u.id;
        r.count = req.getCount();
        r.day = c.store.today();
        r.time = now;
        s.lessonRecords.add(r);
        c.store.changed();
        c.ok("报数成功");
        // The member's notices: the records of the lesson, and the place the count gives in today's ranking.
        Content.message(c.store, u.id, "「" + g.name + "」报数" + r.count + "遍，查看我的共修记录", "chanzai://gxrecord?id="
                + l.id + "&gxid=" + g.id + "&isjoin=1&canjoin=false", g.img);
        List<long[]> today = ranked(c.store, l, r.day);
        int place = 1;
        while (place < today.size() && today.get(place - 1)[0] != u.id) {
            place++;
        }
        Content.message(c.store, u.id, "「" + l.name + "」今日排行第" + place + "名，查看排行榜", "chanzai://gxranking?lessonId="
                + l.id + "&rankType=" + CommProto.GongxiuRankingType.GONGXIU_RANKING_TYPE_TODAY.getNumber(), g.img);
        String hx = Users.targets(c.server, u).dedication;
        return UserResponse.DoLessonRsp.newBuilder().setHx(hx.isEmpty() ? g.hx : hx).build();
    }

    ModelProto.GongxiuLessonUser user(Store store, Content.Lesson l, long userId, List<ContentState.LessonRecord> window,
                                      int sort) {
        ContentState s = store.state.content;
        Store.User u = store.user(userId);
        List<ContentState.LessonRecord> all = records(s, l.id, userId, "");
        return ModelProto.GongxiuLessonUser.newBuilder()
                .setLessonName(l.name)
                .setUsername(content.nick(u))
                .setAvatar(content.avatar(u))
                .setCount(sum(window))
                .setKeepDays(days(all))
                .setTodayCount(sum(records(s, l.id, userId, store.today())))
                .setSort(sort)
                .build();
    }

    /** The members of a lesson's practice (and anyone who counted in it), with their counts from fromDay on, best first. */
    List<long[]> ranked(Store store, Content.Lesson l, String fromDay) {
        ContentState s = store.state.content;
        Content.Gongxiu g = content.gongxiuOfLesson(l.id);
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (Long id : members(s, g.id).keySet()) {
            counts.put(id, 0);
        }
        for (ContentState.LessonRecord r : records(s, l.id, 0, fromDay)) {
            counts.merge(r.userId, r.count, Integer::sum);
        }
        for (ContentState.LessonRecord r : records(s, l.id, 0, "")) {
            counts.putIfAbsent(r.userId, 0);
        }
        List<long[]> out = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : counts.entrySet()) {
            if (store.user(e.getKey()) != null) {
                out.add(new long[]{e.getKey(), e.getValue()});
            }
        }
        out.sort((a, b) -> Long.compare(b[1], a[1]));
        return out;
    }

    private UserResponse.GetLessonRankingRsp ranking(Call c) throws Exception {
        UserRequest.GetLessonRankingReq req = c.body(UserRequest.GetLessonRankingReq.parser());
        Content.Lesson l = requireLesson(req.getLessonId());
        LocalDate today = LocalDate.parse(c.store.today());
        String from;
        switch (req.getRankingType()) {
            case GONGXIU_RANKING_TYPE_TODAY:
                from = today.toString();
                break;
            case GONGXIU_RANKING_TYPE_WEEK:
                from = today.with(DayOfWeek.MONDAY).toString();
                break;
            default:
                from = "";
        }
        ContentState s = Content.state(c);
        List<long[]> ranked = ranked(c.store, l, from);
        int total = 0;
        for (long[] e : ranked) {
            total += (int) e[1];
        }
        Content.Gongxiu g = content.gongxiuOfLesson(l.id);
        UserResponse.GetLessonRankingRsp.Builder b = UserResponse.GetLessonRankingRsp.newBuilder()
                .setJoinCnt(members(s, g.id).size())
                .setCount(total);
        Store.User me = c.user();
        for (int i = 0; i < ranked.size(); i++) {
            if (me != null && ranked.get(i)[0] == me.id) {
                b.setMe(user(c.store, l, me.id, records(s, l.id, me.id, from), i + 1));
            }
        }
        List<long[]> page = Content.page(ranked, req.getPage(), USERS_PAGE);
        int rank = (Math.max(1, req.getPage()) - 1) * USERS_PAGE;
        for (long[] e : page) {
            b.addUsers(user(c.store, l, e[0], records(s, l.id, e[0], from), ++rank));
        }
        return b.build();
    }

    /** The requester's counts in a lesson, newest first, with their sum and practice days. */
    private UserResponse.GetLessonRecordRsp records(Call c) throws Exception {
        UserRequest.GetLessonRecordReq req = c.body(UserRequest.GetLessonRecordReq.parser());
        Store.User u = c.requireUser();
        requireLesson(req.getLessonId());
        List<ContentState.LessonRecord> mine = records(Content.state(c), req.getLessonId(), u.id, "");
        List<ContentState.LessonRecord> list = new ArrayList<>(mine);
        list.sort(Comparator.comparingLong((ContentState.LessonRecord r) -> r.time).reversed());
        UserResponse.GetLessonRecordRsp.Builder b = UserResponse.GetLessonRecordRsp.newBuilder()
                .setSumCount(sum(mine)).setKeepDays(days(mine));
        for (ContentState.LessonRecord r : Content.page(list, req.getPage(), Content.PAGE)) {
            b.addRecords(ModelProto.GongxiuLessonRecord.newBuilder().setRecordTime(r.time).setCount(r.count));
        }
        return b.build();
    }

    /** The participants of a lesson, best total first, with the lesson itself. */
    private UserResponse.GetLessonUserRsp users(Call c) throws Exception {
        UserRequest.GetLessonUserReq req = c.body(UserRequest.GetLessonUserReq.parser());
        Content.Lesson l = requireLesson(req.getLessonId());
        ContentState s = Content.state(c);
        List<long[]> ranked = ranked(c.store, l, "");
        UserResponse.GetLessonUserRsp.Builder b = UserResponse.GetLessonUserRsp.newBuilder()
                .setAllCnt(ranked.size())
                .setLesson(lesson(c.store, l));
        int rank = (Math.max(1, req.getPage()) - 1) * USERS_PAGE;
        for (long[] e : Content.page(ranked, req.getPage(), USERS_PAGE)) {
            b.addUsers(user(c.store, l, e[0], records(s, l.id, e[0], ""), ++rank));
        }
        return b.build();
    }

    private UserResponse.GetGongxiuMomentRsp moments(Call c) throws Exception {
        UserRequest.GetGongxiuMomentReq req = c.body(UserRequest.GetGongxiuMomentReq.parser());
        requireGongxiu(req.getGongxiuId());
        List<ContentState.Moment> list = new ArrayList<>();
        for (ContentState.Moment m : Content.state(c).moments) {
            if (m.gongxiuId == req.getGongxiuId()) {
                list.add(0, m);
            }
        }
        UserResponse.GetGongxiuMomentRsp.Builder b = UserResponse.GetGongxiuMomentRsp.newBuilder();
        for (ContentState.Moment m : Content.page(list, req.getPage(), Content.PAGE)) {
            b.addMoments(ModelProto.GongxiuMoment.newBuilder().setId(m.id).setMsg(m.msg).setPostTime(m.time)
                    .setUser(content.brief(c.store.user(m.userId))));
        }
        return b.build();
    }

    /** The dedication after a count; with post_moment it goes on the practice's timeline. */
    private MessageLite postHx(Call c) throws Exception {
        UserRequest.PostGongxiuHxReq req = c.body(UserRequest.PostGongxiuHxReq.parser());
        Store.User u = c.requireUser();
        Content.Gongxiu g = requireGongxiu(req.getGongxiuId());
        Content.Lesson l = requireLesson(req.getLessonId());
        if (content.gongxiuOfLesson(l.id) != g) {
            throw ApiError.bad("功课不属于该共修");
        }
        if (!members(Content.state(c), g.id).containsKey(u.id)) {
            throw ApiError.conflict("请先参与共修");
        }
        if (req.getPostMoment() == 1) {
            String hx = req.getHx().trim();
            moment(c, g.id, u.id, "完成「" + l.name + "」" + req.getCount() + "遍"
                    + (hx.isEmpty() ? "" : "，回向：" + hx));
        }
        c.ok("回向成功");
        return null;
    }

    private MessageLite leaveMsg(Call c) throws Exception {
        UserRequest.GongxiuLeaveMsgReq req = c.body(UserRequest.GongxiuLeaveMsgReq.parser());
        Store.User u = c.requireUser();
        Content.Gongxiu g = requireGongxiu(req.getGongxiuId());
        String msg = req.getMsg().trim();
        if (msg.isEmpty()) {
            throw ApiError.bad("请输入留言");
        }
        if (msg.length() > 300) {
            throw ApiError.bad(String.format("字数超过限制%d/%d", msg.length(), 300));
        }
        moment(c, g.id, u.id, msg);
        c.ok("留言成功");
        return null;
    }

    private UserResponse.ShareGongxiuInviteRsp shareInvite(Call c) throws Exception {
        Content.Gongxiu g = requireGongxiu(c.body(UserRequest.ShareGongxiuInviteReq.parser()).getGongxiuId());
        Store.User u = c.user();
        String page = server.base + "share/index?type=gongxiu&id=" + g.id
                + (u == null ? "" : "&inviter=" + u.account);
        Content.countShare(c, "gongxiu:" + g.id);
        return UserResponse.ShareGongxiuInviteRsp.newBuilder().setLink(Content.shareLink(0,
                "邀请你参加「" + g.name + "」", members(Content.state(c), g.id).size() + "位师兄正在共修，一起精进", g.img,
                page)).build();
    }

    /** The dedication's share: wx_link for a chat (sharetype 1), pyq_link for Moments (sharetype 2). */
    private UserResponse.ShareGongxiuHxRsp shareHx(Call c) throws Exception {
        UserRequest.ShareGongxiuHxReq req = c.body(UserRequest.ShareGongxiuHxReq.parser());
        Content.Gongxiu g = requireGongxiu(req.getGongxiuId());
        Content.Lesson l = requireLesson(req.getLessonId());
        Store.User u = c.user();
        String name = content.nick(u);
        String page = server.base + "share/index?type=hx&id=" + g.id + "&lesson=" + l.id + "&count=" + req.getCount()
                + "&name=" + Content.enc(name) + "&hx=" + Content.enc(req.getHx());
        String title = name + "在「" + g.name + "」完成" + l.name + req.getCount() + "遍";
        Content.countShare(c, "hx:" + g.id);
        return UserResponse.ShareGongxiuHxRsp.newBuilder()
                .setWxLink(Content.shareLink(1, title, req.getHx(), g.img, page))
                .setPyqLink(Content.shareLink(2, title, req.getHx(), g.img, page))
                .build();
    }
}
