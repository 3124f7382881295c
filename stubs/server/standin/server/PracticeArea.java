/* Stand-in for the app's backend (see Main): the practice list. Adding, editing (targets, texts, dedication verse),
   removing, ordering and choosing the current work; counts per work and day from counting by hand (UserSync) and from the
   bead device (Sync, idempotent: a resent frame is not counted twice); the daily record (GetUserCount). Work.cnt is
   today's count, cumulative_count the total, days the days with a count. */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserRequest;
import com.dallenia.basic.UserResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class PracticeArea implements Area {

    private static final int COUNT_PAGE = 20;

    @Override
    public void register(Registry r) {
        r.command(APP_COMMAND.GetWork, this::getWork);
        r.command(APP_COMMAND.AddUserWork, this::addUserWork);
        r.command(APP_COMMAND.DelUserWork, this::delUserWork);
        r.command(APP_COMMAND.UpdateUserWork, this::updateUserWork);
        r.command(APP_COMMAND.ChangeWork, this::changeWork);
        r.command(APP_COMMAND.ChangeUserWorkSort, this::changeUserWorkSort);
        r.command(APP_COMMAND.UserSync, this::userSync);
        r.command(APP_COMMAND.Sync, this::sync);
        r.command(APP_COMMAND.GetUserCount, this::getUserCount);
    }

    private static Store.Work find(Store.User u, int id) throws ApiError {
        Store.Work w = Users.work(u, id);
        if (w == null) {
            throw ApiError.notFound("功课不存在或已删除");
        }
        return w;
    }

    /** One work of the account (work_id), or all of them (no work_id). */
    private UserResponse.GetWorkRsp getWork(Call c) throws Exception {
        UserRequest.GetWorkReq req = c.body(UserRequest.GetWorkReq.parser());
        Store.User u = c.requireUser();
        UserResponse.GetWorkRsp.Builder b = UserResponse.GetWorkRsp.newBuilder();
        if (req.getWorkId() > 0) {
            b.addWork(Users.work(c.server, find(u, req.getWorkId())));
        } else {
            for (Store.Work w : Users.sorted(u)) {
                b.addWork(Users.work(c.server, w));
            }
        }
        return b.build();
    }

    /** A catalogue work (base_id) or the user's own one (no base_id, a name at least) joins the practice list. */
    private UserResponse.AddUserWorkRsp addUserWork(Call c) throws Exception {
        ModelProto.Work in = c.body(UserRequest.AddUserWorkReq.parser()).getWork();
        Store.User u = c.requireUser();
        Store.Work w;
        if (in.getBaseId() > 0) {
            Data.BaseWork def = c.data.baseWork(in.getBaseId());
            if (def == null) {
                throw ApiError.notFound("经书不存在");
            }
            if (Users.workByBase(u, def.id) != null) {
                throw ApiError.conflict("该功课已在您的修行列表中");
            }
            w = Users.addBaseWork(c.server, u, def);
        } else {
            if (in.getName().trim().isEmpty()) {
                throw ApiError.bad("功课名称不能为空");
            }
            w = new Store.Work();
            w.id = c.store.nextWorkId();
            Users.Targets t = Users.targets(c.server, u);
            w.totalTarget = t.total;
            w.everydayTarget = t.everyday;
            w.dedication = t.dedication;
            w.sort = Users.topSort(u);
            u.works.add(w);
            if (Users.work(u, u.currentWork) == null) {
                u.currentWork = w.id;
            }
        }
        apply(w, in, true);
        c.store.changed();
        c.ok("已加入修行功课");
        return UserResponse.AddUserWorkRsp.newBuilder().setProfile(Users.profile(c.server, u))
                .setNewWork(Users.work(c.server, w)).build();
    }

    /**
     * Copies what the user may set on a work: texts where given, targets (0: none), dedication verse, remark. A new work
     * keeps the account's default targets and dedication verse where the request has none.
     */
    private static void apply(Store.Work w, ModelProto.Work in, boolean adding) {
        if (!in.getName().trim().isEmpty()) {
            w.name = in.getName().trim();
        }
        if (w.baseId == 0 || !in.getContent().isEmpty()) {
            w.content = in.getContent();
        }
        if (w.baseId == 0 || !in.getBenefit().isEmpty()) {
            w.benefit = in.getBenefit();
        }
        w.customContent = in.getCustomContent();
        if (!adding || in.getTotalTarget() > 0) {
            w.totalTarget = Math.max(0, in.getTotalTarget());
        }
        if (!adding || in.getEverydayTarget() > 0) {
            w.everydayTarget = Math.max(0, in.getEverydayTarget());
        }
        if (!adding || !in.getDedicationVerses().isEmpty()) {
            w.dedication = in.getDedicationVerses();
        }
        w.remark = in.getRemark();
    }

    private UserResponse.DelUserWorkRsp delUserWork(Call c) throws Exception {
        int id = c.body(UserRequest.DelUserWorkReq.parser()).getWorkId();
        Store.User u = c.requireUser();
        Store.Work w = find(u, id);
        ModelProto.Work deleted = Users.work(c.server, w);
        u.works.remove(w);
        if (u.currentWork == w.id) {
            List<Store.Work> left = Users.sorted(u);
            u.currentWork = left.isEmpty() ? 0 : left.get(left.size() - 1).id;
        }
        c.store.changed();
        c.ok("删除成功");
        return UserResponse.DelUserWorkRsp.newBuilder().setProfile(Users.profile(c.server, u)).setWork(deleted).build();
    }

    private UserResponse.UpdateUserWorkRsp updateUserWork(Call c) throws Exception {
        ModelProto.Work in = c.body(UserRequest.UpdateUserWorkReq.parser()).getWork();
        Store.User u = c.requireUser();
        Store.Work w = in.getId() > 0 ? Users.work(u, in.getId()) : Users.workByBase(u, in.getBaseId());
        if (w == null) {
            throw ApiError.notFound("功课不存在或已删除");
        }
        if (in.getName().trim().isEmpty()) {
            throw ApiError.bad("功课名称不能为空");
        }
        apply(w, in, false);
        c.store.changed();
        c.ok("保存成功");
        return UserResponse.UpdateUserWorkRsp.newBuilder().setProfile(Users.profile(c.server, u)).build();
    }

    private UserResponse.ChangeWorkRsp changeWork(Call c) throws Exception {
        int id = c.body(UserRequest.ChangeWorkReq.parser()).getWorkId();
        Store.User u = c.requireUser();
        u.currentWork = find(u, id).id;
        c.store.changed();
        return UserResponse.ChangeWorkRsp.newBuilder().setProfile(Users.profile(c.server, u)).build();
    }

    /**
     * The works the request names take its order (the practice tab names only the works it shows), above the others,
     * which keep their own order.
     */
    private UserResponse.ChangeUserWorkSortRsp changeUserWorkSort(Call c) throws Exception {
        UserRequest.ChangeUserWorkSortReq req = c.body(UserRequest.ChangeUserWorkSortReq.parser());
        Store.User u = c.requireUser();
        Map<Integer, Integer> named = new TreeMap<>();
        for (ModelProto.UserWorkSort s : req.getWorkSortList()) {
            named.put(s.getWorkId(), s.getSortId());
        }
        List<Store.Work> list = Users.sorted(u);
        list.sort(Comparator.comparing((Store.Work w) -> named.containsKey(w.id))
                .thenComparingInt(w -> named.getOrDefault(w.id, 0)));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).sort = i;
        }
        c.store.changed();
        return UserResponse.ChangeUserWorkSortRsp.getDefaultInstance();
    }

    /** Counting by hand: adds cnt to today's count of the work (append_switch), or sets today's count to cnt. */
    private UserResponse.UserSyncRsp userSync(Call c) throws Exception {
        UserRequest.UserSyncReq req = c.body(UserRequest.UserSyncReq.parser());
        Store.User u = c.requireUser();
        Store.Work w = find(u, req.getWorkId());
        String today = c.store.today();
        if (req.getAppendSwitch()) {
            Users.addCount(w, today, req.getCnt());
        } else {
            w.days.put(today, Math.max(0, req.getCnt()));
        }
        c.store.changed();
        c.ok("计数已保存");
        return UserResponse.UserSyncRsp.newBuilder().setWork(Users.work(c.server, w)).build();
    }

    /**
     * Counts from the bead device: each frame counts once (known by device address, time and raw bytes, as the app keys
     * it), on the day of its time, for its work, else the current work.
     */
    private com.google.protobuf.MessageLite sync(Call c) throws Exception {
        UserRequest.SyncReq req = c.body(UserRequest.SyncReq.parser());
        Store.User u = c.requireUser();
        int counted = 0;
        for (ModelProto.FzBundle b : req.getBundlesList()) {
            String key = key(b);
            if (!u.synced.add(key)) {
                continue;
            }
            if (b.getCount() <= 0) {
                continue;
            }
            Store.Work w = Users.work(u, b.getWorkId());
            if (w == null) {
                w = Users.work(u, u.currentWork);
            }
            if (w == null) {
                continue;
            }
            String day = b.getTimestamp() > 0 ? c.store.dayOf(b.getTimestamp()) : c.store.today();
            Users.addCount(w, day, b.getCount());
            counted += b.getCount();
        }
        c.store.changed();
        c.ok("同步成功，新增" + counted + "遍");
        return null;
    }

    private static String key(ModelProto.FzBundle b) {
        StringBuilder sb = new StringBuilder();
        sb.append(b.getHandAddress()).append('_').append(b.getTimestamp()).append('_');
        for (byte x : b.getOriginBytes().toByteArray()) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** The count per day (latest first) of a work, or of all works without work_id; one day only when day is given. */
    private UserResponse.GetUserCountRsp getUserCount(Call c) throws Exception {
        UserRequest.GetUserCountReq req = c.body(UserRequest.GetUserCountReq.parser());
        Store.User u = c.requireUser();
        if (req.getWorkId() > 0) {
            find(u, req.getWorkId());
        }
        TreeMap<String, Integer> days = Users.perDay(u, req.getWorkId());
        List<Map.Entry<String, Integer>> list = new ArrayList<>(days.descendingMap().entrySet());
        if (!req.getDay().isEmpty()) {
            list.removeIf(e -> !e.getKey().equals(req.getDay()));
        }
        int page = Math.max(1, req.getPage());
        UserResponse.GetUserCountRsp.Builder b = UserResponse.GetUserCountRsp.newBuilder();
        for (int i = (page - 1) * COUNT_PAGE; i < Math.min(list.size(), page * COUNT_PAGE); i++) {
            b.addUserCount(ModelProto.UserCount.newBuilder().setDay(list.get(i).getKey()).setCnt(list.get(i).getValue()));
        }
        return b.build();
    }
}
