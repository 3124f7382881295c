/* Stand-in for the app's backend (see Main): what several areas do with an account: its UserProfile and Work messages
   (today's count, total, practice days computed from the daily counts), its works, new accounts with their default works,
   and taking a guest's data over into an account (MergeUser). */
package standin.server;

import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Users {

    private Users() {
    }

    // ---- messages

    public static ModelProto.UserProfile profile(Server server, Store.User u) {
        ModelProto.UserProfile.Builder b = ModelProto.UserProfile.newBuilder()
                .setUserId(u.id)
                .setNumberAccount(u.account)
                .setPhone(u.phone)
                .setSex(u.sex)
                .setNickName(u.nick)
                .setName(u.name)
                .setDays(days(u))
                .setRongCloundToken(rongToken(server, u));
        if (!u.headUrl.isEmpty()) {
            b.setHeadImg(CommProto.ImgInfo.newBuilder().setKey(u.headKey).setImgurl(u.headUrl).setThumbImgurl(u.headUrl));
        }
        ModelProto.ThirdUser third = third(u);
        if (third != null) {
            b.setThirdUser(third);
        }
        for (Store.Work w : sorted(u)) {
            ModelProto.Work m = work(server, w);
            b.addWork(m);
            if (w.id == u.currentWork) {
                b.setCurrentWork(m);
            }
        }
        for (String address : u.beads) {
            Store.Bead bead = server.store.state.beads.get(address);
            if (bead != null) {
                b.addDevice(hand(bead));
            }
        }
        return b.build();
    }

    public static ModelProto.Work work(Server server, Store.Work w) {
        String today = server.store.today();
        ModelProto.Work.Builder b = ModelProto.Work.newBuilder()
                .setId(w.id)
                .setBaseId(w.baseId)
                .setName(w.name)
                .setContent(w.content)
                .setBenefit(w.benefit)
                .setProvenance(w.provenance)
                .setAlias(w.alias)
                .setReference(w.reference)
                .setCustomContent(w.customContent)
                .setDedicationVerses(w.dedication)
                .setRemark(w.remark)
                .setTotalTarget(w.totalTarget)
                .setEverydayTarget(w.everydayTarget)
                .setCnt(w.days.getOrDefault(today, 0))
                .setCumulativeCount(total(w))
                .setDays(activeDays(w));
        if (!w.img.isEmpty()) {
            b.setImg(CommProto.ImgInfo.newBuilder().setImgurl(w.img).setThumbImgurl(w.img));
        }
        return b.build();
    }

    public static ModelProto.HandDevice hand(Store.Bead bead) {
        return ModelProto.HandDevice.newBuilder().setAddress(bead.address).setName(bead.name).setNumber(bead.number).build();
    }

    /** The IM token of an account (the RongCloud stand-in takes any token). */
    public static String rongToken(Server server, Store.User u) {
        return "rc" + u.id + "-" + Store.hash(server.store.state.secret + ":rong:" + u.id).substring(0, 24);
    }

    public static ModelProto.ThirdUser third(Store.User u) {
        if (u.third.isEmpty()) {
            return null;
        }
        try {
            return ModelProto.ThirdUser.parseFrom(Base64.getDecoder().decode(u.third));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    public static void setThird(Store.User u, ModelProto.ThirdUser third) {
        u.third = third == null ? "" : Base64.getEncoder().encodeToString(third.toByteArray());
    }

    // ---- works and counts

    /**
     * The works in list order: lowest sort first. The app shows the list reversed (UserWorksActivity, the practice tab),
     * and ChangeUserWorkSort gives the top work the highest sort id, so the top work comes last here.
     */
    public static List<Store.Work> sorted(Store.User u) {
        List<Store.Work> list = new ArrayList<>(u.works);
        list.sort(Comparator.comparingInt((Store.Work w) -> w.sort).thenComparingInt(w -> w.id));
        return list;
    }

    public static Store.Work work(Store.User u, int id) {
        for (Store.Work w : u.works) {
            if (w.id == id) {
                return w;
            }
        }
        return null;
    }

    public static Store.Work workByBase(Store.User u, int baseId) {
        for (Store.Work w : u.works) {
            if (baseId > 0 && w.baseId == baseId) {
                return w;
            }
        }
        return null;
    }

    public static int total(Store.Work w) {
        int sum = 0;
        for (int c : w.days.values()) {
            sum += c;
        }
        return sum;
    }

    public static int activeDays(Store.Work w) {
        int n = 0;
        for (int c : w.days.values()) {
            if (c > 0) {
                n++;
            }
        }
        return n;
    }

    /** Days with any count on any work. */
    public static int days(Store.User u) {
        return perDay(u, 0).size();
    }

    /** Count per day (only days with a count) of one work, or of all works when workId is 0. */
    public static TreeMap<String, Integer> perDay(Store.User u, int workId) {
        TreeMap<String, Integer> days = new TreeMap<>();
        for (Store.Work w : u.works) {
            if (workId != 0 && w.id != workId) {
                continue;
            }
            for (Map.Entry<String, Integer> e : w.days.entrySet()) {
                days.merge(e.getKey(), e.getValue(), Integer::sum);
            }
        }
        days.values().removeIf(c -> c <= 0);
        return days;
    }

    public static void addCount(Store.Work w, String day, int cnt) {
        int value = Math.max(0, w.days.getOrDefault(day, 0) + cnt);
        w.days.put(day, value);
    }

    public static int topSort(Store.User u) {
        int max = -1;
        for (Store.Work w : u.works) {
            max = Math.max(max, w.sort);
        }
        return max + 1;
    }

    /** A new work on u's list from a catalogue entry, with the account's default targets. */
    public static Store.Work addBaseWork(Server server, Store.User u, Data.BaseWork def) {
        Store.Work w = new Store.Work();
        w.id = server.store.nextWorkId();
        w.baseId = def.id;
        w.name = def.name;
        w.content = def.content;
        w.benefit = def.benefit;
        w.provenance = def.provenance;
        w.alias = def.alias;
        w.reference = def.reference;
        w.img = def.img;
        Targets t = targets(server, u);
        w.totalTarget = t.total;
        w.everydayTarget = t.everyday;
        w.dedication = t.dedication;
        w.sort = topSort(u);
        u.works.add(w);
        if (work(u, u.currentWork) == null) {
            u.currentWork = w.id;
        }
        server.store.changed();
        return w;
    }

    /** The targets and dedication verse of a new work: the account's settings JSON (u may be null), else the content defaults. */
    public static Targets targets(Server server, Store.User u) {
        Targets t = new Targets();
        String config = u != null && u.config != null && !u.config.isEmpty() ? u.config : server.data.userConfig;
        try {
            com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(config).getAsJsonObject();
            if (o.has("total_target")) {
                t.total = o.get("total_target").getAsInt();
            }
            if (o.has("everyday_target")) {
                t.everyday = o.get("everyday_target").getAsInt();
            }
            if (o.has("hxw")) {
                t.dedication = o.get("hxw").getAsString();
            }
        } catch (RuntimeException e) {
            // An unreadable settings JSON leaves the built-in defaults.
        }
        return t;
    }

    public static final class Targets {
        public int total = 110000;
        public int everyday = 108;
        public String dedication = "";
    }

    // ---- accounts

    public static Store.User newAccount(Server server, boolean guest) {
        Store.User u = server.store.newUser(guest);
        u.nick = (guest ? server.data.settings.guest_nick : server.data.settings.member_nick)
                + String.valueOf(u.account).substring(4);
        addDefaultWorks(server, u);
        return u;
    }

    private static void addDefaultWorks(Server server, Store.User u) {
        for (int baseId : server.data.settings.default_works) {
            Data.BaseWork def = server.data.baseWork(baseId);
            if (def != null && workByBase(u, baseId) == null) {
                addBaseWork(server, u, def);
            }
        }
    }

    /** Whether a guest holds data of its own: counts, works beyond the default ones, devices or favourites. */
    public static boolean hasData(Server server, Store.User guest) {
        if (guest == null || !guest.guest) {
            return false;
        }
        if (!guest.beads.isEmpty() || !guest.favs.isEmpty()) {
            return true;
        }
        for (Store.Work w : guest.works) {
            if (total(w) > 0 || !server.data.settings.default_works.contains(w.baseId)) {
                return true;
            }
        }
        return false;
    }

    /** Moves a guest's works (counts added to the account's work of the same catalogue entry), devices and favourites. */
    public static void merge(Server server, Store.User guest, Store.User into) {
        for (Store.Work w : new ArrayList<>(guest.works)) {
            Store.Work same = workByBase(into, w.baseId);
            if (same != null) {
                for (Map.Entry<String, Integer> e : w.days.entrySet()) {
                    addCount(same, e.getKey(), e.getValue());
                }
            } else {
                w.sort = topSort(into);
                into.works.add(w);
                if (work(into, into.currentWork) == null) {
                    into.currentWork = w.id;
                }
            }
        }
        for (String address : guest.beads) {
            Store.Bead bead = server.store.state.beads.get(address);
            if (bead != null) {
                bead.owner = into.id;
            }
            if (!into.beads.contains(address)) {
                into.beads.add(address);
            }
        }
        for (Store.Fav f : guest.favs) {
            into.favs.removeIf(x -> x.link.equals(f.link));
            into.favs.add(f);
        }
        into.synced.addAll(guest.synced);
        guest.works.clear();
        guest.beads.clear();
        guest.favs.clear();
        server.store.changed();
    }

    /** Starts a guest afresh (after its data was merged into an account or dropped). */
    public static void reset(Server server, Store.User guest) {
        for (String address : guest.beads) {
            Store.Bead bead = server.store.state.beads.get(address);
            if (bead != null && bead.owner == guest.id) {
                bead.owner = 0;
            }
        }
        guest.works.clear();
        guest.beads.clear();
        guest.favs.clear();
        guest.currentWork = 0;
        addDefaultWorks(server, guest);
        server.store.changed();
    }
}
