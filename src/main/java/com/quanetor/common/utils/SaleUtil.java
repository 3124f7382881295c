package com.quanetor.common.utils;

/**
 * Helpers of the contacts list.
 */
public class SaleUtil {

    /**
     * The index letter of a name: the upper-case first letter of its pinyin (or of the name itself
     * when it starts with a Latin letter), "#" for anything else or an empty name. e.g. 张三 gives
     * "Z".
     */
    public static String getPinYinFirstAlphabet(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        char first = ChnToSpell.MakeSpellCode(name.trim(), ChnToSpell.MODE_FIRST).charAt(0);
        if (first >= 'a' && first <= 'z') {
            return String.valueOf(Character.toUpperCase(first));
        }
        return "#";
    }
}
