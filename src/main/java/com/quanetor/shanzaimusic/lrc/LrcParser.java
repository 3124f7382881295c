package com.quanetor.shanzaimusic.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC text: each line carries one or more time tags [mm:ss], [mm:ss.xx] or [mm:ss.xxx]
 * before its text. A line with several tags gives one row per tag. Lines without a time tag (the
 * [ti:], [ar:] ... headers, blank lines) are left out. Rows come back sorted by time.
 */
public class LrcParser {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private static final LrcParser INSTANCE = new LrcParser();

    public static LrcParser getInstance() {
        return INSTANCE;
    }

    public List<LrcRow> parse(String text) {
        List<LrcRow> rows = new ArrayList<>();
        if (text == null) {
            return rows;
        }
        for (String line : text.split("\\r?\\n")) {
            Matcher m = TIME_TAG.matcher(line);
            List<Integer> times = new ArrayList<>();
            int end = 0;
            // the time tags stand one after another at the start of the line
            while (m.find() && m.start() == end) {
                int min = Integer.parseInt(m.group(1));
                int sec = Integer.parseInt(m.group(2));
                int ms = 0;
                if (m.group(3) != null) {
                    String frac = m.group(3);
                    ms = Integer.parseInt(frac);
                    // .5 is 500 ms, .05 is 50 ms, .005 is 5 ms
                    for (int i = frac.length(); i < 3; i++) {
                        ms *= 10;
                    }
                }
                times.add((min * 60 + sec) * 1000 + ms);
                end = m.end();
            }
            String content = line.substring(end).trim();
            for (int time : times) {
                rows.add(new LrcRow(time, content));
            }
        }
        Collections.sort(rows);
        return rows;
    }
}
