package com.quanetor.shanzaimusic.lrc;

/**
 * One timed line of an LRC file: the line shows from time (milliseconds into the track).
 */
public class LrcRow implements Comparable<LrcRow> {
    public final int time;
    public final String content;

    public LrcRow(int time, String content) {
        this.time = time;
        this.content = content;
    }

    @Override
    public int compareTo(LrcRow another) {
        return time < another.time ? -1 : (time == another.time ? 0 : 1);
    }

    @Override
    public String toString() {
        return "[" + time + "]" + content;
    }
}
