/* Stand-in for RongCloud's server side (the IM service the app's MessageManager connects to with the token of
   GetRongCloudToken) and for this backend's use of it. The app's RongCloud stand-in (stubs/io/rong/imkit/RongIM) fetches,
   every 2 s while connected, GET /rong/receive?token=<token>: the answer is the account's id and the messages
   sent to it since its last fetch, {"userId":..,"messages":[{"targetId":..,"content":..,"extra":..}]}, or 401 for a
   token this server did not give. Each message is a text message from a system sender whose extra is a
   ModelProto.SystemMsg (URL-encoded Base64 of its bytes, as MessageManager.getSystemMsg reads it). Each fetch first sends
   what came due since the last one (nothing from before the server started, at most a week back):
   - an account's dedication reminder 回向提醒 (from 1000_dev, MessageManager.ID_HXW of the development environment):
     its 回向文 (UserConfig hxw, else data.json's) at its reminder time (hxw_time, minutes after midnight) each day
     while hxw_switch is on;
   - the calendar reminder 佛历提醒 (from 1001_dev, ID_FL) at 07:00 of a lunar day that calendar_events (data.json)
     lists under a switch the account has on (ZFPSSDR sheng_dan_days, GSDDDY gao_seng_days, LZR six_days, SZR ten_days,
     SWZ su_wang_days, GYZ guan_yin_days; in a leap month the _m lists), opening the calendar;
   - each message-centre message left since (Content.message: an order made, a group practice joined...) as a system
     message 消息中心 with its text and link.
   Messages wait in memory until their account fetches; none is saved. */
package standin.server;

