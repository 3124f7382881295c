/*
 * Reads the XML with a pull parser and records drawing calls into a Picture. The canvas is set up
 * at the svg start tag, scaled from the viewBox (or width and height) to the target size. Each
 * later start tag is turned into a Path by shape, with path data going through parsePath, and
 * painted by draw using only that element's own fill and stroke attributes. Elements before svg
 * and unknown elements are skipped, and attributes on container elements are not passed down to
 * their children.
 */
package com.quanetor.common.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns an SVG document into a Picture scaled to a given size. It draws the basic shapes
 * (rect, circle, ellipse, line, polyline, polygon) and paths (M L H V C Q Z, absolute and
 * relative), each with its fill and stroke colours; everything else is ignored.
 */
public class SVGParser {

    /**
     * Matches one decimal number with optional sign, fraction and exponent, such as 12, -0.5, .5
     * or 1e-3; find() skips the commas, spaces and units between matches.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
    /**
     * A token is a supported command letter or a number; because a sign starts a new number,
     * "10-5" yields 10 and -5, and letters outside the set are never matched.
     */
    private static final Pattern PATH_TOKEN = Pattern.compile("[MmLlHhVvCcQqZz]|" + NUMBER.pattern());

    /** A parsed SVG image. */
    public static class SVG {
        private final Picture mPicture;

        SVG(Picture picture) {
            mPicture = picture;
        }

        public Picture getPicture() {
            return mPicture;
        }
    }

