/* Stand-in for the app's backend (see Main): the server's state (devices, users, sessions, SMS codes, works and their
   daily counts, bead devices, favourites, uploads, statistics, and the content areas' ContentState), kept in memory and
   saved as JSON (state.json) in the data folder after each change, so it outlives a restart. All access happens under
   the Store's lock (synchronized on it). */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Store {

    public static final class State {
        String secret;
        long nextUserId = 100001;
        long nextAccount = 80000001;
        int nextWorkId = 1;
        Map<String, Device> devices = new LinkedHashMap<>();
        Map<Long, User> users = new LinkedHashMap<>();
        Map<String, Session> sessions = new LinkedHashMap<>();
        /** Key: purpose + ":" + phone. */
        Map<String, SmsCode> sms = new LinkedHashMap<>();
        /** Bead devices by BLE address (upper case). */
        Map<String, Bead> beads = new LinkedHashMap<>();
        Map<String, Upload> uploads = new LinkedHashMap<>();
        /** How often each catalogue work was opened (BaseWork.view_cnt). */
        Map<Integer, Integer> views = new HashMap<>();
        /** Statistics items received per STAT_TYPE name. */
        Map<String, Long> stats = new TreeMap<>();
        /** The state of the content areas (ContentState). */
        ContentState content = new ContentState();
    }

    /** A phone install, known by the GUID the server gave it. */
    public static final class Device {
        public String guid;
        public String androidId = "";
        /** The guest account of this device (0: none yet). */
        public long guest;
        public long created;
        public long seen;
    }

    public static final class User {
        public long id;
        public long account;
        public boolean guest;
        public String phone = "";
        public String salt = "";
        public String password = "";
        public String nick = "";
        public int sex;
        public String name = "";
        public String headKey = "";
        public String headUrl = "";
        /** Serialized ModelProto.ThirdUser, base64 ("" when none is bound). */
        public String third = "";
        public int currentWork;
        public List<Work> works = new ArrayList<>();
        /** BLE addresses of the bound bead devices, oldest first. */
        public List<String> beads = new ArrayList<>();
        /** The user's settings JSON (UserConfig.config); null until the user saves one. */
        public String config;
        public List<Fav> favs = new ArrayList<>();
        /** Keys of the bead-device frames already counted (Sync is idempotent). */
        public Set<String> synced = new LinkedHashSet<>();
        public long created;
    }

    /** A work on a user's practice list, with its count per day (yyyy-MM-dd). */
    public static final class Work {
        public int id;
        public int baseId;
        public String name = "";
        public String content = "";
        public String benefit = "";
        public String provenance = "";
        public String alias = "";
        public String reference = "";
        public String customContent = "";
        public String dedication = "";
        public String remark = "";
        public String img = "";
        public int totalTarget;
        public int everydayTarget;
        public int sort;
        public TreeMap<String, Integer> days = new TreeMap<>();
    }

    public static final class Session {
        public String sid;
        public long userId;
        public String guid = "";
        public long created;
        /** Set when a login on another device took the account over: the message the app shows. */
        public String kicked;
        /** The guest whose data MergeUser may take over (0: none). */
        public long mergeGuest;
    }

    public static final class SmsCode {
        public String phone;
        public String purpose;
        public String code;
        public long expires;
    }

    public static final class Bead {
        public String address;
        public String name = "";
        public int number;
        public long owner;
    }

    public static final class Upload {
        public String key;
        public String hash;
        public String mime;
        public String file;
        public long size;
        public long time;
    }

    public static final class Fav {
        public String link = "";
        public String img = "";
        public String name = "";
        public String content = "";
        public long time;
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Path dir;
    public final ZoneId zone = ZoneId.systemDefault();
    public State state;
    private boolean changed;

    public Store(Path dir) throws IOException {
        this.dir = dir;
        Files.createDirectories(dir);
        Path file = dir.resolve("state.json");
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                state = GSON.fromJson(r, State.class);
            }
        }
        if (state == null) {
            state = new State();
        }
        if (state.secret == null) {
            state.secret = randomHex(16);
            changed = true;
        }
        saveIfChanged();
    }

    /** Marks the state as changed; it is written at the end of the request. */
    public void changed() {
        changed = true;
    }

    public void saveIfChanged() throws IOException {
        if (!changed) {
            return;
        }
        Path tmp = dir.resolve("state.json.tmp");
        try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
            GSON.toJson(state, w);
        }
        Files.move(tmp, dir.resolve("state.json"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        changed = false;
    }

    // ---- time

    public long now() {
        return System.currentTimeMillis();
    }

    public String today() {
        return LocalDate.now(zone).toString();
    }

    public String dayOf(long millis) {
        return Instant.ofEpochMilli(millis).atZone(zone).toLocalDate().toString();
    }

    // ---- devices

    /**
     * The device a request comes from. An empty GUID is a first contact: the device is found by its ANDROIDID (requests
     * sent before the app stored its GUID), else made; created[0] tells that its GUID has to go back to the app.
     */
    public Device device(String guid, String androidId, boolean[] created) {
        Device d = guid.isEmpty() ? null : state.devices.get(guid);
        if (d == null && guid.isEmpty() && androidId != null && !androidId.isEmpty()) {
            for (Device known : state.devices.values()) {
                if (androidId.equals(known.androidId)) {
                    d = known;
                    created[0] = true;
                    break;
                }
            }
        }
        if (d == null) {
            d = new Device();
            d.guid = guid.isEmpty() ? randomHex(16) : guid;
            d.created = now();
            state.devices.put(d.guid, d);
            created[0] = guid.isEmpty();
            changed();
        }
        if (androidId != null && !androidId.isEmpty() && !androidId.equals(d.androidId)) {
            d.androidId = androidId;
            changed();
        }
        d.seen = now();
        return d;
    }

    // ---- users

    public User user(long id) {
        return state.users.get(id);
    }

    /** The registered (non-guest) account of a phone number, or null. */
    public User member(String phone) {
        for (User u : state.users.values()) {
            if (!u.guest && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public User newUser(boolean guest) {
        User u = new User();
        u.id = state.nextUserId++;
        u.account = state.nextAccount++;
        u.guest = guest;
        u.created = now();
        state.users.put(u.id, u);
        changed();
        return u;
    }

    public void setPassword(User u, String password) {
        u.salt = randomHex(8);
        u.password = hash(u.salt + password);
        changed();
    }

    public boolean checkPassword(User u, String password) {
        return !u.password.isEmpty() && u.password.equals(hash(u.salt + password));
    }

    public int nextWorkId() {
        changed();
        return state.nextWorkId++;
    }

    // ---- sessions

    public Session newSession(User u, String guid) {
        Session s = new Session();
        s.sid = randomHex(24);
        s.userId = u.id;
        s.guid = guid;
        s.created = now();
        state.sessions.put(s.sid, s);
        changed();
        return s;
    }

    // ---- helpers

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    public static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    public static String hash(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
