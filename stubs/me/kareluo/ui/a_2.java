/* Stand-in for OptionMenu (me.kareluo.ui.OptionMenu, shrunk to me.kareluo.ui.a_2): one entry of an
 * OptionMenuView, taken from a MenuItem (id, title, icon). a() = getId(). */
package me.kareluo.ui;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

public class a_2 {

    private final int id;
    private final CharSequence title;
    private final Drawable icon;

    a_2(MenuItem item) {
        id = item.getItemId();
        title = item.getTitle();
        icon = item.getIcon();
    }

    /** getId */
    public int a() {
        return id;
    }

    CharSequence getTitle() {
        return title;
    }

    Drawable getIcon() {
        return icon;
    }
}
