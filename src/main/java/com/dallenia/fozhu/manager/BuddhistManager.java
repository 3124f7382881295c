/*
 * Keeps a table of Buddhist observance days, fetched from the server as a protobuf response whose
 * event list is a JSON string, cached in a database and timestamped in shared preferences. The
 * singleton's constructor registers a callback with SystemEngine, then on an IO worker loads the
 * cached bytes, parses them with Gson into EventsJson, and requests a refresh when there is no
 * cache or it is more than a day old. Query methods convert a solar Calendar to lunar month and
 * day through the shared mLunarCalendar and match those against the table's lists. Server replies
 * come back through SCback, which either replaces and saves the table or turns calendar items into
 * events handed to CalendarManager.
 */
package com.dallenia.fozhu.manager;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.github.tibolte.agendacalendarview.CalendarManager;
import com.github.tibolte.agendacalendarview.a.BaseCalendarEvent;
import com.github.tibolte.agendacalendarview.a.CalendarEvent;
import com.github.tibolte.agendacalendarview.a.DetailedCalendarEvent;
import com.github.tibolte.agendacalendarview.c.LunarCalendar;
import com.google.gson.Gson;
import com.quanetor.common.utils.SharePrefUtil;
import com.dallenia.basic.CmdProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.protocol.SystemCallback;
import com.dallenia.fozhu.protocol.SystemEngine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class BuddhistManager {
    /**
     * Besides naming the class, this tag is the prefix of the preference key that stores the last
     * save time.
     */
    private static final String LOG_TAG = "BuddhistManager";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BuddhistManager mInstance;
    /**
     * The command's enum value as text; it is the database item key and the suffix of the
     * preference key.
     */
    String mKey = String.valueOf(CmdProto.APP_COMMAND.GetBuddhistCalendarEventList);
    /**
     * Last event-list response; save() writes its bytes to the database and parseToGson reads its
     * JSON event list.
     */
    UserResponse.GetBuddhistCalendarEventListRsp mEventsInJson;
    /**
     * Parsed table; null until a parse succeeds, and while null every query method returns an
     * empty list.
     */
    EventsJson mEventsJson;
    SystemEngine mSystemEngine;
    SystemCallback mSystemCallback = new SCback();
    LunarCalendar mLunarCalendar = new LunarCalendar();
    /**
     * Set once in the constructor; a missing timestamp reads as 0, so the first launch always
     * counts as stale.
     */
    boolean mNeedUpdate = false;

    public BuddhistManager() {
        mSystemEngine = new SystemEngine();
        // Registered before the background load so a reply to the refresh issued there reaches
        // SCback.
        mSystemEngine.register(mSystemCallback);
        long l = SharePrefUtil.getLong(getTimeMillsKey(), 0);
        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day; a save made 25 hours ago gives a
        // difference above that and marks the data stale.
        if (System.currentTimeMillis() - l > 1000 * 60 * 60* 24) {
            mNeedUpdate = true;
        }
        // A single-use worker: the task runs once and unsubscribes it at the end.
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(() -> {
            byte[] b = CommonDatabaseHelper.getInstance().getItem(mKey);
            if (b!= null) {
                try {
                    mEventsInJson = UserResponse.GetBuddhistCalendarEventListRsp.parseFrom(b);
                    parseToGson();
                    // With a null argument parseEvent loads an empty list into CalendarManager.
                    parseEvent(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If the cached bytes fail to parse but are not stale, no refresh is requested here.
            if (b ==null || mNeedUpdate) {
                refresh();
            }
            // Releases the worker once the load and any refresh request are issued.
            worker.unsubscribe();
        });
    }


    /**
     * Double-checked locking makes the constructor's registration and background load happen only
     * once per process.
     */
    public static BuddhistManager getInstance() {
        if (mInstance == null) {
            synchronized (BuddhistManager.class) {
                if (mInstance == null) {
                    mInstance = new BuddhistManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Calendar months are 0-based, hence the +1; parts are not zero-padded, so March 5 of year Y
     * becomes "Y-3-5", the form getCalendarByDate parses back.
     */
    public  static String getDateByCalendar(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DATE);
        return year +"-" + month + "-" + date;
    }

    @NonNull
    public static Calendar getCalendarByDate(String datestr) {
        Calendar c = Calendar.getInstance();
            String[] d = datestr.split("-");
            c.set(Calendar.YEAR, Integer.parseInt(d[0]));
            c.set(Calendar.MONTH, Integer.parseInt(d[1]) - 1);
            c.set(Calendar.DATE, Integer.parseInt(d[2]));
        return c;
    }

    @NonNull
    private String getTimeMillsKey() {
        return LOG_TAG + mKey;
    }

    /**
     * Joins the labels from getEventsByDate with a newline when nextLine is true, otherwise with
     * the ideographic comma U+3001; no separator follows the last item, and no labels give "".
     */
    public String getTitleByDate(String datestr, boolean nextLine) {
        List<String> s = getEventsByDate(getCalendarByDate(datestr));
        StringBuilder sb = new StringBuilder();
        final int length = s.size();
        if (nextLine) {
            for (int i = 0; i < length; i++) {

                sb.append(s.get(i));
                if (i < length - 1) {
                    sb.append("\n");
                }
            }
        } else {
            for (int i = 0; i < s.size(); i++) {
                String t = s.get(i);
                // Only the last label (i + 1 == length) is appended without a trailing separator.
                if (length == i + 1) {
                    sb.append(t);
                } else {
                    sb.append(t).append("\u3001" );
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns only the fasting-day labels, not named anniversaries; three labels for one day are
     * possible.
     */
    public List<String> getZhaisByDate(Calendar calendar) {
        List<String> res = new ArrayList<>();
        if (mEventsJson == null) {
            return res;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        // Must run before the getters, which read the lunar date this call computes in the shared
        // instance.
        mLunarCalendar.setSolarDate(year, month, date, true);

        int lunarMonth = mLunarCalendar.getLunarMonth();
        int lunarDate = mLunarCalendar.getLunarDay();

        // Its result is discarded; fasting labels are added regardless of special days.
        mLunarCalendar.isSpecialDay();
        boolean leapMonth = mLunarCalendar.isLeapMonth();
        // lunar month/day, the format used by the event lists
        String key = lunarMonth +"/" +lunarDate;
        // Guanyin days match on the full "month/day" string, e.g. lunar month 6 day 19 gives
        // "6/19"; the other fasting lists match on the day number alone.
        if (mEventsJson.getGuan_yin_days().contains(key)) {
            res.add("观音斋");
        }

        // In a leap month the _m variant of the list is consulted instead.
        if (leapMonth) {
            if (mEventsJson.getTen_days_m().contains(lunarDate)) {
                res.add("十斋日");
            }
        } else {
            if (mEventsJson.getTen_days().contains(lunarDate)) {
                res.add("十斋日");
            }
        }

        if (leapMonth) {
            if (mEventsJson.getSix_days_m().contains(lunarDate)) {
                res.add("六斋日");
            }
        } else {
            if (mEventsJson.getSix_days().contains(lunarDate)) {
                res.add("六斋日");
            }
        }

        // Su-wang days use one list whether or not the month is a leap month.
        if (mEventsJson.getSu_wang_days().contains(lunarDate)) {
            res.add("朔望斋");
        }

        return res;
    }

    /**
     * Returns only named days from sheng_dan_days, gao_seng_days and others, and none at all when
     * isSpecialDay reports true.
     */
    public List<String> getDaysByDate(Calendar calendar) {
        List<String> res = new ArrayList<>();
        if (mEventsJson == null) {
            return res;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        mLunarCalendar.setSolarDate(year, month, date, true);
        int lunarMonth = mLunarCalendar.getLunarMonth();
        int lunarDate = mLunarCalendar.getLunarDay();
        boolean specialDay = mLunarCalendar.isSpecialDay();
        mLunarCalendar.isLeapMonth();
        String key = lunarMonth + "/" + lunarDate;
        if (!specialDay) {
            List<EventMode> shengdan = mEventsJson.getSheng_dan_days();
            helpeMethod(res, key, shengdan);
        }
        if (!specialDay) {
            List<EventMode> gaoseng = mEventsJson.getGao_seng_days();
            helpeMethod(res, key, gaoseng);
            List<EventMode> others = mEventsJson.getOthers();
            helpeMethod(res, key, others);
        }
        return res;
    }

    /**
     * Builds the combined list in a fixed order: sheng_dan names, Guanyin, ten-day, six-day,
     * su-wang labels, then gao_seng and others names; fasting labels are added even on special
     * days, named days only when not.
     */
    public List<String> getEventsByDate(Calendar calendar) {
        List<String> res = new ArrayList<>();
        if (mEventsJson == null) {
            return res;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        mLunarCalendar.setSolarDate(year, month, date, true);
        int lunarMonth = mLunarCalendar.getLunarMonth();
        int lunarDate = mLunarCalendar.getLunarDay();
        boolean specialDay = mLunarCalendar.isSpecialDay();
        boolean leapMonth = mLunarCalendar.isLeapMonth();
        String key = lunarMonth +"/" +lunarDate;
        if (!specialDay) {
            List<EventMode> shengdan = mEventsJson.getSheng_dan_days();
            helpeMethod(res, key, shengdan);
        }

        if (mEventsJson.getGuan_yin_days().contains(key)) {
            res.add("观音斋");
        }

        if (leapMonth) {
            if (mEventsJson.getTen_days_m().contains(lunarDate)) {
                res.add("十斋日");
            }
        } else {
            if (mEventsJson.getTen_days().contains(lunarDate)) {
                res.add("十斋日");
            }
        }

        if (leapMonth) {
            if (mEventsJson.getSix_days_m().contains(lunarDate)) {
                res.add("六斋日");
            }
        } else {
            if (mEventsJson.getSix_days().contains(lunarDate)) {
                res.add("六斋日");
            }
        }

        if (mEventsJson.getSu_wang_days().contains(lunarDate)) {
            res.add("朔望斋");
        }
        if (!specialDay) {
            List<EventMode> gaoseng = mEventsJson.getGao_seng_days();
            helpeMethod(res, key, gaoseng);
            List<EventMode> others = mEventsJson.getOthers();
            helpeMethod(res, key, others);
        }


        return res;
    }

    /**
     * Appends the name of every entry whose localeDate equals key, in list order, so one lunar
     * date can yield several names.
     */
    private void helpeMethod(List<String> res, String key, List<EventMode> gaoseng) {
        for (EventMode eventsJson1 : gaoseng) {
            if (key.equals(eventsJson1.getLocaleDate())) {
                res.add(eventsJson1.getName());
            }
        }
    }

    /**
     * Adding 0 days leaves today's date; true when getEventsByDate finds any name or fasting label
     * for today, which is always false before the table is loaded.
     */
    public boolean isToadyJieri() {
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DAY_OF_MONTH, 0);
        if (BuddhistManager.getInstance().getEventsByDate(instance).size() > 0) {
            return true;
        }
        return  false;
    }

    /**
     * Asynchronous; the reply arrives in onGetBuddhistInJsonSuccess, which passes it to
     * setEventsJson.
     */
    public void refresh() {
        mSystemEngine.getBuddhistInJson();
    }

    /**
     * Requests a fixed span; items come back through onGetBuddhistCalendarSuccess into parseEvent.
     */
    public void getActivities() {
        mSystemEngine.getBuddhistCalendar("2000-1-1", "2050-1-1");
    }

    /**
     * Type 2 items become single-day detailed events on their parsed date; every other item adds a
     * fixed all-day event running from now to one month later; the result goes to CalendarManager
     * together with a BaseCalendarEvent instance.
     */
    public void parseEvent(List<ModelProto.BuddhistCalendar> list) {
        if (list == null) {
            list = new ArrayList<ModelProto.BuddhistCalendar>();
        }
        List<CalendarEvent> events = new ArrayList<>();
        for (ModelProto.BuddhistCalendar i : list) {
            if (i.getType() == 2) {
                String date = i.getDate();
                Calendar calendarByDate = BuddhistManager.getCalendarByDate(date);
                // Parsed a second time so start and end are separate Calendar objects.
                Calendar calendarByDate1 = BuddhistManager.getCalendarByDate(date);
                DetailedCalendarEvent bcb = new DetailedCalendarEvent(i.getTitle(), i.getContent(), "弘法寺",
                        ContextCompat.getColor(BaseApplication.getContext(), R.color.transparent),
                        calendarByDate, calendarByDate1, false,
                        i.getActivityLink(),
                        i.getImgUrl());
                // The tag is looked up with the same "year-month-day" string the item carries.
                bcb.setEventTag(CalendarManager.getInstance().getEventTag(date));
                bcb.setInstanceDate(calendarByDate);
                events.add(bcb);
            } else {
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                endDate.add(Calendar.MONTH, 1);
                BaseCalendarEvent event = new BaseCalendarEvent("Alex travels in Iceland", "A wonderful journey!", "Iceland",
                        ContextCompat.getColor(BaseApplication.getContext(), R.color.orange_dark), startDate, endDate, true);
                events.add(event);
            }
        }
        CalendarManager.getInstance().loadEvents(events, new BaseCalendarEvent());
    }

    /**
     * Replaces the table and persists it; save() also resets the timestamp, so a launch within a
     * day of this reuses the cache without refreshing.
     */
    public void setEventsJson(UserResponse.GetBuddhistCalendarEventListRsp rsp) {
        mEventsInJson = rsp;
        parseToGson();
        save();
    }

    /**
     * Fields absent from the JSON keep EventsJson's initial values, such as empty lists and
     * version "1".
     */
    private void parseToGson() {
        if (mEventsInJson == null) {
            return;
        }
        Gson gson = new Gson();
        mEventsJson = gson.fromJson(mEventsInJson.getEventList(), EventsJson.class);
    }

    /**
     * Requires mEventsInJson to be non-null; both callers set it first.
     */
    private void save() {
        CommonDatabaseHelper.getInstance().saveItem(mKey, mEventsInJson.toByteArray());
        SharePrefUtil.putLong(getTimeMillsKey(), System.currentTimeMillis());
    }


    /**
     * Reaches the manager through getInstance; failures are handed to the stub's user-config
     * failure method, and a body that fails to parse is logged and dropped.
     */
    private static class SCback extends SystemCallback.Stub {

        @Override
        public void onGetBuddhistCalendarFail(int errCode) {
            super.onGetUserConfigFail(errCode);
        }

        @Override
        public void onGetBuddhistCalendarSuccess(InterfaceProto.ResponseItem rsp) {
            super.onGetUserConfigSuccess(rsp);
            UserResponse.GetBuddhistCalendarRsp rsp1 = null;
            try {
                rsp1 = UserResponse.GetBuddhistCalendarRsp.parseFrom(rsp.getBinBody());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rsp1 == null) {
                return;
            }
            // The items go straight to parseEvent, which loads them into CalendarManager.
            List<ModelProto.BuddhistCalendar> bcItemList = rsp1.getBcItemList();
            BuddhistManager.getInstance().parseEvent(bcItemList);
        }

        @Override
        public void onGetBuddhistInJsonFail(int errCode) {
            super.onGetUserConfigFail(errCode);
        }

        @Override
        public void onGetBuddhistInJsonSuccess(InterfaceProto.ResponseItem rsp) {
            super.onGetUserConfigSuccess(rsp);
            UserResponse.GetBuddhistCalendarEventListRsp rsp1 = null;
            try {
                rsp1 = UserResponse.GetBuddhistCalendarEventListRsp.parseFrom(rsp.getBinBody());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rsp1 == null) {
                return;
            }
             // Replaces the in-memory table and writes it to the database and timestamp
             // preference.
             BuddhistManager.getInstance().setEventsJson(rsp1);
        }
    }

    /**
     * One named day; getLocaleDate is compared with the lunar "month/day" key built by the query
     * methods.
     */
    public static class EventMode {
        String name;
        String localeDate;

        String date;

        String loop;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLocaleDate() {
            return localeDate;
        }

        public void setLocaleDate(String localeDate) {
            this.localeDate = localeDate;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getLoop() {
            return loop;
        }

        public void setLoop(String loop) {
            this.loop = loop;
        }
    }

    /**
     * Gson target whose field names match the JSON keys; the integer lists hold lunar day numbers,
     * the _m lists apply in leap months, and guan_yin_days holds "month/day" strings.
     */
    public static class EventsJson {
        String version = "1";
        List<Integer> ten_days = new ArrayList<>();
        List<Integer> ten_days_m = new ArrayList<>();
        List<Integer> six_days = new ArrayList<>();
        List<Integer> six_days_m = new ArrayList<>();
        List<Integer> su_wang_days = new ArrayList<>();
        List<String>  guan_yin_days = new ArrayList<>();
        List<EventMode> sheng_dan_days = new ArrayList<>();
        List<EventMode> gao_seng_days = new ArrayList<>();
        List<EventMode> others = new ArrayList<>();

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<Integer> getTen_days() {
            return ten_days;
        }

        public void setTen_days(List<Integer> ten_days) {
            this.ten_days = ten_days;
        }

        public List<Integer> getTen_days_m() {
            return ten_days_m;
        }

        public void setTen_days_m(List<Integer> ten_days_m) {
            this.ten_days_m = ten_days_m;
        }

        public List<Integer> getSix_days() {
            return six_days;
        }

        public void setSix_days(List<Integer> six_days) {
            this.six_days = six_days;
        }

        public List<Integer> getSix_days_m() {
            return six_days_m;
        }

        public void setSix_days_m(List<Integer> six_days_m) {
            this.six_days_m = six_days_m;
        }

        public List<Integer> getSu_wang_days() {
            return su_wang_days;
        }

        public void setSu_wang_days(List<Integer> su_wang_days) {
            this.su_wang_days = su_wang_days;
        }

        public List<String> getGuan_yin_days() {
            return guan_yin_days;
        }

        public void setGuan_yin_days(List<String> guan_yin_days) {
            this.guan_yin_days = guan_yin_days;
        }

        public List<EventMode> getSheng_dan_days() {
            return sheng_dan_days;
        }

        public void setSheng_dan_days(List<EventMode> sheng_dan_days) {
            this.sheng_dan_days = sheng_dan_days;
        }

        public List<EventMode> getOthers() {
            return others;
        }

        public void setOthers(List<EventMode> others) {
            this.others = others;
        }

        public List<EventMode> getGao_seng_days() {
            return gao_seng_days;
        }

        public void setGao_seng_days(List<EventMode> gao_seng_days) {
            this.gao_seng_days = gao_seng_days;
        }
    }
}