import com.dallenia.basic.ModelProto;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ibm.icu.util.ChineseCalendar;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PushArea implements Area {

    static final String HXW = "1000_dev";
    static final String FL = "1001_dev";
    static final String SYSTEM = "system_dev";
    private static final int FL_MINUTES = 7 * 60;
    private static final long WEEK = 7 * 24 * 3600_000L;

    private Server server;
    /** Everything due up to this time has been sent. */
    private long sent;
    /** The first message-centre message not yet sent. */
    private int nextMessage;
    private final Map<Long, JsonArray> outbox = new HashMap<>();

    @Override
    public void register(Registry r) {
        server = r.server();
        sent = server.store.now();
        nextMessage = server.store.state.content.nextMessageId;
        r.http("/rong/receive", this::receive);
    }

    private void receive(HttpExchange ex) throws IOException {
        try {
            String query = ex.getRequestURI().getRawQuery();
            String token = query == null || !query.startsWith("token=") ? ""
                    : URLDecoder.decode(query.substring(6), "UTF-8");
            JsonObject answer = new JsonObject();
            Store store = server.store;
            synchronized (store) {
                Store.User u = userOf(token);
                if (u == null) {
                    answer.addProperty("error", "token incorrect");
                    Server.send(ex, 401, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                sendDue(store.now());
                JsonArray messages = outbox.remove(u.id);
                answer.addProperty("userId", String.valueOf(u.id));
                answer.add("messages", messages == null ? new JsonArray() : messages);
                if (messages != null) {
                    Server.log("rong: user " + u.id + " received " + messages.size() + " message(s)");
                }
            }
            Server.send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The account a token of GetRongCloudToken (Users.rongToken: "rc<id>-...") belongs to. */
    private Store.User userOf(String token) {
        int dash = token.indexOf('-');
        if (!token.startsWith("rc") || dash < 3) {
            return null;
        }
        Store.User u;
        try {
            u = server.store.user(Long.parseLong(token.substring(2, dash)));
        } catch (NumberFormatException e) {
            return null;
        }
        return u != null && Users.rongToken(server, u).equals(token) ? u : null;
    }

    private void sendDue(long now) {
        ContentState s = server.store.state.content;
        for (Map.Entry<Long, List<ContentState.Message>> e : s.messages.entrySet()) {
            for (ContentState.Message m : e.getValue()) {
                if (m.id >= nextMessage) {
                    send(e.getKey(), SYSTEM, "消息中心", m.title, m.link);
                }
            }
        }
        nextMessage = s.nextMessageId;
        ZoneId zone = server.store.zone;
        JsonObject defaults = JsonParser.parseString(server.data.userConfig).getAsJsonObject();
        for (Store.User u : server.store.state.users.values()) {
            JsonObject config = u.config == null ? defaults : JsonParser.parseString(u.config).getAsJsonObject();
            LocalDate today = LocalDate.ofInstant(Instant.ofEpochMilli(now), zone);
            for (LocalDate day = LocalDate.ofInstant(Instant.ofEpochMilli(Math.max(sent, now - WEEK)), zone);
                 !day.isAfter(today); day = day.plusDays(1)) {
                if (on(config, "hxw_switch") && due(day, config.has("hxw_time")
                        ? config.get("hxw_time").getAsInt() : 1320, now)) {
                    String text = config.has("hxw") ? config.get("hxw").getAsString() : "";
                    send(u.id, HXW, "回向提醒", text.isEmpty() ? defaults.get("hxw").getAsString() : text, "");
                }
                if (due(day, FL_MINUTES, now)) {
                    List<String> events = events(config, day);
                    if (!events.isEmpty()) {
                        send(u.id, FL, "佛历提醒", "今日" + String.join("、", events), "chanzai://calendar");
                    }
                }
            }
        }
        sent = now;
    }

    /** The time of day (minutes after midnight) on day came after the last sending and by now. */
    private boolean due(LocalDate day, int minutes, long now) {
        long t = day.atStartOfDay(server.store.zone).plusMinutes(minutes).toInstant().toEpochMilli();
        return t > sent && t <= now;
    }

    /** The calendar's days on day (a date of this server's zone) whose switch is on, as the app's calendar names them. */
    private List<String> events(JsonObject config, LocalDate day) {
        JsonObject c = server.data.root.getAsJsonObject("calendar_events");
        List<String> names = new ArrayList<>();
        if (c == null) {
            return names;
        }
        ChineseCalendar lunar = new ChineseCalendar(Date.from(day.atTime(12, 0).atZone(server.store.zone).toInstant()));
        int month = lunar.get(ChineseCalendar.MONTH) + 1;
        int date = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        String key = month + "/" + date;
        if (on(config, "ZFPSSDR")) {
            named(c.getAsJsonArray("sheng_dan_days"), key, names);
        }
        if (on(config, "GSDDDY")) {
            named(c.getAsJsonArray("gao_seng_days"), key, names);
        }
        if (on(config, "LZR") && has(c.getAsJsonArray(leap ? "six_days_m" : "six_days"), date)) {
            names.add("六斋日");
        }
        if (on(config, "SZR") && has(c.getAsJsonArray(leap ? "ten_days_m" : "ten_days"), date)) {
            names.add("十斋日");
        }
        if (on(config, "SWZ") && has(c.getAsJsonArray("su_wang_days"), date)) {
            names.add("朔望斋");
        }
        if (on(config, "GYZ") && c.getAsJsonArray("guan_yin_days").contains(new JsonPrimitive(key))) {
            names.add("观音斋");
        }
        return names;
    }

    private static void named(JsonArray days, String key, List<String> names) {
        for (JsonElement e : days) {
            if (key.equals(e.getAsJsonObject().get("localeDate").getAsString())) {
                names.add(e.getAsJsonObject().get("name").getAsString());
            }
        }
    }

    private static boolean has(JsonArray days, int date) {
        for (JsonElement e : days) {
            if (e.getAsInt() == date) {
                return true;
            }
        }
        return false;
    }

    /** A switch of the settings JSON; one the account never saved is on, as in the app. */
    private static boolean on(JsonObject config, String name) {
        return !config.has(name) || config.get(name).getAsBoolean();
    }

    private void send(long userId, String from, String title, String content, String url) {
        ModelProto.SystemMsg msg = ModelProto.SystemMsg.newBuilder().setTitle(title).setContent(content).setUrl(url)
                .setCreateTime(server.store.now()).build();
        JsonObject m = new JsonObject();
        m.addProperty("targetId", from);
        m.addProperty("content", content);
        try {
            m.addProperty("extra", URLEncoder.encode(Base64.getEncoder().encodeToString(msg.toByteArray()), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        outbox.computeIfAbsent(userId, k -> new JsonArray()).add(m);
        Server.log("rong: " + from + " to user " + userId + ": " + title + " " + content);
    }
}
