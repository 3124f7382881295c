/*
 * Parses one LRC sample with LrcParser and checks both the sorted rows and which row LrcView draws
 * highlighted as the position moves forward, backward, past the end and after a reset.
 * Highlighting is read by drawing the view onto a Canvas that records its white text.
 */
package com.quanetor.shanzaimusic.lrc;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** LRC text to timed rows, and the row the lyrics view highlights for a playing position. */
@RunWith(RobolectricTestRunner.class)
public class LrcTest {

    /**
     * Header tags, CRLF endings, a blank line, unsorted times, two leading stamps on one line, a
     * stamp inside the text and padded text are all in this one sample.
     */
    private static final String LRC = "[ti:心经]\n[ar:妙音]\r\n"
            + "[00:01.50]观自在菩萨\n"
            + "[00:00.5]摩诃\n"
            + "\n"
            + "[01:02.005][00:03]色即是空[00:09]不是时间\n"
            + "[00:04.05] 空即是色 \n";

    @Test
    public void rowsAreTimedSortedAndHeadersLeftOut() {
        List<LrcRow> rows = LrcParser.getInstance().parse(LRC);
        // A row's time is in milliseconds: 00:00.5 gives 500 and 01:02.005 gives 62005. Only
        // leading stamps count, so [00:09] stays in the text, and the padding around 空即是色 is
        // trimmed.
        assertEquals("[[500]摩诃, [1500]观自在菩萨, [3000]色即是空[00:09]不是时间, [4050]空即是色,"
                + " [62005]色即是空[00:09]不是时间]", rows.toString());
        // Null input yields an empty list, not null.
        assertEquals(0, LrcParser.getInstance().parse(null).size());
    }

    @Test
    public void theRowPlayingIsHighlighted() {
        LrcView view = new LrcView(RuntimeEnvironment.getApplication());
        // The view needs a size before draw() will lay out and paint its rows.
        view.layout(0, 0, 360, 2000);
        view.setLrcRows(LrcParser.getInstance().parse(LRC));
        // before the first line starts, the first line
        view.seekTo(100, false, false);
        assertEquals("摩诃", highlighted(view));
        view.seekTo(1500, false, false);
        assertEquals("观自在菩萨", highlighted(view));
        // 4049 is 1 ms before the 4050 row, so the 3000 row is still current.
        view.seekTo(4049, false, true);
        assertEquals("色即是空[00:09]不是时间", highlighted(view));
        view.seekTo(500, false, false);
        assertEquals("摩诃", highlighted(view));
        // Past the last stamp (62005), the last row stays highlighted.
        view.seekTo(600_000, false, false);
        assertEquals("色即是空[00:09]不是时间", highlighted(view));
        view.reset();
        view.seekTo(1500, false, false);
        // reset() drops the rows, so nothing is drawn white.
        assertEquals("", highlighted(view));
    }

    /** The line the view draws in the current row's colour. */
    private static String highlighted(LrcView view) {
        final List<String> lines = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only white text is kept; joining with "|" would expose more than one highlighted
                // line.
                if (paint.getColor() == Color.WHITE) {
                    lines.add(text);
                }
            }
        });
        return String.join("|", lines);
    }
}
