/*
 * Builds a plain text view, padded 16 dp on each side, that shows the leak report taken from the
 * launching intent's extras.
 */
package com.dallenia.performance;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows one leak report: the extras "tag" (activity: or object:), "class" (the leaking class) and
 * "key" (the report's key).
 */
public class MemoryLeakActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Converts 16 dp to pixels: at density 2.0 this gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        StringBuilder report = new StringBuilder("memory leak\n");
        String tag = getIntent().getStringExtra("tag");
        String clazz = getIntent().getStringExtra("class");
        String key = getIntent().getStringExtra("key");
        // Each extra is optional and is left out when missing, so with no extras only the heading
        // line is shown.
        if (tag != null) {
            report.append(tag);
        }
        if (clazz != null) {
            report.append(' ').append(clazz);
        }
        if (key != null) {
            report.append("\nkey: ").append(key);
        }
        text.setText(report);
        setContentView(text);
    }
}
