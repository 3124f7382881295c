package com.quanetor.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;

/**
 * Percent texts and random passwords.
 */
public class MathUtil {

    private static final String PASSWORD_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * num as a percentage of total, rounded half up to the given number of decimals, without
     * grouping or a % sign, e.g. (1, 3, 1) gives "33.3" and (3, 4, 0) gives "75". A total of 0
     * or less gives 0.
     */
    public static String accuracy(int num, int total, int digits) {
        if (total <= 0) {
            return BigDecimal.ZERO.setScale(digits).toPlainString();
        }
        return BigDecimal.valueOf(num).multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(total), digits, RoundingMode.HALF_UP)
                .toPlainString();
    }

    /** The percentage with two decimals, e.g. (1, 3) gives "33.33". */
    public static String accuracy(int num, int total) {
        return accuracy(num, total, 2);
    }

    /** A random password of letters and digits of the given length. */
    public static String createPassWord(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(PASSWORD_CHARS.charAt(RANDOM.nextInt(PASSWORD_CHARS.length())));
        }
        return sb.toString();
    }
}
