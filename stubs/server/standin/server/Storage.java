/* Stand-in for the picture storage service (Qiniu) the app uploads to, and for the image host of the content.
   POST /upload: Qiniu's form upload, as the app's stand-in UploadManager (stubs/com/qiniu) sends it: multipart/form-data
   with "token" (an upload token from GetSetting: Qiniu's "access:sign:policy" form, signed by this server and
   expiring), optional "key" (none: the file's hash becomes the key), "x:" variables and "file"; answers 200 with
   {"key":..,"hash":..} (the hash is Qiniu's etag of the file), errors as {"error":..} with 400 (bad form), 401 (bad or
   expired token) or 614 (the key holds another file). Files are kept in <data folder>/files and served at
   GET /files/<key> (Setting.qiniu_host is <base>/files/). GET /img/<name>.png?w=&h= draws a picture for the content's
   images (splash, ads, covers). */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Storage implements Area {

    private static final String FILES = "files/";
    private static final int BLOCK = 4 * 1024 * 1024;

    private Server server;
    private final Map<String, byte[]> pictures = new HashMap<>();

    @Override
    public void register(Registry r) {
        server = r.server();
        r.http("/upload", this::upload);
        r.http("/" + FILES, this::file);
        r.http("/img/", this::picture);
    }

    /** The public URL of an uploaded file (Setting.qiniu_host + key). */
    static String url(Server server, String key) {
        return server.base + FILES + key;
    }

    // ---- upload tokens

    static String token(Server server, int hours) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "fozhu");
        policy.addProperty("deadline", server.store.now() / 1000 + hours * 3600L);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return "standin:" + sign(server, encoded) + ":" + encoded;
    }

    /** null when the token is good, else the reason. */
    private static String checkToken(Server server, String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        // Only the signature and the deadline are checked: the access key before the first colon
        // and the policy's scope are ignored. Qiniu, by contrast, uses the access key to pick the
        // secret that verifies the token, and the scope names the bucket the file goes to (and, in
        // the bucket:key form, the only key allowed).
        if (parts.length != 3 || !parts[1].equals(sign(server, parts[2]))) {
            return "bad token";
        }
        try {
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (policy.get("deadline").getAsLong() * 1000 < server.store.now()) {
                return "expired token";
            }
        } catch (RuntimeException e) {
            return "bad token";
        }
        return null;
    }

    private static String sign(Server server, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(server.store.state.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    /** Qiniu's etag: 0x16 + sha1 of a file up to 4 MB, else 0x96 + sha1 of the 4 MB blocks' sha1s; url-safe base64. */
    static String etag(byte[] data) throws Exception {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] out;
        if (data.length <= BLOCK) {
            byte[] d = sha1.digest(data);
            out = new byte[d.length + 1];
            out[0] = 0x16;
            System.arraycopy(d, 0, out, 1, d.length);
        } else {
            ByteArrayOutputStream blocks = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += BLOCK) {
                MessageDigest s = MessageDigest.getInstance("SHA-1");
                s.update(data, off, Math.min(BLOCK, data.length - off));
                blocks.write(s.digest());
            }
            byte[] d = sha1.digest(blocks.toByteArray());
            out = new byte[d.length + 1];
            out[0] = (byte) 0x96;
            System.arraycopy(d, 0, out, 1, d.length);
        }
        return b64(out);
    }

    // ---- POST /upload

    private static final class Part {
        String name;
        String filename;
        String type = "application/octet-stream";
        byte[] data;
    }

    private void upload(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                error(ex, 405, "only POST is allowed");
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String boundary = boundary(type);
            if (boundary == null) {
                error(ex, 400, "multipart/form-data is required");
                return;
            }
            Map<String, Part> form = parse(Api.readAll(ex.getRequestBody()), boundary);
            Part file = form.get("file");
            if (file == null || file.data == null || file.filename == null) {
                error(ex, 400, "file is empty");
                return;
            }
            Part tokenPart = form.get("token");
            String reason = checkToken(server, tokenPart == null ? null : text(tokenPart));
            if (reason != null) {
                error(ex, 401, reason);
                return;
            }
            String hash = etag(file.data);
            Part keyPart = form.get("key");
            String key = keyPart == null ? hash : text(keyPart);
            if (key.isEmpty() || key.contains("..")) {
                error(ex, 400, "invalid key");
                return;
            }
            Store store = server.store;
            synchronized (store) {
                Store.Upload old = store.state.uploads.get(key);
                if (old != null && !old.hash.equals(hash)) {
                    error(ex, 614, "file exists");
                    return;
                }
                Path dir = store.dir.resolve("files");
                Files.createDirectories(dir);
                String name = URLEncoder.encode(key, "UTF-8");
                Files.write(dir.resolve(name), file.data);
                Store.Upload up = new Store.Upload();
                up.key = key;
                up.hash = hash;
                up.mime = file.type;
                up.file = name;
                up.size = file.data.length;
                up.time = store.now();
                store.state.uploads.put(key, up);
                store.changed();
                store.saveIfChanged();
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("key", key);
            answer.addProperty("hash", hash);
            for (Map.Entry<String, Part> e : form.entrySet()) {
                if (e.getKey().startsWith("x:")) {
                    answer.addProperty(e.getKey(), text(e.getValue()));
                }
            }
            ex.getResponseHeaders().set("X-Reqid", Store.randomHex(8));
            ex.getResponseHeaders().set("X-Via", "standin-storage");
            Server.log("upload " + key + " (" + file.data.length + " bytes, " + file.type + ")");
            Server.send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            error(ex, 500, e.toString());
        } finally {
            ex.close();
        }
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        Server.log("upload refused: " + status + " " + message);
        ex.getResponseHeaders().set("X-Reqid", Store.randomHex(8));
        Server.send(ex, status, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        for (String p : contentType.split(";")) {
            String t = p.trim();
            if (t.startsWith("boundary=")) {
                String b = t.substring(9);
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        return null;
    }

    private static String text(Part p) {
        return new String(p.data, StandardCharsets.UTF_8);
    }

    private static Map<String, Part> parse(byte[] body, String boundary) {
        Map<String, Part> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
            marks.add(i);
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + delimiter.length;
            int end = marks.get(m + 1) - 2; // the CRLF before the next delimiter
            if (start + 2 > end) {
                continue;
            }
            start += 2; // the CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) {
                continue;
            }
            Part part = new Part();
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = param(line, "name");
                    part.filename = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            int dataStart = headEnd + 4;
            part.data = new byte[Math.max(0, end - dataStart)];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            if (part.name != null) {
                parts.put(part.name, part);
            }
        }
        return parts;
    }

    private static String param(String header, String name) {
        for (String p : header.split(";")) {
            String t = p.trim();
            if (t.startsWith(name + "=")) {
                String v = t.substring(name.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- GET /files/<key>

    private void file(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath().substring(FILES.length() + 1);
            String key = URLDecoder.decode(raw, "UTF-8");
            Store.Upload up;
            synchronized (server.store) {
                up = server.store.state.uploads.get(key);
            }
            Path path = up == null ? null : server.store.dir.resolve("files").resolve(up.file);
            if (path == null || !Files.isRegularFile(path)) {
                Server.text(ex, 404, "no such file: " + key);
                return;
            }
            ex.getResponseHeaders().set("ETag", "\"" + up.hash + "\"");
            Server.send(ex, 200, up.mime, Files.readAllBytes(path));
        } finally {
            ex.close();
        }
    }

    // ---- GET /img/<name>.png?w=&h=

    private void picture(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/img/".length());
            Map<String, String> q = new HashMap<>();
            String query = ex.getRequestURI().getQuery();
            if (query != null) {
                for (String p : query.split("&")) {
                    int i = p.indexOf('=');
                    if (i > 0) {
                        q.put(p.substring(0, i), p.substring(i + 1));
                    }
                }
            }
            int w = clamp(q.get("w"), 400);
            int h = clamp(q.get("h"), 300);
            String cacheKey = name + "@" + w + "x" + h;
            byte[] png;
            synchronized (pictures) {
                png = pictures.get(cacheKey);
                if (png == null) {
                    png = draw(name, w, h);
                    pictures.put(cacheKey, png);
                }
            }
            Server.send(ex, 200, "image/png", png);
        } finally {
            ex.close();
        }
    }

    private static int clamp(String s, int fallback) {
        try {
            return Math.max(16, Math.min(2048, Integer.parseInt(s)));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A calm two-colour gradient with a lotus-like circle, its colours taken from the name. */
    private static byte[] draw(String name, int w, int h) throws IOException {
        int seed = name.hashCode();
        float hue = ((seed >>> 8) % 360) / 360f;
        Color top = Color.getHSBColor(hue, 0.35f, 0.95f);
        Color bottom = Color.getHSBColor((hue + 0.08f) % 1f, 0.55f, 0.70f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, top, 0, h, bottom));
        g.fillRect(0, 0, w, h);
        int r = Math.min(w, h) / 3;
        g.setColor(new Color(255, 255, 255, 140));
        g.fillOval(w / 2 - r, h / 2 - r, 2 * r, 2 * r);
        g.setColor(new Color(255, 255, 255, 200));
        for (int i = 0; i < 8; i++) {
            double a = Math.PI * 2 * i / 8;
            int px = (int) (w / 2 + Math.cos(a) * r * 0.6);
            int py = (int) (h / 2 + Math.sin(a) * r * 0.6);
            g.fillOval(px - r / 5, py - r / 5, 2 * (r / 5), 2 * (r / 5));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
