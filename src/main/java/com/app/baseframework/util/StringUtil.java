/*
 * Null-tolerant string checks in which null counts as both empty and blank.
 */
package com.app.baseframework.util;

/**
 * 字符串工具类
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * null或长度为0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * null、长度为0或只有空白字符
     */
    public static boolean isBlank(CharSequence str) {
        // The loop returns at the first non-whitespace character, so null and " \t" are blank
        // while "a " is not.
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }
}
