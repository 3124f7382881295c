/* Stand-in for the app's backend (see Main): the system commands. Ping (session check), start-up content (splash, ads,
   notices), global settings (upload token and host, customer-service id...), statistics, app and firmware upgrade checks
   (against the version in the request head) and the app's update package at /app/<name>, the Buddhist calendar and the
   daily saying. */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto.APP_ERROR_CODE;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserRequest;
import com.dallenia.basic.UserResponse;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SystemArea implements Area {

    @Override
    public void register(Registry r) {
        r.command(APP_COMMAND.Ping, this::ping);
        r.command(APP_COMMAND.GetSplash, this::getSplash);
        r.command(APP_COMMAND.GetAd, this::getAd);
        r.command(APP_COMMAND.GetTrumpetNotice, this::getTrumpetNotice);
        r.command(APP_COMMAND.GetSetting, this::getSetting);
        r.command(APP_COMMAND.StatReport, this::statReport);
        r.command(APP_COMMAND.GetUpgradeConfig, this::getUpgradeConfig);
        r.command(APP_COMMAND.GetHardwareUpgradeConfig, this::getHardwareUpgrade);
        r.command(APP_COMMAND.GetBuddhistCalendar, this::getBuddhistCalendar);
        r.command(APP_COMMAND.GetBuddhistCalendarEventList, c -> UserResponse.GetBuddhistCalendarEventListRsp
                .newBuilder().setEventList(c.data.calendarEvents).build());
        r.command(APP_COMMAND.GetFoyuriqian, this::getFoyuriqian);
        Data data = r.server().data;
        r.http("/app/", ex -> appPackage(ex, data));
    }

    /** Liveness and session check: a session taken over by a login elsewhere gets AEC_OFFLINE_ERR with the reason. */
    private InterfaceProto.PingRsp ping(Call c) throws ApiError {
        Store.Session s = c.session();
        if (s != null && s.kicked != null) {
            throw new ApiError(APP_ERROR_CODE.AEC_OFFLINE_ERR, s.kicked,
                    InterfaceProto.PingRsp.newBuilder().setStr(s.kicked).build());
        }
        return InterfaceProto.PingRsp.newBuilder().setStr("pong " + c.store.now()).build();
    }

    private static CommProto.ImgInfo img(Data.Item i) {
        return CommProto.ImgInfo.newBuilder().setImgurl(i.img).setThumbImgurl(i.img).setWidth(i.width)
                .setHeight(i.height).build();
    }

    private UserResponse.GetSplashRsp getSplash(Call c) {
        UserResponse.GetSplashRsp.Builder b = UserResponse.GetSplashRsp.newBuilder();
        for (Data.Item i : c.data.splash) {
            b.addItems(ModelProto.SplashItem.newBuilder().setId(i.id).setName(i.name).setImg(img(i)).setLink(i.link)
                    .setStartTime(i.start_time).setEndTime(i.end_time).setDuration(i.duration).setCanSkip(i.can_skip)
                    .setOneTimeFlag(i.one_time_flag));
        }
        return b.build();
    }

    private UserResponse.GetAdRsp getAd(Call c) {
        UserResponse.GetAdRsp.Builder b = UserResponse.GetAdRsp.newBuilder();
        for (Data.Item i : c.data.ads) {
            b.addItems(ModelProto.AdItem.newBuilder().setId(i.id).setName(i.name).setImg(img(i)).setLink(i.link)
                    .setStartTime(i.start_time).setEndTime(i.end_time).setDuration(i.duration).setCanSkip(i.can_skip)
                    .setOneTimeFlag(i.one_time_flag));
        }
        return b.build();
    }

    private UserResponse.GetTrumpetNoticeRsp getTrumpetNotice(Call c) {
        UserResponse.GetTrumpetNoticeRsp.Builder b = UserResponse.GetTrumpetNoticeRsp.newBuilder();
        for (Data.Item i : c.data.notices) {
            ModelProto.TrumpetNoticeItem.Builder n = ModelProto.TrumpetNoticeItem.newBuilder().setId(i.id)
                    .setName(i.name).setContent(i.content).setLink(i.link).setStartTime(i.start_time)
                    .setEndTime(i.end_time).setDuration(i.duration).setCanSkip(i.can_skip)
                    .setOneTimeFlag(i.one_time_flag);
            if (!i.img.isEmpty()) {
                n.setImg(img(i));
            }
            b.addItems(n);
        }
        return b.build();
    }

    /** Global settings; the upload token is signed for the picture storage stand-in and expires. */
    private InterfaceProto.GetSettingRsp getSetting(Call c) {
        Data.Settings s = c.data.settings;
        CommProto.Terminal t = c.request.getHead().getTerminal();
        boolean development = s.development_devices.contains(c.device.guid)
                || (!t.getANDROIDID().isEmpty() && s.development_devices.contains(t.getANDROIDID()));
        CommProto.Setting setting = CommProto.Setting.newBuilder()
                .setQiniuToken(Storage.token(c.server, s.upload_token_hours))
                .setQiniuHost(Storage.url(c.server, ""))
                .addAllFirstPublish(s.first_publish)
                .setIsDevelopmentDevice(development)
                .setZhichiCustomerServiceId(s.zhichi_customer_service_id)
                .addAllCooperationUnit(s.cooperation_unit)
                .setInviteTip(s.invite_tip)
                .setInterfaceReportStackSize(s.interface_report_stack_size)
                .addAllReportstr(s.reportstr)
                .build();
        return InterfaceProto.GetSettingRsp.newBuilder().setSetting(setting).build();
    }

    /** Keeps the statistics: a count per type in the state, each item decoded into stats.log. */
    private MessageLite statReport(Call c) throws Exception {
        InterfaceProto.StatReportReq req = c.body(InterfaceProto.StatReportReq.parser());
        StringBuilder lines = new StringBuilder();
        String time = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        Store.User u = c.user();
        for (CommProto.StatReportItem item : req.getItemsList()) {
            c.store.state.stats.merge(item.getType().name(), 1L, Long::sum);
            lines.append(time).append(' ').append(u == null ? 0 : u.id).append(' ').append(item.getType().name())
                    .append(' ').append(decode(item)).append('\n');
        }
        Files.write(c.store.dir.resolve("stats.log"), lines.toString().getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        c.store.changed();
        return null;
    }

    private static String decode(CommProto.StatReportItem item) {
        try {
            com.google.protobuf.Message m;
            switch (item.getType()) {
                case ST_InterFace:
                    m = CommProto.StatInterFace.parseFrom(item.getData());
                    break;
                case ST_MyDevice:
                    m = CommProto.StatFromMyDevice.parseFrom(item.getData());
                    break;
                case ST_MyDeviceConnect:
                    m = CommProto.StatFromMyDeviceConnect.parseFrom(item.getData());
                    break;
                case ST_ScannerReport:
                    m = CommProto.ScannerReport.parseFrom(item.getData());
                    break;
                default:
                    return item.getData().size() + " bytes";
            }
            return m.toString().replace('\n', ' ').trim();
        } catch (InvalidProtocolBufferException e) {
            return "unreadable (" + item.getData().size() + " bytes)";
        }
    }

    /** Any name under /app/ gives the update package of data.json's app_upgrade: a zip, as an apk is, naming its version. */
    private static void appPackage(HttpExchange ex, Data data) throws IOException {
        try {
            Data.Upgrade u = data.appUpgrade;
            Server.log(ex.getRequestMethod() + " " + ex.getRequestURI() + ": app " + u.version_name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.properties"));
                zip.write(("versionCode=" + u.version_code + "\nversionName=" + u.version_name + "\n")
                        .getBytes(StandardCharsets.UTF_8));
            }
            Server.send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
        } finally {
            ex.close();
        }
    }

    /** An update exists when data.json names a newer version code than the app's (ReqHead.source.version). */
    private InterfaceProto.GetUpgradeConfigRsp getUpgradeConfig(Call c) {
        Data.Upgrade u = c.data.appUpgrade;
        int current = c.request.getHead().getSource().getVersion();
        InterfaceProto.GetUpgradeConfigRsp.Builder b = InterfaceProto.GetUpgradeConfigRsp.newBuilder()
                .setVersionCode(u.version_code).setVersionName(u.version_name);
        if (current > 0 && u.version_code > current && !u.update_url.isEmpty()) {
            CommProto.UpgradeLevel level;
            try {
                level = CommProto.UpgradeLevel.valueOf(u.level);
            } catch (IllegalArgumentException e) {
                level = CommProto.UpgradeLevel.LOW;
            }
            b.setCanUpgrade(true).setTitle(u.title).setContent(u.content).setUpdateUrl(u.update_url).setLevel(level)
                    .addAllBtnTxt(u.btn_txt).setAppSize(u.app_size);
        }
        return b.build();
    }

    /** A firmware update exists when the bead device's version (ReqHead.source.handware_version) is older. */
    private InterfaceProto.GetHardwareUpgradeRsp getHardwareUpgrade(Call c) {
        Data.Firmware f = c.data.firmware;
        String current = c.request.getHead().getSource().getHandwareVersion();
        boolean known = !current.isEmpty() && compare(current, "0.0.0") > 0;
        InterfaceProto.GetHardwareUpgradeRsp.Builder b = InterfaceProto.GetHardwareUpgradeRsp.newBuilder();
        if (known && !f.update_url.isEmpty() && compare(f.version, current) > 0) {
            b.setCanUpgrade(true).setUpdateUrl(f.update_url);
        }
        return b.build();
    }

    /** Compares dotted version numbers ("1.2.10" > "1.2.9"); parts that are not numbers count as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "2020-3-5" or "2020-03-05". */
    private static LocalDate date(String s) throws ApiError {
        String[] p = s.trim().split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw ApiError.bad("日期格式有误：" + s);
        }
    }

    /** The calendar's dated items between start_date and end_date (both included). */
    private UserResponse.GetBuddhistCalendarRsp getBuddhistCalendar(Call c) throws Exception {
        UserRequest.GetBuddhistCalendarReq req = c.body(UserRequest.GetBuddhistCalendarReq.parser());
        LocalDate start = date(req.getStartDate());
        LocalDate end = date(req.getEndDate());
        UserResponse.GetBuddhistCalendarRsp.Builder b = UserResponse.GetBuddhistCalendarRsp.newBuilder();
        for (Data.CalendarItem i : c.data.calendar) {
            LocalDate d = date(i.date);
            if (!d.isBefore(start) && !d.isAfter(end)) {
                b.addBcItem(ModelProto.BuddhistCalendar.newBuilder().setType(i.type).setDate(i.date).setTitle(i.title)
                        .setContent(i.content).setActivityLink(i.activity_link).setImgUrl(i.img_url));
            }
        }
        return b.build();
    }

    /** The saying of the day (the app reads no body; it is sent as a one-string message). */
    private MessageLite getFoyuriqian(Call c) {
        if (c.data.sayings.isEmpty()) {
            return null;
        }
        LocalDate today = LocalDate.parse(c.store.today());
        String saying = c.data.sayings.get(today.getDayOfYear() % c.data.sayings.size());
        c.ok(saying);
        return InterfaceProto.PingRsp.newBuilder().setStr(saying).build();
    }
}
