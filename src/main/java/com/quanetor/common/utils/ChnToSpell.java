package com.quanetor.common.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text (pinyin4j), lower case and without tones. A character with several
 * readings takes the first one. Other characters are kept as they are, letters in lower case.
 */
public class ChnToSpell {

    /** Mode: the first letter of each character's pinyin, e.g. 猫咪 gives "mm". */
    public static final int MODE_FIRST = 2;

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The pinyin of text: in mode {@link #MODE_FIRST} first letters, in any other mode (1) the
     * whole pinyin of each character, e.g. 猫咪 gives "maomi"; "" for null.
     */
    public static String MakeSpellCode(String text, int mode) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String spell = spell(c);
            if (spell == null) {
                sb.append(Character.toLowerCase(c));
            } else if (mode == MODE_FIRST) {
                sb.append(spell.charAt(0));
            } else {
                sb.append(spell);
            }
        }
        return sb.toString();
    }

    /** The pinyin of one Chinese character, or null for any other character. */
    static String spell(char c) {
        if (c < 0x80) {
            return null;
        }
        try {
            // null for a character that is not Chinese
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings == null || readings.length == 0 || readings[0].isEmpty()) {
                return null;
            }
            return readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
