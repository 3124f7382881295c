/* Stand-in for OptionMenuView (me.kareluo.ui.OptionMenuView): a row or column of option menus
 * (title and icon) that reports the tapped one to its listener; the listener is
 * OnOptionMenuClickListener, shrunk to OptionMenuView.a_2. */
package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionMenuView extends LinearLayout {

    /** OnOptionMenuClickListener */
    public interface a_2 {
        boolean onOptionMenuClick(int position, me.kareluo.ui.a_2 menu);
    }

    private final List<me.kareluo.ui.a_2> mOptionMenus = new ArrayList<>();
    private a_2 mListener;

    public OptionMenuView(Context context) {
        this(context, null);
    }

    public OptionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOnOptionMenuClickListener(a_2 listener) {
        mListener = listener;
    }

    void setOptionMenus(Menu menu) {
        mOptionMenus.clear();
        removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                mOptionMenus.add(new me.kareluo.ui.a_2(item));
            }
        }
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);
        for (int i = 0; i < mOptionMenus.size(); i++) {
            final int position = i;
            final me.kareluo.ui.a_2 optionMenu = mOptionMenus.get(i);
            TextView view = new TextView(getContext());
            view.setText(optionMenu.getTitle());
            view.setTextColor(Color.WHITE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padH, padV, padH, padV);
            view.setCompoundDrawablesWithIntrinsicBounds(optionMenu.getIcon(), null, null, null);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onOptionMenuClick(position, optionMenu);
                    }
                }
            });
            addView(view);
        }
    }
}
