/* Stand-in for the app's backend (see Main): the content a real server holds (settings, splash/ad/notice items, the sutra
   catalogue with its work types and texts, the Buddhist calendar, upgrade information...), read from a small JSON file
   (stubs/server/data.json by default). "{host}" in any string becomes the server's base URL. Each area reads its own
   sections: section(name, type) maps one top-level member onto a class. */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class Data {

    /** Global settings (CommProto.Setting and the server's own knobs). */
    public static final class Settings {
        public String zhichi_customer_service_id = "";
        public List<String> cooperation_unit = new ArrayList<>();
        public List<String> first_publish = new ArrayList<>();
        public String invite_tip = "";
        public int interface_report_stack_size;
        public List<String> reportstr = new ArrayList<>();
        /** ANDROIDIDs or GUIDs of development devices (Setting.is_development_device). */
        public List<String> development_devices = new ArrayList<>();
        public int upload_token_hours = 24;
        public int sms_code_minutes = 10;
        /** Base works every new account starts with. */
        public List<Integer> default_works = new ArrayList<>();
        /** The bead count of a device the server has no record of (GetProduct). */
        public int default_bead_number = 108;
        public String guest_nick = "游客";
        public String member_nick = "善友";
    }

    public static final class Item {
        public long id;
        public String name = "";
        public String img = "";
        public int width;
        public int height;
        public String link = "";
        public String content = "";
        public long start_time;
        public long end_time;
        public long duration;
        public boolean can_skip;
        public boolean one_time_flag;
    }

    public static final class WorkType {
        public int id;
        public String name = "";
    }

    public static final class BaseWork {
        public int id;
        public int type;
        public String name = "";
        public String alias = "";
        public String reference = "";
        public String provenance = "";
        public String benefit = "";
        public String content = "";
        public String img = "";
    }

    public static final class Upgrade {
        public int version_code;
        public String version_name = "";
        public String title = "";
        public String content = "";
        public String update_url = "";
        public String level = "LOW";
        public List<String> btn_txt = new ArrayList<>();
        public long app_size;
    }

    public static final class Firmware {
        public String version = "";
        public String update_url = "";
    }

    public static final class CalendarItem {
        public int type = 2;
        public String date = "";
        public String title = "";
        public String content = "";
        public String activity_link = "";
        public String img_url = "";
    }

    public final JsonObject root;
    private final Gson gson = new Gson();

    public final Settings settings;
    /** The default settings JSON of an account that has saved none (UserConfig.config). */
    public final String userConfig;
    public final List<Item> splash;
    public final List<Item> ads;
    public final List<Item> notices;
    public final List<WorkType> workTypes;
    public final List<BaseWork> baseWorks;
    public final Upgrade appUpgrade;
    public final Firmware firmware;
    public final List<CalendarItem> calendar;
    /** The calendar event lists, sent to the app as one JSON string. */
    public final String calendarEvents;
    public final List<String> sayings;

    public Data(Path file, String host) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{host}", host);
        root = JsonParser.parseString(text).getAsJsonObject();
        settings = section("settings", Settings.class, new Settings());
        JsonElement config = root.get("user_config");
        userConfig = config == null ? "" : config.toString();
        splash = list("splash", Item[].class);
        ads = list("ads", Item[].class);
        notices = list("notices", Item[].class);
        workTypes = list("work_types", WorkType[].class);
        baseWorks = list("base_works", BaseWork[].class);
        appUpgrade = section("app_upgrade", Upgrade.class, new Upgrade());
        firmware = section("firmware", Firmware.class, new Firmware());
        calendar = list("calendar", CalendarItem[].class);
        JsonElement events = root.get("calendar_events");
        calendarEvents = events == null ? "{}" : events.toString();
        sayings = list("sayings", String[].class);
    }

    /** One top-level member mapped onto type; fallback when it is absent. */
    public <T> T section(String name, Type type, T fallback) {
        JsonElement e = root.get(name);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        return gson.fromJson(e, type);
    }

    public <T> List<T> list(String name, Class<T[]> type) {
        T[] array = section(name, type, null);
        List<T> out = new ArrayList<>();
        if (array != null) {
            for (T t : array) {
                out.add(t);
            }
        }
        return out;
    }

    public BaseWork baseWork(int id) {
        for (BaseWork w : baseWorks) {
            if (w.id == id) {
                return w;
            }
        }
        return null;
    }
}