    /**
     * Reads the SVG from the stream (and closes it) and draws it scaled to exactly
     * targetWidth x targetHeight.
     */
    public static SVG getSVGFromInputStream(InputStream in, int targetWidth, int targetHeight) {
        Picture picture = new Picture();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            Canvas canvas = null;
            // Every start tag in the document is visited, so shapes nested inside groups are drawn
            // too.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("svg".equals(tag)) {
                    canvas = picture.beginRecording(targetWidth, targetHeight);
                    float[] box = numbers(parser.getAttributeValue(null, "viewBox"));
                    float x = 0, y = 0;
                    float w = number(parser.getAttributeValue(null, "width"), targetWidth);
                    float h = number(parser.getAttributeValue(null, "height"), targetHeight);
                    // A viewBox of "0 0 24 24" with a 48 x 48 target scales by 2. Without four
                    // viewBox numbers, width and height are used, and when those are missing too
                    // the scale is 1.
                    if (box.length == 4) {
                        x = box[0];
                        y = box[1];
                        w = box[2];
                        h = box[3];
                    }
                    canvas.scale(targetWidth / w, targetHeight / h);
                    canvas.translate(-x, -y);
                } else if (canvas != null) {
                    Path path = shape(parser, tag);
                    if (path != null) {
                        draw(canvas, parser, path);
                    }
                }
            }
            // With no svg tag no recording was started, and the Picture is returned empty.
            if (canvas != null) {
                picture.endRecording();
            }
        } catch (Exception e) {
            // Any parse failure, including running out of path numbers or an unreadable colour,
            // comes out as IllegalArgumentException.
            throw new IllegalArgumentException("Cannot read SVG", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return new SVG(picture);
    }

    private static Path shape(XmlPullParser p, String tag) {
        Path path = new Path();
        switch (tag) {
            case "rect":
                float x = attr(p, "x"), y = attr(p, "y");
                // Missing attributes count as 0, so a rect without width or height is empty.
                path.addRect(new RectF(x, y, x + attr(p, "width"), y + attr(p, "height")), Path.Direction.CW);
                return path;
            case "circle":
                path.addCircle(attr(p, "cx"), attr(p, "cy"), attr(p, "r"), Path.Direction.CW);
                return path;
            case "ellipse":
                float cx = attr(p, "cx"), cy = attr(p, "cy"), rx = attr(p, "rx"), ry = attr(p, "ry");
                path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                return path;
            case "line":
                path.moveTo(attr(p, "x1"), attr(p, "y1"));
                path.lineTo(attr(p, "x2"), attr(p, "y2"));
                return path;
            case "polyline":
            case "polygon":
                float[] points = numbers(p.getAttributeValue(null, "points"));
                // Points are read in pairs, and an odd last number is ignored. "0,0 10,0 10,10"
                // moves to 0,0 and draws lines to 10,0 and 10,10; a polygon then closes back to
                // 0,0.
                for (int i = 0; i + 1 < points.length; i += 2) {
                    if (i == 0) {
                        path.moveTo(points[0], points[1]);
                    } else {
                        path.lineTo(points[i], points[i + 1]);
                    }
                }
                if ("polygon".equals(tag)) {
                    path.close();
                }
                return path;
            case "path":
                parsePath(p.getAttributeValue(null, "d"), path);
                return path;
            default:
                // Null tells the caller to draw nothing for this element, e.g. for g.
                return null;
        }
    }

    private static void parsePath(String d, Path path) {
        if (d == null) {
            return;
        }
        List<String> tokens = new ArrayList<>();
        Matcher m = PATH_TOKEN.matcher(d);
        while (m.find()) {
            tokens.add(m.group());
        }
        float x = 0, y = 0, startX = 0, startY = 0;
        // The command starts as M, so numbers before any letter are read as a move.
        char cmd = 'M';
        int i = 0;
        // Numbers after a command keep reusing it until the next letter, so "L 0 0 5 5" draws two
        // lines.
        while (i < tokens.size()) {
            String t = tokens.get(i);
            if (Character.isLetter(t.charAt(0))) {
                cmd = t.charAt(0);
                i++;
                // Z closes the subpath and puts the current point back at its start, which
                // relative commands after it count from.
                if (cmd == 'Z' || cmd == 'z') {
                    path.close();
                    x = startX;
                    y = startY;
                }
                continue;
            }
            boolean rel = Character.isLowerCase(cmd);
            // Relative commands add the current point: from 10,10, "l 5 0" draws to 15,10. For c
            // and q, every point counts from the point before the command, not from the previous
            // control point.
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    // f throws when the numbers run out, which ends the whole parse.
                    x = ox + f(tokens, i++);
                    y = oy + f(tokens, i++);
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    // Further pairs after a move are lines.
                    cmd = rel ? 'l' : 'L';
                    break;
                case 'L':
                    x = ox + f(tokens, i++);
                    y = oy + f(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + f(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + f(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'C':
                    float x1 = ox + f(tokens, i++), y1 = oy + f(tokens, i++);
                    float x2 = ox + f(tokens, i++), y2 = oy + f(tokens, i++);
                    x = ox + f(tokens, i++);
                    y = oy + f(tokens, i++);
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    break;
                case 'Q':
                    float qx = ox + f(tokens, i++), qy = oy + f(tokens, i++);
                    x = ox + f(tokens, i++);
                    y = oy + f(tokens, i++);
                    path.quadTo(qx, qy, x, y);
                    break;
                // Reached for numbers that follow Z; each one is skipped.
                default:
                    i++;
                    break;
            }
        }
    }

    private static void draw(Canvas canvas, XmlPullParser p, Path path) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String fill = p.getAttributeValue(null, "fill");
        // SVG fills black unless told otherwise.
        if (fill == null || !"none".equals(fill)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill == null ? Color.BLACK : color(fill));
            canvas.drawPath(path, paint);
        }
        String stroke = p.getAttributeValue(null, "stroke");
        if (stroke != null && !"none".equals(stroke)) {
            // The stroke is drawn after the fill with the same paint, so it sits on top;
            // stroke-width defaults to 1 in SVG units and is scaled with the canvas.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color(stroke));
            paint.setStrokeWidth(number(p.getAttributeValue(null, "stroke-width"), 1));
            canvas.drawPath(path, paint);
        }
    }

    private static int color(String value) {
        // "#rgb" is short for "#rrggbb".
        if (value.length() == 4 && value.charAt(0) == '#') {
            value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                    + value.charAt(3) + value.charAt(3);
        }
        // Color.parseColor throws IllegalArgumentException for values it cannot read, such as
        // rgb() forms.
        return Color.parseColor(value);
    }

    private static float f(List<String> tokens, int i) {
        return Float.parseFloat(tokens.get(i));
    }

    private static float attr(XmlPullParser p, String name) {
        return number(p.getAttributeValue(null, name), 0);
    }

    /** The leading number of a value such as "100" or "100px", or the fallback. */
    private static float number(String value, float fallback) {
        // number("100px", 0) gives 100; a value with no number in it gives the fallback.
        if (value == null) {
            return fallback;
        }
        Matcher m = NUMBER.matcher(value);
        return m.find() ? Float.parseFloat(m.group()) : fallback;
    }

    private static float[] numbers(String value) {
        // Returns every number in the value, in order; null gives an empty array, which the
        // viewBox check treats as absent.
        if (value == null) {
            return new float[0];
        }
        List<Float> list = new ArrayList<>();
        Matcher m = NUMBER.matcher(value);
        while (m.find()) {
            list.add(Float.parseFloat(m.group()));
        }
        float[] result = new float[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }
}
