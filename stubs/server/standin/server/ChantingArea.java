/* Stand-in for the app's backend (see Main): chanting. Categories, albums and singles (tracks) of data.json; the category
   9998 ("推荐") holds the recommended albums. A category's albums come as albums (GetChantingAlbum) or, for the "推荐"
   tab, as GetChantingSingle entries whose ids are the albums' (the app opens them as albums). Plays are counted per
   single (album play count = its singles'), each user's listening history keeps one record per single, newest first.
   The audio and lyrics the player fetches (MediaService.audioUrl / lrcUrl) are served here: GET
   /chanting/audio/<id>.mp3 answers a short generated tone as WAV (Android's MediaPlayer recognises the data, not the
   name; Range requests are answered), GET /chanting/lrc/<id>.lrc the single's lyrics with times spread over its length. */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserRequest;
import com.dallenia.basic.UserResponse;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ChantingArea implements Area {

    private Server server;
    private Content content;
    private final Map<Integer, byte[]> audio = new HashMap<>();

    /** Gives the area its server (other areas use it this way for its messages). */
    void attach(Server s) {
        server = s;
        content = Content.of(s);
    }

    @Override
    public void register(Registry r) {
        attach(r.server());
        r.command(APP_COMMAND.GetChantingCategory, this::getCategory);
        r.command(APP_COMMAND.GetChantingAlbum, this::getAlbum);
        r.command(APP_COMMAND.GetChantingSingle, this::getSingle);
        r.command(APP_COMMAND.GetChantingAlbumFromWork, this::getAlbumFromWork);
        r.command(APP_COMMAND.GetChantingPlayRecord, this::getPlayRecord);
        r.command(APP_COMMAND.PlayChanting, this::play);
        r.command(APP_COMMAND.DeleteChantingRecord, this::deleteRecord);
        r.command(APP_COMMAND.ChantingShare, this::share);
        r.http("/chanting/", this::file);
    }

    // ---- messages

    static int plays(ContentState s, Content.Single single) {
        return s.singlePlays.getOrDefault(single.id, 0);
    }

    static ModelProto.ChantingSingle single(Content content, ContentState s, Content.Single x) {
        Content.Album a = content.album(x.album);
        ModelProto.ChantingSingle.Builder b = ModelProto.ChantingSingle.newBuilder()
                .setId(x.id)
                .setName(x.name)
                .setDesc(x.desc)
                .setAuthor(ModelProto.UserBrief.newBuilder().setName(x.author).setUsername(x.author))
                .setPlayCount(plays(s, x));
        if (a != null && !a.img.isEmpty()) {
            b.setImg(Content.img(a.img));
        }
        return b.build();
    }

    static ModelProto.ChantingAlbum album(Content content, ContentState s, Content.Album a) {
        int count = 0;
        for (Content.Single x : content.singles) {
            if (x.album == a.id) {
                count += plays(s, x);
            }
        }
        ModelProto.ChantingAlbum.Builder b = ModelProto.ChantingAlbum.newBuilder()
                .setId(a.id)
                .setName(a.name)
                .setDesc(a.desc)
                .setAuthor(ModelProto.UserBrief.newBuilder().setName(a.author).setUsername(a.author))
                .setPlayCount(count);
        if (!a.img.isEmpty()) {
            b.setImg(Content.img(a.img));
        }
        return b.build();
    }

    List<Content.Album> albumsOf(int category) {
        List<Content.Album> out = new ArrayList<>();
        for (Content.Album a : content.albums) {
            if (category == Content.RECOMMENDED ? a.recommend : a.category == category) {
                out.add(a);
            }
        }
        return out;
    }

    List<Content.Single> singlesOf(int album) {
        List<Content.Single> out = new ArrayList<>();
        for (Content.Single x : content.singles) {
            if (x.album == album) {
                out.add(x);
            }
        }
        return out;
    }

    // ---- commands

    /** The categories under category_id (none: the top level). The checksum changes when a category's albums change. */
    private UserResponse.GetChantingCategoryRsp getCategory(Call c) throws Exception {
        int parent = c.body(UserRequest.GetChantingCategoryReq.parser()).getCategoryId();
        UserResponse.GetChantingCategoryRsp.Builder b = UserResponse.GetChantingCategoryRsp.newBuilder();
        for (Content.Category cat : content.categories) {
            if (cat.parent != parent) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (Content.Album a : albumsOf(cat.id)) {
                sb.append(a.id).append(':').append(a.name).append(':').append(singlesOf(a.id).size()).append(';');
            }
            b.addCategory(ModelProto.ChantingCategory.newBuilder().setId(cat.id).setName(cat.name)
                    .setChecksum(Store.hash(sb.toString()).substring(0, 16)));
        }
        return b.build();
    }

    /** One album (album_id), or a page of the albums of category_id. */
    private UserResponse.GetChantingAlbumRsp getAlbum(Call c) throws Exception {
        UserRequest.GetChantingAlbumReq req = c.body(UserRequest.GetChantingAlbumReq.parser());
        ContentState s = Content.state(c);
        UserResponse.GetChantingAlbumRsp.Builder b = UserResponse.GetChantingAlbumRsp.newBuilder();
        if (req.getAlbumId() > 0) {
            Content.Album a = content.album(req.getAlbumId());
            if (a == null) {
                throw ApiError.notFound("专辑不存在");
            }
            return b.addAlbum(album(content, s, a)).build();
        }
        if (req.getCategoryId() != Content.RECOMMENDED && content.category(req.getCategoryId()) == null) {
            throw ApiError.notFound("分类不存在");
        }
        for (Content.Album a : Content.page(albumsOf(req.getCategoryId()), req.getPage(), Content.PAGE)) {
            b.addAlbum(album(content, s, a));
        }
        return b.build();
    }

    /** One single (single_id), a page of an album's singles (album_id), or a page of a category's albums as entries. */
    private UserResponse.GetChantingSingleRsp getSingle(Call c) throws Exception {
        UserRequest.GetChantingSingleReq req = c.body(UserRequest.GetChantingSingleReq.parser());
        ContentState s = Content.state(c);
        UserResponse.GetChantingSingleRsp.Builder b = UserResponse.GetChantingSingleRsp.newBuilder();
        if (req.getSingleId() > 0) {
            Content.Single x = content.single(req.getSingleId());
            if (x == null) {
                throw ApiError.notFound("曲目不存在");
            }
            Content.Album a = content.album(x.album);
            if (a != null) {
                b.setAlbum(album(content, s, a));
            }
            return b.addSingle(single(content, s, x)).build();
        }
        List<Content.Single> list;
        if (req.getAlbumId() > 0) {
            Content.Album a = content.album(req.getAlbumId());
            if (a == null) {
                throw ApiError.notFound("专辑不存在");
            }
            b.setAlbum(album(content, s, a));
            list = singlesOf(a.id);
        } else if (req.getCategoryId() > 0) {
            // A category's list (FanyinTuijianFragment: the "推荐" tab) holds its albums, each as an entry whose id is
            // the album's: a tap opens the album (JumpUtil.jumpChantingDetail).
            for (Content.Album a : Content.page(albumsOf(req.getCategoryId()), req.getPage(), Content.PAGE)) {
                ModelProto.ChantingAlbum m = album(content, s, a);
                b.addSingle(ModelProto.ChantingSingle.newBuilder().setId(m.getId()).setName(m.getName())
                        .setDesc(m.getDesc()).setAuthor(m.getAuthor()).setImg(m.getImg())
                        .setPlayCount(m.getPlayCount()));
            }
            return b.build();
        } else {
            throw ApiError.bad("请指定专辑或曲目");
        }
        for (Content.Single x : Content.page(list, req.getPage(), Content.PAGE)) {
            b.addSingle(single(content, s, x));
        }
        return b.build();
    }

    /** The album chanting a catalogue work. */
    private UserResponse.GetChantingAlbumFromWorkRsp getAlbumFromWork(Call c) throws Exception {
        int baseId = c.body(UserRequest.GetChantingAlbumFromWorkReq.parser()).getBaseWorkId();
        for (Content.Album a : content.albums) {
            if (baseId > 0 && a.base_work == baseId) {
                return UserResponse.GetChantingAlbumFromWorkRsp.newBuilder()
                        .setAlbum(album(content, Content.state(c), a)).build();
            }
        }
        throw ApiError.notFound("该经文暂无梵音");
    }

    private UserResponse.GetChantingPlayRecordRsp getPlayRecord(Call c) throws Exception {
        int page = c.body(UserRequest.GetChantingPlayRecordReq.parser()).getPage();
        Store.User u = c.requireUser();
        List<ContentState.PlayRecord> list = Content.state(c).history.getOrDefault(u.id, new ArrayList<>());
        UserResponse.GetChantingPlayRecordRsp.Builder b = UserResponse.GetChantingPlayRecordRsp.newBuilder();
        for (ContentState.PlayRecord r : Content.page(list, page, Content.PAGE)) {
            Content.Single x = content.single(r.singleId);
            if (x != null) {
                b.addRecord(ModelProto.ChantingPlayRecord.newBuilder().setId(r.id).setSingleId(x.id)
                        .setSingleName(x.name).setAuthorName(x.author));
            }
        }
        return b.build();
    }

    /** A single started playing: its play count, and the top of the user's history. */
    private MessageLite play(Call c) throws Exception {
        int id = c.body(UserRequest.PlayChantingReq.parser()).getSingle().getId();
        Content.Single x = content.single(id);
        if (x == null) {
            throw ApiError.notFound("曲目不存在");
        }
        ContentState s = Content.state(c);
        s.singlePlays.merge(x.id, 1, Integer::sum);
        Store.User u = c.user();
        if (u != null) {
            List<ContentState.PlayRecord> list = s.history.computeIfAbsent(u.id, k -> new ArrayList<>());
            ContentState.PlayRecord r = null;
            for (Iterator<ContentState.PlayRecord> it = list.iterator(); it.hasNext(); ) {
                ContentState.PlayRecord old = it.next();
                if (old.singleId == x.id) {
                    r = old;
                    it.remove();
                }
            }
            if (r == null) {
                r = new ContentState.PlayRecord();
                r.id = s.nextRecordId++;
                r.singleId = x.id;
            }
            r.time = c.store.now();
            list.add(0, r);
        }
        c.store.changed();
        return null;
    }

    private MessageLite deleteRecord(Call c) throws Exception {
        UserRequest.DeleteChantingRecordReq req = c.body(UserRequest.DeleteChantingRecordReq.parser());
        Store.User u = c.requireUser();
        List<ContentState.PlayRecord> list = Content.state(c).history.get(u.id);
        if (list != null) {
            if (req.getIsDelAll()) {
                list.clear();
            } else {
                list.removeIf(r -> req.getRecordIdList().contains(r.id));
            }
            c.store.changed();
        }
        c.ok("已删除");
        return null;
    }

    /** A share of the single: its H5 page (share/index?type=chanting) through the app's share screen. */
    private UserResponse.ChantingShareRsp share(Call c) throws Exception {
        UserRequest.ChantingShareReq req = c.body(UserRequest.ChantingShareReq.parser());
        Content.Single x = content.single(req.getSingleId());
        if (x == null) {
            throw ApiError.notFound("曲目不存在");
        }
        Content.Album a = content.album(x.album);
        String page = server.base + "share/index?type=chanting&id=" + x.id;
        Content.countShare(c, "chanting:" + x.id);
        return UserResponse.ChantingShareRsp.newBuilder().setLink(Content.shareLink(0, x.name,
                "一起聆听「" + x.name + "」" + (x.author.isEmpty() ? "" : " · " + x.author), a == null ? "" : a.img,
                page)).build();
    }

    // ---- files

    private static final Pattern FILE = Pattern.compile("/chanting/(audio|lrc)/(\\d+)\\.(mp3|lrc)");

    private void file(HttpExchange ex) throws IOException {
        try {
            Matcher m = FILE.matcher(ex.getRequestURI().getPath());
            Content.Single x = m.matches() ? content.single(Integer.parseInt(m.group(2))) : null;
            String range = ex.getRequestHeaders().getFirst("Range");
            Server.log(ex.getRequestMethod() + " " + ex.getRequestURI() + (range == null ? "" : " " + range) + ": "
                    + (x == null ? 404 : "single " + x.id));
            if (x == null) {
                Server.text(ex, 404, "no such file");
                return;
            }
            if (m.group(1).equals("lrc")) {
                Server.send(ex, 200, "text/plain; charset=utf-8", lrc(x).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] wav;
            synchronized (audio) {
                wav = audio.computeIfAbsent(x.id, k -> wav(x));
            }
            sendRange(ex, wav);
        } finally {
            ex.close();
        }
    }

    /** The whole file, or the one byte range a "Range: bytes=a-b" header asks for (206). */
    private static void sendRange(HttpExchange ex, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            Server.send(ex, 200, "audio/x-wav", body);
            return;
        }
        int start;
        int end;
        if (m.group(1).isEmpty()) {
            start = Math.max(0, body.length - Integer.parseInt(m.group(2)));
            end = body.length - 1;
        } else {
            start = Integer.parseInt(m.group(1));
            end = m.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(m.group(2)));
        }
        if (start >= body.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            Server.send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "audio/x-wav");
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(206, head ? -1 : end - start + 1);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body, start, end - start + 1);
            }
        }
    }

    private static final int RATE = 8000;

    /** A calm bell-like tone: a struck note on the single's frequency every two seconds, 16-bit mono PCM. */
    static byte[] wav(Content.Single x) {
        int samples = RATE * Math.max(2, Math.min(120, x.seconds));
        double f = Math.max(80, Math.min(1000, x.tone));
        ByteArrayOutputStream pcm = new ByteArrayOutputStream(samples * 2);
        for (int i = 0; i < samples; i++) {
            double t = (i % (2 * RATE)) / (double) RATE;
            double v = Math.sin(2 * Math.PI * f * t) * Math.exp(-2.2 * t)
                    + 0.35 * Math.sin(2 * Math.PI * f * 2.76 * t) * Math.exp(-4.5 * t)
                    + 0.15 * Math.sin(2 * Math.PI * f * 5.4 * t) * Math.exp(-7 * t);
            int s = (int) Math.round(v * 0.45 * 32767 / 1.5);
            pcm.write(s & 0xff);
            pcm.write((s >> 8) & 0xff);
        }
        byte[] data = pcm.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + data.length);
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        le32(out, 36 + data.length);
        out.write('W'); out.write('A'); out.write('V'); out.write('E');
        out.write('f'); out.write('m'); out.write('t'); out.write(' ');
        le32(out, 16);
        le16(out, 1);
        le16(out, 1);
        le32(out, RATE);
        le32(out, RATE * 2);
        le16(out, 2);
        le16(out, 16);
        out.write('d'); out.write('a'); out.write('t'); out.write('a');
        le32(out, data.length);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    private static void le32(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 24) & 0xff);
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    /** LRC of the single: its lines (or those of its album's catalogue text), spread evenly over its length. */
    String lrc(Content.Single x) {
        List<String> lines = new ArrayList<>(x.lrc);
        if (lines.isEmpty()) {
            Content.Album a = content.album(x.album);
            Data.BaseWork w = a == null ? null : server.data.baseWork(a.base_work);
            if (w != null) {
                for (String l : Content.text(w.content).split("[\\n，。；：！？、,.;:!?]")) {
                    if (!l.trim().isEmpty()) {
                        lines.add(l.trim());
                    }
                }
            }
        }
        if (lines.isEmpty()) {
            lines.add(x.name);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[ti:").append(x.name).append("]\n[ar:").append(x.author).append("]\n");
        double step = Math.max(2, Math.min(120, x.seconds)) / (double) lines.size();
        for (int i = 0; i < lines.size(); i++) {
            int cs = (int) Math.round(i * step * 100);
            sb.append(String.format("[%02d:%02d.%02d]", cs / 6000, (cs / 100) % 60, cs % 100)).append(lines.get(i))
                    .append('\n');
        }
        return sb.toString();
    }
}
