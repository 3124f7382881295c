/* Stand-in for NumberPicker of AndroidPicker (cn.qqtheme.framework.picker.NumberPicker): an
 * OptionPicker whose options are the whole numbers of a range. */
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class NumberPicker extends OptionPicker {

    public NumberPicker(Activity activity) {
        super(activity, new String[]{});
    }

    /** The numbers from start to end, both included. */
    public void setRange(int start, int end) {
        options.clear();
        for (int i = start; i <= end; i++) {
            options.add(String.valueOf(i));
        }
    }

    public void setSelectedItem(int number) {
        setSelectedItem(String.valueOf(number));
    }
}
