/*
 * Reads an EditText's trimmed text, returning an empty string instead of null when the field is
 * missing, empty or whitespace-only.
 */
package com.quanetor.common.utils;

import android.widget.EditText;

public class UViewUtils {
    /**
     * 检查EditText的值 如果为空不返回null
     *
     * @param msg
     * @return
     */
    public static String checkEditText(EditText msg) {
        if (msg != null && msg.getText() != null && !msg.getText().toString().trim().equals("")) {
            return msg.getText().toString().trim();
        }
        return "";
    }
}
